/*
 * Handles the sticker list response for BitesDetailActivity. A successful reply with at least one
 * sticker is cached as raw JSON in AppPrefs and passed to the activity's setupStickers. Both the
 * failure and the response paths end by dismissing the activity's progress dialog unless the
 * activity is finishing.
 */
package com.bralevia.matrubharti.bites

import android.content.Context
import com.google.gson.Gson
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.bites.callback.CallbackSticker
import com.bralevia.matrubharti.bites.objects.Sticker
import com.bralevia.matrubharti.common.ToastUtils
import app.format.AppPrefs
import java.util.ArrayList
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for fetching sticker data from the API
 */
class StickerFetchCallback(
    private val context: Context,
    private val activity: BitesDetailActivity
) : Callback<ResponseBody> {

    /**
     * A network failure shows no toast; it only logs the error and closes the dialog.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        t.printStackTrace()
        
        // Dismiss progress dialog if showing
        if (!activity.isFinishing && BitesDetailActivity.getProgressDialog(activity) != null) {
            if (BitesDetailActivity.getProgressDialog(activity)!!.isShowing) {
                BitesDetailActivity.getProgressDialog(activity)!!.dismiss()
            }
        }
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // The dialog dismissal sits outside this try, so it still runs when parsing throws.
        try {
            if (response.isSuccessful) {
                // A null body throws here and is caught below.
                val responseData = response.body()!!.string()
                val callbackSticker = Gson().fromJson(responseData, CallbackSticker::class.java)
                
                // An empty list or a false success flag leaves both the cache and the UI
                // unchanged.
                if (callbackSticker.isSuccess && (callbackSticker.data.size > 0)) {
                    val stickers = ArrayList<Sticker>()
                    stickers.addAll(callbackSticker.data)
                    
                    // Save stickers to preferences
                    AppPrefs.setStickers(responseData, context)
                    
                    // Update UI
                    activity.setupStickers(stickers)
                }
            } else {
                // Only non-2xx HTTP replies show this toast; parse errors and unsuccessful
                // payloads stay silent.
                ToastUtils.showToast(context, R.string.msg_something_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
        // Dismiss progress dialog if showing
        if (!activity.isFinishing && BitesDetailActivity.getProgressDialog(activity) != null) {
            if (BitesDetailActivity.getProgressDialog(activity)!!.isShowing) {
                BitesDetailActivity.getProgressDialog(activity)!!.dismiss()
            }
        }
    }
}
