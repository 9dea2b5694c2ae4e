/*
 * Holds a status code, a message, a count and one CommonProfile that starts as a new instance.
 * isSuccess is true only when errorcode is 1, so the default 0 reads as failure.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.CommonProfile;

public class CallbackCommonProfile {

    private int errorcode = 0;
    private String message = "";
    private CommonProfile data = new CommonProfile();
    private int count = 0;

    public int getCount() {
        return count;
    }

    public CommonProfile getData() {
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
