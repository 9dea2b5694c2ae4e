/*
 * Holds one video advertisement (its id, link, title and a file path) and passes it between
 * Android components as a Parcel.
 */
package com.bralevia.matrubharti.vishesh.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoAdsModel implements Parcelable {

    final public static String SENDMODEL = "VideoAdsModel";
    /**
     * All four fields start as null, and writeString and readString carry null through a Parcel
     * unchanged.
     */
    private String ad_id;
    private String ad_link;
    private String ad_title;

    private String filePath;

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_link() {
        return ad_link;
    }

    public void setAd_link(String ad_link) {
        this.ad_link = ad_link;
    }

    public String getAd_title() {
        return ad_title;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is id, title, link, then path, which differs from the field order. The
        // Parcel constructor reads in this same order, so swapping two writes here without
        // matching the reads would put the link into the title.
        dest.writeString(this.ad_id);
        dest.writeString(this.ad_title);
        dest.writeString(this.ad_link);
        dest.writeString(this.filePath);
    }

    protected VideoAdsModel(Parcel in) {
        this.ad_id = in.readString();
        this.ad_title = in.readString();
        this.ad_link = in.readString();
        this.filePath = in.readString();
    }

    public static final Creator<VideoAdsModel> CREATOR = new Creator<VideoAdsModel>() {
        @Override
        public VideoAdsModel createFromParcel(Parcel source) {
            return new VideoAdsModel(source);
        }

        @Override
        public VideoAdsModel[] newArray(int size) {
            return new VideoAdsModel[size];
        }
    };
}
