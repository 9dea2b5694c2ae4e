/*
 * Wraps a Response holding one ShowModel under "data" plus an integer count, and parcels the model
 * first and then the count.
 */
package com.bralevia.matrubharti.vishesh.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CallbackShow extends Response implements Parcelable {

    @SerializedName("data")
    private ShowModel showModel = new ShowModel();
    private int count;

    /**
     * No-argument constructor and the only public way to create an instance directly.
     */
    public CallbackShow() {
    }

    public int getCount() {
        return count;
    }

    public ShowModel getShowModel() {
        return showModel;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setShowModel(ShowModel showModel) {
        this.showModel = showModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(showModel, i);
        parcel.writeInt(count);
    }

    /**
     * Reads the model before the count, matching writeToParcel. readParcelable returns null if
     * null was written, which overwrites the default ShowModel.
     */
    protected CallbackShow(Parcel in) {
        showModel = in.readParcelable(ShowModel.class.getClassLoader());
        count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CallbackShow> CREATOR = new Creator<CallbackShow>() {
        @Override
        public CallbackShow createFromParcel(Parcel in) {
            return new CallbackShow(in);
        }

        @Override
        public CallbackShow[] newArray(int size) {
            return new CallbackShow[size];
        }
    };
}
