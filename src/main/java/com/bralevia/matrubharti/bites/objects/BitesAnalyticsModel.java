/*
 * Carries analytics for bites, read from JSON by Gson: four totals (bites posted, video views,
 * likes and comments) and, for the first three, a list of dated points. Each total sits beside its
 * series of BitesPostedDatum, VideoViewsDatum or BitesLikesDatum entries; comments has a total but
 * no series. The setters let code build or adjust an instance without JSON.
 */
package com.bralevia.matrubharti.bites.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BitesAnalyticsModel {

    @SerializedName("bites_posted")
    @Expose
    private int bitesPosted;
    @SerializedName("bites_posted_data")
    @Expose
    private List<BitesPostedDatum> bitesPostedData = null;
    @SerializedName("video_views")
    @Expose
    private int videoViews;
    @SerializedName("video_views_data")
    @Expose
    private List<VideoViewsDatum> videoViewsData = null;
    @SerializedName("bites_likes")
    @Expose
    private int bitesLikes;
    @SerializedName("bites_likes_data")
    @Expose
    private List<BitesLikesDatum> bitesLikesData = null;
    /**
     * Unlike the other three totals, comments has no matching dated list in this model.
     */
    @SerializedName("bites_comments")
    @Expose
    private int bitesComments;

    public int getBitesComments() {
        return bitesComments;
    }

    public int getBitesLikes() {
        return bitesLikes;
    }

    public List<BitesLikesDatum> getBitesLikesData() {
        return bitesLikesData;
    }

    public int getBitesPosted() {
        return bitesPosted;
    }

    public List<BitesPostedDatum> getBitesPostedData() {
        return bitesPostedData;
    }

    public int getVideoViews() {
        return videoViews;
    }

    public List<VideoViewsDatum> getVideoViewsData() {
        return videoViewsData;
    }

    public void setBitesComments(int bitesComments) {
        this.bitesComments = bitesComments;
    }

    public void setBitesLikes(int bitesLikes) {
        this.bitesLikes = bitesLikes;
    }

    public void setBitesLikesData(List<BitesLikesDatum> bitesLikesData) {
        this.bitesLikesData = bitesLikesData;
    }

    public void setBitesPosted(int bitesPosted) {
        this.bitesPosted = bitesPosted;
    }

    public void setBitesPostedData(List<BitesPostedDatum> bitesPostedData) {
        this.bitesPostedData = bitesPostedData;
    }

    public void setVideoViews(int videoViews) {
        this.videoViews = videoViews;
    }

    public void setVideoViewsData(List<VideoViewsDatum> videoViewsData) {
        this.videoViewsData = videoViewsData;
    }
}
