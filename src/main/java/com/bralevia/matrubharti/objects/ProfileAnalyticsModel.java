/*
 * Gson-mapped profile statistics: a follower count and a profile-view count, each paired with a
 * list of per-entry data. @SerializedName ties each field to its snake_case JSON key, and @Expose
 * only matters when the Gson instance is built to exclude fields without that annotation.
 */
package com.bralevia.matrubharti.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileAnalyticsModel {

    @SerializedName("following_you")
    @Expose
    private int followingYou;
    @SerializedName("following_you_data")
    @Expose
    private List<FollowingYouDatum> followingYouData = null;
    @SerializedName("profile_views")
    @Expose
    private int profileViews;
    @SerializedName("profile_views_data")
    @Expose
    private List<ProfileViewsDatum> profileViewsData = null;

    public int getFollowingYou() {
        return followingYou;
    }

    public List<FollowingYouDatum> getFollowingYouData() {
        return followingYouData;
    }

    public int getProfileViews(){
        return profileViews;
    }

    public List<ProfileViewsDatum> getProfileViewsData(){
        return profileViewsData;
    }

    public void setFollowingYou(int followingYou) {
        this.followingYou = followingYou;
    }

    public void setFollowingYouData(List<FollowingYouDatum> followingYouData) {
        this.followingYouData = followingYouData;
    }

    public void setProfileViews(int profileViews) {
        this.profileViews = profileViews;
    }

    public void setProfileViewsData(List<ProfileViewsDatum> profileViewsData) {
        this.profileViewsData = profileViewsData;
    }
}
