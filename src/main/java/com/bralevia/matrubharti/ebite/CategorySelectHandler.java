/*
 * Handles the choice made in CategoryPickerDialog for one send. It stores the selected category on
 * BitesCardActivity, disables the view it receives, and hands a timestamped .jpg path in the
 * download directory to the editor along with a SaveImageCallback that continues the upload. With
 * nothing selected it closes the dialog and asks for a category.
 */
package com.bralevia.matrubharti.ebite;

import android.view.MenuItem;
import android.view.View;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.DateFormatUtils;
import com.bralevia.matrubharti.common.FileDownloader;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.ebite.e2.CategoryPickerDialog;
import com.bralevia.matrubharti.ebite.objects.Category;

import java.io.File;
import java.util.List;

class CategorySelectHandler implements CategoryPickerDialog.CategorySelectListener {
    final BitesCardActivity activity;
    final MenuItem item;

    CategorySelectHandler(BitesCardActivity activity, MenuItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onCategorySelected(View view, List<Category> categoryList) {
        boolean isSelected = false;
        if (categoryList != null && categoryList.size() > 0) {
            // When several categories are marked selected, the last one in the list wins.
            for (int i = 0; i < categoryList.size(); i++) {

                if (categoryList.get(i).isSelected()) {
                    activity.categoryId = categoryList.get(i).getEcat_id();
                    isSelected = true;
                }
            }
        }

        if (isSelected) {
            view.setEnabled(false);

            String storageDir = FileDownloader.getDownloadDir();
            String filePath = storageDir + File.separator + DateFormatUtils.getTimestamp() + ".jpg";
            activity.photoEditor.v(filePath, new SaveImageCallback(this, view));
        }
        else {
            activity.categoryDialog.dismiss();
            ToastUtils.showToast(activity.getBaseContext(), R.string.msg_category_selection_post);
        }
    }

    @Override
    public void onDismiss() {
        // Re-enables the send menu item when the dialog reports a dismiss.
        if (item != null)
            item.setEnabled(true);
    }
}
