/*
 * Handles the reply to a notifications request. A failure prints its stack trace, and a successful
 * HTTP status writes a log line. The body is never read, and unsuccessful statuses are ignored.
 */
package com.bralevia.matrubharti

import android.util.Log
import com.bralevia.matrubharti.bites.callback.CallbackNotifications
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileNotificationsCallback : Callback<CallbackNotifications> {
    override fun onFailure(call: Call<CallbackNotifications>, t: Throwable) {
        t.printStackTrace()
    }

    override fun onResponse(call: Call<CallbackNotifications>, response: Response<CallbackNotifications>) {
        if (response.isSuccessful) {
            Log.e("TAG", " READ DONE")

        }
    }
}
