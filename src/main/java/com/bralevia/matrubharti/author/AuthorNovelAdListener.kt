/*
 * Shows the banner ad view when an ad loads and hides it when loading fails, so a failed request
 * leaves no empty slot in the layout.
 */
package com.bralevia.matrubharti.author

import android.view.View

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class AuthorNovelAdListener(private val adView: AdView) : AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        adView.visibility = View.GONE
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        adView.visibility = View.VISIBLE
    }
}
