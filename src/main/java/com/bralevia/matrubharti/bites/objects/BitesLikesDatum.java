/*
 * One dated point of the likes series: two integers and the date they belong to, read from the
 * keys data, data2 and date.
 */
package com.bralevia.matrubharti.bites.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BitesLikesDatum {


    /**
     * Numeric keys missing from the JSON leave 0; date is kept as the raw string and is not parsed
     * here.
     */
    @SerializedName("data")
    @Expose
    private int data;
    @SerializedName("data2")
    @Expose
    private int data2;
    @SerializedName("date")
    @Expose
    private String date;


    public int getData() {
        return data;
    }

    public int getData2() {
        return data2;
    }

    public String getDate() {
        return date;
    }

    public void setData(int data) {
        this.data = data;
    }

    public void setData2(int data2) {
        this.data2 = data2;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
