// Stand-in for the Facebook SDK (facebook-login) LoginManager: a login (started by the LoginButton) is
// answered on the main looper from a test hook, with no Facebook app or web page involved.
// Test hooks: setTestResult(profile) makes the next login succeed, and the Graph /me request then answers
// that profile (e.g. {"id":..,"name":..,"email":..,"gender":..}); setTestError(message) makes it fail.
// With neither set, the user cancels the login. Either hook is used up by one login.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private static JSONObject testProfile;
    private static String testError;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: the next login succeeds, and /me answers this profile. Null clears it. */
    public static synchronized void setTestResult(JSONObject profile) {
        testProfile = profile;
        testError = null;
    }

    /** Test hook: the next login fails with a FacebookException carrying this message. Null clears it. */
    public static synchronized void setTestError(String message) {
        testError = message;
        testProfile = null;
    }

    /**
     * callbackManager is ignored; in the SDK, results reach callback only through its
     * onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        final JSONObject profile;
        final String error;
        synchronized (LoginManager.class) {
            profile = testProfile;
            error = testError;
            testProfile = null;
            testError = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) {
                return;
            }
            if (profile != null) {
                target.onSuccess(new LoginResult(new AccessToken("stand-in-token-" + profile.optString("id"), profile)));
            } else if (error != null) {
                target.onError(new FacebookException(error));
            } else {
                target.onCancel();
            }
        });
    }

    /** There is no Facebook session to end here. */
    public void logOut() {
    }
}
