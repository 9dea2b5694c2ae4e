/*
 * Handles the sticker-list response for BitesDetailActivity. The raw body text is parsed with
 * Gson, the same text is cached through StickerCache, and the stickers are passed to
 * setupStickerList. Both paths close the activity's loading dialog if it is still showing.
 */
package com.bralevia.matrubharti.ebite

import android.content.Context
import com.google.gson.Gson
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.ToastUtils
import com.bralevia.matrubharti.ebite.callback.CallbackSticker
import com.bralevia.matrubharti.ebite.cache.StickerCache
import com.bralevia.matrubharti.ebite.objects.Sticker
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StickerCallback(
    private val context: Context, private val activity: BitesDetailActivity
) : Callback<ResponseBody> {

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

        t.printStackTrace()

        if (!activity.isFinishing && activity.loadingDialog != null && activity.loadingDialog!!.isShowing) {
            activity.loadingDialog!!.dismiss()
        }
    }

    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {

        try {
            if (response.isSuccessful) {

                // A response body can be read only once, so the string is kept and reused for both
                // parsing and caching.
                var string = response.body()!!.string()
                var sticker =  Gson().fromJson(string,CallbackSticker::class.java)

                // An unsuccessful or empty payload leaves both the cache and the list unchanged.
                if (sticker.isSuccess && sticker.data.size > 0) {

                    var stickerList = ArrayList<Sticker>()
                    stickerList.addAll(sticker.data)

                    StickerCache.saveStickers( string,context)

                    activity.setupStickerList(stickerList)
                }

            } else {
                ToastUtils.showToast(context, R.string.msg_something_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (!activity.isFinishing && activity.loadingDialog != null && activity.loadingDialog!!.isShowing) {
            activity.loadingDialog!!.dismiss()
        }
    }
}
