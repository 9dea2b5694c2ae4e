// Stand-in for Google Sign-In (play-services-auth) GoogleSignInAccount: the signed-in Google user. A test
// makes one with the stand-in constructor and hands it to GoogleSignInResult.setTestResult.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String email;

    /** Stand-in only: the account a test signs in with. */
    public GoogleSignInAccount(String id, String displayName, String email) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
