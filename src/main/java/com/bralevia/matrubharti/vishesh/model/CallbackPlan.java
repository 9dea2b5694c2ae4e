/*
 * Holds a Response whose "data" array is parsed into PlanModel objects, plus a header caption
 * string, and parcels the list followed by the caption. The constructor reads in that same order,
 * so the list must come first on both sides.
 */
package com.bralevia.matrubharti.vishesh.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CallbackPlan extends Response implements Parcelable {

    @SerializedName("data")
    private ArrayList<PlanModel> planModels;
    private String header_caption;

    protected CallbackPlan(Parcel in) {
        // createTypedArrayList rebuilds each element through PlanModel.CREATOR and gives null if a
        // null list was written.
        planModels = in.createTypedArrayList(PlanModel.CREATOR);
        header_caption = in.readString();
    }

    public String getHeader_caption() {
        return header_caption;
    }

    public ArrayList<PlanModel> getPlanModels() {
        return planModels;
    }

    public void setHeader_caption(String header_caption) {
        this.header_caption = header_caption;
    }

    public void setPlanModels(ArrayList<PlanModel> planModels) {
        this.planModels = planModels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(planModels);
        parcel.writeString(header_caption);
    }

    public static final Creator<CallbackPlan> CREATOR = new Creator<CallbackPlan>() {
        @Override
        public CallbackPlan createFromParcel(Parcel in) {
            return new CallbackPlan(in);
        }

        @Override
        public CallbackPlan[] newArray(int size) {
            return new CallbackPlan[size];
        }
    };
}
