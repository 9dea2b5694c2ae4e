// Stand-in for Google Play services (play-services-basement) CommonStatusCodes: the status codes the app
// switches on.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int NETWORK_ERROR = 7;
    public static final int CANCELED = 16;

    protected CommonStatusCodes() {
    }
}
