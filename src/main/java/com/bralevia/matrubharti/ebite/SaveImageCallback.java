/*
 * Continues a send once the editor reports on saving the card image. On success it uploads the
 * file through uploadPost with the activity's current category, content and backgroundId. On
 * failure, or with no connection, it closes the dialog and re-enables the send item and the post
 * view.
 */
package com.bralevia.matrubharti.ebite;

import android.view.View;

import androidx.annotation.NonNull;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.AppUtils;
import com.bralevia.matrubharti.common.ToastUtils;

import ja.burhanrashid52.photoeditor.l;

import java.io.File;

class SaveImageCallback implements l.f_2 {
    final CategorySelectHandler handler;
    final View view;

    SaveImageCallback(CategorySelectHandler handler, View view) {
        this.handler = handler;
        this.view = view;
    }

    @Override
    public void onFailure(@NonNull Exception exception) {
        if (handler.item != null)
            handler.item.setEnabled(true);

        view.setEnabled(true);
        handler.activity.categoryDialog.dismiss();
    }

    @Override
    public void onSuccess(@NonNull String imagePath) {

        if (AppUtils.isOnline(handler.activity.getBaseContext()))
        {
            // uploadPost runs before the dialog is dismissed and shows its own progress or loading
            // dialog.
            handler.activity.uploadPost(new File(imagePath), handler.activity.categoryId, handler.item, handler.activity.content, handler.activity.backgroundId);
            handler.activity.categoryDialog.dismiss();
        }
        else
        {
            handler.activity.categoryDialog.dismiss();
            if (handler.item != null)
                handler.item.setEnabled(true);
            view.setEnabled(true);
            ToastUtils.showToast(handler.activity.getBaseContext(), R.string.msg_no_internet);
        }
    }
}
