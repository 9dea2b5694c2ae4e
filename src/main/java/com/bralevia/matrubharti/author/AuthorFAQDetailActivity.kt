/*
 * Displays the FAQ entries of one category passed in by intent, fetches them from the server and
 * lists them in a RecyclerView, with contact actions for call, WhatsApp, mail and a feedback
 * ticket. onCreate reads the category and optionally builds a banner; onPostCreate wires the
 * clicks and pull-to-refresh and starts the first fetch through loadFaqDetail. Each fetch either
 * refills faqCategories and shows the list, or swaps in the empty/error view. The last successful
 * response is kept in callbackFAQCategory, and the contact buttons read their numbers, address and
 * texts from it. The loader dialog appears only when the swipe spinner is not already running, and
 * both are cleared when a request ends.
 */
package com.bralevia.matrubharti.author

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.FaqAdapter
import app.base.BaseActivity
import app.dialog.LoaderDialog
import app.net.callback.ActivityCallback
import com.google.android.gms.ads.AdView
import com.google.android.material.appbar.MaterialToolbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.bralevia.matrubharti.FeedbackActivity
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.isFilled
import com.bralevia.matrubharti.common.isNetworkAvailable
import com.bralevia.matrubharti.objects.Category
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.callback.CallbackFAQCategory
import com.bralevia.matrubharti.ws.request.RequestFAQDetail
import retrofit2.Call
import retrofit2.Response

class AuthorFAQDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created anew on each non-empty result and null until then, so the notify call in
     * refreshFaqList is skipped before the first load.
     */
    private var categoryAdapter: FaqAdapter? = null
    /**
     * Comes from the required "Category" extra. Its cat_id selects the FAQ list and its cat_title
     * becomes the screen title.
     */
    private lateinit var category: Category
    private lateinit var preferences: UserPrefs
    private lateinit var loadingDialog: LoaderDialog

    /**
     * Backing list handed to FaqAdapter; it is cleared and refilled in place on each successful
     * fetch.
     */
    private val faqCategories = ArrayList<Category>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_author_faq_detail)
        preferences = UserPrefs(this)
        loadingDialog = LoaderDialog(this)
        // The !! makes launch fail if the extra is absent. This must run before setupToolbar,
        // which reads cat_title.
        category = intent.getParcelableExtra<Category>("Category")!!

        setupToolbar()
        val adContainer = findViewById<LinearLayout>(R.id.adContainer)
        // The container may be absent from a layout, so the null check guards all ad setup.
        if (adContainer != null) {
            // Hidden by default and shown only when preferences.isPlanActive holds.
            adContainer.setVisibility(View.GONE)

            if (preferences.isPlanActive) {
                adContainer.setVisibility(View.VISIBLE)

                // Removes any earlier banner, so the container holds one AdView at most.
                if (adContainer.childCount > 0) {
                    adContainer.removeAllViews()
                }
                val adView = AdView(this)
                adView.adUnitId = getString(R.string.banner_ad_unit_id)
                adView.setAdListener(AdLoadListener(adView))
                // Starts hidden; AdLoadListener reveals it on load and keeps it gone on failure,
                // so no empty banner is drawn.
                adView.setVisibility(View.GONE)
                adContainer.addView(adView)
                loadBannerAd(adView)
            }
        }
        // Spreads the resource int array into the spinner's vararg color list.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(
            *resources.getIntArray(R.array.swipeRefreshLayout_colorScheme)
        )
    }


    /**
     * Runs after onCreate, so the views and the category are ready before the first fetch.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        findViewById<AppCompatTextView>(R.id.tvCall).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvWhatsapp).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvMail).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvTicket).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).setNestedScrollingEnabled(true)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener { refreshFaqList() }

        // Offline, only a toast appears, and the list stays empty until a pull-to-refresh
        // succeeds.
        if (isNetworkAvailable(baseContext))
            loadFaqDetail()
        else showToastRes(R.string.msg_no_internet)
    }

    /**
     * Logs a screen_view event each time the screen returns to the foreground, not only when it is
     * created.
     */
    override fun onResume() {
        super.onResume()
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Author FAQ Detail")
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, AuthorFAQDetailActivity::class.java.simpleName)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }
    private fun setupToolbar() {
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        findViewById<MaterialToolbar>(R.id.toolbar).let {
            it.setNavigationIcon(R.drawable.ic_toolbar_back)
            it.setNavigationOnClickListener { onBackPressed() }
        }
        title = category.cat_title
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item triggers back navigation, and the call still falls through to the default
        // handling.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Holds the last successful response. It is null until the first fetch returns, so the contact
     * actions in onClick do nothing before that.
     */
    private var callbackFAQCategory: CallbackFAQCategory? = null

    private fun setCallbackData(callbackFAQCategory: CallbackFAQCategory) {
        this.callbackFAQCategory = callbackFAQCategory
        // Only a non-null, non-empty number shows the WhatsApp button; otherwise the button is
        // removed from the layout.
        if (callbackFAQCategory.whatsappNo != null && callbackFAQCategory.whatsappNo.isNotEmpty()) {
            findViewById<AppCompatTextView>(R.id.tvWhatsapp).visibility = View.VISIBLE
        } else findViewById<AppCompatTextView>(R.id.tvWhatsapp).visibility = View.GONE
    }

    private fun loadFaqDetail() {
        // Shows the dialog only when no pull-to-refresh is running, since the swipe spinner then
        // already signals progress.
        showProgress()
        val faqCategoryRequest = RequestFAQDetail(
            preferences.userId,
            category.cat_id,
            preferences.lang!!,
            "android"
        )
        ApiFactory.createLiveMatrubhartiApi(this).getFAQDetailList(faqCategoryRequest)
            .enqueue(object : ActivityCallback<CallbackFAQCategory>(this) {
                // On a network or conversion failure, closes whichever progress indicator is
                // active and shows the generic error in the empty view.
                override fun handleFailure(call: Call<CallbackFAQCategory>, t: Throwable) {
                    t.printStackTrace()
                    dismissDialog()
                    showErrorState(getString(R.string.msg_something_wrong))
                    if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                }

                override fun handleResponse(
                    call: Call<CallbackFAQCategory>,
                    response: Response<CallbackFAQCategory>
                ) {
                    try {
                        if (response.isSuccessful) {

                            // A 2xx reply can still carry isSuccess false. In that case the server
                            // message is shown, or the generic text when isFilled rejects it.
                            if (response.body()!!.isSuccess) {
                                setCallbackData(response.body()!!)
                                faqCategories.clear()

                                // data replaces the old entries. If it is empty, bindCategories
                                // binds nothing and the previous view state stays.
                                faqCategories.addAll(response.body()!!.data)
                                bindCategories(faqCategories)

                            } else {
                                if (isFilled(response.body()!!.message)) showErrorState(response.body()!!.message)
                                else showErrorState(getString(R.string.msg_something_wrong))
                            }
                        } else {
                            showErrorState(getString(R.string.msg_something_wrong))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        dismissDialog()
                        if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                    }
                }

            })
    }

    /**
     * Swaps the list and contact section for the empty image and message; showContent reverses
     * this.
     */
    private fun showErrorState(error: String) {
        findViewById<ImageView>(R.id.emptyImage).visibility = View.VISIBLE
        findViewById<TextView>(R.id.emptyText).visibility = View.VISIBLE
        findViewById<TextView>(R.id.emptyText).text = error
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        findViewById<View>(R.id.contentView).visibility = View.GONE
    }

    private fun showContent() {
        findViewById<ImageView>(R.id.emptyImage).visibility = View.GONE
        findViewById<TextView>(R.id.emptyText).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        // The contact section is revealed 2000 ms after the list, through a post on that view.
        findViewById<View>(R.id.contentView).postDelayed({ revealContentView() }, 2000)
    }

    private fun revealContentView() {
        findViewById<View>(R.id.contentView).visibility = View.VISIBLE
    }

    private fun showProgress() {
        // Checks the spinner first: during a refresh the spinner is the indicator, so the dialog
        // is not shown.
        if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null && !findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
            loadingDialog.show()
        }
    }

    private fun dismissDialog() {
        // Skips dismissing once the activity is finishing or destroyed, a state a late network
        // reply can reach.
        if (!isFinishing && !isDestroyed && loadingDialog != null && loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    /**
     * Builds a fresh adapter over the shared list and shows content only when there are entries.
     */
    private fun bindCategories(categories: ArrayList<Category>) {
        if (categories.isNotEmpty()) {
            categoryAdapter = FaqAdapter(categories)
            findViewById<RecyclerView>(R.id.recyclerView).adapter = categoryAdapter
            showContent()
        }
        // After this dismissal, the later dismissDialog call in finally does nothing, because
        // isShowing is then false.
        if (!isFinishing && loadingDialog != null && loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    /**
     * Empties the list and notifies the adapter before refetching, so stale entries vanish while
     * the spinner runs.
     */
    private fun refreshFaqList() {
        if (isNetworkAvailable(baseContext)) {
            faqCategories.clear()
            categoryAdapter?.notifyDataSetChanged()
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
            if (isNetworkAvailable(baseContext)) loadFaqDetail()
            else showToastRes(R.string.msg_no_internet)
        } else {
            // Stops the spinner that the swipe gesture started, since no fetch will end it.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            showToastRes(R.string.msg_no_internet)
        }
    }

    override fun onClick(v: View) {
        // The contact branches use fields of the stored response; with no response yet, they do
        // nothing.
        when (v.id) {
            R.id.tvTicket -> startActivity(Intent(this, FeedbackActivity::class.java))
            R.id.tvMail -> {
                callbackFAQCategory?.let {
                    try {
                        // ACTION_VIEW with a mailto URI opens a mail app with address, subject and
                        // body prefilled. If no app can handle it, ActivityNotFoundException is
                        // caught below.
                        val to = "mailto:${it.email}"
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(to))
                        intent.putExtra(Intent.EXTRA_SUBJECT, it.emailSubject)
                        intent.putExtra(Intent.EXTRA_TEXT, it.emailBody)
                        startActivity(intent)
                    } catch (ex: ActivityNotFoundException) {
                        showToast2("Mail client not found.");ex.printStackTrace()
                    }
                }
            }
            R.id.tvCall -> {
                callbackFAQCategory?.let {
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in; it does not
                        // place the call.
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:${it.callNO}")
                        startActivity(intent)
                    } catch (ex: ActivityNotFoundException) {
                        showToast2("Call client not found.");ex.printStackTrace()
                    }
                }
            }
            R.id.tvWhatsapp -> {
                callbackFAQCategory?.let {
                    val phone = "${it.whatsappNo}"
                    // Builds a WhatsApp click-to-chat URL from the stored number and text, to be
                    // opened by any app that handles the link.
                    val url = "https://api.whatsapp.com/send?phone=$phone&text=${it.whatsappText}"
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(url)
                    startActivity(i)
                }
            }
        }
    }
}
