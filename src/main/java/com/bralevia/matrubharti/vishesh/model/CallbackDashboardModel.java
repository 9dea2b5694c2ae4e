/*
 * Holds the dashboard response on top of Response: user data, membership plan, app version,
 * banners and carousels, each mapped from its JSON key by Gson. Parceling covers only the
 * membership plan and the two lists, in that order, so an instance rebuilt through CREATOR carries
 * null for user and appVersion. writeToParcel and the Parcel constructor must keep the same
 * three-step sequence.
 */
package com.bralevia.matrubharti.vishesh.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.bralevia.matrubharti.bites.objects.User;
import com.bralevia.matrubharti.objects.AppVersion;

import java.util.ArrayList;

public class CallbackDashboardModel extends Response implements Parcelable {

    @SerializedName("user_data")
    private User user;

    @SerializedName("membershipData")
    private PlanModel membershipData;

    @SerializedName("appVersionData")
    private AppVersion appVersion;

    @SerializedName("banners")
    private ArrayList<VisheshBanner> visheshBanners;

    /**
     * Gson matches this key character for character, so its spelling must stay exactly as the JSON
     * uses it, or the list stays null after parsing.
     */
    @SerializedName("carosuels")
    private ArrayList<VisheshCarosuelsModel> visheshCarosuelsModels;

    /**
     * Reads the plan first, then banners, then carousels, mirroring writeToParcel;
     * createTypedArrayList returns null where a null list was written.
     */
    protected CallbackDashboardModel(Parcel in) {
        membershipData = in.readParcelable(PlanModel.class.getClassLoader());
        visheshBanners = in.createTypedArrayList(VisheshBanner.CREATOR);
        visheshCarosuelsModels = in.createTypedArrayList(VisheshCarosuelsModel.CREATOR);
    }

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public PlanModel getMembershipData() {
        return membershipData;
    }

    public User getUser() {
        return user;
    }

    public ArrayList<VisheshBanner> getVisheshBanners() {
        return visheshBanners;
    }

    public ArrayList<VisheshCarosuelsModel> getVisheshCarosuelsModels() {
        return visheshCarosuelsModels;
    }

    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }

    public void setMembershipData(PlanModel membershipData) {
        this.membershipData = membershipData;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setVisheshBanners(ArrayList<VisheshBanner> visheshBanners) {
        this.visheshBanners = visheshBanners;
    }

    public void setVisheshCarosuelsModels(ArrayList<VisheshCarosuelsModel> visheshCarosuelsModels) {
        this.visheshCarosuelsModels = visheshCarosuelsModels;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(membershipData, i);
        // writeTypedList records the list size, or a null marker, followed by each element, which
        // is the layout createTypedArrayList in the constructor expects.
        parcel.writeTypedList(visheshBanners);
        parcel.writeTypedList(visheshCarosuelsModels);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CallbackDashboardModel> CREATOR = new Creator<CallbackDashboardModel>() {
        @Override
        public CallbackDashboardModel createFromParcel(Parcel in) {
            return new CallbackDashboardModel(in);
        }

        @Override
        public CallbackDashboardModel[] newArray(int size) {
            return new CallbackDashboardModel[size];
        }
    };
}
