/*
 * One point in the profile-views series: a date string from JSON key "date" and an integer count
 * from key "data", mapped by Gson.
 */
package com.bralevia.matrubharti.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileViewsDatum {

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("data")
    @Expose
    private int data;

    public int getData() {
        return data;
    }

    public String getDate() {
        return date;
    }

    public void setData(int data) {
        this.data = data;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
