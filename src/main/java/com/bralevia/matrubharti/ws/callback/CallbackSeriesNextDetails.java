/*
 * Wraps a SeriesNextData payload in the public data field, which has no getter, plus a message.
 * isSuccess accepts only errorcode 1.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.SeriesNextData;

public class CallbackSeriesNextDetails {
    private int errorcode = 0;
    private String message = "";
    public SeriesNextData data;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return (errorcode == 1 ? true : false);
    }
}
