/*
 * Holds a payment-history reply as an errorcode, a message and a Payment_History list. There is no
 * isSuccess helper, so callers read getErrorcode directly; the list starts empty rather than null.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.Payment_History;

import java.util.ArrayList;
import java.util.List;

public class CallbackPaymentHistory {
    private int errorcode = 0;
    private String message = "";
    private List<Payment_History> data = new ArrayList<>();

    public List<Payment_History> getData() {
        return data;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public String getMessage() {
        return message;
    }
}
