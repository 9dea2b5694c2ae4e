// Stand-in for Google Sign-In (play-services-auth) GoogleSignInApi (Auth.GoogleSignInApi): the sign-in
// intent opens nothing real; the app's onActivityResult then reads the result a test set with
// GoogleSignInResult.setTestResult (none set: the sign-in failed / was cancelled).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleSignInApi {
    /** The action of the intent from getSignInIntent; nothing on the device answers it. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /** The data intent is not read: the result is the one a test set, and it is used up. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return GoogleSignInResult.takeTestResult();
    }

    /** There is no Google session to end here. */
    public void signOut(GoogleApiClient client) {
    }
}
