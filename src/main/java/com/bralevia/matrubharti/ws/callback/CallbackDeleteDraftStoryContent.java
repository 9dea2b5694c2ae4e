/*
 * Holds only a status code and a message; with no success helper, callers test getErrorCode.
 */
package com.bralevia.matrubharti.ws.callback;

public class CallbackDeleteDraftStoryContent {

    private int errorcode = 0;
    private String message = "";

    public int getErrorCode() {
        return errorcode;
    }

    public String getMessage() {
        return message;
    }

}
