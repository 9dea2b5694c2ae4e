/*
 * Chooses the first screen through a chain of asynchronous server calls, each started from the
 * previous call's callback. The maintenance check comes first. If it passes, the version check
 * runs. Then route() opens the tutorial, the login screen, or a basic-info refresh that ends on
 * the home screen. Most network failures fall through to route(), so the app still opens from
 * stored settings. The maintenance result is written to AppPrefs. userPrefs supplies the locale
 * and user data to every call.
 */
package com.bralevia.matrubharti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bralevia.matrubharti.bites.callback.CallbackBasicInfo;
import com.bralevia.matrubharti.common.AppHelper;
import com.bralevia.matrubharti.common.AppPrefs;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.login.LoginActivity;
import com.bralevia.matrubharti.objects.AppVersion;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackCheckLatestVersion;
import com.bralevia.matrubharti.ws.callback.CallbackCheckMaintenance;

import app.base.BaseActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. It asks the server whether it is in maintenance and whether this version must be
 * updated, then opens the tutorial on the first run, the login screen when nobody is logged in, or
 * the home screen, to which it hands on the extras of a tapped notification.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Request code for the tutorial. onActivityResult uses it to call route() again once the
     * tutorial closes.
     */
    private static final int REQUEST_TUTORIAL = 1;
    private static final String API_KEY = "YOUR_API_KEY";

    private UserPrefs userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        userPrefs = new UserPrefs(this);
        checkMaintenance();
    }

    private void checkMaintenance() {
        ApiFactory.createMatrubhartiApi().checkMaintenance("android", API_KEY, userPrefs.getEffectiveLocale())
                .enqueue(new Callback<CallbackCheckMaintenance>() {
                    @Override
                    public void onResponse(Call<CallbackCheckMaintenance> call, Response<CallbackCheckMaintenance> response) {
                        CallbackCheckMaintenance body = response.body();
                        // An unsuccessful response, a missing body or a body without success all
                        // count as no maintenance, and false is written to the stored flag.
                        boolean maintenance = response.isSuccessful() && body != null && body.isSuccess() && body.isMaintenance();
                        AppPrefs.setMaintenanceModeEnabled(SplashActivity.this, maintenance);
                        if (maintenance) {
                            startActivity(new Intent(SplashActivity.this, MaintenanceActivity.class));
                            finish();
                        } else {
                            checkLatestVersion();
                        }
                    }

                    @Override
                    public void onFailure(Call<CallbackCheckMaintenance> call, Throwable t) {
                        // Offline, the app still opens with what it has stored.
                        route();
                    }
                });
    }

    private void checkLatestVersion() {
        ApiFactory.createMatrubhartiApi().checkLatestAppVersion(getPackageName(), "android", API_KEY, userPrefs.getEffectiveLocale())
                .enqueue(new Callback<CallbackCheckLatestVersion>() {
                    @Override
                    public void onResponse(Call<CallbackCheckLatestVersion> call, Response<CallbackCheckLatestVersion> response) {
                        CallbackCheckLatestVersion body = response.body();
                        if (response.isSuccessful() && body != null && body.isSuccess() && mustUpdate(body.getAppVersionData())) {
                            // The dialog's Update and Cancel buttons both leave the app.
                            MessageHelper.showForceUpdateDialog(SplashActivity.this, body.getAppVersionData());
                        } else {
                            route();
                        }
                    }

                    @Override
                    public void onFailure(Call<CallbackCheckLatestVersion> call, Throwable t) {
                        route();
                    }
                });
    }

    private boolean mustUpdate(AppVersion appVersion) {
        // A forced update applies only when the server marks the version as forced and its code is
        // higher than the installed one. For example, server 42 forced against installed 40 gives
        // true, while 42 not forced, or 40 forced, lets the app route on.
        return appVersion != null && appVersion.isForcefully() && appVersion.getAppVersion() > Utils.getVersionCode(this);
    }

    private void route() {
        // route() is reached from network callbacks, so this stops any screen from being opened by
        // an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        // An empty stored first-time value means the tutorial has not been seen.
        if (Utils.isEmpty(AppHelper.INSTANCE.getUserFirstTime(this))) {
            // TutorialActivity marks itself seen, so route() goes on past it when it returns.
            startActivityForResult(new Intent(this, TutorialActivity.class), REQUEST_TUTORIAL);
        } else if (!userPrefs.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            loadBasicInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored. Any return from the tutorial routes again.
        if (requestCode == REQUEST_TUTORIAL) {
            route();
        }
    }

    /** B.basic for the logged-in user, as the start and the home screen ask it. */
    static Call<CallbackBasicInfo> basicInfo(Activity activity, UserPrefs prefs) {
        // Only builds the call; the caller enqueues it. The same key, package name and locale as
        // the other splash calls are sent along with device and language details.
        return ApiFactory.createBitesApi().basic(prefs.getUserId(), activity.getPackageName(), "android",
                new MessageHelper(activity).getAppInfo(), Utils.getDeviceName(), prefs.getLang(), API_KEY,
                prefs.getEffectiveLocale());
    }

    /**
     * Refreshes the membership, plan price, free-content and video-ad settings of the logged-in
     * user before the home screen reads them.
     */
    private void loadBasicInfo() {
        basicInfo(this, userPrefs).enqueue(new Callback<CallbackBasicInfo>() {
            @Override
            public void onResponse(Call<CallbackBasicInfo> call, Response<CallbackBasicInfo> response) {
                CallbackBasicInfo body = response.body();
                if (response.isSuccessful() && body != null && body.isSuccess()) {
                    // A maintenance flag in this response only sets the stored flag to true and
                    // stops before the user settings are written.
                    if (body.isMaintenance()) {
                        AppPrefs.setMaintenanceModeEnabled(SplashActivity.this, true);
                        startActivity(new Intent(SplashActivity.this, MaintenanceActivity.class));
                        finish();
                        return;
                    }
                    userPrefs.setMembershipPlan(body.getMembershipData());
                    userPrefs.setPlanMinPrice(body.getPlanMinPrice());
                    userPrefs.setFreeContent(body.isIs_free_content());
                    userPrefs.setVideoAds(body.getVideo_ad());
                }
                // Error bodies and failures still open home, using whatever membership and ad
                // settings were stored before.
                openHome();
            }

            @Override
            public void onFailure(Call<CallbackBasicInfo> call, Throwable t) {
                openHome();
            }
        });
    }

    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // Extras are copied only when the launch intent has them.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
