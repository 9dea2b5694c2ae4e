package com.bralevia.matrubharti.bites

import com.bralevia.matrubharti.bites.callback.CallbackNotifications
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for handling notifications API responses
 */
class NotificationsCallback : Callback<CallbackNotifications> {
    
    override fun onFailure(call: Call<CallbackNotifications>, t: Throwable) {
        t.printStackTrace()
    }

    /**
     * Only the request matters; the reply is deliberately ignored, so errors returned with a
     * successful HTTP status go unnoticed.
     */
    override fun onResponse(call: Call<CallbackNotifications>, response: Response<CallbackNotifications>) {
        // The response is not used
    }
}
