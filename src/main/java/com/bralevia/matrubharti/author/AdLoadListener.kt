/*
 * Toggles a banner's visibility by load result: shown once an ad loads, hidden when loading fails.
 */
package com.bralevia.matrubharti.author

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class AdLoadListener(private val adView: AdView) : AdListener() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        // GONE rather than INVISIBLE, so a failed banner takes no layout space.
        adView.setVisibility(View.GONE)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        adView.setVisibility(View.VISIBLE)
    }
}
