/*
 * Carries book analytics read from JSON by Gson: three totals (views, reads and ratings) and, for
 * reads and ratings, a list of dated points made of BookReadDatum and BookRatedDatum entries. The
 * setters allow an instance to be filled or adjusted without JSON.
 */
package com.bralevia.matrubharti.bites.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BooksAnalyticsModel {


    /**
     * Views have a total only; no dated list accompanies it here.
     */
    @SerializedName("book_views")
    @Expose
    private int bookViews;
    @SerializedName("book_read")
    @Expose
    private int bookRead;
    @SerializedName("book_rated")
    @Expose
    private int bookRated;
    /**
     * Both series lists start as null and stay null if their keys are missing, so readers check
     * before looping.
     */
    @SerializedName("book_read_data")
    @Expose
    private List<BookReadDatum> bookReadData = null;
    @SerializedName("book_rated_data")
    @Expose
    private List<BookRatedDatum> bookRatedData = null;

    public int getBookRated() {
        return bookRated;
    }

    public List<BookRatedDatum> getBookRatedData() {
        return bookRatedData;
    }

    public int getBookRead() {
        return bookRead;
    }

    public List<BookReadDatum> getBookReadData() {
        return bookReadData;
    }

    public int getBookViews() {
        return bookViews;
    }

    public void setBookRated(int bookRated) {
        this.bookRated = bookRated;
    }

    public void setBookRatedData(List<BookRatedDatum> bookRatedData) {
        this.bookRatedData = bookRatedData;
    }

    public void setBookRead(int bookRead) {
        this.bookRead = bookRead;
    }

    public void setBookReadData(List<BookReadDatum> bookReadData) {
        this.bookReadData = bookReadData;
    }

    public void setBookViews(int bookViews) {
        this.bookViews = bookViews;
    }

}
