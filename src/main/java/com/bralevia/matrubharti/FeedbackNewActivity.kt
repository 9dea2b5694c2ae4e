/*
 * Shows a help-and-feedback screen: a toolbar, an optional banner ad, and two tabs that page
 * through a ViewPager filled by TabPagerAdapter. onCreate must run setContentView first, since
 * every view lookup depends on it, and the tabs must exist before the adapter is built, because
 * the adapter is sized from the tab count. The tabs and the pager update each other through a pair
 * of listeners. onActivityResult rebuilds the adapter when a returning screen asks for a reload.
 * BannerAdListener keeps the banner hidden until an ad actually loads.
 */
package com.bralevia.matrubharti

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.tabs.TabLayout
import com.bralevia.matrubharti.common.AppUtils
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.adapter.TabPagerAdapter

class FeedbackNewActivity : BaseActivity() {
    lateinit var toolbar: Toolbar

    /**
     * Created in onCreate and read only there, to decide whether the banner is shown.
     */
    private var prefs: UserPrefs? = null

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        // The non-null assertion holds because the icon was set on the line above.
        toolbar.navigationIcon!!.setTint(
            ContextCompat.getColor(
                this@FeedbackNewActivity,
                R.color.toolbar_navigation_icon
            )
        )
        toolbar.setNavigationOnClickListener { onNavigateBack(it) }

        val toolbarSubTitleView = toolbar.findViewById<TextView>(R.id.txtToolbarSubTitle)
        val roboto_medium = ResourcesCompat.getFont(this@FeedbackNewActivity, R.font.roboto_medium)
        toolbarSubTitleView.typeface = roboto_medium
        toolbarSubTitleView.text = getString(R.string.help_and_feedback)
        toolbarSubTitleView.setTextColor(
            ContextCompat.getColor(
                this@FeedbackNewActivity,
                R.color.toolbar_titleColor
            )
        )

        // The toolbar layout carries action views that this screen does not use, so all three are
        // hidden.
        toolbar.findViewById<View>(R.id.imgToolbarAction).visibility = View.GONE
        toolbar.findViewById<View>(R.id.tvToolbarPost).visibility = View.GONE
        toolbar.findViewById<View>(R.id.imgPinToolbarAction).visibility = View.GONE
    }

    private fun onNavigateBack(view: View) {
        finish()
    }

    /**
     * Holds the reload flag from the most recent result; it is only read in the same branch that
     * sets it.
     */
    private var shouldReload = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCode && resultCode == RESULT_OK) {
            // The two request codes read differently named extras, "shouldLoad" for 100 and
            // "reload" for 200, and only a true value triggers a rebuild.
            if (requestCode == 100) {

                shouldReload = data!!.getBooleanExtra("shouldLoad", false)
                if (shouldReload) {
                    // Setting a new adapter instance, sized to the current tab count, makes the
                    // ViewPager ask for its pages again.
                    val adapter = TabPagerAdapter(
                        this,
                        supportFragmentManager,
                        findViewById<TabLayout>(R.id.tabLayout).tabCount
                    )
                    findViewById<ViewPager>(R.id.viewPager).adapter = adapter
                }
            } else if (requestCode == 200) {
                shouldReload = data!!.getBooleanExtra("reload", false)
                if (shouldReload) {
                    val adapter = TabPagerAdapter(
                        this,
                        supportFragmentManager,
                        findViewById<TabLayout>(R.id.tabLayout).tabCount
                    )
                    findViewById<ViewPager>(R.id.viewPager).adapter = adapter

                    // Request 200 also moves to the second page (index 1) after the rebuild.
                    findViewById<ViewPager>(R.id.viewPager).currentItem = 1
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_new)
        prefs = UserPrefs(this)
// set toolbar
        toolbar = findViewById(R.id.appBar)
        setupToolbar()
// load ad
        val adContainer = findViewById<LinearLayout>(R.id.ad)
        // The container is optional in the layout and starts hidden, so it takes no space when ads
        // are off.
        if (adContainer != null) {
            adContainer.visibility = View.GONE
            if (prefs!!.shouldShowAds()) {
                adContainer.visibility = View.VISIBLE
                // Clearing old children keeps a single AdView in the container.
                if (adContainer.childCount > 0) {
                    adContainer.removeAllViews()
                }
                val adView = AdView(this)
                adView.adSize = AdSize.SMART_BANNER
                adView.adUnitId = getString(R.string.banner_ad_unit_id)
                val adListener = BannerAdListener(adView)
                adView.adListener = adListener
                // The container is visible, but the AdView itself stays hidden until
                // BannerAdListener.onAdLoaded runs.
                adView.visibility = View.GONE
                adContainer.addView(adView)
                val adRequest: AdRequest = AppUtils.getAdRequest()
                adView.loadAd(adRequest)
            }
        }
        // Two tabs are added here, so the adapter built below receives a count of 2.
        findViewById<TabLayout>(R.id.tabLayout)
            .addTab(
                findViewById<TabLayout>(R.id.tabLayout)
                    .newTab().setText(getString(R.string.new_ticket))
            )

        findViewById<TabLayout>(R.id.tabLayout)
            .addTab(
                findViewById<TabLayout>(R.id.tabLayout)
                    .newTab().setText(getString(R.string.view_ticket))
            )

        findViewById<TabLayout>(R.id.tabLayout).tabGravity = TabLayout.GRAVITY_FILL

        var adapter = TabPagerAdapter(
            this,
            this@FeedbackNewActivity.supportFragmentManager,
            findViewById<TabLayout>(R.id.tabLayout).tabCount
        )
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // Swipes in the pager move the tab indicator, and the listener below moves the pager when
        // a tab is tapped, which keeps both in step.
        findViewById<ViewPager>(R.id.viewPager)
            .addOnPageChangeListener(
                TabLayout.TabLayoutOnPageChangeListener(
                    findViewById<TabLayout>(R.id.tabLayout)
                )
            )
        findViewById<TabLayout>(R.id.tabLayout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    findViewById<ViewPager>(R.id.viewPager).currentItem = tab.position
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })
        // The default of 0 never applies because of the hasExtra check. ViewPager clamps the value
        // to the adapter's range, so 5 would select the last page, index 1.
        if (intent.hasExtra("index")) {
            val index = intent.getIntExtra("index", 0)
            findViewById<ViewPager>(R.id.viewPager).currentItem = index
        }
    }

    /**
     * Only calls super, so an "index" extra on a new intent does not change the page.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    // Shows the banner only once an ad has loaded
    class BannerAdListener(private val adView: AdView) : AdListener() {
        /**
         * On failure the AdView stays hidden, while its container keeps the visibility set in
         * onCreate.
         */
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
