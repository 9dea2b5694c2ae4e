// Stand-in for Google Play services (play-services-basement) ConnectionResult: why a GoogleApiClient could
// not connect. The GoogleApiClient stand-in always connects, so the app never receives one.
package com.google.android.gms.common;

public final class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** No error can be resolved by the user here: there is no Play services app to fix it. */
    public boolean hasResolution() {
        return false;
    }
}
