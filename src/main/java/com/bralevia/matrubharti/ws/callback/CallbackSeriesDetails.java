/*
 * Wraps a SeriesData payload in the public data field, which callers read directly because there
 * is no getter. isSuccess is true only for errorcode 1.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.SeriesData;

public class CallbackSeriesDetails {
    private int errorcode = 0;
    private String message = "";
    public SeriesData data;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return (errorcode == 1 ? true : false);
    }
}
