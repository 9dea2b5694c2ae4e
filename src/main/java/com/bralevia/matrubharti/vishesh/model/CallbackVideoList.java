/*
 * Holds one page of video results: an error code, a message, a sorting id, an item count and the
 * list of ShowModel entries read from the "data" key. It can be passed between Android components
 * as a Parcelable. The Parcel constructor and writeToParcel are a pair. Fields are written as
 * errorcode, message, sorting_id, count, then the list, and must be read back in that same order
 * and type. A new field therefore has to go in at the same position on both sides.
 */
package com.bralevia.matrubharti.vishesh.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CallbackVideoList implements Parcelable {

    private int errorcode;
    private String message;
    private String sorting_id;
    private int count;
    /**
     * The JSON key is "data", but callers reach the items through getShowModels.
     */
    @SerializedName("data")
    private ArrayList<ShowModel> showModels;

    protected CallbackVideoList(Parcel in) {
        errorcode = in.readInt();
        message = in.readString();
        sorting_id = in.readString();
        count = in.readInt();
        // Rebuilds each ShowModel through its own CREATOR, which pairs with writeTypedList in
        // writeToParcel.
        showModels = in.createTypedArrayList(ShowModel.CREATOR);
    }

    public static final Creator<CallbackVideoList> CREATOR = new Creator<CallbackVideoList>() {
        @Override
        public CallbackVideoList createFromParcel(Parcel in) {
            return new CallbackVideoList(in);
        }

        @Override
        public CallbackVideoList[] newArray(int size) {
            return new CallbackVideoList[size];
        }
    };

    public int getCount() {
        return count;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<ShowModel> getShowModels() {
        return showModels;
    }

    public String getSorting_id() {
        return sorting_id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setShowModels(ArrayList<ShowModel> showModels) {
        this.showModels = showModels;
    }

    public void setSorting_id(String sorting_id) {
        this.sorting_id = sorting_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorcode);
        dest.writeString(message);
        dest.writeString(sorting_id);
        dest.writeInt(count);
        dest.writeTypedList(showModels);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
