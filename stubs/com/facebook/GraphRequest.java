// Stand-in for the Facebook SDK (facebook-core) GraphRequest: only the /me request, answered on the main
// looper with the profile the access token carries; nothing goes to the Graph API.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** The requested "fields" are not applied: /me answers the whole profile the token carries. */
    public void setParameters(Bundle parameters) {
    }

    /** Answers with the token's profile (null if there is no token or profile). */
    public void executeAsync() {
        JSONObject me = accessToken == null ? null : accessToken.me();
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me, new GraphResponse()));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
