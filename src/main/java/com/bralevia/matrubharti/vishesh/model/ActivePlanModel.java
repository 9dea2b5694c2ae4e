/*
 * Holds one active-plan record as plain fields and lets it travel between Android components as a
 * Parcelable. Apart from three boolean flags, every field is a String, even those whose names
 * suggest numbers or dates, and the getters return them as stored. writeToParcel writes the fields
 * in a fixed sequence, and the Parcel constructor, reached through CREATOR, reads them back in
 * exactly that sequence, so the two lists must change together. getUser_coins_float is the one
 * accessor that converts a value, turning the coin string into a float.
 */
package com.bralevia.matrubharti.vishesh.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivePlanModel implements Parcelable {

    /**
     * Public constant holding the class's simple name; this class itself never reads it.
     */
    public static final String SENDMODEL = "ActivePlanModel";

    /**
     * Each String field may be null: the Parcel constructor stores whatever readString returns,
     * which is null wherever null was written.
     */
    private String plan_start_date;
    private String plan_end_date;
    private String daily_story_limit;
    private String ads_visible;
    private String free_books;
    private String vishesh_video_watch;
    private String vishesh_video_offline;
    private String free_event_passes;
    private String free_paperback_books;
    /**
     * One of the three boolean fields; in the parcel each takes a single byte, 1 for true and 0
     * for false.
     */
    private boolean show_vishesh_logo;
    private String plan_purchased_on;
    private String plan_expiring_on;
    private String total_free_event_passes;
    private String total_free_paperback_books;
    private String user_coins;
    private String plan_id;
    private String plan_name;
    private String plan_desc;
    private boolean show_upgrade_now;
    private boolean show_renew_button;
    private String upgrade_plan_title;
    private String upgrade_plan_desc;
    private String plan_image;
    private String plan_bg_color;

    /**
     * Package-private, so code outside this package gets parcel copies through CREATOR. Reads
     * values in the same order writeToParcel writes them; a read out of step shifts every later
     * field, so swapping the first two reads would put the end date into plan_start_date. Booleans
     * are rebuilt with != 0, so any non-zero byte counts as true.
     */
    ActivePlanModel(Parcel in) {
        plan_start_date = in.readString();
        plan_end_date = in.readString();
        daily_story_limit = in.readString();
        ads_visible = in.readString();
        free_books = in.readString();
        vishesh_video_watch = in.readString();
        vishesh_video_offline = in.readString();
        free_event_passes = in.readString();
        free_paperback_books = in.readString();
        show_vishesh_logo = in.readByte() != 0;
        plan_purchased_on = in.readString();
        plan_expiring_on = in.readString();
        total_free_event_passes = in.readString();
        total_free_paperback_books = in.readString();
        user_coins = in.readString();
        plan_id = in.readString();
        plan_name = in.readString();
        plan_desc = in.readString();
        show_upgrade_now = in.readByte() != 0;
        show_renew_button = in.readByte() != 0;
        upgrade_plan_title = in.readString();
        upgrade_plan_desc = in.readString();
        plan_image = in.readString();
        plan_bg_color = in.readString();
    }

    public String getAds_visible() {
        return ads_visible;
    }

    public String getDaily_story_limit() {
        return daily_story_limit;
    }

    public String getFree_books() {
        return free_books;
    }

    public String getFree_event_passes() {
        return free_event_passes;
    }

    public String getFree_paperback_books() {
        return free_paperback_books;
    }

    public String getPlan_bg_color() {
        return plan_bg_color;
    }

    public String getPlan_desc() {
        return plan_desc;
    }

    public String getPlan_end_date() {
        return plan_end_date;
    }

    public String getPlan_expiring_on() {
        return plan_expiring_on;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public String getPlan_image() {
        return plan_image;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public String getPlan_purchased_on() {
        return plan_purchased_on;
    }

    public String getPlan_start_date() {
        return plan_start_date;
    }

    public String getTotal_free_event_passes() {
        return total_free_event_passes;
    }

    public String getTotal_free_paperback_books() {
        return total_free_paperback_books;
    }

    public String getUpgrade_plan_desc() {
        return upgrade_plan_desc;
    }

    public String getUpgrade_plan_title() {
        return upgrade_plan_title;
    }

    public String getUser_coins() {
        return user_coins;
    }

    /**
     * Converts the coin string for arithmetic. Null and the empty string both give 0, and anything
     * else goes to Float.valueOf, so "12.5" yields 12.5f and a non-numeric value such as "abc"
     * throws NumberFormatException. The null check must stay first, since calling equalsIgnoreCase
     * on null would throw.
     */
    public float getUser_coins_float() {
        if (user_coins == null) return 0F;
        else if (user_coins.equalsIgnoreCase("")) return 0F;
        else return Float.valueOf(user_coins);
    }

    public String getVishesh_video_offline() {
        return vishesh_video_offline;
    }

    public String getVishesh_video_watch() {
        return vishesh_video_watch;
    }

    public boolean isShow_renew_button() {
        return show_renew_button;
    }

    public boolean isShow_upgrade_now() {
        return show_upgrade_now;
    }

    public boolean isShow_vishesh_logo() {
        return show_vishesh_logo;
    }

    public void setAds_visible(String ads_visible) {
        this.ads_visible = ads_visible;
    }

    public void setDaily_story_limit(String daily_story_limit) {
        this.daily_story_limit = daily_story_limit;
    }

    public void setFree_books(String free_books) {
        this.free_books = free_books;
    }

    public void setFree_event_passes(String free_event_passes) {
        this.free_event_passes = free_event_passes;
    }

    public void setFree_paperback_books(String free_paperback_books) {
        this.free_paperback_books = free_paperback_books;
    }

    public void setPlan_bg_color(String plan_bg_color) {
        this.plan_bg_color = plan_bg_color;
    }

    public void setPlan_desc(String plan_desc) {
        this.plan_desc = plan_desc;
    }

    public void setPlan_end_date(String plan_end_date) {
        this.plan_end_date = plan_end_date;
    }

    public void setPlan_expiring_on(String plan_expiring_on) {
        this.plan_expiring_on = plan_expiring_on;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public void setPlan_image(String plan_image) {
        this.plan_image = plan_image;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public void setPlan_purchased_on(String plan_purchased_on) {
        this.plan_purchased_on = plan_purchased_on;
    }

    public void setPlan_start_date(String plan_start_date) {
        this.plan_start_date = plan_start_date;
    }

    public void setShow_renew_button(boolean show_renew_button) {
        this.show_renew_button = show_renew_button;
    }

    public void setShow_upgrade_now(boolean show_upgrade_now) {
        this.show_upgrade_now = show_upgrade_now;
    }

    public void setShow_vishesh_logo(boolean show_vishesh_logo) {
        this.show_vishesh_logo = show_vishesh_logo;
    }

    public void setTotal_free_event_passes(String total_free_event_passes) {
        this.total_free_event_passes = total_free_event_passes;
    }

    public void setTotal_free_paperback_books(String total_free_paperback_books) {
        this.total_free_paperback_books = total_free_paperback_books;
    }

    public void setUpgrade_plan_desc(String upgrade_plan_desc) {
        this.upgrade_plan_desc = upgrade_plan_desc;
    }

    public void setUpgrade_plan_title(String upgrade_plan_title) {
        this.upgrade_plan_title = upgrade_plan_title;
    }

    public void setUser_coins(String user_coins) {
        this.user_coins = user_coins;
    }

    public void setVishesh_video_offline(String vishesh_video_offline) {
        this.vishesh_video_offline = vishesh_video_offline;
    }

    public void setVishesh_video_watch(String vishesh_video_watch) {
        this.vishesh_video_watch = vishesh_video_watch;
    }

    /**
     * Returns 0 because no field is a file descriptor, so no special contents are flagged.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 24 fields in a fixed order that the Parcel constructor mirrors; the flags
     * argument is not used. Adding a field means adding a write here and a read at the same
     * position in the constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(plan_start_date);
        parcel.writeString(plan_end_date);
        parcel.writeString(daily_story_limit);
        parcel.writeString(ads_visible);
        parcel.writeString(free_books);
        parcel.writeString(vishesh_video_watch);
        parcel.writeString(vishesh_video_offline);
        parcel.writeString(free_event_passes);
        parcel.writeString(free_paperback_books);
        // Each boolean is written as byte 1 or 0, matching the readByte() != 0 test in the
        // constructor.
        parcel.writeByte((byte) (show_vishesh_logo ? 1 : 0));
        parcel.writeString(plan_purchased_on);
        parcel.writeString(plan_expiring_on);
        parcel.writeString(total_free_event_passes);
        parcel.writeString(total_free_paperback_books);
        parcel.writeString(user_coins);
        parcel.writeString(plan_id);
        parcel.writeString(plan_name);
        parcel.writeString(plan_desc);
        parcel.writeByte((byte) (show_upgrade_now ? 1 : 0));
        parcel.writeByte((byte) (show_renew_button ? 1 : 0));
        parcel.writeString(upgrade_plan_title);
        parcel.writeString(upgrade_plan_desc);
        parcel.writeString(plan_image);
        parcel.writeString(plan_bg_color);
    }

    /**
     * Factory the Android framework looks up by the name CREATOR to rebuild instances from a
     * Parcel or to allocate typed arrays of them.
     */
    public static final Creator<ActivePlanModel> CREATOR = new Creator<ActivePlanModel>() {
        @Override
        public ActivePlanModel createFromParcel(Parcel in) {
            // Delegates to the package-private constructor, which must consume exactly what
            // writeToParcel produced.
            return new ActivePlanModel(in);
        }

        @Override
        public ActivePlanModel[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new ActivePlanModel[size];
        }
    };
}
