/*
 * Holds one comment or message record: its ids, its text, an attached file name and a creation
 * timestamp string, plus flags for selection and send state. getDate parses the timestamp stored
 * through setCmnt_created_date and reduces it to a per-day key. The timestamp must be set in
 * "yyyy-MM-dd HH:mm:ss" form before the key is read, or the key is 0.
 */
package com.bralevia.matrubharti.objects;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Comment {
    /**
     * Every text field starts as an empty string and msg_id starts as "0", so the getters return
     * non-null values until a setter stores null.
     */
    private String msg_id = "0", sender_id = "", receiver_id = "", msg_text = "", msg_file_name = "", msg_file_type = "", msg_created_date = "";


    public String getComment() {
        return msg_text;
    }

    // Returns the hash of the "yyyy-MM-dd" day part, so comments of the same day share a key
    public long getDate() {
        // Stays 0 when the timestamp can't be parsed, for example the default empty string, so
        // every unparsed comment shares key 0.
        int date = 0;
        // Both formatters use the device's default locale, and parsing fails with ParseException
        // unless the string starts in this pattern.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat dateFormatter2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        try {
            Date parse = formatter.parse(getDateTime());
            // Formatting again without the time makes two timestamps on the same day but at
            // different hours produce the same string, and so the same hash; the int widens to
            // long on return.
            date = dateFormatter.format(parse).substring(0, 10).hashCode();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public String getDateTime() {
        return msg_created_date;
    }

    public String getMsg_file_name() {
        return msg_file_name;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setCmnt_created_date(String msg_created_date) {
        // getDate parses the string stored here, and setCmnt_text likewise feeds getComment.
        this.msg_created_date = msg_created_date;
    }

    public void setCmnt_text(String msg_text) {
        this.msg_text = msg_text;
    }

    public void setMsg_file_name(String msg_file_name) {
        this.msg_file_name = msg_file_name;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Boolean isSending = false;
    public Boolean isStickey = false;


}
