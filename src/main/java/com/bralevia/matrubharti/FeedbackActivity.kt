/*
 * Hosts a two-tab pager (new ticket, view ticket) with an optional banner ad, and rebuilds the
 * pager when a child screen reports a change. onCreate adds the tabs first, because
 * TabPagerAdapter is sized from the tab count, and then links tabs and pager in both directions.
 * onActivityResult handles request codes 200 and 100: when the result's boolean extra is true, a
 * fresh adapter replaces the old one, and code 200 also moves to the second tab. An "index" extra
 * on the launching intent chooses the starting page.
 */
package com.bralevia.matrubharti

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.adapters.TabPagerAdapter
import app.base.BaseActivity
import app.base.ResourceIds
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.buildAdRequest

class FeedbackActivity : BaseActivity() {
    /**
     * Set from the latest result's boolean extra and read straight away within onActivityResult to
     * decide whether to rebuild the pager.
     */
    private var reloadRequested: Boolean = false

    private fun setupToolbar() {
        setSupportActionBar(findViewById<MaterialToolbar>(ResourceIds.toolbar))

        findViewById<MaterialToolbar>(ResourceIds.toolbar).setNavigationIcon(R.drawable.ic_toolbar_back)
        findViewById<MaterialToolbar>(ResourceIds.toolbar).setNavigationOnClickListener { onBackPressed() }

        setTitle(R.string.help_and_feedback)
    }

    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any non-OK result, including a cancel, is ignored and leaves the pager as it is.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                200 -> {
                    // An OK result for code 200 is expected to carry data; the "reload" flag
                    // defaults to false when missing.
                    this.reloadRequested = data!!.getBooleanExtra("reload", false)
                    if (this.reloadRequested) {
                        // Rebuild the pages and show the second tab
                        val tabCount = findViewById<TabLayout>(ResourceIds.tabLayout).getTabCount()
                        val pagerAdapter = TabPagerAdapter(supportFragmentManager,
                                tabCount)
                        // Setting a new adapter makes the pager ask TabPagerAdapter for its pages
                        // again; the current item is then set to 1, the view ticket tab.
                        findViewById<ViewPager>(ResourceIds.viewPager).setAdapter(pagerAdapter)
                        findViewById<ViewPager>(ResourceIds.viewPager).setCurrentItem(1)
                    }
                }
                100 -> {
                    // Code 100 reads a different key, "shouldLoad", and rebuilds without changing
                    // the selected tab.
                    this.reloadRequested = data!!.getBooleanExtra("shouldLoad", false)
                    if (this.reloadRequested) {
                        val tabCount = findViewById<TabLayout>(ResourceIds.tabLayout).getTabCount()
                        val pagerAdapter = TabPagerAdapter(supportFragmentManager,
                                tabCount)
                        findViewById<ViewPager>(ResourceIds.viewPager).setAdapter(pagerAdapter)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        val prefs = UserPrefs(this)

        setupToolbar()
        val layoutView = findViewById<View>(com.bralevia.matrubharti.R.id.adContainer) as LinearLayout?
        if (layoutView != null) {
            layoutView.visibility = View.GONE
            if (prefs.isPlanActive) {
                layoutView.visibility = View.VISIBLE
                // Removes any earlier children so the container holds a single AdView.
                if (layoutView.childCount > 0) {
                    layoutView.removeAllViews()
                }
                val adView = AdView(this)
                adView.adSize = AdSize.SMART_BANNER
                adView.adUnitId = getString(R.string.banner_ad_unit_id)
                adView.adListener = AdStatusListener(adView)
                // The banner starts GONE and AdStatusListener reveals it only after a load
                // succeeds, so a failed load leaves just the empty visible container.
                adView.visibility = View.GONE
                layoutView.addView(adView)
                adView.loadAd(buildAdRequest())
            }
        }

        findViewById<TabLayout>(ResourceIds.tabLayout).addTab(findViewById<TabLayout>(ResourceIds.tabLayout).newTab().setText(R.string.new_ticket))
        findViewById<TabLayout>(ResourceIds.tabLayout).addTab(findViewById<TabLayout>(ResourceIds.tabLayout).newTab().setText(R.string.view_ticket))
        findViewById<TabLayout>(ResourceIds.tabLayout).setTabGravity(TabLayout.GRAVITY_FILL)

        // Read after both tabs are added, so the value is 2 here; it is passed to the adapter as
        // the page count.
        val tabCount = findViewById<TabLayout>(ResourceIds.tabLayout).getTabCount()

        val pagerAdapter = TabPagerAdapter(supportFragmentManager,
                tabCount)
        findViewById<ViewPager>(ResourceIds.viewPager).setAdapter(pagerAdapter)
        // Page swipes update the selected tab, and the tab listener below turns tab taps into page
        // changes.
        findViewById<ViewPager>(ResourceIds.viewPager).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(ResourceIds.tabLayout)))
        findViewById<TabLayout>(ResourceIds.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                findViewById<ViewPager>(ResourceIds.viewPager).setCurrentItem(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // The page comes from the caller, with 0 as the default; for example, 1 opens on the view
        // ticket tab.
        if (intent.hasExtra("index")) {
            val index = intent.getIntExtra("index", 0)
            findViewById<ViewPager>(ResourceIds.viewPager).setCurrentItem(index)
        }
    }

}
