/*
 * Wraps the carousel list and its count, and inherits the status fields of Response. Only the two
 * fields declared here go into the Parcel, list first and count second, and the constructor reads
 * them back in that order. The inherited success, message and counter fields are not part of the
 * parcel.
 */
package com.bralevia.matrubharti.vishesh.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CallbackVisheshCarouselModel extends Response implements Parcelable {

    /**
     * Filled from the JSON "carosuels" key.
     */
    @SerializedName("carosuels")
    private ArrayList<VisheshCarosuelsModel> visheshCarosuelsModels;
    @SerializedName("count")
    private int count;

    protected CallbackVisheshCarouselModel(Parcel in) {
        visheshCarosuelsModels = in.createTypedArrayList(VisheshCarosuelsModel.CREATOR);
        count = in.readInt();
    }

    public static final Creator<CallbackVisheshCarouselModel> CREATOR = new Creator<CallbackVisheshCarouselModel>() {
        @Override
        public CallbackVisheshCarouselModel createFromParcel(Parcel in) {
            return new CallbackVisheshCarouselModel(in);
        }

        @Override
        public CallbackVisheshCarouselModel[] newArray(int size) {
            return new CallbackVisheshCarouselModel[size];
        }
    };

    public int getCount() {
        return count;
    }

    public ArrayList<VisheshCarosuelsModel> getVisheshCarosuelsModels() {
        return visheshCarosuelsModels;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setVisheshCarosuelsModels(ArrayList<VisheshCarosuelsModel> visheshCarosuelsModels) {
        this.visheshCarosuelsModels = visheshCarosuelsModels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: the typed list is written first, then the
        // count.
        dest.writeTypedList(visheshCarosuelsModels);
        dest.writeInt(count);
    }

}
