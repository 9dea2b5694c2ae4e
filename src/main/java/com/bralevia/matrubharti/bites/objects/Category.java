/*
 * Holds one category as received: its id, titles, images, status, dates and post total, plus a
 * list of PostList entries and a selection flag. The getters and setters map one to one onto the
 * fields.
 */
package com.bralevia.matrubharti.bites.objects;

import java.util.ArrayList;
import java.util.List;

public class Category {
    /**
     * Starts false; only setSelected changes it.
     */
    private boolean isSelected;
    private int ecat_admin_id;
    private String ecat_createddate;
    private String ecat_full_img;
    private String ecat_image;
    private String ecat_status;
    /**
     * The post total is held as a String, so arithmetic needs parsing first.
     */
    private String totalPost;
    private String ecat_title_en;
    private String ecat_updateddate;
    /**
     * Declared long, but setEcat_id takes an int that is widened on assignment, so ids outside the
     * int range cannot be set through it.
     */
    private long ecat_id;
    /**
     * Public, unlike the other fields, and read through getTitle rather than a getEcat_title
     * getter.
     */
    public String ecat_title;
    /**
     * Starts as an empty list, so getPost returns a non-null list for an instance made through the
     * default constructor.
     */
    private List<PostList> post = new ArrayList<>();


    public int getEcat_admin_id() {
        return ecat_admin_id;
    }

    public String getEcat_createddate() {
        return ecat_createddate;
    }

    public String getEcat_full_img() {
        return ecat_full_img;
    }

    public long getEcat_id() {
        return ecat_id;
    }

    public String getEcat_image() {
        return ecat_image;
    }

    public String getEcat_status() {
        return ecat_status;
    }

    public String getEcat_title_en() {
        return ecat_title_en;
    }

    public String getEcat_updateddate() {
        return ecat_updateddate;
    }

    public List<PostList> getPost() {
        return post;
    }

    public String getTitle() {
        return ecat_title;
    }

    public void setEcat_admin_id(int ecat_admin_id) {
        this.ecat_admin_id = ecat_admin_id;
    }

    public void setEcat_createddate(String ecat_createddate) {
        this.ecat_createddate = ecat_createddate;
    }

    public void setEcat_full_img(String ecat_full_img) {
        this.ecat_full_img = ecat_full_img;
    }

    /**
     * For example, passing 42 stores 42L.
     */
    public void setEcat_id(int ecat_id) {
        this.ecat_id = ecat_id;
    }

    public void setEcat_image(String ecat_image) {
        this.ecat_image = ecat_image;
    }

    public void setEcat_status(String ecat_status) {
        this.ecat_status = ecat_status;
    }

    public void setEcat_title(String ecat_title) {
        this.ecat_title = ecat_title;
    }

    public void setEcat_title_en(String ecat_title_en) {
        this.ecat_title_en = ecat_title_en;
    }

    public void setEcat_updateddate(String ecat_updateddate) {
        this.ecat_updateddate = ecat_updateddate;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getTotalPost() {
        return totalPost;
    }

    public void setTotalPost(String totalPost) {
        this.totalPost = totalPost;
    }
}
