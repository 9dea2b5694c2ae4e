/*
 * A serializable summary of a user for a dashboard list, holding id, name, photo, description,
 * languages and two flags. It can be built empty and filled through setters, or copied from a User
 * by the second constructor. Some values have two getters that read the same field.
 */
package com.bralevia.matrubharti.objects;

import com.bralevia.matrubharti.bites.objects.User;

import java.io.Serializable;

public class DashboardUser implements Serializable {
    private long user_id = 0;
    private String user_name = "", user_photo = "", user_desc = "", languages = "";
    /**
     * is_vishesh has no initializer and starts false, like is_followed.
     */
    private boolean is_vishesh,
            is_followed = false;

    public String getLanguages() {
        return languages;
    }

    /**
     * Returns the same field as getUser_photo.
     */
    public String getUserPhoto() {
        return user_photo;
    }

    public String getUser_desc() {
        return user_desc;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public boolean isIs_followed() {
        return is_followed;
    }

    /**
     * isIs_vishesh and isVishesh both return is_vishesh.
     */
    public boolean isIs_vishesh() {
        return is_vishesh;
    }

    public boolean isVishesh() {
        return is_vishesh;
    }

    public void setIs_followed(boolean bool) {
        is_followed = bool;
    }

    public void setIs_vishesh(boolean bool) {
        is_vishesh = bool;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public void setUser_desc(String desc) {
        this.user_desc = desc;
    }

    public void setUser_id(long id) {
        this.user_id = id;
    }

    public void setUser_name(String name) {
        this.user_name = name;
    }

    public void setUser_photo(String photo) {
        this.user_photo = photo;
    }

    /**
     * Copies id, name, description, photo, languages and follow state from the User through the
     * setters. is_vishesh is not copied, so it stays false until setIs_vishesh is called.
     */
    public DashboardUser(User newuser) {
        this.setUser_id(newuser.getUserId());
        this.setUser_name(newuser.getUserName());
        this.setUser_desc(newuser.getUser_desc());
        this.setUser_photo(newuser.getUser_photo());
        this.setLanguages(newuser.getLanguages());
        this.setIs_followed(newuser.is_followed());
    }

    public DashboardUser() {

    }
}
