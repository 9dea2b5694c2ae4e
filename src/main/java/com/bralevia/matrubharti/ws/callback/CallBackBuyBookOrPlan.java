/*
 * Public fields carry a purchase result: status, message, coin amounts as text and a numeric
 * transaction id.
 */
package com.bralevia.matrubharti.ws.callback;

public class CallBackBuyBookOrPlan {

    public int errorcode;
    public String message;
    public String cashback_coins;
    public String user_coins;
    public long transaction_id;

}
