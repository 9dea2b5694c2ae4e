/*
 * Carries one banner entry of six strings (type, title, app image, link, show id and category id)
 * and passes it between Android components as a Parcel. Gson or the setters fill it through the
 * public no-argument constructor. The private Parcel constructor reads the six strings back in the
 * order writeToParcel writes them.
 */
package com.bralevia.matrubharti.vishesh.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VisheshBanner implements Parcelable {

    /**
     * All six fields start as null and stay null across a Parcel round trip, because writeString
     * and readString carry null.
     */
    private String type;
    private String banner_title;
    private String banner_img_app;
    private String banner_link;
    private String show_id;
    private String cat_id;

    public String getBanner_img_app() {
        return banner_img_app;
    }

    public String getBanner_link() {
        return banner_link;
    }

    public String getBanner_title() {
        return banner_title;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getShow_id() {
        return show_id;
    }

    public String getType() {
        return type;
    }

    public void setBanner_img_app(String banner_img_app) {
        this.banner_img_app = banner_img_app;
    }

    public void setBanner_link(String banner_link) {
        this.banner_link = banner_link;
    }

    public void setBanner_title(String banner_title) {
        this.banner_title = banner_title;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the private constructor read for read; swapping two lines on one
        // side would move, for example, the link into the image field.
        dest.writeString(this.type);
        dest.writeString(this.banner_title);
        dest.writeString(this.banner_img_app);
        dest.writeString(this.banner_link);
        dest.writeString(this.show_id);
        dest.writeString(this.cat_id);
    }

    public VisheshBanner() {
    }

    private VisheshBanner(Parcel in) {
        this.type = in.readString();
        this.banner_title = in.readString();
        this.banner_img_app = in.readString();
        this.banner_link = in.readString();
        this.show_id = in.readString();
        this.cat_id = in.readString();
    }

    public static final Creator<VisheshBanner> CREATOR = new Creator<VisheshBanner>() {
        @Override
        public VisheshBanner createFromParcel(Parcel source) {
            return new VisheshBanner(source);
        }

        @Override
        public VisheshBanner[] newArray(int size) {
            return new VisheshBanner[size];
        }
    };
}
