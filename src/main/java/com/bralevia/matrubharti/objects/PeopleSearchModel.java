/*
 * Holds one person from a people search answer, filled by Gson: id, name, photo and a verified
 * flag, each read only through its getter.
 */
package com.bralevia.matrubharti.objects;

import com.google.gson.annotations.SerializedName;

/**
 * One person in the people results of M.getSearchList (CallbackPeopleSearch.data).
 */
public class PeopleSearchModel {

    @SerializedName("user_id")
    private long userId = 0;
    @SerializedName("user_name")
    private String userName = "";
    @SerializedName("user_photo")
    private String userPhoto = "";
    private int user_is_verified = 0;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public int getUser_is_verified() {
        return user_is_verified;
    }
}
