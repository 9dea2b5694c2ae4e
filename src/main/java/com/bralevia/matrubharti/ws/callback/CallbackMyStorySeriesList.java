/*
 * Holds a story-series reply: the raw errorcode, a message and a MyStorySeries list, with no
 * success helper.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.MyStorySeries;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is package-private, so only classes in this package can use it.
 */
class CallbackMyStorySeriesList {
    private int errorcode = 0;
    private String message = "";
    private List<MyStorySeries> data = new ArrayList<>();

    public int getErrorCode() {
        return errorcode;
    }

    public String getMessage() {
        return message;
    }

    public List<MyStorySeries> getSeriesList() {
        return data;
    }
}
