/*
 * Builds a screen with a tabbed pager of analytics pages from AnalyticsPagerAdapter, a toolbar
 * with back navigation and, only when the user's plan is active, a banner ad that stays hidden
 * until AnalyticsAdVisibilityListener reveals it on load. Each resume logs a screen-view event to
 * Firebase Analytics.
 */
package com.bralevia.matrubharti.bites

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.UserPrefs
import app.base.BaseActivity
import app.base.ResourceIds
import adapter.AnalyticsPagerAdapter

/**
 * Activity to display analytics for user's stories
 */
class MyAnalyticsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_analytics)

        val userPrefs = UserPrefs(this)
        
        // Setup ViewPager with AnalyticsPagerAdapter
        val pagerAdapter = AnalyticsPagerAdapter(this, supportFragmentManager)
        // The adapter is set before the tab layout is linked below, because setupWithViewPager
        // builds its tabs from the pager's adapter.
        findViewById<ViewPager>(ResourceIds.viewPager).adapter = pagerAdapter
        
        // Setup TabLayout with ViewPager
        findViewById<TabLayout>(ResourceIds.tabLayout).setupWithViewPager(
            findViewById(ResourceIds.viewPager)
        )

        // Setup Toolbar
        setSupportActionBar(findViewById<MaterialToolbar>(ResourceIds.toolbar))
        // The toolbar's navigation click and the home menu item both lead to onBackPressed.
        findViewById<MaterialToolbar>(ResourceIds.toolbar).apply {
            setNavigationIcon(R.drawable.ic_toolbar_back)
            setNavigationOnClickListener { onBackPressed() }
        }
        setTitle(R.string.my_stories_section_analytics_label)

        // Setup banner ad
        val adContainer = findViewById<LinearLayout>(R.id.adContainer)
        // The container is hidden first so that no empty ad space shows when the plan is not
        // active. A missing container skips all ad setup.
        adContainer?.let { container ->
            container.visibility = View.GONE
            
            if (userPrefs.isPlanActive) {
                container.visibility = View.VISIBLE
                
                // Clear any existing views
                if (container.childCount > 0) {
                    // Clearing old children makes the new AdView the container's only child.
                    container.removeAllViews()
                }
                
                // Initialize and load the ad
                val adView = AdView(this).apply {
                    adUnitId = getString(R.string.banner_ad_unit_id)
                    // Here this refers to the AdView, so the listener toggles the ad itself, not
                    // the container. The ad starts GONE and becomes visible only after a
                    // successful load.
                    adListener = AnalyticsAdVisibilityListener(this)
                    visibility = View.GONE
                }
                container.addView(adView)
                loadBannerAd(adView)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true for every item, so no selection falls through to the superclass handling.
        if (item.itemId == android.R.id.home) onBackPressed()
        return true
    }

    override fun onResume() {
        super.onResume()
        
        // Log analytics event
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // This runs on every resume, so coming back to this screen from another one logs a new
        // screen_view event.
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, "My Analytics")
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, MyAnalyticsActivity::class.java.simpleName)
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
