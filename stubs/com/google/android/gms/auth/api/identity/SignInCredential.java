// Stand-in for Google Identity Services (play-services-auth) SignInCredential: what One Tap returns, a
// Google ID token or a saved password. A test makes one and hands it to SignInClient.setTestResult.
package com.google.android.gms.auth.api.identity;

public final class SignInCredential {
    private final String id;
    private final String googleIdToken;
    private final String password;

    /** Stand-in only: id is the account's e-mail; googleIdToken or password may be null. */
    public SignInCredential(String id, String googleIdToken, String password) {
        this.id = id;
        this.googleIdToken = googleIdToken;
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public String getGoogleIdToken() {
        return googleIdToken;
    }

    public String getPassword() {
        return password;
    }
}
