/*
 * Shows an author's published work in two tabs, stories and novels, each backed by a fragment
 * swapped into frContainer. Selecting a tab replaces the fragment. Because the first tab is added
 * already selected, the listener fires during onCreate and loads the stories fragment. A banner ad
 * is added when the plan check passes, and every resume logs a screen_view event to Firebase
 * Analytics.
 */
package com.bralevia.matrubharti.author

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.gms.ads.AdView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.UserPrefs

import app.base.BaseActivity
import app.base.ResourceIds
import app.author.drafts2.AuthorNovelsFragment
import app.author.drafts2.AuthorStoriesFragment

class AuthorPublishedActivity : BaseActivity() {

    /**
     * Set in onCreate before any tab is added, since the tab listener uses it with !!.
     */
    private var fragmentManager: FragmentManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_author_published)
        val session = UserPrefs(this)
        fragmentManager = supportFragmentManager
        setupToolbar()
        val adContainer = findViewById<LinearLayout>(R.id.adContainer)
        if (adContainer != null) {
            adContainer.visibility = View.GONE
            if (session.isPlanActive()) {
                adContainer.visibility = View.VISIBLE
                if (adContainer.childCount > 0) {
                    adContainer.removeAllViews()
                }
                val adView = AdView(this)
                adView.adUnitId = getString(R.string.banner_ad_unit_id)
                adView.adListener = AuthorPublishedAdListener(adView)
                adView.visibility = View.GONE
                adContainer.addView(adView)
                loadBannerAd(adView)
            }
        }

        // Registered before the addTab calls, so the initial selection of the first tab reaches
        // onTabSelected.
        findViewById<TabLayout>(ResourceIds.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs are disabled while the replacement is queued and re-enabled right after.
                findViewById<TabLayout>(ResourceIds.tabLayout).isEnabled = false
                // The fragment is replaced only when isStateSaved() returns false.
                if (!fragmentManager!!.isStateSaved()) {
                    // Positions 0 and 1 follow the order of the addTab calls below; any other
                    // position changes nothing.
                    if (tab.position == 0) {
                        replaceFragment(AuthorStoriesFragment())
                    } else if (tab.position == 1) {
                        replaceFragment(AuthorNovelsFragment())
                    }
                }
                findViewById<TabLayout>(ResourceIds.tabLayout).isEnabled = true

            }
        })
        // Passing true selects this tab as it is added, which triggers the listener above.
        findViewById<TabLayout>(ResourceIds.tabLayout).addTab(findViewById<TabLayout>(ResourceIds.tabLayout).newTab().setText(R.string.stories), true)
        findViewById<TabLayout>(ResourceIds.tabLayout).addTab(findViewById<TabLayout>(ResourceIds.tabLayout).newTab().setText(R.string.novels))
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<MaterialToolbar>(ResourceIds.toolbar))

        findViewById<MaterialToolbar>(ResourceIds.toolbar).setNavigationIcon(R.drawable.ic_toolbar_back)
        findViewById<MaterialToolbar>(ResourceIds.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        setTitle(R.string.my_stories_section_published_label)
    }

    /**
     * Each call swaps whatever is in frContainer for a new instance; nothing is added to the back
     * stack, so Back leaves the activity instead of returning to the previous tab.
     */
    private fun replaceFragment(fragment: Fragment) {
        fragmentManager!!.beginTransaction()
            .replace(R.id.frContainer, fragment)
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // The home item is handled here and then still passed to the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, including returns from other screens, with screen_name and
        // screen_class as parameters.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString("screen_name", "Author Published")
        bundle.putString("screen_class", AuthorPublishedActivity::class.java.simpleName)
        firebaseAnalytics.logEvent("screen_view", bundle)
    }
}
