/*
 * Serializable holder for an author's id, name, image, a user photo and a thread id. Each is read
 * and written through a getter and setter pair. Numbers start at 0 and strings start empty rather
 * than null.
 */
package com.bralevia.matrubharti.objects;

import java.io.Serializable;

public class Author_Notification implements Serializable {
    private long author_id = 0;
    /**
     * Public and without accessors, unlike the other fields, so callers read and write it
     * directly; it also starts at 0.
     */
    public long author_user_id = 0;
    private String author_name = "";
    private String author_image = "";
    private String user_photo = "";
    private long thread_id = 0;

    public long getAuthorId() {
        return author_id;
    }

    public String getAuthorImage() {
        return author_image;
    }

    public String getAuthorName() {
        return author_name;
    }

    public long getThreadId() {
        return thread_id;
    }

    public String getUserPhoto() {
        return user_photo;
    }

    public void setAuthorId(long author_id) {
        this.author_id = author_id;
    }

    public void setAuthorImage(String author_image) {
        this.author_image = author_image;
    }

    public void setAuthorName(String author_name) {
        this.author_name = author_name;
    }

    public void setThreadId(long thread_id) {
        this.thread_id = thread_id;
    }

    public void setUserPhoto(String user_photo) {
        this.user_photo = user_photo;
    }
}
