// Stand-in for Google Mobile Ads (play-services-ads) FullScreenContentCallback: the callbacks of an
// interstitial or rewarded ad on screen. No such ad ever loads here, so none of them is called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
