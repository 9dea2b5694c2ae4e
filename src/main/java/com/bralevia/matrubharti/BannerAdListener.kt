/*
 * Hides or shows the banner AdView it is given according to the load outcome, so a failed ad
 * leaves no empty space in the layout.
 */
package com.bralevia.matrubharti

import android.view.View

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class BannerAdListener(private val adView: AdView) : AdListener() {
    override fun onAdFailedToLoad(errorCode: LoadAdError) {
        super.onAdFailedToLoad(errorCode)
        adView.visibility = View.GONE
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        adView.visibility = View.VISIBLE
    }
}
