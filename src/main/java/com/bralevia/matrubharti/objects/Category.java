/*
 * Parcelable category model with id, title, description and image. Gson alternate names let JSON
 * keys faq_id, faq_title, faq_description and cat_icon fill the same fields as the cat_ keys. The
 * Parcel holds these four strings in one order shared by writeToParcel and the Parcel constructor,
 * which CREATOR calls.
 */
package com.bralevia.matrubharti.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * This object class is also container which contains {@link #cat_image}, {@link #cat_id}, {@link #cat_title}
 */
public class Category implements Parcelable {
    public static final String SENDEXTRA = "Category";

    public Category() {
    }

    /**
     * cat_desc has no setter; it is filled by Gson or a Parcel and otherwise stays null.
     */
    public String getCat_desc() {
        return cat_desc;
    }

    @SerializedName(value = "cat_id", alternate = {"faq_id"})
    private String cat_id = "";

    public String getCat_id() {
        return cat_id;
    }

    @SerializedName(value = "cat_title", alternate = {"faq_title"})
    private String cat_title;

    public String getCat_title() {
        return cat_title;
    }

    @SerializedName(value = "cat_desc", alternate = {"faq_description"})
    private String cat_desc;

    @SerializedName(value = "cat_image", alternate = {"cat_icon"})
    private String cat_image = "";

    public String getCat_image() {
        return cat_image;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setCat_image(String cat_image) {
        this.cat_image = cat_image;
    }

    public void setCat_title(String cat_title) {
        this.cat_title = cat_title;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, title, description and image; the Parcel constructor must read in this order or
     * values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cat_id);
        dest.writeString(this.cat_title);
        dest.writeString(this.cat_desc);
        dest.writeString(this.cat_image);
    }

    /**
     * Makes a category with just a title: id and image are set empty and the description stays
     * null.
     */
    public Category(String cat_title) {
        this.cat_id = "";
        this.cat_title = cat_title;
        this.cat_image = "";
    }

    protected Category(Parcel in) {
        this.cat_id = in.readString();
        this.cat_title = in.readString();
        this.cat_desc = in.readString();
        this.cat_image = in.readString();
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
