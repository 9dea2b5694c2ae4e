// Stand-in for Google Mobile Ads (play-services-ads) AdRequest: an empty request, built and handed to
// the ad stand-ins, which never fill it.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
