/*
 * Carries an order-list response with an errorcode, a message, a count and the orders under
 * "data", and parcels all four in that order. The getter for orders never returns null and
 * substitutes an empty list instead.
 */
package com.bralevia.matrubharti.vishesh.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CallbackOrderList implements Parcelable {

    private int errorcode;
    private String message;
    /**
     * Kept apart from the list; nothing here ties it to orderModels.size().
     */
    private int count;
    @SerializedName("data")
    private ArrayList<OrderModel> orderModels = new ArrayList<>();

    protected CallbackOrderList(Parcel in) {
        errorcode = in.readInt();
        message = in.readString();
        count = in.readInt();
        orderModels = in.createTypedArrayList(OrderModel.CREATOR);
    }

    public int getCount() {
        return count;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<OrderModel> getOrderModels() {
        // Returns a fresh empty list when the field is null. That list is not stored, so items
        // added to it are lost; setOrderModels is the way to attach a list.
        return orderModels == null ? new ArrayList<OrderModel>() : orderModels;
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

    public void setOrderModels(ArrayList<OrderModel> orderModels) {
        this.orderModels = orderModels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(errorcode);
        parcel.writeString(message);
        parcel.writeInt(count);
        // Writes the list with a size prefix, or a null marker, as createTypedArrayList in the
        // constructor expects.
        parcel.writeTypedList(orderModels);
    }

    public static final Creator<CallbackOrderList> CREATOR = new Creator<CallbackOrderList>() {
        @Override
        public CallbackOrderList createFromParcel(Parcel in) {
            return new CallbackOrderList(in);
        }

        @Override
        public CallbackOrderList[] newArray(int size) {
            return new CallbackOrderList[size];
        }
    };
}
