/*
 * Holds one video episode with its text, media, price, playback and flag fields, and passes it
 * between Android components as a Parcel; ShowModel keeps a list of these. The description and
 * share-text getters turn stored HTML into plain text. The local path getter maps null to "", and
 * getPriceDouble turns the price string into a number. writeToParcel and the Parcel constructor
 * share one field order that differs from the declaration order, so both must change together.
 */
package com.bralevia.matrubharti.vishesh.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.bralevia.matrubharti.common.Utils;

public class VideoModel implements Parcelable {

    final public static String SENDMODEL = "VideoModel";

    private String video_id;
    private String video_title;
    private String video_desc;
    private String video_name;
    private String video_type;
    private String video_thumb;
    private String video_duration;
    private String video_price;
    private String video_download;
    private int progress;
    private boolean is_favorite;
    private boolean is_purchased;
    private boolean is_vishesh;
    private int action, total_views = 0;
    /**
     * Only these four, together with total_views, have initial values; the other String fields
     * start as null.
     */
    private String share_content = "";
    private long last_duration = 0;
    private String video_medium = "";
    private String video_youtube_id = "";

    private String localPath;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Turns each raw newline into <br> before decoding, because HTML parsing folds plain newlines
     * into spaces. So "Part 1\nPart 2" becomes "Part 1<br>Part 2" and then text with a real line
     * break. Null or empty text gives "" without calling Html.
     */
    public String getDescription() {
        if (video_desc != null && video_desc.length() > 0)
            return Html.fromHtml(video_desc.replaceAll("\n", "<br>")).toString();
        else
            return "";
    }

    public void setDescription(String video_desc) {
        this.video_desc = video_desc;
    }

    public String getDownload() {
        return video_download;
    }

    public void setDownload(String video_download) {
        this.video_download = video_download;
    }

    public String getDuration() {
        return video_duration;
    }

    /**
     * Passes the raw duration string and the context to Utils.formatTimeLabel; the no-argument
     * getDuration returns that string unchanged.
     */
    public String getDuration(Context context) {
        return Utils.formatTimeLabel(context, video_duration);
    }

    public void setDuration(String video_duration) {
        this.video_duration = video_duration;
    }

    public String getId() {
        return video_id;
    }

    public void setId(String video_id) {
        this.video_id = video_id;
    }

    public boolean isFavorite() {
        return is_favorite;
    }

    public void setIsFavorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public boolean isPurchased() {
        return is_purchased;
    }

    public void setIsPurchased(boolean is_purchased) {
        this.is_purchased = is_purchased;
    }

    public boolean isVishesh() {
        return is_vishesh;
    }

    public void setIsVishesh(boolean is_vishesh) {
        this.is_vishesh = is_vishesh;
    }

    public long getLastDuration() {
        return last_duration;
    }

    public void setLastDuration(long last_duration) {
        this.last_duration = last_duration;
    }

    /**
     * Gives "" in place of null, so callers can compare or check length directly. The field itself
     * may still hold null and is parcelled as it is.
     */
    public String getLocalPath() {
        return localPath == null ? "" : localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getMedium() {
        return video_medium;
    }

    public void setMedium(String video_medium) {
        this.video_medium = video_medium;
    }

    public String getName() {
        return video_name;
    }

    public void setName(String video_name) {
        this.video_name = video_name;
    }

    public String getPrice() {
        return video_price;
    }

    public void setPrice(String video_price) {
        this.video_price = video_price;
    }

    /**
     * A null or empty price gives 0.0. Otherwise the text is parsed, so "49.50" gives 49.5, and
     * text that is not a number throws NumberFormatException.
     */
    public Double getPriceDouble() {
        if (video_price == null)
            return 0d;
        if (video_price == null || video_price.equalsIgnoreCase("")) {
            return 0d;
        } else {
            return Double.valueOf(video_price);
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Decodes HTML like getDescription but without the newline-to-<br> step.
     */
    public String getShareContent() {
        return Html.fromHtml(share_content).toString();
    }

    public void setShareContent(String share_content) {
        this.share_content = share_content;
    }

    public String getThumbnail() {
        return video_thumb;
    }

    public void setThumbnail(String video_thumb) {
        this.video_thumb = video_thumb;
    }

    public String getTitle() {
        return video_title;
    }

    public void setTitle(String video_title) {
        this.video_title = video_title;
    }

    public int getTotalViews() {
        return total_views;
    }

    public void setTotalViews(int total_views) {
        this.total_views = total_views;
    }

    public String getType() {
        return video_type;
    }

    public void setType(String video_type) {
        this.video_type = video_type;
    }

    public String getYoutubeId() {
        return video_youtube_id;
    }

    public void setYoutubeId(String video_youtube_id) {
        this.video_youtube_id = video_youtube_id;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is: id, title, description, name, type, thumbnail, duration, local path,
        // price, progress, the three flags as bytes, action, views, share text, last_duration,
        // medium, YouTube id, and download last. The Parcel constructor must read in exactly this
        // order.
        dest.writeString(this.video_id);
        dest.writeString(this.video_title);
        dest.writeString(this.video_desc);
        dest.writeString(this.video_name);
        dest.writeString(this.video_type);
        dest.writeString(this.video_thumb);
        dest.writeString(this.video_duration);
        dest.writeString(this.localPath);
        dest.writeString(this.video_price);
        dest.writeInt(this.progress);
        dest.writeByte((byte) (this.is_favorite ? 1 : 0));
        dest.writeByte((byte) (this.is_purchased ? 1 : 0));
        dest.writeByte((byte) (this.is_vishesh ? 1 : 0));
        dest.writeInt(this.action);
        dest.writeInt(this.total_views);
        dest.writeString(this.share_content);
        dest.writeLong(this.last_duration);
        dest.writeString(this.video_medium);
        dest.writeString(this.video_youtube_id);
        dest.writeString(this.video_download);
    }

    /**
     * Reads back one value per write, in the writeToParcel order. A flag byte counts as true when
     * it is not 0.
     */
    private VideoModel(Parcel in) {
        this.total_views = 0;
        this.share_content = "";
        this.last_duration = 0;
        this.video_medium = "";
        this.video_youtube_id = "";
        this.video_id = in.readString();
        this.video_title = in.readString();
        this.video_desc = in.readString();
        this.video_name = in.readString();
        this.video_type = in.readString();
        this.video_thumb = in.readString();
        this.video_duration = in.readString();
        this.localPath = in.readString();
        this.video_price = in.readString();
        this.progress = in.readInt();
        this.is_favorite = in.readByte() != 0;
        this.is_purchased = in.readByte() != 0;
        this.is_vishesh = in.readByte() != 0;
        this.action = in.readInt();
        this.total_views = in.readInt();
        this.share_content = in.readString();
        this.last_duration = in.readLong();
        this.video_medium = in.readString();
        this.video_youtube_id = in.readString();
        this.video_download = in.readString();
    }

    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel source) {
            return new VideoModel(source);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };
}
