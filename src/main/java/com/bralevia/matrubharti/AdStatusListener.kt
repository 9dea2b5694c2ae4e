/*
 * Ties an AdView's visibility to its load outcome: a failed load removes the banner from the
 * layout with GONE, and a successful load makes it VISIBLE.
 */
package com.bralevia.matrubharti

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

// Shows the banner only once an ad has loaded.
class AdStatusListener(private val adView: AdView) : AdListener() {
    override fun onAdFailedToLoad(errorCode: LoadAdError) {
        super.onAdFailedToLoad(errorCode)
        adView.visibility = View.GONE
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        adView.visibility = View.VISIBLE
    }

}
