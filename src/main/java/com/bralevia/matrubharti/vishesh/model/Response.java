/*
 * Carries status fields that subclasses such as CallbackVisheshCarouselModel inherit: a success
 * flag, a message, a maintenance flag and two unread counters. It has only getters and setters.
 */
package com.bralevia.matrubharti.vishesh.model;

public class Response {

    private boolean success;
    private String message = "";
    private boolean maintenance = false;

    /**
     * The two counters differ in type: the notification count is an int, while the inbox count is
     * a String that defaults to empty and must be parsed by callers.
     */
    private int notifiation_unread_count = 0;
    private String inbox_unread_count = "";

    public String getInbox_unread_count() {
        return inbox_unread_count;
    }

    public String getMessage() {
        return message;
    }

    public int getNotifiation_unread_count() {
        return notifiation_unread_count;
    }

    public boolean isMaintenance() {
        return maintenance;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setInbox_unread_count(String inbox_unread_count) {
        this.inbox_unread_count = inbox_unread_count;
    }

    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotifiation_unread_count(int notifiation_unread_count) {
        this.notifiation_unread_count = notifiation_unread_count;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
