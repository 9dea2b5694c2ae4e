package com.bralevia.matrubharti.bites

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/**
 * Ad visibility listener to control the visibility of the analytics banner ad
 */
class AnalyticsAdVisibilityListener(
    private val adView: AdView
) : AdListener() {

    /**
     * Hidden on failure so the banner area collapses instead of showing a blank slot.
     */
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        adView.visibility = View.GONE
    }

    /**
     * The view is created GONE and only becomes visible here, after an ad has actually loaded.
     */
    override fun onAdLoaded() {
        super.onAdLoaded()
        adView.visibility = View.VISIBLE
    }
}
