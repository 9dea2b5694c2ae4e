/*
 * Wraps a BooksAnalyticsModel with a status code and a message. data starts as a new model, so
 * getData returns non-null unless something sets it to null.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.bites.objects.BooksAnalyticsModel;

public class CallbackBooksAnalytics {

    private int errorcode = 0;
    private String message = "";
    private BooksAnalyticsModel data = new BooksAnalyticsModel();

    public BooksAnalyticsModel getData() {
        return data;
    }

    public int getErrorCode() {
        return errorcode;
    }

    public String getMessage() {
        return message;
    }

    public void setData(BooksAnalyticsModel data) {
        this.data = data;
    }
}
