/*
 * Shows the given banner only after an ad loads, and uses GONE on a failed load so the banner
 * takes no layout space.
 */
package com.bralevia.matrubharti.ebite

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class AdLoadListener(private val adView: AdView) : AdListener() {
    override fun onAdFailedToLoad(errorCode: LoadAdError) {
        adView.visibility = View.GONE
    }

    override fun onAdLoaded() {
        adView.visibility = View.VISIBLE
    }
}
