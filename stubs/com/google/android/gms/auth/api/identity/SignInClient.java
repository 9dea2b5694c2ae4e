// Stand-in for Google Identity Services (play-services-auth) SignInClient, the One Tap sign-in.
// Test hook: setTestResult(credential) gives One Tap a saved credential. Then beginSignIn succeeds with a
// PendingIntent (the app starts it for a result) and getSignInCredentialFromIntent returns the credential
// once. With none set, beginSignIn fails and getSignInCredentialFromIntent throws ApiException(CANCELED),
// as when there is no saved account or the user closes the dialog.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SignInClient {
    /** The action of the intent behind the One Tap PendingIntent; nothing on the device answers it. */
    public static final String ACTION_BEGIN_SIGN_IN = "com.google.android.gms.auth.api.identity.BEGIN_SIGN_IN";

    private static SignInCredential testCredential;

    private final Activity activity;

    SignInClient(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the saved credential One Tap offers next; null (the default) means none. */
    public static synchronized void setTestResult(SignInCredential credential) {
        testCredential = credential;
    }

    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        synchronized (SignInClient.class) {
            if (testCredential == null) {
                return Tasks.forException(new ApiException(CommonStatusCodes.CANCELED,
                        "Cannot find a matching credential."));
            }
        }
        Intent intent = new Intent(ACTION_BEGIN_SIGN_IN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forResult(new BeginSignInResult(pendingIntent));
    }

    /** The data intent is not read: the credential is the one a test set, and it is used up. */
    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        synchronized (SignInClient.class) {
            SignInCredential credential = testCredential;
            testCredential = null;
            if (credential == null) {
                throw new ApiException(CommonStatusCodes.CANCELED, "The user closed the One Tap dialog.");
            }
            return credential;
        }
    }
}
