/*
 * Holds a list of DraftStory, a count, a message, an analytics card URL and a boolean success flag
 * in place of an errorcode.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.DraftStory;

import java.util.ArrayList;
import java.util.List;

public class CallbackDraftStoryList {

    private int count;
    private String message = "";
    private String analytic_card_url = "";
    private List<DraftStory> data = new ArrayList<>();

    private boolean success;

    public String getAnalytic_card_url() {
        // Turns null into an empty string, whether the null came from the setter or the reply, so
        // callers get "" rather than null.
        return analytic_card_url==null ? "" : analytic_card_url;
    }

    public int getCount() {
        return count;
    }

    public List<DraftStory> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAnalytic_card_url(String analytic_card_url) {
        this.analytic_card_url = analytic_card_url;
    }
}
