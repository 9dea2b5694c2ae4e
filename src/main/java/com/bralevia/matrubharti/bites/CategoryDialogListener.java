/*
 * Continues publishing once the user confirms categories in the bottom sheet. If any category is
 * selected, the card is rendered to a timestamped JPEG in the app directory and PhotoSaveCallback
 * takes over; otherwise the sheet closes with a prompt to choose a category.
 */
package com.bralevia.matrubharti.bites;

import android.view.MenuItem;
import android.view.View;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.Category;
import com.bralevia.matrubharti.common.DateFormatUtils;
import com.bralevia.matrubharti.common.FileUtils;
import com.bralevia.matrubharti.common.ToastUtils;

import java.io.File;
import java.util.List;

import adapters.CategoryBottomSheet;

class CategoryDialogListener implements CategoryBottomSheet.CategorySelectionListener {

    final BitesCardActivity activity;
    /**
     * Null when publishing started from the permission result.
     */
    final MenuItem item;

    CategoryDialogListener(BitesCardActivity activity, MenuItem item) {

        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onCategoriesSelected(View view, final List<Category> selectedEcatId) {

        boolean isAnySelected = false;                              //holds true if any of the category selected or false if not
        //Checking if any category is selected, if so the card is saved and uploaded
        if (selectedEcatId != null && selectedEcatId.size() > 0) {
            // With several categories selected, the last in list order wins, because each match
            // overwrites categoryId.
            for (int i = 0; i < selectedEcatId.size(); i++) {
                if (selectedEcatId.get(i).isSelected()) {
                    activity.categoryId = selectedEcatId.get(i).getEcat_id();
                    isAnySelected = true;
                }
            }
        }
        if (isAnySelected) {
            // Disables the sheet's post button so the card is not saved twice, and
            // PhotoSaveCallback re-enables it on failure or when offline.
            view.setEnabled(false);
            String file_path = FileUtils.getAppDirectory() + File.separator + DateFormatUtils.getTimestamp() + ".jpg";

            activity.photoEditor.saveAsFile(file_path, new PhotoSaveCallback(this, view));


        } else {
            activity.categoryDialog.dismiss();
            ToastUtils.showToast(activity.getBaseContext(), R.string.msg_category_selection_post);
        }
    }

    @Override
    public void onDismiss() {
        // Re-enables the send menu item once the sheet is dismissed.
        if (item != null) {
            item.setEnabled(true);
        }
    }
}
