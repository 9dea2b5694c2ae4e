/*
 * Shows the wrapped AdView only once an ad has loaded, and hides it when loading fails.
 */
package com.bralevia.matrubharti.bites

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/**
 * Ad visibility listener for the post list ads
 */
class PostListAdVisibilityListener(
    private val adView: AdView
) : AdListener() {

    /**
     * GONE removes the view from layout, so a failed ad takes no space.
     */
    override fun onAdFailedToLoad(errorCode: LoadAdError) {
        super.onAdFailedToLoad(errorCode)
        adView.visibility = View.GONE
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        adView.visibility = View.VISIBLE
    }
}
