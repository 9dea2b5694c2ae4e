/*
 * Sets the given banner AdView to VISIBLE when an ad loads and to GONE when the ad fails to load,
 * so an empty banner takes no layout space.
 */
package com.bralevia.matrubharti.bookshelf

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

internal class SeriesDetailBannerAdListener(private val adView: AdView) : AdListener() {

    override fun onAdFailedToLoad(errorCode: LoadAdError) {
        super.onAdFailedToLoad(errorCode)
        adView.visibility = View.GONE
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        adView.visibility = View.VISIBLE
    }


}
