/*
 * Carries only the message and raw error code of a publish response, with no payload; callers
 * decide what each code means.
 */
package com.bralevia.matrubharti.ws.callback;

public class CallbackPublishSeries {
    private String message = "";
    private int errorcode = 0;

    public int getErrorCode() {
        return errorcode;
    }

    public String getMessage() {
        return message;
    }
}
