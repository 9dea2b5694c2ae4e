/*
 * Holds one e-book notification record: an id, type, text, subject, creation date, birthday-wish
 * text and an integer read status, plus references to the user, author, friend, book and category
 * it concerns. Each nested object starts as a fresh empty instance, so its getter returns a usable
 * object even when nothing was set, and setters replace the reference outright. The class is
 * Serializable, so Java serialization of an instance also requires the class of every referenced
 * nested object to be Serializable.
 */
package com.bralevia.matrubharti.objects;

import com.bralevia.matrubharti.bites.objects.FriendObjects;
import com.bralevia.matrubharti.bites.objects.User;

import java.io.Serializable;

public class Notification_Ebook implements Serializable {

    /**
     * Eager instances let callers read nested fields without a null check, unless a setter is
     * later given null.
     */
    private User user = new User();
    private Author_Notification author = new Author_Notification();
    /**
     * Friend and category have no setters in this class, so they keep their initial empty instance
     * unless changed through the object their getter returns.
     */
    private FriendObjects friend = new FriendObjects();
    private eBook book = new eBook();
    private Cat_Notification category = new Cat_Notification();

    private long user_id;
    private String eb_noti_id = "";
    /**
     * Unlike the other strings, subject has no default and stays null until setSubject is called.
     */
    private String subject;
    private String notification = "";
    private String eb_noti_type = "";
    private String eb_noti_createddate = "";

    private String eb_noti_bday_wish = "";
    /**
     * Starts at 0; setEb_noti_read_status stores any int without a range check.
     */
    private int eb_noti_read_status = 0;

    public Author_Notification getAuthor() {
        return author;
    }

    public eBook getBook() {
        return book;
    }

    public Cat_Notification getCategory() {
        return category;
    }

    public String getEbNotiId() {
        return eb_noti_id;
    }

    public String getEb_noti_bday_wish() {
        return eb_noti_bday_wish;
    }

    public String getEb_noti_createddate() {
        return eb_noti_createddate;
    }

    public int getEb_noti_read_status() {
        return eb_noti_read_status;
    }

    public String getEb_noti_type() {
        return eb_noti_type;
    }

    public FriendObjects getFriend() {
        return friend;
    }

    public String getNotification() {
        return notification;
    }

    public String getSubject() {
        return subject;
    }

    public User getUser() {
        return user;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setAuthor(Author_Notification author) {
        this.author = author;
    }

    public void setBook(eBook book) {
        this.book = book;
    }

    public void setEbNotiId(String id) {
        this.eb_noti_id = id;
    }

    public void setEb_noti_bday_wish(String eb_noti_bday_wish) {
        this.eb_noti_bday_wish = eb_noti_bday_wish;
    }

    public void setEb_noti_createddate(String eb_noti_createddate) {
        this.eb_noti_createddate = eb_noti_createddate;
    }

    public void setEb_noti_read_status(int eb_noti_read_status) {
        this.eb_noti_read_status = eb_noti_read_status;
    }

    public void setEb_noti_type(String eb_noti_type) {
        this.eb_noti_type = eb_noti_type;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }


}
