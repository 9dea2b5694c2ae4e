/*
 * Holds a status code, a message, a count and a list of DashboardUser that starts empty. isSuccess
 * is true only for errorcode 1, so a reply without the code counts as failure.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.DashboardUser;

import java.util.ArrayList;

public class CallbackDashboardUserList {

    private int errorcode = 0;
    private String message = "";
    private int count = 0;
    private ArrayList<DashboardUser> data = new ArrayList<>();


    public int getCount() {
        return count;
    }

    public ArrayList<DashboardUser> getData() {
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
