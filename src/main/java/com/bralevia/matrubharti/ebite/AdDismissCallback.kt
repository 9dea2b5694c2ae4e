/*
 * Clears the detail activity's interstitial reference and then navigates back, whether the
 * full-screen ad was dismissed or failed to show.
 */
package com.bralevia.matrubharti.ebite

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class AdDismissCallback(private val activity:BitesDetailActivity) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        activity.interstitialAd = null
        activity.onBackPressed()
    }

    /**
     * The failure case exits the same way, so a broken ad never blocks leaving the screen.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        activity.interstitialAd = null
        activity.onBackPressed()
    }
}
