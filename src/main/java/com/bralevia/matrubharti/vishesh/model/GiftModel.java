/*
 * Carries a user name and a plan name as a Parcelable. writeToParcel writes user_name then
 * plan_name, and the Parcel constructor reads them in that same order.
 */
package com.bralevia.matrubharti.vishesh.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftModel implements Parcelable {
    public static final String SENDMODEL = "GiftModel";
    /**
     * Both names start as empty strings when a constructor runs. The Parcel constructor then
     * replaces them with whatever was written, which may be null.
     */
    private String user_name = "";
    private String plan_name = "";

    protected GiftModel(Parcel in) {
        user_name = in.readString();
        plan_name = in.readString();
    }

    public static final Creator<GiftModel> CREATOR = new Creator<GiftModel>() {
        @Override
        public GiftModel createFromParcel(Parcel in) {
            return new GiftModel(in);
        }

        @Override
        public GiftModel[] newArray(int size) {
            return new GiftModel[size];
        }
    };

    public String getPlan_name() {
        return plan_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_name);
        dest.writeString(plan_name);
    }
}
