/*
 * A contest record that Android can pass between components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, and CREATOR lets the platform
 * rebuild instances and arrays. is_visible_on_home is not written, so a copy rebuilt from a parcel
 * gets the field's default of true.
 */
package com.bralevia.matrubharti.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ContestModel implements Parcelable {
    /**
     * A fixed string equal to the class name; nothing in this class reads it.
     */
    public static final String SENDTO = "ContestModel";

    private long word_id = 0;
    private String word_title = "";
    private String word_title_home = "";
    private String word_bg = "";
    private String word_date = "";
    private String word_prize = "";
    private boolean is_visible_on_home = true;
    /**
     * Has no initializer and may stay null; writeStringList and createStringArrayList carry a null
     * list across as null.
     */
    private ArrayList<String> desc_list;

    public ContestModel() {

    }

    public ArrayList<String> getDescList() {
        return desc_list;
    }

    public String getWordBg() {
        return word_bg;
    }

    public String getWordDate() {
        return word_date;
    }

    public long getWordId() {
        return word_id;
    }

    public String getWordPrize() {
        return word_prize;
    }

    public String getWordTitle() {
        return word_title;
    }

    public String getWordTitleHome() {
        return word_title_home;
    }

    public boolean isVisibleOnHome() {
        return is_visible_on_home;
    }

    public void setDescList(ArrayList<String> desc) {
        desc_list = desc;
    }

    public void setVisibleOnHome(boolean bool) {
        is_visible_on_home = bool;
    }

    public void setWordBg(String bg) {
        word_bg = bg;
    }

    public void setWordDate(String date) {
        word_date = date;
    }

    public void setWordId(long id) {
        word_id = id;
    }

    public void setWordPrize(String prize) {
        word_prize = prize;
    }

    public void setWordTitle(String title) {
        word_title = title;
    }

    public void setWordTitleHome(String title) {
        word_title_home = title;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only a long, strings and a string list, with no
        // file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order written here must match the reads in the Parcel constructor exactly, because a
        // parcel stores values by position, not by name.
        parcel.writeLong(word_id);
        parcel.writeString(word_title);
        parcel.writeString(word_title_home);
        parcel.writeString(word_bg);
        parcel.writeString(word_date);
        parcel.writeString(word_prize);
        parcel.writeStringList(desc_list);
    }

    /**
     * Reads back in the same order as writeToParcel. Field initializers run first, which is why
     * is_visible_on_home comes back as true.
     */
    protected ContestModel(Parcel in) {
        word_id = in.readLong();
        word_title = in.readString();
        word_title_home = in.readString();
        word_bg = in.readString();
        word_date = in.readString();
        word_prize = in.readString();
        desc_list = in.createStringArrayList();
    }

    /**
     * The platform looks up this static field by name to unparcel the class, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<ContestModel> CREATOR = new Creator<ContestModel>() {
        @Override
        public ContestModel createFromParcel(Parcel in) {
            return new ContestModel(in);
        }

        @Override
        public ContestModel[] newArray(int size) {
            return new ContestModel[size];
        }
    };
}
