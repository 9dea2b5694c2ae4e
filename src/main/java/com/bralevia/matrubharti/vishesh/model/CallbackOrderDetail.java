/*
 * Carries an order-detail response made of an integer errorcode, a message and the OrderModel
 * under the JSON key "data". Unlike most of the callbacks here, it declares its own errorcode and
 * message instead of extending Response. It parcels all three fields in the order errorcode,
 * message, order.
 */
package com.bralevia.matrubharti.vishesh.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CallbackOrderDetail implements Parcelable {

    private int errorcode;
    private String message;
    @SerializedName("data")
    private OrderModel orderModel;

    /**
     * Reads an int, a string, then the nested parcelable, the exact order writeToParcel uses; the
     * order model comes back null if null was written.
     */
    protected CallbackOrderDetail(Parcel in) {
        errorcode = in.readInt();
        message = in.readString();
        orderModel = in.readParcelable(OrderModel.class.getClassLoader());
    }

    public int getErrorcode() {
        return errorcode;
    }

    public String getMessage() {
        return message;
    }

    public OrderModel getOrderModel() {
        return orderModel;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrderModel(OrderModel orderModel) {
        this.orderModel = orderModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // These three writes must stay in step with the three reads in the constructor.
        parcel.writeInt(errorcode);
        parcel.writeString(message);
        parcel.writeParcelable(orderModel, i);
    }

    public static final Creator<CallbackOrderDetail> CREATOR = new Creator<CallbackOrderDetail>() {
        @Override
        public CallbackOrderDetail createFromParcel(Parcel in) {
            return new CallbackOrderDetail(in);
        }

        @Override
        public CallbackOrderDetail[] newArray(int size) {
            return new CallbackOrderDetail[size];
        }
    };
}
