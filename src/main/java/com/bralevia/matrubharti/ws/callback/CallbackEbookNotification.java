/*
 * Holds a list of Notification_Ebook with unread and total counts, a message and a boxed Integer
 * status; message has no default and starts null.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.Notification_Ebook;

import java.util.ArrayList;
import java.util.List;

public class CallbackEbookNotification {

    private Integer errorcode = 0;
    private String message;
    private long unread_count;
    private long total_notification;
    private List<Notification_Ebook> data = new ArrayList<>();

    public List<Notification_Ebook> getData() {
        return data;
    }

    public Integer getErrorcode() {
        return errorcode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The getter is spelled getTotal_notificaiton while the field is total_notification, so
     * callers must use the getter's spelling.
     */
    public long getTotal_notificaiton() {
        return total_notification;
    }

    public long getUnread_count() {
        return unread_count;
    }

    public boolean isSuccess() {
        // Comparing the Integer with 1 unboxes it, so a null errorcode, from setErrorcode or the
        // reply, makes this throw NullPointerException.
        return (errorcode == 1);
    }

    public void setData(List<Notification_Ebook> data) {
        this.data = data;
    }

    public void setErrorcode(Integer errorcode) {
        this.errorcode = errorcode;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
