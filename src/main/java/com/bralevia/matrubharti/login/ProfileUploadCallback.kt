/*
 * Receives the server's reply to a profile-picture upload started by UpdateProfilePictureActivity.
 * A successful reply for a file that still exists stores the returned picture links in the prefs
 * and opens home. Other outcomes show a toast. Every reply and failure ends by closing the
 * activity's progress dialog, unless the activity is finishing.
 */
package com.bralevia.matrubharti.login

import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.isFilled
import com.bralevia.matrubharti.ws.callback.CallbackSimple
import java.io.File
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ProfileUploadCallback(
     private val photoFile: File?,
     private val activity: UpdateProfilePictureActivity,
            private val myUserPrefs: UserPrefs
) : Callback<CallbackSimple> {
    override fun onFailure(call: Call<CallbackSimple>, t: Throwable) {
        t.printStackTrace()
        if (!activity.isFinishing && activity.progressDialog != null && activity.progressDialog!!.isShowing) activity.progressDialog!!.dismiss()
        activity.showToastRes(R.string.msg_something_wrong)
    }

    override fun onResponse(call: Call<CallbackSimple>, response: Response<CallbackSimple>) {
        try {
            if (response.isSuccessful) {
                // A null body makes the !! throw, and the catch below turns that into the generic
                // toast.
                if (response.body()!!.isSuccess) {
                    if (photoFile != null && photoFile.exists()) {
                        activity.uploading = false

                        myUserPrefs.setUserPicture(response.body()!!.photoLink)
                        myUserPrefs.setNewUserPicture(response.body()!!.user_photo)
                        activity.goHome()
                    }
                } else {
                    val message = response.body()!!.message
                    // A server message, if present, is shown before the generic toast, not instead
                    // of it.
                    if (isFilled(message)) activity.showToast2(message)
                    activity.showToastRes(R.string.msg_something_wrong)
                }
            } else {
                activity.showToastRes(R.string.msg_something_wrong)
            }
        } catch (e: Exception) {
            activity.showToastRes(R.string.msg_something_wrong)
        } finally {
            // Runs after every branch, including thrown exceptions.
            if (!activity.isFinishing && activity.progressDialog != null && activity.progressDialog!!.isShowing) activity.progressDialog!!.dismiss()
        }
    }
}
