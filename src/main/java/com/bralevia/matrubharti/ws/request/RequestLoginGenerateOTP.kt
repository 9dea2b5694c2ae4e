/*
 * Carries the fields of an OTP login request and makes them Parcelable so the object can be passed
 * between Android components. writeToParcel writes the thirteen strings in declaration order, and
 * createFromParcel reads them back positionally in that same order. Adding, removing or reordering
 * a field means changing both methods together.
 */
package com.bralevia.matrubharti.ws.request

import android.os.Parcel
import android.os.Parcelable

data class RequestLoginGenerateOTP (
    var user_email: String ="",
    var user_phone: String ="",
    var country_code: String ="",
    var type: String ="",
    var user_fbid: String ="",
    var user_gid: String ="",
    var user_appleid: String ="",
    var package_id: String ="",
    var app_info: String ="",
    var device_info: String ="",
    var device_type: String ="android",
    var user_otp: String ="",
    var push_key: String ="",
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<RequestLoginGenerateOTP> {
        /**
         * Each readString is forced non-null with !!, so a parcel holding a null string throws
         * instead of producing an empty field.
         */
        override fun createFromParcel(parcel: Parcel): RequestLoginGenerateOTP {
            return RequestLoginGenerateOTP(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<RequestLoginGenerateOTP?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The second parameter is unused because every field is a plain string.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(this.user_email)
        out.writeString(this.user_phone)
        out.writeString(this.country_code)
        out.writeString(this.type)
        out.writeString(this.user_fbid)
        out.writeString(this.user_gid)
        out.writeString(this.user_appleid)
        out.writeString(this.package_id)
        out.writeString(this.app_info)
        out.writeString(this.device_info)
        out.writeString(this.device_type)
        out.writeString(this.user_otp)
        out.writeString(this.push_key)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0;
    }
}
