// Stand-in for Google Mobile Ads (play-services-ads) AdListener: the banner callbacks the app overrides.
package com.google.android.gms.ads;

/**
 * The library's AdListener also has onAdOpened, onAdClosed, onAdClicked and onAdImpression.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
