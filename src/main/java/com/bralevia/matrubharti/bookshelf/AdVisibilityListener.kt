/*
 * Keeps a banner ad view shown only after an ad loads: a failed load sets it to GONE and a
 * successful load sets it to VISIBLE, each after the base listener's handling.
 */
package com.bralevia.matrubharti.bookshelf

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class AdVisibilityListener(private val adView: AdView) : AdListener() {
    override fun onAdFailedToLoad(errorCode: LoadAdError) {
        super.onAdFailedToLoad(errorCode)
        hideAd()
    }

    private fun hideAd() {
        adView.visibility = View.GONE
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        showAd()
    }

    private fun showAd() {
        adView.visibility = View.VISIBLE
    }
}
