/*
 * Fetches the author FAQ categories from the server, lists them, and opens a detail screen for the
 * one the user taps. onCreate builds the toolbar, loader dialog and optional banner ad.
 * onPostCreate then wires pull-to-refresh and makes the first request. loadFaqCategories fills the
 * shared categories list and passes it to showCategories, or replaces the list with an empty-state
 * image and message. The loader dialog is skipped whenever the swipe indicator is already
 * spinning, so the two never show together.
 */
package com.bralevia.matrubharti.author

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.CategoryAdapter2
import app.base.BaseActivity
import app.base.ResourceIds
import app.dialog.LoaderDialog
import app.net.callback.ActivityCallback
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.appbar.MaterialToolbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.isFilled
import com.bralevia.matrubharti.common.isNetworkAvailable
import com.bralevia.matrubharti.objects.Category
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.callback.CallbackFAQCategory
import com.bralevia.matrubharti.ws.request.RequestFAQCategory
import retrofit2.Call
import retrofit2.Response

class AuthorFAQActivity : BaseActivity() {

    private var progressDialog: LoaderDialog? = null
    private var adapter: CategoryAdapter2? = null
    /**
     * The single backing list for the screen: it is cleared at the start of a refresh and refilled
     * from each successful response before being passed to a new adapter.
     */
    private val categories = ArrayList<Category>()

    private lateinit var preferences: UserPrefs

    private fun loadFaqCategories() {
        showProgressDialog()
        val userId = preferences.userId
        // A stored language is a precondition; if it is null, the !! throws a NullPointerException
        // before any request is sent.
        val lang = preferences.lang!!
        val category = RequestFAQCategory(userId, lang, "android")
        ApiFactory.createLiveMatrubhartiApi(this).getFAQHomeList(category).enqueue(object : ActivityCallback<CallbackFAQCategory>(this) {
            override fun handleResponse(call: Call<CallbackFAQCategory>, response: Response<CallbackFAQCategory>) {
                try {
                    if (response.isSuccessful) {
                        // A missing body makes the !! throw; the catch below absorbs it and the
                        // finally block still clears the loader and the swipe indicator.
                        if (response.body()!!.isSuccess) {
                            categories.clear()
                            categories.addAll(response.body()!!.data)
                            showCategories(categories)
                        } else {
                            // The server's own message is shown only when isFilled accepts it;
                            // otherwise the generic "something wrong" text is used.
                            if (isFilled(response.body()!!.message)) {
                                showEmptyMessage(response.body()!!.message)
                            } else {
                                val msg = getString(R.string.msg_something_wrong)
                                showEmptyMessage(msg)
                            }
                        }
                    } else {
                        val msg = getString(R.string.msg_something_wrong)
                        showEmptyMessage(msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    dismissProgressDialog()
                    if (findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).isRefreshing) findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).isRefreshing = false
                }
            }

            // A network or conversion failure always ends in the empty state with the generic
            // message, and stops both progress indicators.
            override fun handleFailure(call: Call<CallbackFAQCategory>, t: Throwable) {
                t.printStackTrace()
                dismissProgressDialog()
                val msg = getString(R.string.msg_something_wrong)
                showEmptyMessage(msg)
                if (findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).isRefreshing) findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).isRefreshing = false
            }

        })
    }

    private fun showRecyclerView() {
        findViewById<ImageView>(ResourceIds.imgEmpty).visibility = View.GONE
        findViewById<TextView>(ResourceIds.txtEmpty).visibility = View.GONE
        findViewById<RecyclerView>(ResourceIds.recyclerView).visibility = View.VISIBLE
    }

    private fun dismissProgressDialog() {
        // Dismissing a dialog whose activity is finishing or destroyed is avoided by checking both
        // flags first.
        if (!isFinishing && !isDestroyed) {
            progressDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        }
    }

    private fun showCategories(list: ArrayList<Category>) {
        // An empty result changes nothing: no adapter is attached and no empty message is shown.
        // For example, a successful reply with zero categories leaves the screen as it was.
        if (list.size > 0) {
            adapter = CategoryAdapter2(list)
            adapter!!.listener = (object : CategoryAdapter2.OnCategoryClickListener {
                override fun onCategoryClick(data: Category) {
                    val intent = Intent(baseContext, AuthorFAQDetailActivity::class.java)
                    // The tapped Category travels as an intent extra under the key "Category", so
                    // the detail screen must read it back with that same key.
                    intent.putExtra("Category", data)
                    startActivity(intent)
                }
            })
            findViewById<RecyclerView>(ResourceIds.recyclerView).adapter = adapter
            showRecyclerView()
        }
        // The loader is dismissed here as well as in the callback's finally block; this check
        // tests only isFinishing, not isDestroyed.
        if (!isFinishing) {
            progressDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        }
    }

    private fun refreshFaqList() {
        if (isNetworkAvailable(baseContext)) {
            // Clearing the list and notifying the adapter removes the old rows right away, so
            // stale categories are not shown during the reload.
            categories.clear()
            adapter?.notifyDataSetChanged()
            // The spinner is set before the load on purpose: showProgressDialog sees isRefreshing
            // as true and skips the loader dialog.
            findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).isRefreshing = true
            if (isNetworkAvailable(baseContext)) {
                loadFaqCategories()
            } else {
                showToastRes(R.string.msg_no_internet)
            }
        } else {
            // When the network is down, the indicator started by the swipe gesture is stopped at
            // once, and only a toast is shown.
            findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).isRefreshing = false
            showToastRes(R.string.msg_no_internet)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<MaterialToolbar>(ResourceIds.toolbar))
        findViewById<MaterialToolbar>(ResourceIds.toolbar).setNavigationIcon(R.drawable.ic_toolbar_back)
        findViewById<MaterialToolbar>(ResourceIds.toolbar).setNavigationOnClickListener { onNavigationClick(it) }
        setTitle(R.string.faq)
    }

    private fun onNavigationClick(view: View) {
        onBackPressed()
    }

    private fun showEmptyMessage(msg: String) {
        findViewById<ImageView>(ResourceIds.imgEmpty).visibility = View.VISIBLE
        findViewById<TextView>(ResourceIds.txtEmpty).visibility = View.VISIBLE
        findViewById<TextView>(ResourceIds.txtEmpty).text = msg
        findViewById<RecyclerView>(ResourceIds.recyclerView).visibility = View.GONE
    }

    // The loader is skipped while the pull-to-refresh indicator is already showing
    private fun showProgressDialog() {
        // The loader is created in onCreate, so the !! relies on onCreate having run before any
        // load.
        if (findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout) != null && !findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).isRefreshing) progressDialog!!.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_author_faq)

        preferences = UserPrefs(this)

        progressDialog = LoaderDialog(this)

        setupToolbar()
        // The ad container starts hidden and becomes visible only when isPlanActive() returns
        // true. Any old child views are removed, so at most one AdView is inside.
        findViewById<LinearLayout>(R.id.adContainer)?.let {
            it.visibility = View.GONE
            if (preferences.isPlanActive()) {
                it.visibility = View.VISIBLE
                if (it.childCount > 0) it.removeAllViews()
                val adView = AdView(this)
                adView.adUnitId = getString(R.string.banner_ad_unit_id)
                adView.adListener = object : AdListener() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)
                        adView.visibility = View.GONE
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        adView.visibility = View.VISIBLE
                    }
                }
                // The AdView stays GONE until onAdLoaded makes it visible; after a failed load it
                // stays hidden, while its container remains visible.
                adView.visibility = View.GONE
                it.addView(adView)
                loadBannerAd(adView)
            }
        }
        // The refresh spinner's colours come from an integer-array resource, spread into the
        // varargs call.
        findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).setColorSchemeColors(*resources.getIntArray(R.array.swipeRefreshLayout_colorScheme))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item triggers back navigation, and the event is still passed on to the
        // superclass.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // This runs after onCreate, so preferences and progressDialog already exist when the
        // refresh listener and the first load use them.
        findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).setOnRefreshListener { refreshFaqList() }

        // Without a network at startup, only a toast appears and the list and empty state stay
        // untouched until the user pulls to refresh.
        if (isNetworkAvailable(baseContext)) {
            loadFaqCategories()
        } else {
            showToastRes(R.string.msg_no_internet)
        }
    }

    override fun onResume() {
        super.onResume()
        // A screen_view analytics event is logged on every resume, not only the first, with fixed
        // screen name and class values.
        val analyticsInstance: FirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Author FAQ")
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, AuthorFAQActivity::class.java.simpleName)
        analyticsInstance.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }

}
