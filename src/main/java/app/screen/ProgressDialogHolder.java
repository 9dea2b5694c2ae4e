/*
 * Keeps one static LoaderDialog: init creates it for an Activity, and dismissProgress closes it
 * only when it exists and is showing.
 */
package app.screen;

import app.dialog.LoaderDialog;

import android.app.Activity;

public class ProgressDialogHolder {
    private static LoaderDialog progressDialog;

    public static void init(Activity activity) {
        progressDialog = new LoaderDialog(activity);
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
