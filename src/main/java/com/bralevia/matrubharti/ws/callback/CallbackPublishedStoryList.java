/*
 * Holds a list of PublishedStory entries with a boolean success flag, a message, a count and a
 * card URL. Success is read directly from the boolean, not derived from an error code, and count
 * is a separate field from the list's size.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.PublishedStory;

import java.util.ArrayList;
import java.util.List;

public class CallbackPublishedStoryList {

    private boolean success;
    private String message = "";
    private int count;
    private String analytic_card_url = "";

    private List<PublishedStory> data = new ArrayList<>();

    public String getAnalytic_card_url() {
        // Turns null into "", so callers can test isEmpty or length without a null check.
        return analytic_card_url==null?"":analytic_card_url;
    }

    public void setAnalytic_card_url(String analytic_card_url) {
        this.analytic_card_url = analytic_card_url;
    }



    public int getCount() {
        return count;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }


    public List<PublishedStory> getData() {
        return data;
    }
}
