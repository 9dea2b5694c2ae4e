/*
 * Holds a coupon's id, code, discount and paid amount as strings. It is Serializable, so it can be
 * passed whole between screens.
 */
package com.bralevia.matrubharti.bites.objects;

import java.io.Serializable;

public class CouponModel implements Serializable{
    /**
     * Amounts are strings, so callers must parse them before computing with them.
     */
    private String discount_price;
    private String coupon_code;
    private String coupon_id;
    private String paid_amount;

    public String getCoupon_code() {
        return coupon_code;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }
}
