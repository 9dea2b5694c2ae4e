// Stand-in for Google Play services (play-services-base) GoogleApiClient: a client that connects at once,
// with no Play services behind it (an auto-managed client counts as connected from build()).
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private boolean connected;

    private GoogleApiClient(boolean connected) {
        this.connected = connected;
    }

    public void connect() {
        // Connected at once with no callback, unlike the library, which connects asynchronously.
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private boolean autoManage;

        public Builder(Context context) {
        }

        /** The listener is never called: connecting cannot fail here. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(autoManage);
        }
    }
}
