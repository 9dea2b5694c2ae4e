/*
 * Describes one order: identifiers, type, date, quantity, delivery status, coin and money amounts
 * held as strings, a coupon, a gift message, a nested AddressModel, contact strings and a list of
 * OrderStatusModel entries. The whole object, including the nested address and status list, can be
 * written to and rebuilt from a Parcel. writeToParcel and the Parcel constructor walk the fields
 * in one fixed order: fourteen strings, then the address, the status list and the contacts. Every
 * change must keep both sides identical, or later values are read from the wrong positions.
 */
package com.bralevia.matrubharti.vishesh.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderModel implements Parcelable {
    public static final String SENDMODEL = "OrderModel";
    private String  order_id;
    private String order_no;
    private String order_type;
    private String order_datetime;
    private String order_qty;
    private String order_delivery_status;
    /**
     * Amounts and counts are kept as strings exactly as received, so callers must parse them
     * before doing any arithmetic.
     */
    private String order_coins;
    private String paid_amount;
    private String paid_coins;
    private String order_title;
    private String order_image;
    private String coupon_code;
    private String paid_discount;
    private String gift_message;
    /**
     * Filled from the JSON "address" object.
     */
    @SerializedName("address")
    private AddressModel addressModel;
    private ArrayList<String> contacts;
    /**
     * Filled from "status_list"; each entry carries a status, a datetime and a summary.
     */
    @SerializedName("status_list")
    private ArrayList<OrderStatusModel> orderStatusModels;

    protected OrderModel(Parcel in) {
        order_id = in.readString();
        order_no = in.readString();
        order_type = in.readString();
        order_datetime = in.readString();
        order_qty = in.readString();
        order_delivery_status = in.readString();
        order_coins = in.readString();
        paid_amount = in.readString();
        paid_coins = in.readString();
        order_title = in.readString();
        order_image = in.readString();
        coupon_code = in.readString();
        paid_discount = in.readString();
        gift_message = in.readString();
        // Uses AddressModel's class loader so the Parcel can find that class's CREATOR. It pairs
        // with writeParcelable in writeToParcel and returns null if null was written.
        addressModel = in.readParcelable(AddressModel.class.getClassLoader());
        orderStatusModels = in.createTypedArrayList(OrderStatusModel.CREATOR);
        // Contacts are read last, matching the writeStringList call at the end of writeToParcel.
        contacts = in.createStringArrayList();
    }

    public static final Creator<OrderModel> CREATOR = new Creator<OrderModel>() {
        @Override
        public OrderModel createFromParcel(Parcel in) {
            return new OrderModel(in);
        }

        @Override
        public OrderModel[] newArray(int size) {
            return new OrderModel[size];
        }
    };

    public AddressModel getAddressModel() {
        return addressModel;
    }

    public ArrayList<String> getContacts() {
        return contacts;
    }

    public String getCouponCode() {
        return coupon_code;
    }

    public String getGiftMessage() {
        return gift_message;
    }

    public String getOrderCoins() {
        return order_coins;
    }

    public String getOrderDatetime() {
        return order_datetime;
    }

    public String getOrderId() {
        return order_id;
    }

    public String getOrderImage() {
        return order_image;
    }

    public String getOrderNo() {
        return order_no;
    }

    public String getOrderQty() {
        return order_qty;
    }

    public ArrayList<OrderStatusModel> getOrderStatusModels() {
        return orderStatusModels;
    }

    public String getOrderTitle() {
        return order_title;
    }

    public String getOrderType() {
        return order_type;
    }

    public String getOrder_delivery_status() {
        return order_delivery_status;
    }

    public String getPaidAmount() {
        return paid_amount;
    }

    public String getPaidCoins() {
        return paid_coins;
    }

    public String getPaidDiscount() {
        return paid_discount;
    }

    public void setContacts(ArrayList<String> contacts) {
        this.contacts = contacts;
    }

    public void setOrderId(String order_id) {
        this.order_id = order_id;
    }

    public void setOrderImage(String order_image) {
        this.order_image = order_image;
    }

    public void setOrderType(String order_type) {
        this.order_type = order_type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_id);
        dest.writeString(order_no);
        dest.writeString(order_type);
        dest.writeString(order_datetime);
        dest.writeString(order_qty);
        dest.writeString(order_delivery_status);
        dest.writeString(order_coins);
        dest.writeString(paid_amount);
        dest.writeString(paid_coins);
        dest.writeString(order_title);
        dest.writeString(order_image);
        dest.writeString(coupon_code);
        dest.writeString(paid_discount);
        dest.writeString(gift_message);
        // Passes the same flags on to the nested address so it is written in the same context as
        // this order.
        dest.writeParcelable(addressModel, flags);
        dest.writeTypedList(orderStatusModels);
        dest.writeStringList(contacts);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
