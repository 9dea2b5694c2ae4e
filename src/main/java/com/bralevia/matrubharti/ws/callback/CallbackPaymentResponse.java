/*
 * Carries the outcome of a payment: status codes and text, cashback, order, amount, coin, plan,
 * coupon and discount strings, and an optional membership plan. It is Parcelable, so it can be
 * passed between Android components. writeToParcel and the Parcel constructor must write and read
 * the same fields in the same order, and CREATOR rebuilds instances from a Parcel.
 * getCashbackCoinsAmount turns the cashback text into a number.
 */
package com.bralevia.matrubharti.ws.callback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.bralevia.matrubharti.vishesh.model.PlanModel;

public class CallbackPaymentResponse implements Parcelable {

    public static final String SENDOBJECT = "CallbackPaymentResponse";

    /**
     * Android requires this public static CREATOR field to recreate objects from a Parcel;
     * newArray returns an array of nulls for the caller to fill.
     */
    public static final Creator<CallbackPaymentResponse> CREATOR = new Creator<CallbackPaymentResponse>() {
        @Override
        public CallbackPaymentResponse createFromParcel(Parcel in) {
            return new CallbackPaymentResponse(in);
        }

        @Override
        public CallbackPaymentResponse[] newArray(int size) {
            return new CallbackPaymentResponse[size];
        }
    };
    /**
     * These fields have no initializers, so after the no-arg constructor every String and
     * membershipData are null, the booleans are false and the ints are 0.
     */
    private boolean success;
    private int errorcode;
    private String status;
    private String message;
    private String cashback_coins;
    private String order_id;
    private String payment_for;
    private String paid_amount;
    private String paid_coins;
    private String transaction_date;
    private String plan_name;
    private String coupon_code;
    private String discount_paid;

    @SerializedName("membershipData")
    private PlanModel membershipData;

    public CallbackPaymentResponse() { }

    /**
     * Null or empty text gives 0; otherwise Double.valueOf parses it, so "12.5" gives 12.5, while
     * non-numeric text such as "abc" throws NumberFormatException.
     */
    public double getCashbackCoinsAmount() {
        if (cashback_coins != null && cashback_coins.length() > 0) {
            return Double.valueOf(cashback_coins);
        } else {
            return 0;
        }
    }

    public String getCashback_coins() {
        return cashback_coins;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public String getDiscount_paid() {
        return discount_paid;
    }

    public PlanModel getMembershipData() {
        return membershipData;
    }

    public String getMessage() {
        return message;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public String getPaid_coins() {
        return paid_coins;
    }

    public String getPayment_for() {
        return payment_for;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public String getStatus() {
        return status;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getTransaction_date() {
        return transaction_date;
    }

    /**
     * getSuccess returns the boolean field, while this method tests errorcode == 1, so the two can
     * disagree.
     */
    public boolean isSuccess() {
        return errorcode == 1;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public void setDiscount_paid(String discount_paid) {
        this.discount_paid = discount_paid;
    }

    public void setMembershipData(PlanModel membershipData) {
        this.membershipData = membershipData;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public void setPaid_coins(String paid_coins) {
        this.paid_coins = paid_coins;
    }

    public void setPayment_for(String payment_for) {
        this.payment_for = payment_for;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTransaction_date(String transaction_date) {
        this.transaction_date = transaction_date;
    }

    /**
     * 0 means the parcel contents carry no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The sequence here defines the parcel layout; adding, removing or reordering a write
        // needs the same change in the Parcel constructor, or values will be read into the wrong
        // fields.
        parcel.writeInt(errorcode);
        parcel.writeString(status);
        parcel.writeString(message);
        parcel.writeString(cashback_coins);
        parcel.writeString(order_id);
        parcel.writeString(payment_for);
        parcel.writeString(paid_amount);
        parcel.writeString(paid_coins);
        parcel.writeString(transaction_date);
        parcel.writeString(plan_name);
        parcel.writeString(coupon_code);
        parcel.writeString(discount_paid);
        // PlanModel must implement Parcelable for this call; a null membershipData is written as
        // null and read back as null.
        parcel.writeParcelable(membershipData, i);
    }

    protected CallbackPaymentResponse(Parcel in) {
        errorcode = in.readInt();
        status = in.readString();
        message = in.readString();
        cashback_coins = in.readString();
        order_id = in.readString();
        payment_for = in.readString();
        paid_amount = in.readString();
        paid_coins = in.readString();
        transaction_date = in.readString();
        plan_name = in.readString();
        coupon_code = in.readString();
        discount_paid = in.readString();
        // The PlanModel class loader lets Android find the right class when rebuilding the nested
        // object.
        membershipData = in.readParcelable(PlanModel.class.getClassLoader());
    }
}
