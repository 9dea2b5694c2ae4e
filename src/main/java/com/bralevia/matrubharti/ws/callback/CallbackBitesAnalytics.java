/*
 * Wraps a BitesAnalyticsModel with a status code and a message. data starts as a new model, so
 * getData returns non-null unless something sets it to null.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.bites.objects.BitesAnalyticsModel;

public class CallbackBitesAnalytics {

    private int errorcode = 0;
    private String message = "";
    private BitesAnalyticsModel data = new BitesAnalyticsModel();

    public BitesAnalyticsModel getData() {
        return data;
    }

    public int getErrorCode() {
        return errorcode;
    }

    public String getMessage() {
        return message;
    }

    public void setData(BitesAnalyticsModel data) {
        this.data = data;
    }
}
