/*
 * Describes a purchasable plan: its identity and display text, prices as strings, store product
 * and subscription ids, feature limits, payment-method switches, renewal data and a UI selection
 * flag. The no-argument constructor supplies empty defaults. writeToParcel and the protected
 * Parcel constructor copy a fixed subset of the fields in one shared order.
 * getAndroidSubscriptionId and getIsSubscription both check android_inapp_subscription_id to
 * decide whether the plan is bought as a subscription or as an in-app product.
 */
package com.bralevia.matrubharti.vishesh.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralevia.matrubharti.common.StringUtils;

import java.util.ArrayList;

public class PlanModel implements Parcelable {
    public static final String SENDMODEL = "PlanModel";
    private String plan_id = "";
    private String plan_name = "";
    private String plan_desc = "";
    private String plan_image = "";
    private String total_days = "";
    private String android_plan_price = "";
    private String android_plan_original_price = "";
    private String android_cashback_coins = "";
    private String android_cashback_perc = "";
    private String android_inapp_product_id = "";
    private String android_inapp_subscription_id = "";
    /**
     * A value of 1 marks the plan as recommended. isRecommended tests for exactly 1, so 0 or any
     * other number reads as not recommended.
     */
    private int plan_is_recommended = 0;
    private String daily_story_limit = "";
    private String ads_visible = "";
    private String plan_days;
    private String free_coins = "";
    private String free_books = "";
    private String vishesh_video_watch = "";
    private String vishesh_video_offline = "";
    private String vishesh_video = "";
    private String free_event_passes = "";
    private String free_paperback_books = "";
    private boolean show_vishesh_logo;
    private boolean is_allow_purchase;
    private boolean is_current_plan;
    private String plan_price;
    private ArrayList<String> features;
    /**
     * Selection state with its own setter. It is not written to the Parcel, so a plan rebuilt from
     * a Parcel starts unselected.
     */
    private boolean isSelected;

    /**
     * Not written to the Parcel, like features and plan_days, so a copy rebuilt from a Parcel has
     * it null.
     */
    private String plan_colors;
    public void setPlanColors(String plan_colors) {
        this.plan_colors = plan_colors;
    }

    private boolean is_allow_pay_coins;
    private boolean is_allow_pay_paytm;
    private boolean is_allow_pay_inapp;

    private double old_plan_deduction;
    private int days_left;

    private boolean show_renew_button;
    private String plan_bg_color;

    /**
     * Sets the recommendation flag to 0 and the limit strings to empty. The other string fields
     * keep their empty initializers. plan_days, plan_price, plan_colors, plan_bg_color and
     * features stay null, and every boolean starts false.
     */
    public PlanModel() {
        plan_is_recommended = 0;
        daily_story_limit = "";
        ads_visible = "";
        free_coins = "";
        free_books = "";
        vishesh_video_watch = "";
        vishesh_video_offline = "";
        vishesh_video = "";
        free_event_passes = "";
        free_paperback_books = "";
    }

    public String getAdsVisible() {
        return ads_visible;
    }

    public String getAndroidPlanOriginalPrice() {
        return android_plan_original_price;
    }

    public String getAndroidPlanPrice() {
        return android_plan_price;
    }

    /**
     * Prefers the subscription id and falls back to the in-app product id when
     * StringUtils.isNotEmpty rejects it. For example, subscription "" with product "p1" returns
     * "p1".
     */
    public String getAndroidSubscriptionId() {
        if (StringUtils.isNotEmpty(android_inapp_subscription_id))
            return android_inapp_subscription_id;
        else
            return android_inapp_product_id;
    }

    public int getDaysLeft() {
        return days_left;
    }

    public ArrayList<String> getFeatures() {
        return features;
    }

    /**
     * True only when the subscription id passes StringUtils.isNotEmpty, the same test
     * getAndroidSubscriptionId uses, so both agree on which id is in play.
     */
    public boolean getIsSubscription() {
        return StringUtils.isNotEmpty(android_inapp_subscription_id);
    }

    public double getOldPlanDeduction() {
        return old_plan_deduction;
    }

    public String getPlanBgColor() {
        return plan_bg_color;
    }

    public String getPlanColors() {
        return plan_colors;
    }

    public String getPlanDesc() {
        return plan_desc;
    }

    public String getPlanId() {
        return plan_id;
    }

    public String getPlanImage() {
        return plan_image;
    }

    public String getPlanName() {
        return plan_name;
    }

    public String getPlanPrice() {
        return plan_price;
    }

    public String getVisheshVideoOffline() {
        return vishesh_video_offline;
    }

    public String getVisheshVideoWatch() {
        return vishesh_video_watch;
    }

    public boolean isAllowPurchase() {
        return is_allow_purchase;
    }

    public boolean isIs_allow_pay_coins() {
        return is_allow_pay_coins;
    }

    public boolean isIs_allow_pay_inapp() {
        return is_allow_pay_inapp;
    }

    public boolean isIs_allow_pay_paytm() {
        return is_allow_pay_paytm;
    }

    public boolean isRecommended() {
        return plan_is_recommended == 1;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isShowRenewButton() {
        return show_renew_button;
    }

    public boolean isShowVisheshLogo() {
        return show_vishesh_logo;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Writes 32 values, and the Parcel constructor mirrors their order and types exactly. Each
     * boolean is written as one byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(plan_id);
        dest.writeString(plan_name);
        dest.writeString(plan_desc);
        dest.writeString(plan_image);
        dest.writeString(total_days);
        dest.writeString(android_plan_price);
        dest.writeString(android_plan_original_price);
        dest.writeString(android_cashback_coins);
        dest.writeString(android_cashback_perc);
        dest.writeString(android_inapp_product_id);
        dest.writeString(android_inapp_subscription_id);
        dest.writeInt(plan_is_recommended);
        dest.writeString(daily_story_limit);
        dest.writeString(ads_visible);
        dest.writeString(free_coins);
        dest.writeString(free_books);
        dest.writeString(vishesh_video_watch);
        dest.writeString(vishesh_video_offline);
        dest.writeString(vishesh_video);
        dest.writeString(free_event_passes);
        dest.writeString(free_paperback_books);
        dest.writeByte((byte) (show_vishesh_logo ? 1 : 0));
        dest.writeByte((byte) (is_allow_purchase ? 1 : 0));
        dest.writeByte((byte) (is_current_plan ? 1 : 0));
        dest.writeString(plan_price);
        dest.writeByte((byte) (is_allow_pay_coins ? 1 : 0));
        dest.writeByte((byte) (is_allow_pay_paytm ? 1 : 0));
        dest.writeByte((byte) (is_allow_pay_inapp ? 1 : 0));
        dest.writeDouble(old_plan_deduction);
        dest.writeInt(days_left);
        dest.writeByte((byte) (show_renew_button ? 1 : 0));
        dest.writeString(plan_bg_color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any nonzero byte becomes true, so the 1 written for true round-trips. Inserting a field here
     * without the same insertion in writeToParcel shifts every later read.
     */
    protected PlanModel(Parcel in) {
        plan_id = in.readString();
        plan_name = in.readString();
        plan_desc = in.readString();
        plan_image = in.readString();
        total_days = in.readString();
        android_plan_price = in.readString();
        android_plan_original_price = in.readString();
        android_cashback_coins = in.readString();
        android_cashback_perc = in.readString();
        android_inapp_product_id = in.readString();
        android_inapp_subscription_id = in.readString();
        plan_is_recommended = in.readInt();
        daily_story_limit = in.readString();
        ads_visible = in.readString();
        free_coins = in.readString();
        free_books = in.readString();
        vishesh_video_watch = in.readString();
        vishesh_video_offline = in.readString();
        vishesh_video = in.readString();
        free_event_passes = in.readString();
        free_paperback_books = in.readString();
        show_vishesh_logo = in.readByte() != 0;
        is_allow_purchase = in.readByte() != 0;
        is_current_plan = in.readByte() != 0;
        plan_price = in.readString();
        is_allow_pay_coins = in.readByte() != 0;
        is_allow_pay_paytm = in.readByte() != 0;
        is_allow_pay_inapp = in.readByte() != 0;
        old_plan_deduction = in.readDouble();
        days_left = in.readInt();
        show_renew_button = in.readByte() != 0;
        plan_bg_color = in.readString();
    }

    /**
     * Used by the framework and by Parcel helpers such as createTypedArrayList to rebuild plans;
     * newArray only allocates an empty array of the given size.
     */
    public static final Creator<PlanModel> CREATOR = new Creator<PlanModel>() {
        @Override
        public PlanModel createFromParcel(Parcel in) {
            return new PlanModel(in);
        }

        @Override
        public PlanModel[] newArray(int size) {
            return new PlanModel[size];
        }
    };


}
