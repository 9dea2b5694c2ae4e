/*
 * A set of public methods, many of them plain aliases, all funnel into two private workers: toast
 * for short messages and alert for dialogs. toast keeps a single Toast in a static field and
 * cancels it before showing the next one. alert builds the dialog, adds a Cancel button and a
 * title only when asked, marks the dialog with its owner activity and registers it by weak
 * reference. dismissAll walks that registry to close one activity's dialogs along with the current
 * toast. A null context passes through the wrappers and ends in toast, which shows nothing.
 */
package com.bralevia.matrubharti.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bralevia.matrubharti.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Toasts and simple dialogs. A new toast replaces the one still showing. Dialogs need an Activity
 * that is not finishing; with any other context the message is shown as a toast instead.
 */
public class ToastUtils {

    /** Called when the user accepts a dialog. */
    public interface ChoiceCallback {
        void onChoice();
    }

    public interface ActionListener {
        void onAction();
    }

    /**
     * The Toast most recently shown by toast(), kept so that the next call or dismissAll can
     * cancel it. It is built from the application context, so holding it in a static field keeps
     * no Activity alive.
     */
    private static Toast currentToast;
    /**
     * Dialogs opened by alert, held weakly so that a dialog nobody else references can still be
     * collected. dismissAll drops the cleared entries and matches the rest by the owner activity
     * that alert sets before adding each one.
     */
    private static final List<WeakReference<AlertDialog>> openDialogs = new ArrayList<>();

    private ToastUtils() {
    }

    // ---- toasts

    public static void showToast(Context context, String message) {
        toast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        // The null check has to come first because getString needs a context; with a null context
        // nothing is shown.
        if (context != null) toast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastText(Context context, String message) {
        showToast(context, message);
    }

    public static void showToast2(Context context, String message) {
        showToast(context, message);
    }

    public static void showToastMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showTextToast(Context context, String message) {
        showToast(context, message);
    }

    public static void showResToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showResource(Context context, int resId) {
        showToast(context, resId);
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showText(Context context, String message) {
        showToast(context, message);
    }

    public static void showText(Context context, int resId) {
        showToast(context, resId);
    }

    /** Errors stay on screen longer than the other toasts. */
    public static void showErrorMessage(Context context, String message) {
        // Same path as showToast but with LENGTH_LONG.
        toast(context, message, Toast.LENGTH_LONG);
    }

    public static void showErrorRes(Context context, int resId) {
        if (context != null) toast(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showErrorToast(Context context, int resId) {
        showErrorRes(context, resId);
    }

    public static void showWarningRes(Context context, int resId) {
        showErrorRes(context, resId);
    }

    // ---- message dialogs with one OK button

    public static void showMessage(Context context, String message) {
        // With a null context the button label is passed as null, and alert fails its Activity
        // test and calls toast, which returns at once, so nothing appears.
        alert(context, null, message, context == null ? null : context.getString(R.string.ok), null, false);
    }

    public static void showMessage(Context context, int resId) {
        if (context != null) showMessage(context, context.getString(resId));
    }

    public static void showMessageRes(Context context, int resId) {
        showMessage(context, resId);
    }

    public static void showTextMessage(Context context, String message) {
        showMessage(context, message);
    }

    public static void showAlert(Context context, String message) {
        showMessage(context, message);
    }

    /** The callback runs when OK is pressed. */
    public static void showMessageWithCallback(Context context, int resId, ChoiceCallback callback) {
        // Unlike showMessage, this passes the callback through, and the callback runs after the
        // dialog has been dismissed.
        if (context != null) alert(context, null, context.getString(resId), context.getString(R.string.ok), callback, false);
    }

    public static void showTextMessageWithCallback(Context context, String title, String message, ChoiceCallback callback) {
        if (context != null) alert(context, title, message, context.getString(R.string.ok), callback, false);
    }

    // ---- choice dialogs with OK and Cancel

    /** The callback runs on OK; Cancel only closes the dialog. */
    public static void showChoiceDialog(Context context, String message, ChoiceCallback callback) {
        if (context != null) alert(context, null, message, context.getString(R.string.ok), callback, true);
    }

    public static void showChoiceDialogRes(Context context, int resId, ChoiceCallback callback) {
        if (context != null) showChoiceDialog(context, context.getString(resId), callback);
    }

    public static void showConfirmDialog(Context context, String message, ChoiceCallback callback) {
        showChoiceDialog(context, message, callback);
    }

    /** The message with a single button labelled buttonText that closes it. */
    public static void showChoiceDialog(Context context, String message, String buttonText) {
        // There is no null check here: a null context reaches alert, fails the Activity test and
        // ends in toast, which ignores it.
        alert(context, null, message, buttonText, null, false);
    }

    // ---- permissions refused for good

    /** Says that the permission (for example "Storage") is off and offers the app's settings. */
    public static void showPermissionDenied(Context context, String permissionName) {
        if (context == null) return;
        // The settings action uses the positive button, so pressing it first dismisses the dialog
        // and then opens the app-details page. withCancel is true, so Cancel only closes the
        // dialog. The text is msg_permission_denied formatted with permissionName.
        alert(context, null, context.getString(R.string.msg_permission_denied, permissionName),
                context.getString(R.string.btn_settings), () -> openAppSettings(context), true);
    }

    public static void showPermissionDeniedDialog(Context context, String permissionName) {
        showPermissionDenied(context, permissionName);
    }

    public static void showPermissionDeniedMessage(Context context, String permissionName) {
        showPermissionDenied(context, permissionName);
    }

    public static void showPermissionMessage(Context context, String permissionName) {
        showPermissionDenied(context, permissionName);
    }

    public static void showPermissionDeniedToast(Context context, String permissionName) {
        // Same text as showPermissionDenied, but shown as a long toast with no button, so the user
        // cannot open settings from it.
        if (context != null) toast(context, context.getString(R.string.msg_permission_denied, permissionName), Toast.LENGTH_LONG);
    }

    public static void showPermissionToast(Context context, String permissionName) {
        showPermissionDeniedToast(context, permissionName);
    }

    /** Cancels the toast on screen and closes the dialogs this class opened over the activity. */
    public static void dismissAll(Activity activity) {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
        // An explicit Iterator lets entries be removed during the loop; removing through the list
        // itself while iterating would throw ConcurrentModificationException.
        for (Iterator<WeakReference<AlertDialog>> it = openDialogs.iterator(); it.hasNext(); ) {
            AlertDialog dialog = it.next().get();
            // A cleared reference is dropped whichever activity was passed in.
            if (dialog == null) {
                it.remove();
            } else if (dialog.getOwnerActivity() == activity) {
                if (dialog.isShowing()) dialog.dismiss();
                it.remove();
            }
        }
    }

    private static void toast(Context context, String message, int duration) {
        // Returning quietly on a null context or message is what lets the public wrappers pass
        // nulls through without checks of their own.
        if (context == null || message == null) return;
        // Cancels the previous toast so the new one replaces it on screen instead of waiting in
        // the queue behind it.
        if (currentToast != null) currentToast.cancel();
        currentToast = Toast.makeText(context.getApplicationContext(), message, duration);
        currentToast.show();
    }

    private static void alert(Context context, String title, String message, String positive,
                              ChoiceCallback onPositive, boolean withCancel) {
        // A non-Activity context or a finishing Activity cannot host a dialog, so only the message
        // survives, as a long toast; the title, the button label and the callback are all dropped.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            toast(context, message, Toast.LENGTH_LONG);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> {
                    dialog.dismiss();
                    if (onPositive != null) onPositive.onChoice();
                });
        // A null or blank title leaves the dialog without a title.
        if (StringUtils.isFilled(title)) builder.setTitle(title);
        // Cancel never calls onPositive.
        if (withCancel) builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        // The owner is set before the dialog is registered so that dismissAll can find it by
        // activity.
        dialog.setOwnerActivity((Activity) context);
        openDialogs.add(new WeakReference<>(dialog));
        dialog.show();
    }

    private static void openAppSettings(Context context) {
        // This is reached only from a dialog button, and alert builds dialogs only for an
        // Activity, so startActivity always runs on an Activity context here.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
