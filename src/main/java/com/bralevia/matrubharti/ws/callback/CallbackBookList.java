/*
 * Carries a status code, a message, a count and a list of eBook that starts empty; success means
 * errorcode exactly 1.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.eBook;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Being Serializable lets the whole reply be written to a Java object stream, which also needs
 * every eBook in data to be serializable.
 */
public class CallbackBookList implements Serializable {

    private int errorcode = 0;
    private String message = "";
    private int count = 0;
    private ArrayList<eBook> data = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public ArrayList<eBook> getData() {
        return data;
    }

    public int getErrorCode() {
        return errorcode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return (errorcode == 1);
    }
}
