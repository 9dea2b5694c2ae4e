// Stand-in for the Facebook SDK (facebook-core) AccessToken: the token of a stand-in login. It carries the
// profile that the Graph API's /me answers for it (the one a test gave LoginManager.setTestResult).
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    private final String token;
    private final JSONObject me;

    /** Stand-in only: me is the profile GraphRequest.newMeRequest answers for this token. */
    public AccessToken(String token, JSONObject me) {
        this.token = token;
        this.me = me;
    }

    JSONObject me() {
        return me;
    }

    @Override
    public String toString() {
        // The real toString masks the token.
        return token;
    }
}
