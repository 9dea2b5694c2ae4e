/*
 * Holds a list of DraftStory entries with a boolean success flag, a message and a count, and
 * setCount is its only setter. analytic_card_url is stored, but this class declares no getter for
 * it.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.DraftStory;

import java.util.ArrayList;
import java.util.List;

public class CallbackScheduleBookList {

    private boolean success;
    private String message = "";
    private int count = 0;
    private String analytic_card_url = "";
    private List<DraftStory> data = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }


    public List<DraftStory> getData() {
        return data;
    }
}
