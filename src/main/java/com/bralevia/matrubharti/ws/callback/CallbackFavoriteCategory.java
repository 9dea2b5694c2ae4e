/*
 * Holds a status code, a message, a count and a list of MyCategory that starts empty. isSuccess
 * needs errorcode exactly 1, and there is no getter for the raw code.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.MyCategory;

import java.util.ArrayList;

public class CallbackFavoriteCategory {

    private int errorcode = 0;
    private String message = "";
    private int count = 0;
    private ArrayList<MyCategory> data = new ArrayList<>();


    public int getCount() {
        return count;
    }

    public ArrayList<MyCategory> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return (errorcode == 1);
    }
}
