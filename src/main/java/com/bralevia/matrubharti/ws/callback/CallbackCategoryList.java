/*
 * Holds a status code, a message, a count and a list of MyCategory read through getDetail; count
 * has no getter and is read as a public field.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.MyCategory;

import java.util.ArrayList;

public class CallbackCategoryList {

    private int errorcode = 0;
    private String message = "";
    public int count = 0;
    private ArrayList<MyCategory> data = new ArrayList<>();


    public ArrayList<MyCategory> getDetail() {
        return data;
    }

    public int getErrorCode() {
        return errorcode;
    }

    public String getMessage() {
        return message;
    }
}
