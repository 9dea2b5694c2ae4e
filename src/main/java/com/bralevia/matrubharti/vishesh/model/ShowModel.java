/*
 * Holds one show from the API with its text details, credit lists, flags, episode list and
 * recommended shows, and passes it between Android components as a Parcel. Gson fills each field
 * from the JSON key of the same name, except where @SerializedName renames the two lists. The
 * title, description and share text are stored as raw HTML and decoded to plain text on each get.
 * writeToParcel and the Parcel constructor must handle fields in the same order. Each nested
 * VideoModel and recommended ShowModel goes through its own class's parcel code, so a recommended
 * show carries its own recommended list.
 */
package com.bralevia.matrubharti.vishesh.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShowModel implements Parcelable {

    final public static String SENDMODEL = "ShowModel";
    /* Params for the API */
    private String show_id = "";
    /**
     * Each String field starts as an empty string, so a model from the no-argument constructor, or
     * from JSON that omits the key, gives "" rather than null. Values read from a Parcel replace
     * these defaults, and a null written there comes back as null.
     */
    private String show_title = "";
    private String show_title_en = "";
    private String show_type = "";
    private String show_desc = "";
    private String lang_id = "";
    private String lang_name = "";
    private String cat_id = "";
    private String show_cover_landscape = "";
    private String show_cover_portrait = "";
    private String show_schedule_on = "";
    private String show_created_on = "";
    private String share_content = "";
    private String video_trailer = "";
    private int total_views = 0;
    private boolean is_watchlist;
    private boolean is_favorite;
    private boolean is_vishesh;

    private String localPath = "";
    /**
     * The five credit arrays have no default and stay null until they are set or filled from JSON.
     * Their getters return the stored array itself, so a caller that edits it changes this model.
     */
    private String[] genre;
    private String[] cast;
    private String[] production;
    private String[] director;
    private String[] writer;
    /**
     * Gson fills this list from the JSON key "videos", and recommendedShows from "recommended".
     */
    @SerializedName("videos")
    private ArrayList<VideoModel> videoModels = new ArrayList<>();
    @SerializedName("recommended")
    private ArrayList<ShowModel> recommendedShows = new ArrayList<>();
    private long partner_id;

    /**
     * Leaves every field at its declared default; Gson uses a no-argument constructor when one
     * exists, so the defaults survive keys missing from the JSON.
     */
    public ShowModel() {

    }

    public String[] getCast() {
        return cast;
    }

    public void setCast(String[] cast) {
        this.cast = cast;
    }

    public String getCatId() {
        return cat_id;
    }

    public void setCatId(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCoverLandscape() {
        return show_cover_landscape;
    }

    public void setCoverLandscape(String show_cover_landscape) {
        this.show_cover_landscape = show_cover_landscape;
    }

    public String getCoverPortrait() {
        return show_cover_portrait;
    }

    public void setCoverPortrait(String show_cover_portrait) {
        this.show_cover_portrait = show_cover_portrait;
    }

    public String getCreatedOn() {
        return show_created_on;
    }

    public void setCreatedOn(String show_created_on) {
        this.show_created_on = show_created_on;
    }

    /**
     * Decodes the stored HTML on every call and drops styling, so "Tom &amp; Jerry" comes back as
     * "Tom & Jerry". The setter and the Parcel keep the raw markup.
     */
    public String getDescription() {
        return Html.fromHtml(show_desc).toString();
    }

    public void setDescription(String show_desc) {
        this.show_desc = show_desc;
    }

    public String[] getDirector() {
        return director;
    }

    public void setDirector(String[] director) {
        this.director = director;
    }

    public String[] getGenre() {
        return genre;
    }

    public void setGenre(String[] genre) {
        this.genre = genre;
    }

    public String getId() {
        return show_id;
    }

    public void setId(String show_id) {
        this.show_id = show_id;
    }

    public boolean isFavorite() {
        return is_favorite;
    }

    public void setIsFavorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public boolean isVishesh() {
        return is_vishesh;
    }

    public void setIsVishesh(boolean is_vishesh) {
        this.is_vishesh = is_vishesh;
    }

    public boolean isWatchlist() {
        return is_watchlist;
    }

    public void setIsWatchlist(boolean is_watchlist) {
        this.is_watchlist = is_watchlist;
    }

    public String getLangId() {
        return lang_id;
    }

    public void setLangId(String lang_id) {
        this.lang_id = lang_id;
    }

    public String getLangName() {
        return lang_name;
    }

    public void setLangName(String lang_name) {
        this.lang_name = lang_name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getPartnerId() {
        return partner_id;
    }

    public void setPartnerId(long partner_id) {
        this.partner_id = partner_id;
    }

    public String[] getProduction() {
        return production;
    }

    public void setProduction(String[] production) {
        this.production = production;
    }

    /**
     * Returns the live list, so adding or removing items changes this model.
     */
    public ArrayList<ShowModel> getRecommendedShows() {
        return recommendedShows;
    }

    public void setRecommendedShows(ArrayList<ShowModel> recommendedShows) {
        this.recommendedShows = recommendedShows;
    }

    public String getScheduleOn() {
        return show_schedule_on;
    }

    public void setScheduleOn(String show_schedule_on) {
        this.show_schedule_on = show_schedule_on;
    }

    public String getShareContent() {
        // Uses the same HTML-to-text step as getDescription, applied to the share text.
        return Html.fromHtml(share_content).toString();
    }

    public void setShareContent(String share_content) {
        this.share_content = share_content;
    }

    public String getTitle() {
        // Decoded like the description; getTitleEnglish returns its field exactly as stored, with
        // no decoding.
        return Html.fromHtml(show_title).toString();
    }

    public void setTitle(String show_title) {
        this.show_title = show_title;
    }

    public String getTitleEnglish() {
        return show_title_en;
    }

    public void setTitleEnglish(String show_title_en) {
        this.show_title_en = show_title_en;
    }

    public int getTotalViews() {
        return total_views;
    }

    public void setTotalViews(int total_views) {
        this.total_views = total_views;
    }

    public String getType() {
        return show_type;
    }

    public void setType(String show_type) {
        this.show_type = show_type;
    }

    public ArrayList<VideoModel> getVideoModels() {
        return videoModels;
    }

    public void setVideoModels(ArrayList<VideoModel> videoModels) {
        this.videoModels = videoModels;
    }

    public String getVideo_trailer() {
        return video_trailer;
    }

    public void setVideo_trailer(String video_trailer) {
        this.video_trailer = video_trailer;
    }


    public String[] getWriter() {
        return writer;
    }

    public void setWriter(String[] writer) {
        this.writer = writer;
    }

    /**
     * 0 means the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in a fixed order: fourteen strings, the view count, three flags as one
        // byte each (1 for true, 0 for false), the local path, five string arrays, the two typed
        // lists, and partner_id last. The Parcel constructor reads in exactly this order. A field
        // added or moved here must be changed there at the same position, or every later read is
        // shifted.
        dest.writeString(this.show_id);
        dest.writeString(this.show_title);
        dest.writeString(this.show_title_en);
        dest.writeString(this.show_type);
        dest.writeString(this.show_desc);
        dest.writeString(this.lang_id);
        dest.writeString(this.lang_name);
        dest.writeString(this.cat_id);
        dest.writeString(this.show_cover_landscape);
        dest.writeString(this.show_cover_portrait);
        dest.writeString(this.show_schedule_on);
        dest.writeString(this.show_created_on);
        dest.writeString(this.share_content);
        dest.writeString(this.video_trailer);
        dest.writeInt(this.total_views);
        dest.writeByte((byte) (this.is_watchlist ? 1 : 0));
        dest.writeByte((byte) (this.is_favorite ? 1 : 0));
        dest.writeByte((byte) (this.is_vishesh ? 1 : 0));
        dest.writeString(this.localPath);
        dest.writeStringArray(this.genre);
        dest.writeStringArray(this.cast);
        dest.writeStringArray(this.production);
        dest.writeStringArray(this.director);
        dest.writeStringArray(this.writer);
        // Each VideoModel writes itself through its own writeToParcel. Each recommended ShowModel
        // runs this whole method again.
        dest.writeTypedList(this.videoModels);
        dest.writeTypedList(this.recommendedShows);
        dest.writeLong(this.partner_id);
    }

    /**
     * Rebuilds a model from what writeToParcel wrote. A flag byte counts as true when it is not 0,
     * and each typed list is rebuilt through its element class's CREATOR.
     */
    protected ShowModel(Parcel in) {
        this.show_id = in.readString();
        this.show_title = in.readString();
        this.show_title_en = in.readString();
        this.show_type = in.readString();
        this.show_desc = in.readString();
        this.lang_id = in.readString();
        this.lang_name = in.readString();
        this.cat_id = in.readString();
        this.show_cover_landscape = in.readString();
        this.show_cover_portrait = in.readString();
        this.show_schedule_on = in.readString();
        this.show_created_on = in.readString();
        this.share_content = in.readString();
        this.video_trailer = in.readString();
        this.total_views = in.readInt();
        this.is_watchlist = in.readByte() != 0;
        this.is_favorite = in.readByte() != 0;
        this.is_vishesh = in.readByte() != 0;
        this.localPath = in.readString();
        this.genre = in.createStringArray();
        this.cast = in.createStringArray();
        this.production = in.createStringArray();
        this.director = in.createStringArray();
        this.writer = in.createStringArray();
        this.videoModels = in.createTypedArrayList(VideoModel.CREATOR);
        this.recommendedShows = in.createTypedArrayList(ShowModel.CREATOR);
        this.partner_id = in.readLong();
    }

    /**
     * Android calls this to rebuild ShowModel objects and arrays from a Parcel; it is also the
     * factory for the nested recommended list.
     */
    public static final Creator<ShowModel> CREATOR = new Creator<ShowModel>() {
        @Override
        public ShowModel createFromParcel(Parcel source) {
            return new ShowModel(source);
        }

        @Override
        public ShowModel[] newArray(int size) {
            return new ShowModel[size];
        }
    };
}
