/*
 * Receives the result of saving the card image and either starts the upload or restores the
 * buttons. On success it checks the network again, passes the file and the activity's current
 * fields to uploadPost, and then closes the category sheet.
 */
package com.bralevia.matrubharti.bites;

import android.view.View;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.Utils;

import ja.burhanrashid52.photoeditor.PhotoEditor;

import java.io.File;

class PhotoSaveCallback implements PhotoEditor.OnSaveListener {

    final CategoryDialogListener dialogListener;
    final View view;

    PhotoSaveCallback(CategoryDialogListener categoryDialogListener, View view) {

        this.dialogListener = categoryDialogListener;
        this.view = view;
    }

    @Override
    public void onSuccess(String path) {
        if (Utils.isNetworkAvailable(dialogListener.activity.getBaseContext())) {

            // The activity's fields are read at this moment, after the listener has already
            // written the chosen category.
            dialogListener.activity.uploadPost(new File(path), dialogListener.activity.categoryId, dialogListener.item, dialogListener.activity.content, dialogListener.activity.selectedBgId);
            dialogListener.activity.categoryDialog.dismiss();
        } else {
            dialogListener.activity.categoryDialog.dismiss();
            // Offline: the post button is re-enabled, but no upload starts and the saved file
            // stays.
            view.setEnabled(true);
            ToastUtils.showToast(dialogListener.activity.getBaseContext(), R.string.msg_no_internet);
        }
    }

    @Override
    public void onFailure(Exception e) {
        // A failed save re-enables both buttons and closes the sheet, and nothing is uploaded.
        if (dialogListener.item != null) {
            dialogListener.item.setEnabled(true);
        }
        view.setEnabled(true);
        // Dismissing category dialog
        dialogListener.activity.categoryDialog.dismiss();
    }
}
