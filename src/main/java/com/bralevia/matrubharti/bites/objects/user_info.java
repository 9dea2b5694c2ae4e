/*
 * Holds a response with an error code and message plus a user's id, name, photo link, description
 * and follow flag.
 */
package com.bralevia.matrubharti.bites.objects;

import java.io.Serializable;

public class user_info implements Serializable {

    private String message = "", photo_link = "", user_desc = "";
    public String user_name = "";
    private int errorcode = 0;
    private long user_id = 0;
    private boolean is_followed = false;

    public int getErrorCode() {
        return errorcode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * True only when errorcode is 1; it starts at 0, so an object that is never filled reads as a
     * failure.
     */
    public boolean isSuccess() {
        return errorcode == 1;
    }

    public String getPhoto_link() {
        return photo_link;
    }

    public boolean is_followed() {
        return is_followed;
    }

    public String getUser_name() {
        return user_name;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getUser_desc() {
        return user_desc;
    }
}
