/*
 * Gathers UI helpers around one Context: app and device info, premium checks read from AppPrefs,
 * badge visibility, a verified icon appended to text, a forced update dialog, avatar loading, and
 * toast or message calls passed on to ToastUtils. The constructors keep the Context and, when it
 * is an Activity, the Activity as well. The message methods pass that Activity, while the toast
 * and info methods use only the Context. The static methods take their own Context and read no
 * instance state.
 */
package com.bralevia.matrubharti.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.objects.AppVersion;
import com.bralevia.matrubharti.vishesh.UpgradePlanActivity;

import java.util.List;

public class MessageHelper {
    private Context context;
    private Activity activity;

    public MessageHelper(Context context) {
        this.context = context;
        // Stays null for a non-Activity Context, and every message method below then passes null
        // on to ToastUtils.
        this.activity = null;

        try {
            if (context instanceof Activity) {
                this.activity = (Activity) context;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public MessageHelper(Activity activity) {
        this.context = activity;
        this.activity = activity;
    }

    private String getAppVersionName() {
        // An empty string is returned if the package lookup throws, so getAppInfo can still build
        // its text.
        String versionName = "";

        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static void doNothing() {
        // do nothing.
    }

    public static void doNothingWith(Context xMC, List<?> xJobsList) {
        // do nothing.
    }

    /**
     * @return String value
     */
    public String getAppInfo() {
        String appInfo = "";
        // Joins the package name, " - ", the version name, then the version code in parentheses,
        // as in pkg - 2.1 (45).
        appInfo = context.getPackageName() + " - " + getAppVersionName() + " (" + Utils.getVersionCode(context) + ")";
        return appInfo;
    }

    /**
     * The device's Android id, sent with the login requests.
     */
    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Intent createMarketIntent(Context context) {
        // Calling this marks the app as rated in AppPrefs even if the returned intent is never
        // started.
        AppPrefs.setRated(context,true);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // Only builds the market intent; whether any app can handle it is not checked here.
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        return intent;
     }
    /**
     * @return YES or NO, True or false.
     */
    public boolean hasInternet() {
        return Utils.isNetworkAvailable(context);
    }

    public boolean isPremiumUser(){
        return  AppPrefs.isPremiumEnabled(context);
    }
    public boolean isSubscriptionActive(){

        return  AppPrefs.isPremiumModuleAllowed(context);
    }

    public void updateBadges(TextView badge1, TextView badge2, TextView badge3, TextView badge4, TextView badge5,
                              long sp, long fb, long maths) {

        // Badges 1, 2 and 3 are visible exactly when sp, fb and maths are non-zero; badge4 needs
        // both sp and fb non-zero, and badge5 needs maths non-zero plus sp or fb. Example: sp 0,
        // fb 3, maths 2 shows badges 2, 3 and 5. Negative counts act as non-zero.
        if (sp == 0 && fb == 0 && maths == 0) {
            badge1.setVisibility(View.GONE);
            badge2.setVisibility(View.GONE);
            badge3.setVisibility(View.GONE);
            badge4.setVisibility(View.GONE);
            badge5.setVisibility(View.GONE);
        } else if (sp == 0 && fb == 0) {
            badge1.setVisibility(View.GONE);
            badge2.setVisibility(View.GONE);
            badge3.setVisibility(View.VISIBLE);
            badge4.setVisibility(View.GONE);
            badge5.setVisibility(View.GONE);
        } else if (fb == 0 && maths == 0) {
            badge2.setVisibility(View.GONE);
            badge3.setVisibility(View.GONE);
            badge5.setVisibility(View.GONE);
            badge4.setVisibility(View.GONE);
            badge1.setVisibility(View.VISIBLE);
        } else if (sp == 0 && maths == 0) {
            badge1.setVisibility(View.GONE);
            badge3.setVisibility(View.GONE);
            badge4.setVisibility(View.GONE);
            badge5.setVisibility(View.GONE);
            badge2.setVisibility(View.VISIBLE);
        } else if (sp == 0) {
            badge1.setVisibility(View.GONE);
            badge4.setVisibility(View.GONE);
            badge2.setVisibility(View.VISIBLE);
            badge3.setVisibility(View.VISIBLE);
            badge5.setVisibility(View.VISIBLE);
        } else if (fb == 0) {
            badge2.setVisibility(View.GONE);
            badge4.setVisibility(View.GONE);
            badge1.setVisibility(View.VISIBLE);
            badge3.setVisibility(View.VISIBLE);
            badge5.setVisibility(View.VISIBLE);
        } else if (maths == 0) {
            badge3.setVisibility(View.GONE);
            badge5.setVisibility(View.GONE);
            badge1.setVisibility(View.VISIBLE);
            badge2.setVisibility(View.VISIBLE);
            badge4.setVisibility(View.VISIBLE);
        } else {
            badge1.setVisibility(View.VISIBLE);
            badge2.setVisibility(View.VISIBLE);
            badge3.setVisibility(View.VISIBLE);
            badge4.setVisibility(View.VISIBLE);
            badge5.setVisibility(View.VISIBLE);

        }
    }
    public void addVerifiedBadge(TextView textView) {
        // Only API 24 and above get the icon; older versions leave the text untouched.
        if (Build.VERSION.SDK_INT > 23) {
            // Two spaces are appended and the icon span covers the last one: text abc becomes abc
            // plus two spaces, length 5, and the span covers index 4 to 5, so one plain space
            // remains before the icon.
            textView.setText(textView.getText() + "  ");
            SpannableString str = new SpannableString(textView.getText());
            str.setSpan(new ImageSpan(context, R.drawable.ic_verified_icon, ImageSpan.ALIGN_BASELINE), textView.length() - 1, textView.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(str, TextView.BufferType.SPANNABLE);
        }
    }
    public void addVerifiedBadgeSmall(TextView textView) {
        if (Build.VERSION.SDK_INT > 23) {
            textView.setText(textView.getText() + "  ");
            // The spanned string adds two more spaces to the view's text, while the span indices
            // come from the view's own length: abc becomes abc plus four spaces, and the icon
            // covers index 4 to 5 with two plain spaces after it.
            SpannableString str = new SpannableString(textView.getText() + "  ");
            str.setSpan(new ImageSpan(context, R.drawable.ic_verified_icon_small, ImageSpan.ALIGN_BASELINE), textView.length() - 1, textView.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(str, TextView.BufferType.SPANNABLE);
        }
    }

    public static void showForceUpdateDialog(Context context, AppVersion appVersion) {
        try {
            // The dialog appears only when the server's version number is higher than the
            // installed version code and the update is marked forceful; otherwise nothing happens.
            if (appVersion != null)
                if (appVersion.getAppVersion() > Utils.getVersionCode(context)) {
                     if (appVersion.isForcefully()){
                        // A Context that is not an Activity throws ClassCastException here, and
                        // the catch below only prints it.
                        Activity activity = ((Activity)context);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.commonAlertDialogStyle);
                        // Not cancelable, so the user must pick a button, and both buttons end the
                        // process.
                        builder.setCancelable(false);
                        builder.setTitle(R.string.msg_update_app_title);
                        // An empty server message falls back to the title text.
                        String message = (StringUtils.isNotEmpty(appVersion.getMessage()) ?  appVersion.getMessage() : context.getString(R.string.msg_update_app_title));
                        builder.setMessage(message);
                        builder.setPositiveButton(R.string.btn_update_now,  (dialog, which) -> onUpdateClicked(context, dialog, which));
                        builder.setNegativeButton(android.R.string.cancel,  (dialog, which) -> onExitClicked(dialog, which));
                        // No dialog is shown for an activity that is already finishing.
                        if (!activity.isFinishing()) {
                            builder.create().show();
                        }
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onUpdateClicked(Context context, DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            // Without a network connection only a toast is shown and the process keeps running.
            if (Utils.isNetworkAvailable(context)) {
                Intent appPlayStore = new Intent(Intent.ACTION_VIEW);
                appPlayStore.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                context.startActivity(appPlayStore);
                // Exits right after starting the store; when no app handles the market link,
                // startActivity throws first and the catch shows a toast instead.
                System.exit(0);
            } else {
                ToastUtils.showToast(context, R.string.msg_no_internet);
             }
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, R.string.msg_play_store_not_found);
        }
    }

    private static void onExitClicked(DialogInterface dialog, int which) {
        System.exit(0);
    }


    public  void loadUserAvatar(Context context, ImageView image) {
        // The picture comes from UserPrefs on the given context, while Glide is bound to the
        // ImageView's own context; the placeholder shows while the picture loads.
        UserPrefs prefs = new UserPrefs(context);
        final com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
        Glide.with(image.getContext()).setDefaultRequestOptions(requestOptions.placeholderOf(R.drawable.ic_placeholder_user_square)).load(prefs.getNewUserPicture()).into(image);
    }

    public void openUpgradePlan(Activity activity) {
        activity.startActivity(new Intent(activity, UpgradePlanActivity.class));
        // Applies the fade transition to this start in place of the default activity animation.
        activity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    public void showToastRes(int res) {
        ToastUtils.showToast(context, res);
    }
    public void showToastText(String res) {
        ToastUtils.showToastText(context, res);
    }

    public void showResMessage(int res) {
         ToastUtils.showMessage(activity, res);
    }
    public void showResMessageWithCallback(int res, final ToastUtils.ChoiceCallback callback) {
        ToastUtils.showMessageWithCallback(activity, res, callback);
    }


    public void showTextMessage(String msg) {
        ToastUtils.showTextMessage(activity, msg);
    }

    public void showTextMessageWithCallback(String title, String message, final ToastUtils.ChoiceCallback callback) {
        ToastUtils.showTextMessageWithCallback(activity, title, message, callback);
    }

    public void showMessage(String msg) {
        ToastUtils.showMessage(activity, msg);
    }

    public void showErrorAlert(int res) {
        // Makes the same call as showResMessage under another name.
        ToastUtils.showMessage(activity, res);
    }

    /** The listener runs when the user accepts the message. */
    public void showAlertWithAction(String msg, final ToastUtils.ActionListener listener) {
        // The method reference adapts the listener's onAction to ChoiceCallback, and the title
        // passed is null.
        ToastUtils.showTextMessageWithCallback(activity, null, msg, listener::onAction);
    }
}
