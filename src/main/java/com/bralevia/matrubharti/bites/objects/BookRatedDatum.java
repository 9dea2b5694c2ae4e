/*
 * One dated point of the book-rated series: an integer value and its date string, read from the
 * keys data and date.
 */
package com.bralevia.matrubharti.bites.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookRatedDatum {


    @SerializedName("data")
    @Expose
    private int data;
    /**
     * Left as the raw string; a missing key leaves null.
     */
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
