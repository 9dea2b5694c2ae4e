/*
 * Toggles a banner's visibility by load outcome after the base handling runs: GONE on failure,
 * VISIBLE on success. UpdateStatusActivity adds the banner hidden and relies on this to reveal it.
 */
package com.bralevia.matrubharti.ebite

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class BannerAdListener(private val adView: AdView) : AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        adView.visibility = View.GONE
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        adView.visibility = View.VISIBLE
    }
}
