/*
 * Takes the bitmap Glide decodes for a picked image and either refuses it with a toast or shows it
 * as the pending chat attachment. Setting selectedFileUri is what makes the activity's send button
 * upload the file.
 */
package com.bralevia.matrubharti

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.widget.CustomLeftRoundImage

import java.io.File

class ChatImageTarget(private val uri: Uri?, private val activity: FeedbackInboxActivity) : CustomTarget<Bitmap?>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
        // Size comes from the file at the Uri path, not from the bitmap; a reported 6.5 is
        // refused, while exactly 6 passes.
        if (Utils.getFileSizeMb(File(uri!!.path)) > 6) {
            activity.showToast2("You can't upload image more then 6 MB")
        } else {
            activity.findViewById<LinearLayoutCompat>(R.id.layChatImage).visibility = View.VISIBLE
            activity.findViewById<CustomLeftRoundImage>(R.id.ivChatImage).setImageBitmap(resource)
            activity.findViewById<AppCompatTextView>(R.id.txtChatImageName).text =
                    activity.getFileName(uri)
            activity.selectedFileUri = uri
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
