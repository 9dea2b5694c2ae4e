/*
 * Shows weekly and monthly top-author lists under two tabs that share one frContainer, with an
 * optional banner ad. onCreate sets up the toolbar and ad, then registers the tab listener before
 * adding the tabs, so the weekly tab's selection during setup already shows its fragment. Each
 * selection disables the TabLayout and posts showTabFragment. showTabFragment swaps in a
 * TopAuthorFragment whose "type" argument matches the tab and then re-enables the tabs. Each
 * resume logs a screen-view event.
 */
package com.bralevia.matrubharti.author

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.UserPrefs
import app.base.BaseActivity
import app.base.ResourceIds
import app.author.drafts2.TopAuthorFragment

class TopAuthorActivity : BaseActivity() {
    /**
     * Set in onCreate before any tab is added, since adding tabs leads to showFragment through the
     * posted callback.
     */
    private lateinit var fragmentManager: FragmentManager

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
        setTitle(R.string.top_10_authors)
    }

    private fun navigateBack(view: View) {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_author_published)

        val userPrefs = UserPrefs(this)
        fragmentManager = supportFragmentManager

        setupToolbar()

        val adContainer = findViewById<LinearLayout>(R.id.adContainer)
        adContainer?.let { container ->
            container.isVisible = false

            // Only an active plan shows the container; the AdView inside remains hidden until it
            // loads.
            if (userPrefs.isPlanActive()) {
                container.isVisible = true

                if (container.childCount > 0) {
                    container.removeAllViews()
                }

                // Inside apply, this is the AdView, so the listener receives the view it toggles;
                // AdView has no getString, so that call resolves to the activity.
                val adView =
                    AdView(this).apply {
                        adUnitId = getString(R.string.banner_ad_unit_id)
                        adListener = TopAuthorAdListener(this)
                        isVisible = false
                    }

                container.addView(adView)

                loadBannerAd(adView)
            }
        }

        findViewById<TabLayout>(ResourceIds.tabLayout).apply {
            addOnTabSelectedListener(
                object : TabLayout.OnTabSelectedListener {
                    // Reselecting the current tab does nothing, so no new fragment is built.
                    override fun onTabReselected(tab: TabLayout.Tab) {
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                    }

                    override fun onTabSelected(tab: TabLayout.Tab) {
                        // Tabs stay disabled until the fragment of the selected tab is shown
                        this@TopAuthorActivity.findViewById<TabLayout>(ResourceIds.tabLayout).isEnabled = false
                        // Posting runs the fragment swap in a later pass of the main thread's
                        // queue, after this selection callback has returned.
                        this@TopAuthorActivity.findViewById<TabLayout>(ResourceIds.tabLayout).post {
                            showTabFragment(tab, this@TopAuthorActivity)
                        }
                    }
                }
            )
        }.apply {
            // The second apply gets the same TabLayout; adding weekly with setSelected true fires
            // onTabSelected on the listener registered above, so the weekly list appears first.
            addTab(newTab().setText(R.string.weekly), true)
            addTab(newTab().setText(R.string.monthly))
        }
    }

    /**
     * Maps tab position to the fragment's "type" argument: 0 gives "weekly", 1 gives "monthly",
     * and any other position shows nothing. For example, tapping the second tab yields position 1,
     * so a TopAuthorFragment with type "monthly" replaces frContainer.
     */
    private fun showTabFragment(
        tab: TabLayout.Tab,
        activity: TopAuthorActivity,
    ) {
        when (tab.position) {
            0 -> {
                Bundle().apply {
                    putString("type", "weekly")
                }.also { bundle ->
                    TopAuthorFragment().apply {
                        arguments = bundle
                    }.run {
                        activity.showFragment(this)
                    }
                }
            }

            1 -> {
                Bundle().apply {
                    putString("type", "monthly")
                }.also { bundle ->
                    TopAuthorFragment().apply {
                        arguments = bundle
                    }.run {
                        activity.showFragment(this)
                    }
                }
            }
        }
        // Reached after either branch, or neither, so the tabs are re-enabled after every posted
        // call.
        activity.findViewById<TabLayout>(ResourceIds.tabLayout).isEnabled = true
    }

    /**
     * Changes only the AdView's visibility; the container keeps whatever visibility onCreate gave
     * it.
     */
    class TopAuthorAdListener(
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
        // Logged on every resume, so coming back from another screen records another view.
        val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Top Author")
        bundle.putString(
            FirebaseAnalytics.Param.SCREEN_CLASS,
            TopAuthorActivity::class.java.simpleName,
        )
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
