/*
 * Holds a status code, a message and a list of MyAuthor that starts empty and is read through
 * getDetail. There is no success helper, so callers compare getErrorCode themselves.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.MyAuthor;

import java.util.ArrayList;
import java.util.List;

public class CallbackAuthorList {

    private int errorcode = 0;
    private String message = "";
    private List<MyAuthor> data = new ArrayList<>();


    public List<MyAuthor> getDetail() {
        return data;
    }

    public int getErrorCode() {
        return errorcode;
    }

    public String getMessage() {
        return message;
    }
}
