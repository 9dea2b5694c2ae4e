package com.bralevia.matrubharti.bites.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoViewsDatum {

    /**
     * A JSON null or a missing key leaves this int at 0, so 0 cannot be told apart from absent.
     */
    @SerializedName("data")
    @Expose
    private int data;
    @SerializedName("date")
    @Expose
    private String date;

    /**
     * @return The data
     */
    public int getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(int data) {
        this.data = data;
    }

    /**
     * @return The date
     */
    public String getDate() {
        return date;
    }

    /**
     * @param date The date
     */
    public void setDate(String date) {
        this.date = date;
    }

}
