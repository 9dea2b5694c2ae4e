/*
 * Shows the user's orders in a paged list, fetching ten at a time from the server. onCreate sets
 * up the toolbar, the swipe layout, an optional banner ad and the recycler, then starts the first
 * fetch. Later fetches come from the adapter's load-more callback. loadOrders and its Retrofit
 * callback share orderModels, loadedCount and totalCount: the list is the adapter's backing data,
 * loadedCount is its size after each reply and is used as the next offset, and totalCount is the
 * total the server reports. Load-more is switched off while a page is in flight and switched back
 * on when a reply or a failure arrives.
 */
package com.bralevia.matrubharti.vishesh

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.OrderListAdapter
import app.base.BaseActivity
import app.base.ResourceIds
import app.dialog.LoaderDialog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.appbar.MaterialToolbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.isNetworkAvailable
import com.bralevia.matrubharti.vishesh.model.CallbackOrderList
import com.bralevia.matrubharti.vishesh.model.OrderModel
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.request.ReqOrderList
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderListActivity : BaseActivity(), View.OnClickListener {

    private lateinit var session: UserPrefs

    private lateinit var orderAdapter: OrderListAdapter
    /**
     * Backing list handed to OrderListAdapter. It is changed in place and followed by
     * notifyDataSetChanged, so the adapter shows the new rows without being rebuilt.
     */
    private val orderModels: ArrayList<OrderModel> = ArrayList()
    /**
     * Total order count from the last successful reply. It stays 0 until then, and the load-more
     * check treats 0 as nothing more to fetch.
     */
    private var totalCount = 0
    /**
     * Offset for the next request, set to orderModels.size after each successful page. A value of
     * 0 also marks a first load, which shows the blocking dialog and clears old rows.
     */
    private var loadedCount = 0
    private var progressDialog: LoaderDialog? = null

    override fun onClick(v: View) {
        v.id
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list)
        progressDialog = LoaderDialog(this)

        session = UserPrefs(this)

        setupToolbar()
        findViewById<SwipeRefreshLayout>(ResourceIds.l4).setColorSchemeColors(*resources.getIntArray(R.array.swipeRefreshLayout_colorScheme))
        findViewById<SwipeRefreshLayout>(ResourceIds.l4).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(ResourceIds.l4).isRefreshing = false
        }

        val bannerContainer = findViewById<LinearLayout>(R.id.adContainer)
        if (bannerContainer != null) {
            bannerContainer.visibility = View.GONE
            // The banner is only built when session.isPlanActive is true; otherwise the container
            // stays GONE.
            if (session.isPlanActive) {
                bannerContainer.visibility = View.VISIBLE

                // Clearing existing children leaves the container holding only the AdView added
                // below.
                if (bannerContainer.childCount > 0) {
                    bannerContainer.removeAllViews()
                }

                val adView = AdView(this)
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id))

                // The listener changes the AdView's own visibility, so the container stays visible
                // but shows nothing when a request fails.
                class BannerAdListener(private val adView: AdView) : AdListener() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // Code to be executed when an ad request fails.
                        super.onAdFailedToLoad(loadAdError)
                        adView.visibility = View.GONE
                    }

                    override fun onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        super.onAdLoaded()
                        adView.visibility = View.VISIBLE

                    }
                }

                adView.adListener = BannerAdListener(adView)
                // The AdView stays hidden until onAdLoaded reports a filled request.
                adView.visibility = View.GONE
                bannerContainer.addView(adView)
                loadBannerAd(adView)
            }
        }
        setupRecycler()
        loadOrders(this)
    }

    /**
     * Loads the next page of orders from the server
     *
     * @param context
     */
    private fun loadOrders(context: Context) {
        if (isNetworkAvailable(context)) {
            // Only the first page blocks the screen with the dialog; later pages rely on the
            // ProgressBar that the load-more listener shows.
            if (loadedCount == 0) {
                if (progressDialog != null && !progressDialog!!.isShowing) {
                    progressDialog!!.show()
                }
            }
            // Asks for 10 orders starting at loadedCount. For example, after two full pages
            // loadedCount is 20, so the third request covers items 20 to 29.
            val reqInputObj =
                ReqOrderList(
                    session.getUserId(),
                    loadedCount,
                    10,
                    "android"
                )
            ApiFactory.createBitesApi().orderList(
                reqInputObj,
                "YOUR_API_KEY",
                session.effectiveLocale
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Any HTTP reply, successful or not, ends the pull-to-refresh spinner.
                    findViewById<SwipeRefreshLayout>(ResourceIds.l4).isRefreshing = false
                    try {
                        if (progressDialog != null && progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                        if (response.isSuccessful) {
                            val gson = Gson()
                            // The body is read and parsed as CallbackOrderList. A null body,
                            // malformed JSON or a null count throws into the catch below instead
                            // of ending the callback uncaught.
                            val objResponse: CallbackOrderList = gson.fromJson<CallbackOrderList>(
                                response.body()!!.string(),
                                CallbackOrderList::class.java
                            )
                            // A zero offset means a fresh first page, so earlier rows are dropped
                            // before the new ones are appended.
                            if (loadedCount == 0) orderModels.clear()
                            orderModels.addAll(objResponse.orderModels)
                            totalCount = objResponse.count!!
                            // Using the list size rather than adding 10 keeps the offset correct
                            // when the server returns a short page. An empty page leaves the
                            // offset unchanged.
                            loadedCount = orderModels.size
                            findViewById<RecyclerView>(ResourceIds.m3).adapter!!.notifyDataSetChanged()
                            findViewById<ProgressBar>(ResourceIds.Q2).setVisibility(View.GONE)
                            // Re-enabled after every page; the load-more listener switches it off
                            // again once loadedCount reaches totalCount.
                            orderAdapter.setLoadMoreEnabled(true)


                            // The empty state follows the server's total, not the list, so a count
                            // of 0 shows the no-orders message.
                            if (objResponse.count == 0) {
                                findViewById<LinearLayout>(ResourceIds.f2).setVisibility(View.VISIBLE)
                                findViewById<TextView>(ResourceIds.M4).setVisibility(View.VISIBLE)
                                findViewById<TextView>(ResourceIds.M4).setText(R.string.no_order_msg)
                            } else {
                                findViewById<LinearLayout>(ResourceIds.f2).setVisibility(View.GONE)
                                findViewById<TextView>(ResourceIds.M4).setVisibility(View.GONE)
                            }

                            return
                        }
                        // Non-success reply: hide the footer spinner, allow load-more again so
                        // scrolling can retry, and show a generic error.
                        findViewById<ProgressBar>(ResourceIds.Q2).setVisibility(View.GONE)
                        orderAdapter.setLoadMoreEnabled(true)
                        showToastRes(R.string.msg_something_wrong)
                    } catch (e: Exception) {
                        if (progressDialog != null && progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                            findViewById<LinearLayout>(ResourceIds.f2).visibility = View.VISIBLE
                            findViewById<TextView>(ResourceIds.M4).visibility = View.VISIBLE
                            findViewById<TextView>(ResourceIds.M4).setText(R.string.no_order_msg)
                        }
                        e.printStackTrace()
                    }
                }

                // On a network or conversion failure the loaded rows and counters stay as they
                // were, so the next load-more asks for the same offset again.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    t.printStackTrace()
                    if (progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    findViewById<ProgressBar>(ResourceIds.Q2).setVisibility(View.GONE)
                    orderAdapter.setLoadMoreEnabled(true)
                    showToastRes(R.string.msg_something_wrong)
                }
            })
        } else {
            // Offline: no request is sent, and the counters keep their values.
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            findViewById<SwipeRefreshLayout>(ResourceIds.l4).isRefreshing = false
            showToastRes(R.string.msg_no_internet)
        }
    }

    /**
     * To setup toolbar
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById<MaterialToolbar>(ResourceIds.u4))
        findViewById<MaterialToolbar>(ResourceIds.u4).setNavigationIcon(R.drawable.ic_toolbar_back)
        findViewById<MaterialToolbar>(ResourceIds.u4).setNavigationOnClickListener {
            onBackPressed()
        }
        setTitle(R.string.my_order)
    }

    private fun setupRecycler() {
        findViewById<RecyclerView>(ResourceIds.m3).layoutManager =
            LinearLayoutManager(this)
        orderAdapter =
            OrderListAdapter(this, orderModels, findViewById(ResourceIds.m3))
        // Opens OrderDetailActivity with the tapped row's OrderModel under the "OrderModel" extra.
        // Nothing opens while offline.
        orderAdapter.setOrderListener { view, position ->
            if (isNetworkAvailable(view.context)) {
                val model = orderModels[position]
                val intent = Intent(view.context, OrderDetailActivity::class.java)
                intent.putExtra("OrderModel", model)
                startActivity(intent)
            } else {
                showToastRes(R.string.msg_no_internet)
            }
        }
        // Called by the adapter when it wants more rows. With totalCount 25 and loadedCount 20,
        // another page is fetched. At 25 of 25, or while totalCount is still 0, load-more is
        // switched off instead.
        orderAdapter.setLoadMoreListener {
            if (isNetworkAvailable(this@OrderListActivity)) {
                // Only fetch another page while the server reports more orders than are loaded
                if (totalCount != 0 && loadedCount < totalCount) {
                    findViewById<ProgressBar>(ResourceIds.Q2).setVisibility(View.VISIBLE)
                    orderAdapter.setLoadMoreEnabled(false)
                    loadOrders(this@OrderListActivity)
                } else {
                    orderAdapter.setLoadMoreEnabled(false)
                }
            } else {
                orderAdapter.setLoadMoreEnabled(false)
                showToastRes(R.string.msg_no_internet)
            }
        }
        findViewById<RecyclerView>(ResourceIds.m3).adapter = orderAdapter
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen_view event on every resume, so coming back from order details counts as
        // another view.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "My Order")
        bundle.putString(
            FirebaseAnalytics.Param.SCREEN_CLASS,
            OrderListActivity::class.java.simpleName
        )
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
