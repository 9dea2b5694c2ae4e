/*
 * Shows the author analytics screen by placing AuthorAnalyticsFragment into frContainer, under a
 * toolbar whose back arrow and home item both call onBackPressed. When UserPrefs reports an active
 * plan, onCreate adds a freshly built banner AdView to adContainer and hands it to loadBannerAd.
 * AnalyticsAdListener then shows the banner if it loads and hides it if it fails. Each onResume
 * logs a Firebase screen_view event.
 */
package com.bralevia.matrubharti.author

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.base.BaseActivity
import app.base.ResourceIds
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.appbar.MaterialToolbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.UserPrefs
import app.author.drafts2.AuthorAnalyticsFragment

class AuthorAnalyticsActivity : BaseActivity() {
    /**
     * Assigned in onCreate before showFragment needs it.
     */
    private lateinit var fragmentManager: FragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_author_my_draft)

        val userPref = UserPrefs(this)

        fragmentManager = supportFragmentManager
        setupToolbar()

        // Initialize and load the ad
        val adContainer = findViewById<LinearLayout>(R.id.adContainer)

        // findViewById returns null when the layout has no adContainer, and the safe call then
        // skips all ad setup.
        adContainer?.apply {
            visibility = View.GONE

            // The container stays GONE unless isPlanActive returns true.
            if (userPref.isPlanActive()) {
                visibility = View.VISIBLE

                // Remove any existing AdView from the container
                if (childCount > 0) {
                    // Clearing the container first leaves at most one AdView in it.
                    removeAllViews()
                }

                // Create a new AdView dynamically
                val adView = AdView(this@AuthorAnalyticsActivity).apply {
                    adUnitId = getString(R.string.banner_ad_unit_id)
                    adListener = AnalyticsAdListener(this)
                    // The banner starts hidden even inside a visible container, and only
                    // onAdLoaded reveals it.
                    visibility = View.GONE
                }

                // Add the AdView to the container
                addView(adView)

                // Load the ad
                loadBannerAd(adView)
            }
        }

        // A replace transaction swaps out any fragment already in frContainer.
        showFragment(AuthorAnalyticsFragment())
    }

    private fun setupToolbar() {
        findViewById<MaterialToolbar>(ResourceIds.toolbar).apply {
            setSupportActionBar(this)
            setNavigationIcon(R.drawable.ic_toolbar_back)
            setNavigationOnClickListener { onNavigationClicked(it) }
        }

        setTitle(R.string.my_stories_section_analytics_label)
    }

    private fun onNavigationClicked(v: View) {
        onBackPressed()
    }

    /**
     * The home item is handled here as well as by the toolbar listener, and the superclass result
     * is still returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Logging in onResume records a view each time the screen returns to the foreground, not
        // only at creation.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, "Author Analytics")
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, javaClass.simpleName)
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    private fun showFragment(fragment: Fragment) {
        fragmentManager
            .beginTransaction()
            .replace(R.id.frContainer, fragment)
            .commit()
    }

    /**
     * Toggles only the AdView it wraps; adContainer's visibility is left as onCreate set it.
     */
    class AnalyticsAdListener(private val adView: AdView) : AdListener() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            super.onAdFailedToLoad(adError)
            adView.visibility = View.GONE
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            adView.visibility = View.VISIBLE
        }
    }
}
