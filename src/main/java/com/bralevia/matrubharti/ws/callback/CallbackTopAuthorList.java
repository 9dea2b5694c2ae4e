/*
 * Holds a list of User entries from the bites package with a boolean success flag, a message and
 * duration text. The list field is named dataList, so getDataList reads it, and it starts as an
 * empty list.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.bites.objects.User;

import java.util.ArrayList;
import java.util.List;

public class CallbackTopAuthorList {

// call back for top author
    private boolean success;
    private String message = "";
    private String duration= "";
    private List<User> dataList = new ArrayList<>();

    public List<User> getDataList() {
        return dataList;
    }


    public String getDuration() {
        return duration;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

}
