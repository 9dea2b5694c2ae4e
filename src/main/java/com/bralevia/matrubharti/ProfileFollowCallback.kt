/*
 * Handles the reply to a follow-user request by logging only. The response body is never read, and
 * neither outcome changes any state; a failure also prints its stack trace.
 */
package com.bralevia.matrubharti

import android.util.Log
import com.bralevia.matrubharti.bites.callback.CallbackFollowUser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileFollowCallback : Callback<CallbackFollowUser> {
    override fun onFailure(call: Call<CallbackFollowUser>, t: Throwable) {
        t.printStackTrace()
        Log.d("FOLLOW", "SUCCESS")

    }

    override fun onResponse(call: Call<CallbackFollowUser>, response: Response<CallbackFollowUser>) {
        Log.d("FOLLOW", "SUCCESS")
    }
}
