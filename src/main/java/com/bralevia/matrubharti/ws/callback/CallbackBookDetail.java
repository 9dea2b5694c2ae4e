/*
 * Holds a status code, a message and one eBook read through getDetail; the eBook starts as a new
 * instance rather than null.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.eBook;

public class CallbackBookDetail {

    private int errorcode = 0;
    private String message = "";
    private eBook data = new eBook();


    public eBook getDetail() {
        return data;
    }

    public int getErrorCode() {
        return errorcode;
    }

    public String getMessage() {
        return message;
    }
}
