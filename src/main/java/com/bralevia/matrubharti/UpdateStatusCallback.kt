/*
 * Receives the reply to a notification-setting update. It logs "Success" only when both the HTTP
 * status and the body report success; a failure prints its stack trace.
 */
package com.bralevia.matrubharti

import android.util.Log
import com.bralevia.matrubharti.bites.callback.CallbackUserProfile
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateStatusCallback: Callback<CallbackUserProfile> {
    override fun onFailure(call: Call<CallbackUserProfile>, t: Throwable) {
        t.printStackTrace()
    }

    override fun onResponse(call: Call<CallbackUserProfile>, response: Response<CallbackUserProfile>) {
        if (response.isSuccessful) {
            if (response.body()!!.isSuccess) {
                Log.e(NotificationSettingActivity.TAG, "Success")
            }
        }
    }
}
