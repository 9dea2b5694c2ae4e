/*
 * Holds the reply to sending a feedback message: a status code, a message, a count, a ticket id
 * and the FeedbackChatModel returned, each with a getter and setter.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.FeedbackChatModel;

public class CBFeedbackMsgSend {
    
    private int errorcode = 0;
    private String message = "";
    private FeedbackChatModel data;
    private int count = 0;
    private String ticket_id;

    public int getCount() {
        return count;
    }

    public FeedbackChatModel getData() {
        return data;
    }
    
    public int getErrorcode() {
        return errorcode;
    }

    public String getMessage() {
        return message;
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Although named setDate, this setter stores into the data field that getData returns.
     */
    public void setDate(FeedbackChatModel date) {
        this.data = date;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }
    
}
