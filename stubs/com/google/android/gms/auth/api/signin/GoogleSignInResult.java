// Stand-in for Google Sign-In (play-services-auth) GoogleSignInResult: the outcome of the legacy Google
// sign-in. Test hook: setTestResult(account) makes the next sign-in succeed with that account; with none
// set, the sign-in is unsuccessful (as when the user backs out), which the app treats as a failure.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private static GoogleSignInAccount testAccount;

    private final GoogleSignInAccount account;

    private GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    /** Test hook: the account the next sign-in returns; null (the default) makes it fail. Used up once read. */
    public static synchronized void setTestResult(GoogleSignInAccount account) {
        testAccount = account;
    }

    static synchronized GoogleSignInResult takeTestResult() {
        GoogleSignInResult result = new GoogleSignInResult(testAccount);
        testAccount = null;
        return result;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
