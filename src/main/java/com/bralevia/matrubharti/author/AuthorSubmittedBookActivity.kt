/*
 * Hosts the author's submitted-stories screen, reusing the draft layout with a
 * DraftStoriesFragment in frContainer and a "submitted" title. onCreate sets fragmentManager
 * before the toolbar, ad and fragment steps that depend on the views and manager being ready. A
 * banner AdView is built only when the user's plan is active, and it stays hidden until
 * AuthorSubmittedAdListener marks it loaded. Toolbar and home-menu navigation both call
 * onBackPressed, and each resume sends a screen-view event.
 */
package com.bralevia.matrubharti.author

import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.appbar.MaterialToolbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.UserPrefs
import app.base.BaseActivity
import app.base.ResourceIds
import app.author.drafts2.DraftStoriesFragment

class AuthorSubmittedBookActivity : BaseActivity() {

    private lateinit var fragmentManager: FragmentManager

    /**
     * Swaps whatever fragment is in frContainer; the commit is queued, not run immediately.
     */
    private fun showFragment(fragment: Fragment) {
        fragmentManager.beginTransaction()
            .replace(R.id.frContainer, fragment)
            .commit()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<MaterialToolbar>(ResourceIds.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back)
        toolbar.setNavigationOnClickListener { navigateBack(it) }
        setTitle(R.string.submitted)
    }

    private fun navigateBack(view: android.view.View) {
        onBackPressed()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_author_my_draft)
        val userPrefs = UserPrefs(this)
        fragmentManager = supportFragmentManager
        setupToolbar()
        //  Banner Ad Setup
        val adContainer = findViewById<LinearLayout>(R.id.adContainer)
        adContainer?.let { container ->
            container.isVisible = false

            // The container is revealed only for an active plan; in every other case it remains
            // hidden and empty.
            if (userPrefs.isPlanActive()) {
                container.isVisible = true

                // Removes leftovers so only one AdView ends up in the container.
                if (container.childCount > 0) {
                    container.removeAllViews()
                }

                val adView = AdView(this)
                adView.adUnitId = getString(R.string.banner_ad_unit_id)

                adView.adListener = AuthorSubmittedAdListener(adView)
                // Stays invisible until onAdLoaded fires; on a failed load the container is shown
                // but blank.
                adView.isVisible = false
                container.addView(adView)

                loadBannerAd(adView)
            }
        }
        // Called on each creation, so after recreation a new DraftStoriesFragment replaces the
        // restored one.
        showFragment(DraftStoriesFragment())

    }

    class AuthorSubmittedAdListener(
        private val adView: AdView,
    ) : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            adView.isVisible = false
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            adView.isVisible = true
        }
    }

    /**
     * Home triggers onBackPressed, but the method still returns the superclass result instead of
     * true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Author Submitted Stories")
        bundle.putString(
            FirebaseAnalytics.Param.SCREEN_CLASS,
            AuthorSubmittedBookActivity::class.java.simpleName,
        )
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
