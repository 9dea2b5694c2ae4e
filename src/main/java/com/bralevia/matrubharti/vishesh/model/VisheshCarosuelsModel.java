/*
 * Describes one carousel row: an id, title, sort key, API name, parameter id and data type. Its
 * items are held as shows, eBooks or book series, with counts for books and series. Gson maps the
 * JSON keys "data", "book_data" and "series_data" onto the three lists. getDataType and
 * getShowModels return an empty value in place of null. The Parcel constructor reads fields in the
 * order writeToParcel writes them.
 */
package com.bralevia.matrubharti.vishesh.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.bralevia.matrubharti.objects.BooksSeries;
import com.bralevia.matrubharti.objects.eBook;

import java.util.ArrayList;

public class VisheshCarosuelsModel implements Parcelable {

    final public static String SENDDATA = "VisheshCarosuelsModel";

    /* json for API */
    private int carosuel_id = 0;
    private String title;
    private int sort_id;
    private String api_name;
    private String param_id;
    private String data_type;

    /**
     * Filled from the JSON key "data"; it stays null when the key is absent, and getShowModels
     * covers that case.
     */
    @SerializedName("data")
    private ArrayList<ShowModel> showModels;
    private int book_count;
    private int series_count;
    @SerializedName("book_data")
    private ArrayList<eBook> eBooks;
    @SerializedName("series_data")
    private ArrayList<BooksSeries> series;

    public String getApiName() {
        return api_name;
    }


    public int getBook_count() {
        return book_count;
    }

    public int getCarouselId() {
        return carosuel_id;
    }

    /**
     * Returns "" for null, so callers can call equals or switch on the result without a null
     * check.
     */
    public String getDataType() {
        if (data_type == null)
            return "";
        else
            return data_type;
    }

    public String getParamId() {
        return param_id;
    }

    public ArrayList<BooksSeries> getSeries() {
        return series;
    }

    public int getSeries_count() {
        return series_count;
    }

    /**
     * When the list is null, a new empty list is returned but not stored, so items added to it are
     * lost. Use setShowModels to keep a list on the model.
     */
    public ArrayList<ShowModel> getShowModels() {
        if (showModels != null)
            return showModels;
        else
            return new ArrayList<ShowModel>();
    }

    public int getSortId() {
        return sort_id;
    }

    public String getTitle() {
        return title;
    }

    public void setApi_name(String api_name) {
        this.api_name = api_name;
    }

    public void setBook_count(int book_count) {
        this.book_count = book_count;
    }

    public void setCarouselId(int carosuel_id) {
        this.carosuel_id = carosuel_id;
    }

    public void setDataType(String data_type) {
        this.data_type = data_type;
    }

    public void setParam_id(String param_id) {
        this.param_id = param_id;
    }


    public void setSeries(ArrayList<BooksSeries> series) {
        this.series = series;
    }

    public void setSeries_count(int series_count) {
        this.series_count = series_count;
    }

    public void setShowModels(ArrayList<ShowModel> showModels) {
        this.showModels = showModels;
    }

    public void setSortId(int sort_id) {
        this.sort_id = sort_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<eBook> geteBooks() {
        return eBooks;
    }

    public void seteBooks(ArrayList<eBook> eBooks) {
        this.eBooks = eBooks;
    }

    public VisheshCarosuelsModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id, title, sort id, API name, parameter id, data type, the show list (through
        // ShowModel's own writer), then the book and series counts. The protected constructor
        // reads these in the same order.
        dest.writeInt(this.carosuel_id);
        dest.writeString(this.title);
        dest.writeInt(this.sort_id);
        dest.writeString(this.api_name);
        dest.writeString(this.param_id);
        dest.writeString(this.data_type);
        dest.writeTypedList(this.showModels);
        dest.writeInt(this.book_count);
        dest.writeInt(this.series_count);
    }

    protected VisheshCarosuelsModel(Parcel in) {
        this.carosuel_id = in.readInt();
        this.title = in.readString();
        this.sort_id = in.readInt();
        this.api_name = in.readString();
        this.param_id = in.readString();
        this.data_type = in.readString();
        this.showModels = in.createTypedArrayList(ShowModel.CREATOR);
        this.book_count = in.readInt();
        this.series_count = in.readInt();
    }

    public static final Creator<VisheshCarosuelsModel> CREATOR = new Creator<VisheshCarosuelsModel>() {
        @Override
        public VisheshCarosuelsModel createFromParcel(Parcel source) {
            return new VisheshCarosuelsModel(source);
        }

        @Override
        public VisheshCarosuelsModel[] newArray(int size) {
            return new VisheshCarosuelsModel[size];
        }
    };
}
