/*
 * Retrofit callback for a notifications request: a transport failure only has its stack trace
 * printed, and a received response triggers no action.
 */
package com.bralevia.matrubharti.ebite

import com.bralevia.matrubharti.ebite.callback.CallbackNotifications
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationsCallback:Callback<CallbackNotifications>{
    override fun onFailure(call: Call<CallbackNotifications>, t: Throwable) {
        t.printStackTrace()
    }

    override fun onResponse(call: Call<CallbackNotifications>, response: Response<CallbackNotifications>) {

    }
}
