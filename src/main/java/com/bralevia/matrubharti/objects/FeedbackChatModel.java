/*
 * One message in a feedback chat thread, made of string fields with getters and setters. It
 * implements Parcelable so Android can pass it between components: writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and CREATOR rebuilds instances.
 */
package com.bralevia.matrubharti.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedbackChatModel implements Parcelable {

    /**
     * The declaration order differs from the parcel order, so the parcel code follows its own
     * sequence and not this list.
     */
    private String msg_id,
            msg_file_name,
            msg_text,
            admin_id,
            msg_sender,
            ticket_id,
            user_id,
            msg_created_on;

    /**
     * Leaves every field null; Parcel.writeString and readString carry nulls across unchanged.
     */
    public FeedbackChatModel() {

    }

    public String getAdmin_id() {
        return admin_id;
    }

    public String getMsg_created_on() {
        return msg_created_on;
    }

    public String getMsg_file_name() {
        return msg_file_name;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getMsg_sender() {
        return msg_sender;
    }

    public String getMsg_text() {
        return msg_text;
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public void setMsg_created_on(String msg_created_on) {
        this.msg_created_on = msg_created_on;
    }

    public void setMsg_file_name(String msg_file_name) {
        this.msg_file_name = msg_file_name;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setMsg_sender(String msg_sender) {
        this.msg_sender = msg_sender;
    }

    public void setMsg_text(String msg_text) {
        this.msg_text = msg_text;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The sequence here is the wire layout: id, thread id, user id, admin id, text, sender,
        // created time, file name. Reordering this without changing the constructor to match would
        // put values into the wrong fields.
        parcel.writeString(msg_id);
        parcel.writeString(ticket_id);
        parcel.writeString(user_id);
        parcel.writeString(admin_id);
        parcel.writeString(msg_text);
        parcel.writeString(msg_sender);
        parcel.writeString(msg_created_on);
        parcel.writeString(msg_file_name);
    }

    /**
     * Mirrors writeToParcel read for read; adding a field means adding it at the same position in
     * both places.
     */
    protected FeedbackChatModel(Parcel in) {
        msg_id = in.readString();
        ticket_id = in.readString();
        user_id = in.readString();
        admin_id = in.readString();
        msg_text = in.readString();
        msg_sender = in.readString();
        msg_created_on = in.readString();
        msg_file_name = in.readString();
    }

    /**
     * The platform looks up this field by name to unparcel the class, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<FeedbackChatModel> CREATOR = new Creator<FeedbackChatModel>() {
        @Override
        public FeedbackChatModel createFromParcel(Parcel in) {
            return new FeedbackChatModel(in);
        }

        @Override
        public FeedbackChatModel[] newArray(int size) {
            return new FeedbackChatModel[size];
        }
    };
}
