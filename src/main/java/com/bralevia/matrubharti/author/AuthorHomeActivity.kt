/*
 * Runs the author home screen, which fetches a writing summary from the server and lets the author
 * start new work, open their book lists and reach subscription, analytics, chat and
 * achievement-card actions. onCreate wires every tappable view to the single onClick handler and
 * sets up the banner ad and progress steps. onResume logs a screen view and calls loadAuthorHome,
 * whose parsed result goes to bindHomeData; that stores it in homeData and shows or hides the
 * matching sections. Several onClick branches do nothing until homeData has been stored, so those
 * writing buttons stay inert until the first successful load finishes.
 */
package com.bralevia.matrubharti.author

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import com.anton46.stepsview.StepsView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.bites.BitesNewPostActivity
import com.bralevia.matrubharti.bites.objects.User
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.vishesh.SubscriptionPlanListActivity
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.callback.CallbackAuthorHome
import com.bralevia.matrubharti.ws.callback.ResAchievementCard
import com.bralevia.matrubharti.ws.request.ReqAchievementCard
import com.bralevia.matrubharti.ws.request.ReqAuthorHome
import com.santalu.autoviewpager.AutoViewPager

import app.adapters.TestimonialPagerAdapter
import app.base.BaseActivity
import app.base.ResourceIds
import app.net.callback.ActivityCallback

import app.ui.BannerTransformer

import java.net.URLEncoder

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

import com.bumptech.glide.request.RequestOptions

/**
 * Acts as its own click listener, so every view registered in onCreate is routed through the when
 * block in onClick by view id.
 */
class AuthorHomeActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created in onCreate before any click or onResume can run; loadAuthorHome,
     * shareAchievementCard and the analytics and ad checks all read it.
     */
    private lateinit var userSession: UserPrefs
    /**
     * Null until a successful home response is bound; onClick uses this null check to ignore
     * writing-button taps before data arrives.
     */
    private var homeData: CallbackAuthorHome? = null
    /**
     * Assigned only in shareAchievementCard, just before it is opened.
     */
    private lateinit var cardUrl: String

    /**
     * Runs on every onResume, so the screen refreshes whenever the author returns from a child
     * screen such as the draft list.
     */
    private fun loadAuthorHome() {
        if (Utils.isNetworkAvailable(baseContext)) {
            // The !! on lang throws if the saved language is null, before any request is sent.
            val req = ReqAuthorHome(userSession.getUserId(), userSession.lang!!)
            // The body is requested as a raw ResponseBody and parsed by hand with Gson, rather
            // than being converted by the API layer.
            ApiFactory.createLiveMatrubhartiApi(this@AuthorHomeActivity).getWritingHome(req)
                .enqueue(object : ActivityCallback<ResponseBody?>(this) {
                    override fun handleResponse(
                        call: Call<ResponseBody?>,
                        response: Response<ResponseBody?>
                    ) {
                        // Any exception while reading or parsing the body is caught here and
                        // printed, so a malformed response shows no toast and leaves homeData
                        // unchanged.
                        try {
                            if (response.isSuccessful) {
                                val gson = Gson()
                                // string() reads the whole body and can be called only once per
                                // response.
                                val res = gson.fromJson(
                                    response.body()!!.string(),
                                    CallbackAuthorHome::class.java
                                )
                                // An HTTP success can still carry a failure flag in the payload,
                                // so both levels are checked before binding.
                                if (res.isSuccess) {
                                    bindHomeData(res)
                                } else {
                                    showToastRes(R.string.msg_something_wrong)
                                }
                            } else {
                                showToastRes(R.string.msg_something_wrong)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Network or conversion failures reach here instead of handleResponse and show
                    // the same generic message.
                    override fun handleFailure(call: Call<ResponseBody?>, t: Throwable) {
                        showToastRes(R.string.msg_something_wrong)
                    }
                })
        } else {
            showToastRes(R.string.msg_no_internet)
        }
    }

    /*start method for vishesh open subscription dialog*/
    private fun showVisheshDialog() {
        // Marked non-cancellable, so the author must pick subscribe or cancel; opened from the
        // analytics tile when the saved plan does not grant access.
        MaterialAlertDialogBuilder(this).setCancelable(false)
            .setTitle(R.string.matrubharti_vishesh)
            .setMessage(R.string.author_subscribe_analytics)
            .setPositiveButton(R.string.btn_subscribe) { dialog: DialogInterface, which: Int ->
                startActivity(
                    Intent(
                        this@AuthorHomeActivity,
                        SubscriptionPlanListActivity::class.java
                    )
                )
            }
            .setNegativeButton(R.string.cancel) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
            }
            .create().show()
    }

    /*end method for vishesh open subscription dialog*/

    private fun setupTestimonialPager(testimonialList: ArrayList<User?>) {
        // The padding on both sides together with clipToPadding false leaves room for the
        // neighbouring testimonial pages to show at the edges, and pageMargin sets the gap between
        // pages.
        findViewById<AutoViewPager>(ResourceIds.vpTestimonial).setPageTransformer(false, BannerTransformer(baseContext))
        findViewById<AutoViewPager>(ResourceIds.vpTestimonial).adapter =
            TestimonialPagerAdapter(this@AuthorHomeActivity, testimonialList)
        findViewById<AutoViewPager>(ResourceIds.vpTestimonial).clipToPadding = false
        findViewById<AutoViewPager>(ResourceIds.vpTestimonial).setPadding(
            Utils.dpToPx(baseContext, 24),
            0,
            Utils.dpToPx(baseContext, 24),
            0
        )
        findViewById<AutoViewPager>(ResourceIds.vpTestimonial).pageMargin = Utils.dpToPx(baseContext, 16)
        // Makes the pager visible again, because bindHomeData hides it whenever the testimonial
        // list is empty.
        findViewById<AutoViewPager>(ResourceIds.vpTestimonial).visibility = View.VISIBLE
    }

    /**
     * Back navigation is handled both by this navigation click and by onOptionsItemSelected for
     * the home id.
     */
    private fun setupToolbar() {
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        setTitle(R.string.write_now)
    }

    /**
     * Same layout as the subscription dialog, but the message is the server text from
     * getWriteLimitMsg, shown when stories or novels are not allowed.
     */
    private fun showWriteLimitDialog(msg: String) {
        MaterialAlertDialogBuilder(this)
            .setCancelable(false)
            .setTitle(R.string.matrubharti_vishesh)
            .setMessage(msg)
            .setPositiveButton(R.string.btn_subscribe) { dialog: DialogInterface, which: Int ->
                startActivity(
                    Intent(
                        this,
                        SubscriptionPlanListActivity::class.java
                    )
                )
            }
            .setNegativeButton(R.string.cancel) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
            }
            .create().show()
    }

    /**
     * Asks the server for the user's achievement card and opens the returned address with any app
     * that handles ACTION_VIEW.
     */
    private fun shareAchievementCard() {
        val reqBook = ReqAchievementCard().apply {
            login_user_id = userSession.getUserId()

        }
        ApiFactory.createMatrubhartiApi().achievementCard(reqBook)
            .enqueue(object : ActivityCallback<ResAchievementCard?>(this) {
                override fun handleResponse(
                    call: Call<ResAchievementCard?>,
                    response: Response<ResAchievementCard?>
                ) {
                    // A non-successful HTTP status gives no feedback; only a successful body is
                    // read.
                    if (response.isSuccessful) {
                        val msg = response.body()!!.message
                        // An errorCode of 0 means the card is ready; any other code shows the
                        // server message as a toast.
                        if (response.body()!!.errorCode == 0) {
                            cardUrl = response.body()!!.data?.card_url.toString()
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(cardUrl))
                            startActivity(intent)
                        } else showToast2(msg)
                    }
                }

                // Logs the error and asks the user to try again.
                override fun handleFailure(call: Call<ResAchievementCard?>, t: Throwable) {
                    t.printStackTrace()
                    showToastRes(R.string.msg_try_again)
                }
            })
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which is turned into
     * false.
     */
    fun isPackageInstalled(packageName: String, context: Context): Boolean {
        val pm = context.packageManager
        return try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Stores the response first so onClick can use it, then toggles each section from the counts.
     */
    fun bindHomeData(callbackAuthorHome: CallbackAuthorHome) {
        homeData = callbackAuthorHome
        // The summary card replaces the item list while nothing is published or scheduled,
        // whatever the draft count; for example drafts 3, published 0, scheduled 0 still shows
        // cvItems, while published 1 shows llItems.
        if (callbackAuthorHome.getDraftBooks() == 0L && callbackAuthorHome.publishedBooks == 0L && callbackAuthorHome.scheduledBooks == 0L) {
            findViewById<CardView>(ResourceIds.cvItems).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(ResourceIds.llItems).visibility = View.GONE
        } else if (callbackAuthorHome.getDraftBooks() > 0 && callbackAuthorHome.publishedBooks == 0L && callbackAuthorHome.scheduledBooks == 0L) {
            findViewById<CardView>(ResourceIds.cvItems).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(ResourceIds.llItems).visibility = View.GONE
        } else {
            findViewById<CardView>(ResourceIds.cvItems).visibility = View.GONE
            findViewById<LinearLayoutCompat>(ResourceIds.llItems).visibility = View.VISIBLE
        }

        // Each row appears only for a non-zero count; with drafts 2 the row is shown and its label
        // reads "2".
        if (callbackAuthorHome.getDraftBooks() == 0L) {
            findViewById<LinearLayoutCompat>(ResourceIds.llDraft).visibility = View.GONE
        } else {
            findViewById<LinearLayoutCompat>(ResourceIds.llDraft).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(ResourceIds.tvDraftBooksCount).text =
                callbackAuthorHome.getDraftBooks().toString() + ""
        }

        // Same rule for books under review, driving the llSubmitted row that opens the submitted
        // list.
        if (callbackAuthorHome.inReviewBooks == 0L) {
            findViewById<LinearLayoutCompat>(ResourceIds.llSubmitted).visibility = View.GONE
        } else {
            findViewById<LinearLayoutCompat>(ResourceIds.llSubmitted).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(ResourceIds.tvInReviewBooksCount).text =
                callbackAuthorHome.inReviewBooks.toString() + ""
        }

        if (callbackAuthorHome.getTotalDownloads() == 0L) {
            findViewById<LinearLayoutCompat>(ResourceIds.llReadCount).visibility = View.GONE
        } else {
            findViewById<LinearLayoutCompat>(ResourceIds.llReadCount).visibility = View.GONE
        }

        // The pager is only built for a non-null, non-empty testimonial list; otherwise it is
        // hidden.
        if (callbackAuthorHome.testimonial != null && callbackAuthorHome.testimonial.size > 0) {
            findViewById<LinearLayoutCompat>(ResourceIds.tvTestimonialTitle).visibility = View.GONE
            setupTestimonialPager(callbackAuthorHome.testimonial)
        } else {
            findViewById<LinearLayoutCompat>(ResourceIds.tvTestimonialTitle).visibility = View.GONE
            findViewById<AutoViewPager>(ResourceIds.vpTestimonial).visibility = View.GONE
        }

        // The book placeholder serves both while loading and on error, and RoundedCorners takes
        // its radius in pixels.
        val placeholder = ContextCompat.getDrawable(this@AuthorHomeActivity, R.drawable.ic_placeholder_book)
        val requestOptions =RequestOptions()
            .transform(CenterCrop(), RoundedCorners(10))
                .placeholder(placeholder)
            .error(placeholder)

        // The options are applied as defaults on this request manager, so the crop, corners and
        // placeholder apply to this load.
        Glide.with(findViewById<AppCompatImageView>(ResourceIds.ivSchedule).context)
            .applyDefaultRequestOptions(requestOptions)
            .load("https://www.tripbuddy.in/tb-images/B2C/Holiday/gallery/ae7320f0-326_big.jpg")
            .into(findViewById<AppCompatImageView>(ResourceIds.ivSchedule))
        findViewById<RelativeLayout>(ResourceIds.tvJourney).visibility = View.GONE
    }

    /**
     * Writing buttons check the network and a loaded homeData; list and tile entries open their
     * screens directly without either check.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // Poetry and videos both open the same new-post screen and skip the writing-limit
            // check used by stories and novels.
            R.id.btnPoetry -> if (Utils.isNetworkAvailable(this@AuthorHomeActivity)) {
                if (homeData != null) {
                    startActivity(Intent(baseContext, BitesNewPostActivity::class.java))
                }
            } else {
                showToastRes(R.string.msg_no_internet)
            }

            R.id.btnStories -> if (Utils.isNetworkAvailable(this@AuthorHomeActivity)) {
                if (homeData != null) {
                    // When writing is not allowed, the server-supplied limit message is shown with
                    // a subscribe option instead of the editor.
                    if (homeData!!.isAllowWriting()) {
                        AuthorAddNewStoryActivity.start(this@AuthorHomeActivity, null, null, true)
                    } else {
                        showWriteLimitDialog(homeData!!.getWriteLimitMsg())
                    }
                }
            } else {
                showToastRes(R.string.msg_no_internet)
            }

            R.id.btnNovels -> if (Utils.isNetworkAvailable(this@AuthorHomeActivity)) {
                if (homeData != null) {
                    if (homeData!!.isAllowWriting()) {
                        startActivity(Intent(baseContext, AuthorAddNovelActivity::class.java))
                    } else {
                        showWriteLimitDialog(homeData!!.getWriteLimitMsg())
                    }
                }
            } else {
                showToastRes(R.string.msg_no_internet)
            }

            R.id.btnVideos -> if (Utils.isNetworkAvailable(this@AuthorHomeActivity)) {
                if (homeData != null) {
                    startActivity(Intent(baseContext, BitesNewPostActivity::class.java))
                }
            } else {
                showToastRes(R.string.msg_no_internet)
            }

            R.id.llDraft -> startActivity(Intent(baseContext, AuthorDraftBookActivity::class.java))
            R.id.llSubmitted -> startActivity(
                Intent(
                    baseContext,
                    AuthorSubmittedBookActivity::class.java
                )
            )

            R.id.cvFaq -> startActivity(Intent(baseContext, AuthorFAQActivity::class.java))
            R.id.frPublished -> startActivity(
                Intent(
                    baseContext,
                    AuthorPublishedActivity::class.java
                )
            )
            // Analytics opens only when a saved membership plan exists and its isShowVisheshLogo
            // flag is true; otherwise the subscription dialog appears.
            R.id.frAnalytics->{
                if(userSession.getMembershipPlan()!=null&&userSession.getMembershipPlan()!!.isShowVisheshLogo) {
                    startActivity(Intent(baseContext,AuthorAnalyticsActivity::class.java))
                }else{
                    showVisheshDialog()
                }
            }
            R.id.frSchedule -> {
                startActivity(Intent(baseContext, AuthorScheduleBookActivity::class.java))
            }

            R.id.frTopAuthor -> startActivity(Intent(baseContext, TopAuthorActivity::class.java))
            // Builds a chat link with a prefilled message and opens it in a chosen messaging app.
            R.id.iv_action_whatsapp -> if (Utils.isNetworkAvailable(this@AuthorHomeActivity)) {
                val packageManager = baseContext.packageManager
                val i = Intent(Intent.ACTION_VIEW)
                // The intent is started from baseContext, which is not an activity, so it needs
                // its own task.
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    // URLEncoder.encode makes the message safe for the query string, turning
                    // spaces into plus signs.
                    val url = "https://wa.me/+910000000000?text=" + URLEncoder.encode(
                        "I want to Publish Paperback, please guide.",
                        "UTF-8"
                    )
                    // Prefer WhatsApp Business when it is installed
                    val packagename: String =
                        if (!isPackageInstalled("com.whatsapp.w4b", applicationContext)) {
                            "com.whatsapp"
                        } else {
                            "com.whatsapp.w4b"
                        }
                    // Pinning the package sends the link to that app; if neither app is installed,
                    // resolveActivity returns null and the tap does nothing.
                    i.setPackage(packagename)
                    i.data = Uri.parse(url)
                    if (i.resolveActivity(packageManager) != null) {
                        baseContext.startActivity(i)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                showToastRes(R.string.msg_no_internet)
            }

            // Needs the network before asking the server for the card.
            R.id.iv_achievement_card -> if (Utils.isNetworkAvailable(this@AuthorHomeActivity)) {
                shareAchievementCard()
            } else {
                showToastRes(R.string.msg_no_internet)
            }
        }
    }

    /**
     * The layout must be set before any findViewById, and userSession must exist before the clicks
     * and onResume that read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_author_home)
        userSession = UserPrefs(this)
        setupToolbar()
        findViewById<LinearLayoutCompat>(ResourceIds.llDraft).setOnClickListener(this@AuthorHomeActivity)
        findViewById<LinearLayoutCompat>(ResourceIds.llSubmitted).setOnClickListener(this@AuthorHomeActivity)
        findViewById<FrameLayout>(ResourceIds.frTopAuthor).setOnClickListener(this@AuthorHomeActivity)
        findViewById<FrameLayout>(ResourceIds.frPublished).setOnClickListener(this@AuthorHomeActivity)
        findViewById<FrameLayout>(ResourceIds.frSchedule).setOnClickListener(this@AuthorHomeActivity)
        findViewById<FrameLayout>(ResourceIds.frAnalytics).setOnClickListener(this@AuthorHomeActivity)
        findViewById<AppCompatButton>(ResourceIds.btnNovels).setOnClickListener(this@AuthorHomeActivity)
        findViewById<AppCompatButton>(ResourceIds.btnPoetry).setOnClickListener(this@AuthorHomeActivity)
        findViewById<AppCompatButton>(ResourceIds.btnStories).setOnClickListener(this@AuthorHomeActivity)
        findViewById<AppCompatButton>(ResourceIds.btnVideos).setOnClickListener(this@AuthorHomeActivity)
        findViewById<ImageView>(ResourceIds.iv_action_whatsapp).setOnClickListener(this@AuthorHomeActivity)
        findViewById<ImageView>(ResourceIds.iv_achievement_card).setOnClickListener(this@AuthorHomeActivity)
        findViewById<CardView>(ResourceIds.cvFaq).setOnClickListener(this@AuthorHomeActivity)
        // The container is optional in the layout, hence the null check, and is hidden unless the
        // plan check passes.
        val adContainer = findViewById<LinearLayout>(R.id.adContainer)
        if (adContainer != null) {
            adContainer.visibility = View.GONE
            if (userSession.isPlanActive) {
                adContainer.visibility = View.VISIBLE
                // Clearing old children keeps a second AdView from being stacked in the container.
                if (adContainer.childCount > 0) {
                    adContainer.removeAllViews()
                }
                val adView = AdView(this)
                adView.adUnitId = getString(R.string.banner_ad_unit_id)
                // The banner stays hidden until an ad has loaded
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
                // Starts hidden; the listener shows it on load and keeps it hidden on failure, so
                // an empty banner never takes space.
                adView.visibility = View.GONE
                adContainer.addView(adView)
                // The prepared view is handed to loadBannerAd to request the ad.
                loadBannerAd(adView)
            }
        }
        // Four labels give the steps view four marks, from 0 through 5k.
        val label = arrayOf("    0", "    500", "    1k", "   5k")
        // Each setter returns the view so the chain can continue, and drawView renders it with the
        // chosen colours.
        findViewById<StepsView>(ResourceIds.progresssView).setLabels(label)
            .setBarColorIndicator(ContextCompat.getColor(this@AuthorHomeActivity, R.color.color_series_second))
            .setProgressColorIndicator(ContextCompat.getColor(this@AuthorHomeActivity, R.color.colorPrimaryWallet))
            .setLabelColorIndicator(ContextCompat.getColor(this@AuthorHomeActivity, R.color.material_grey_800))
            .drawView()
    }

    /**
     * The home id is handled here as well as by the toolbar listener; the super call still runs
     * afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs after onCreate and again on each return to this screen, logging a screen view and
     * reloading the summary.
     */
    override fun onResume() {
        super.onResume()
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        // The screen name and class are sent as parameters of the standard screen-view event.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Author Home")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, AuthorHomeActivity::class.java.simpleName)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        loadAuthorHome()
    }
}
