/*
 * Holds an inbox list: a success flag, a message, public total and total_unread counters, and a
 * list of Inbox rows. Each Inbox row pairs an author and a user with their names, images, a
 * message date, an unread count, a verification value and a thread id.
 */
package com.bralevia.matrubharti.ws.callback;

import java.util.ArrayList;

public class CallbackInboxList {
    private boolean success;
    private String message = "";
    /**
     * These counters are public and read directly, with no getters; the constructor resets both to
     * 0.
     */
    public int total_unread = 0;
    public int total = 0;

    private ArrayList<Inbox> data = new ArrayList<Inbox>();

    public CallbackInboxList() {
        success = false;
        message = "";

        total_unread = 0;
        total = 0;

        data = new ArrayList<Inbox>();
    }

    public ArrayList<Inbox> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * This is a non-static inner class, so each Inbox needs an enclosing CallbackInboxList
     * instance.
     */
    public class Inbox {
        private long author_id = 0;
        private long user_id = 0;
        private String author_name = "";
        private String user_name = "";

        private String author_image = "";
        private String user_photo = "";

        private String msg_date = "";

        /**
         * The unread count is stored as text, so callers who want a number must parse it, and the
         * default empty string is not a valid number.
         */
        private String unread_count = "";

        private int user_is_verified = 0;

        private long thread_id = 0;

        public String getDateTime() {
            return msg_date;
        }

        /**
         * getId, getName and getImage read the author_* fields; the user_* fields have their own
         * getters.
         */
        public long getId() {
            return author_id;
        }

        public String getImage() {
            return author_image;
        }

        public String getName() {
            return author_name;
        }

        public long getThread_id() {
            return thread_id;
        }

        public String getUnread_count() {
            return unread_count;
        }

        public String getUserPhoto() {
            return user_photo;
        }

        public long getUser_id() {
            return user_id;
        }

        public int getUser_is_verified() {
            return user_is_verified;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setThread_id(long thread_id) {
            this.thread_id = thread_id;
        }

        public void setUnread_count(String unread_count) {
            this.unread_count = unread_count;
        }

        public void setUser_is_verified(int user_is_verified) {
            this.user_is_verified = user_is_verified;
        }
    }
}
