// Stand-in for Google Mobile Ads (play-services-ads) LoadAdError: the error every ad load ends with here.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The "no fill" answer (code 3) that the ad stand-ins give to every load. */
    static LoadAdError noFill() {
        return new LoadAdError(3, "No fill: ads are not served in this build.", "com.google.android.gms.ads");
    }
}
