/*
 * Holds one entry of an order's status list: a status, its datetime and a summary, all strings. It
 * passes through a Parcel as three strings in the order status, datetime, summary.
 */
package com.bralevia.matrubharti.vishesh.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderStatusModel implements Parcelable {
    public static final String SENDMODEL = "OrderStatusModel";
    private String order_status;
    private String datetime;
    private String summary;

    public String getDatetime() {
        return datetime;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getSummary() {
        return summary;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }


    /**
     * The Parcel constructor is private, so this CREATOR is the only shown way to rebuild an
     * instance from a Parcel.
     */
    public static final Creator<OrderStatusModel> CREATOR = new Creator<OrderStatusModel>() {
        @Override
        public OrderStatusModel createFromParcel(Parcel in) {
            return new OrderStatusModel(in);
        }

        @Override
        public OrderStatusModel[] newArray(int size) {
            return new OrderStatusModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_status);
        dest.writeString(datetime);
        dest.writeString(summary);
    }

    /**
     * Reads the three strings in the order writeToParcel wrote them; reordering either side swaps
     * the values.
     */
    private OrderStatusModel(Parcel in) {
        order_status = in.readString();
        datetime = in.readString();
        summary = in.readString();
    }
}
