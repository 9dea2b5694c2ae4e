/*
 * A single data point pairing an int count with a date string, mapped by Gson from keys "data" and
 * "date".
 */
package com.bralevia.matrubharti.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FollowingYouDatum {
    @SerializedName("data")
    @Expose
    private int data;
    @SerializedName("date")
    @Expose
    private String date;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
