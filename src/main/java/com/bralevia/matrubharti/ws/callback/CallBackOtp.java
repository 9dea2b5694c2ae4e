/*
 * Carries a status code, a message and a RequiredDataModel payload. isSuccess is true only for
 * errorcode 1, so the default 0 reads as failure.
 */
package com.bralevia.matrubharti.ws.callback;

public class CallBackOtp {

    private int errorcode = 0;
    private String message = "";

    private RequiredDataModel data;

    public RequiredDataModel getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return (errorcode == 1);
    }

    public void setData(RequiredDataModel data) {
        this.data = data;
    }
}
