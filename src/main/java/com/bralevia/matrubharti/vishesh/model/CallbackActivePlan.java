/*
 * Extends Response with an ActivePlanModel that Gson fills from the JSON key "data", and makes it
 * Parcelable by writing only that nested model.
 */
package com.bralevia.matrubharti.vishesh.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CallbackActivePlan extends Response implements Parcelable {

    @SerializedName("data")
    private ActivePlanModel activePlanModel;

    protected CallbackActivePlan(Parcel in) {
        // Passes ActivePlanModel's class loader so the nested CREATOR can be found; the result is
        // null if null was written.
        activePlanModel = in.readParcelable(ActivePlanModel.class.getClassLoader());
    }

    public ActivePlanModel getActivePlanModel() {
        return activePlanModel;
    }

    public void setActivePlanModel(ActivePlanModel activePlanModel) {
        this.activePlanModel = activePlanModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only the plan model goes into the parcel, and the flags are handed down to it.
        parcel.writeParcelable(activePlanModel, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CallbackActivePlan> CREATOR = new Creator<CallbackActivePlan>() {
        @Override
        public CallbackActivePlan createFromParcel(Parcel in) {
            return new CallbackActivePlan(in);
        }

        @Override
        public CallbackActivePlan[] newArray(int size) {
            return new CallbackActivePlan[size];
        }
    };
}
