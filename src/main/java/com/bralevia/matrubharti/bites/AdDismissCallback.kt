package com.bralevia.matrubharti.bites

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Ad dismissal callback for the interstitial ad
 */
class AdDismissCallback(
    private val activity: BitesDetailActivity
) : FullScreenContentCallback() {

    /**
     * Clearing the stored ad before calling back prevents the back press from trying to show the
     * same ad again.
     */
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        // Clear the interstitial ad reference
        BitesDetailActivity.setInterstitialAd(activity, null)
        // Continue with back press functionality
        activity.onBackPressed()
    }

    /**
     * A failed show takes the same path as a dismissal, so the user is never stuck on the screen
     * when the ad cannot appear.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        // Clear the interstitial ad reference
        BitesDetailActivity.setInterstitialAd(activity, null)
        // Continue with back press functionality
        activity.onBackPressed()
    }
}
