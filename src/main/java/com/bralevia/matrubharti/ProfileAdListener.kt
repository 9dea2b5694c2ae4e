/*
 * Shows the AdView only once an ad has loaded, and hides it with GONE when loading fails, so a
 * failed ad takes no layout space.
 */
package com.bralevia.matrubharti

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class ProfileAdListener(private val view: AdView) : AdListener() {
    override fun onAdFailedToLoad(errorCode: LoadAdError) {
        super.onAdFailedToLoad(errorCode)
        view.visibility = View.GONE
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        view.visibility = View.VISIBLE
    }
}
