/*
 * Shows an author's writing dashboard: each time the screen resumes it fetches the author's home
 * summary from the server, parses it with Gson and binds counts, tips, testimonials and card
 * visibility into the layout. The parsed summary is kept in a field, so later taps on the story
 * and novel buttons can decide between opening an editor and showing a subscription prompt. Every
 * dashboard tile routes through one onClick switch keyed by view id. The analytics tile checks the
 * stored session subscription rather than the fetched summary. The banner ad and the progress step
 * bar are set up once, in onCreate.
 */
package com.bralevia.matrubharti.bookshelf

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.anton46.stepsview.StepsView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.bralevia.matrubharti.BaseActivity
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.adapters.TestimonialPagerAdapter
import com.bralevia.matrubharti.common.AppUtils
import com.bralevia.matrubharti.common.ToastUtils
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.ebite.objects.User
import com.bralevia.matrubharti.vishesh.PagerTransformer
import com.bralevia.matrubharti.vishesh.PlanDetailListActivity
import com.bralevia.matrubharti.ws.ApiClient
import com.bralevia.matrubharti.ws.MatrubhartiAPI
import com.bralevia.matrubharti.ws.callback.CallbackAuthorHome
import com.bralevia.matrubharti.ws.request.RequestAuthorHome
import com.santalu.autoviewpager.AutoViewPager

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is itself the click listener for the tiles registered in onCreate, so one onClick
 * method handles every tap by view id.
 */
class AuthorHomeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in onCreate; every later `!!` on this field depends on onCreate having run first.
     */
    private var loginSession: UserPrefs? = null
    /**
     * Holds the last summary that parsed and reported success. It stays null until the first such
     * fetch, and the writing buttons ignore taps while it is null.
     */
    private var authorHome: CallbackAuthorHome? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_author_home)
        loginSession = UserPrefs(this)
        setupToolbar()

        // Only views registered here reach onClick, so a new tile needs both a line here and a
        // branch there.
        findViewById<LinearLayoutCompat>(R.id.llDraft).setOnClickListener(this)
        findViewById<CardView>(R.id.cvFaq).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.llSubmitted).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.frPublished).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.frSchedule).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.frAnalytics).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.frTopAuthor).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnStories).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnNovels).setOnClickListener(this)


        // Looked up as nullable so the ad setup is skipped when the layout has no such container.
        // The container stays hidden unless the session has ads enabled.
        val llAdLayout: LinearLayout? = findViewById(R.id.ad_noti_ebook)
        if (llAdLayout != null) {
            llAdLayout.visibility = View.GONE
            if (loginSession!!.isAdEnabled) {
                llAdLayout.visibility = View.VISIBLE
                // Clearing the container first ensures the AdView built below is its only child.
                if (llAdLayout.getChildCount() > 0) {
                    llAdLayout.removeAllViews()
                }
                val mAdView = AdView(this)
                mAdView.adUnitId = getString(R.string.banner_ad_unit_id)
                mAdView.adListener = AdVisibilityListener(mAdView)
                // The AdView starts hidden and AdVisibilityListener shows it only after an ad
                // loads, so a failed load leaves no blank banner inside the visible container.
                mAdView.visibility = View.GONE
                llAdLayout.addView(mAdView)
                showAds(mAdView);
            }
        }

        // Four labels, one per step of the bar; the leading spaces shift each label's text
        // sideways.
        val labels = arrayOf("    0", "    500", "    1k", "   5k")

        // The colour setters return the StepsView for chaining, and drawView is called last so the
        // rendering uses the labels and colours set above.
        findViewById<StepsView>(R.id.stepsView).setLabels(labels).setBarColorIndicator(ContextCompat.getColor(this, R.color.color_series_second))
                .setProgressColorIndicator(ContextCompat.getColor(this, R.color.colorPrimaryWallet))
                .setLabelColorIndicator(ContextCompat.getColor(this, R.color.material_grey_800))
                .drawView()
    }

    /**
     * Keeps a reference to the AdView it controls and toggles that view's visibility based on the
     * load result.
     */
    private class AdVisibilityListener(private val view: AdView) : AdListener() {
        override fun onAdFailedToLoad(errorCode: LoadAdError) {
            view.visibility = View.GONE
        }

        override fun onAdLoaded() {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Called only from bindAuthorHome, and only with a non-empty list. Equal left and right
     * padding, with clipToPadding off, lets neighbouring testimonial pages show at both edges, and
     * the page margin separates them.
     */
    private fun setupTestimonialPager(list: ArrayList<User>) {
        val autoViewPager = findViewById<AutoViewPager>(R.id.autoViewPager)
        autoViewPager.setPageTransformer(false, PagerTransformer(baseContext))
        autoViewPager.setAdapter(TestimonialPagerAdapter(this@AuthorHomeActivity, list))
        autoViewPager.setClipToPadding(false)
        autoViewPager.setPadding(AppUtils.dpToPx(baseContext, 24), 0, AppUtils.dpToPx(baseContext, 24), 0)
        autoViewPager.setPageMargin(AppUtils.dpToPx(baseContext, 16))
        autoViewPager.setVisibility(View.VISIBLE)
    }

    /**
     * Installs the toolbar as the action bar, adds a tinted back arrow and a title, and hides
     * toolbar items this screen does not use.
     */
    private fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.appBar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        // Safe to unwrap because the navigation icon was set on the line before.
        val drawable = toolbar.navigationIcon!!
        drawable.setTint(
            ContextCompat.getColor(
                this,
                R.color.toolbar_navigation_icon
            )
        )
        // The back arrow finishes this activity, which returns the user to the previous screen.
        toolbar.setNavigationOnClickListener { v -> onNavigateBackClick(v) }
        val tvTabNameBite = findViewById<TextView>(R.id.tvTabNameBite)
        tvTabNameBite.typeface = ResourcesCompat.getFont(
            this,
            R.font.roboto_medium
        )
        tvTabNameBite.setText(R.string.write_now)
        tvTabNameBite.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.toolbar_titleColor
            )
        )
        findViewById<ImageView>(R.id.ebite_notificationa).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.ll_toolbar_custom).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.icon_search).setVisibility(View.GONE)
    }

    private fun onNavigateBackClick(v: View?) {
        this.finish()
    }

    /**
     * The dialog cannot be cancelled from outside, so the user must pick subscribe or cancel. The
     * message text comes from the server summary's write-limit message.
     */
    private fun showWriteLimitDialog(msg: String) {
        MaterialAlertDialogBuilder(this)
            .setCancelable(false)
            .setTitle(R.string.matrubharti_vishesh)
            .setMessage(msg)
            .setPositiveButton(R.string.btn_subscribe) { dialog, which -> onSubscribeClick(dialog, which) }
            .setNegativeButton(R.string.cancel) { dialog, which -> onDismissClick(dialog, which) }
            .create()
            .show()
    }

    /**
     * The dialog and button arguments are unused; this handler only opens the subscription plan
     * list.
     */
    private fun onSubscribeClick(dialog: DialogInterface?, which: Int) {
        val intent = Intent(this, PlanDetailListActivity::class.java);
        startActivity(intent)
    }

    private fun onDismissClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * With no network it shows a toast and makes no request, so authorHome keeps its previous
     * value, or stays null on the first resume.
     */
    private fun fetchAuthorHome() {
        if (AppUtils.isNetworkAvailable(baseContext)) {
            val userId = loginSession!!.userId
            val language = loginSession!!.language
            val request = RequestAuthorHome(userId, language)
            val apiService: MatrubhartiAPI = ApiClient.getApiService()
            // The user id and language travel in the request object, and the session access token
            // is passed as a separate argument.
            val call = apiService.getWritingHome(request, "YOUR_API_KEY", loginSession!!.accessToken)
            // Retrofit's enqueue runs these callbacks on the Android main thread, so
            // bindAuthorHome can touch views directly.
            call.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    // Any exception thrown while reading or parsing the body, such as a null body
                    // hitting `!!` or malformed JSON, is caught and only logged; in that case no
                    // toast appears and nothing is bound.
                    try {
                        if (response.isSuccessful) {
                            val responseObject = response.body()
                            val gson = Gson()
                            val home =
                                gson.fromJson<CallbackAuthorHome>(responseObject!!.string(), CallbackAuthorHome::class.java)
                            // A 2xx response can still carry a failure flag in its payload; that
                            // case gets the same generic toast as an HTTP error.
                            if (home.isSuccess()) {
                                bindAuthorHome(home)
                            } else {
                                ToastUtils.showToast(baseContext, R.string.msg_something_wrong)
                            }
                        } else {
                            ToastUtils.showToast(baseContext, R.string.msg_something_wrong)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Reached when the call fails before any response arrives, such as a network
                // error.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    ToastUtils.showToast(baseContext, R.string.msg_something_wrong)
                }
            })
        } else {
            ToastUtils.showToast(baseContext, R.string.msg_no_internet)
        }
    }

    /**
     * The summary is stored before any view work, so onClick can use it as soon as binding starts.
     */
    fun bindAuthorHome(callbackAuthorHome: CallbackAuthorHome) {
        authorHome = callbackAuthorHome
        findViewById<AppCompatTextView>(R.id.tvTips).setText(callbackAuthorHome.getQuickTips())

        //hide-show card
        val cvWrite = findViewById<CardView>(R.id.cvWrite)
        val llFour = findViewById<LinearLayoutCompat>(R.id.llFour)
        // The write card is shown whenever published and scheduled counts are both zero, with or
        // without drafts. For example, drafts=3, published=0, scheduled=0 takes the second branch,
        // so cvWrite is shown. Drafts=0, published=2 takes the else branch, so llFour is shown.
        if (callbackAuthorHome.getDraftBooks() == 0L && callbackAuthorHome.getPublishedBooks() == 0L && callbackAuthorHome.getScheduledBooks() == 0L) {
            cvWrite.setVisibility(View.VISIBLE)
            llFour.setVisibility(View.GONE)
        } else if (callbackAuthorHome.getDraftBooks() > 0 && callbackAuthorHome.getPublishedBooks() == 0L && callbackAuthorHome.getScheduledBooks() == 0L) {
            cvWrite.setVisibility(View.VISIBLE)
            llFour.setVisibility(View.GONE)
        } else {
            cvWrite.setVisibility(View.GONE)
            llFour.setVisibility(View.VISIBLE)
        }

        //check if zero value then hide card
        val llDraft = findViewById<LinearLayoutCompat>(R.id.llDraft)
        // A zero count hides its tile. A non-zero count shows the tile and writes the number as
        // text, for example 7 becomes "7".
        if (callbackAuthorHome.getDraftBooks() == 0L) {
            llDraft.setVisibility(View.GONE)
        } else {
            llDraft.setVisibility(View.VISIBLE)
            findViewById<AppCompatTextView>(R.id.tvDraftCount).setText(callbackAuthorHome.getDraftBooks().toString())
        }

        val llSubmitted = findViewById<LinearLayoutCompat>(R.id.llSubmitted)
        // The in-review count drives the llSubmitted tile, which opens the submitted-books screen
        // in onClick.
        if (callbackAuthorHome.getInReviewBooks() == 0L) {
            llSubmitted.setVisibility(View.GONE)
        } else {
            llSubmitted.setVisibility(View.VISIBLE)
            findViewById<AppCompatTextView>(R.id.tvSubmittedCount).setText(callbackAuthorHome.getInReviewBooks().toString())
        }

        val llDownload = findViewById<LinearLayoutCompat>(R.id.llDownload)
        if (callbackAuthorHome.getTotalDownloads() == 0L) {
            llDownload.setVisibility(View.GONE)
        } else {
            llDownload.setVisibility(View.GONE)
        }

        //testimonial
        val llAuthorBites = findViewById<LinearLayoutCompat>(R.id.llAuthorBites)
        // A null or empty testimonial list hides both the section and the pager. The pager is only
        // configured when there is at least one entry.
        val list = callbackAuthorHome.getTestimonial()
        if (list != null && list.size > 0) {
            llAuthorBites.setVisibility(View.VISIBLE)
            setupTestimonialPager(list)
        } else {
            llAuthorBites.setVisibility(View.GONE)
            findViewById<AutoViewPager>(R.id.autoViewPager).setVisibility(View.GONE)
        }

        //competition
        val placeholder = ContextCompat.getDrawable(
            this@AuthorHomeActivity,
            R.drawable.ic_placeholder_book
        )
        // Center-crops the image and then rounds its corners by a 10-pixel radius. The same
        // placeholder drawable appears while loading and if loading fails.
        val requestOptions = RequestOptions()
            .transform(CenterCrop(), RoundedCorners(10))
            .placeholder(placeholder).error(placeholder)
        val ivCompetition = findViewById<AppCompatImageView>(R.id.ivCompetition)
        Glide.with(ivCompetition.getContext())
            .applyDefaultRequestOptions(requestOptions)
            .load("https://www.tripbuddy.in/tb-images/B2C/Holiday/gallery/ae7320f0-326_big.jpg")
            .into(ivCompetition)

        findViewById<RelativeLayout>(R.id.rlCompetition).setVisibility(View.GONE)
    }

    /**
     * Both writing buttons require a network connection and a loaded summary. With no summary the
     * tap does nothing; with writing disallowed the server's limit message is shown in a subscribe
     * prompt.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnNovels -> {
                if (AppUtils.isNetworkAvailable(this)) {
                    if (authorHome != null) {
                        if (authorHome!!.isAllowWriting()) {
                            val i = Intent(baseContext, AddNovelActivity::class.java)
                            startActivity(i)
                        } else {
                            showWriteLimitDialog(authorHome!!.getWriteLimitMsg())
                        }
                    }
                } else {
                    ToastUtils.showToast(this, R.string.msg_no_internet)
                }
            }
            R.id.btnStories -> {
                if (AppUtils.isNetworkAvailable(this)) {
                    if (authorHome != null) {
                        if (authorHome!!.isAllowWriting()) {
                            AddNewStoryActivity.launch(this, null, null, true)
                        } else {
                            showWriteLimitDialog(authorHome!!.getWriteLimitMsg())
                        }
                    }
                } else {
                    ToastUtils.showToast(this, R.string.msg_no_internet)
                }
            }

            // The navigation tiles open their screens directly, without any network or summary
            // checks.
            R.id.llSubmitted ->{
                val intent = Intent(baseContext, SubmittedBookActivity::class.java)
                startActivity(intent)
            }

            R.id.llDraft -> {
                val intent = Intent(baseContext, DraftBookActivity::class.java)
                startActivity(intent)
            }
            R.id.cvFaq -> {
                val intent = Intent(baseContext, AuthorFAQActivity::class.java)
                startActivity(intent)
            }
            R.id.frPublished -> {
                val intent = Intent(baseContext, MyPublishedActivity::class.java)
                startActivity(intent)
            }
            R.id.frSchedule -> {
                val intent = Intent(baseContext, ScheduleBookActivity::class.java)
                startActivity(intent)
            }
            R.id.frTopAuthor -> {
                val intent = Intent(baseContext, TopAuthorActivity::class.java)
                startActivity(intent)
            }
            R.id.frAnalytics -> {
                // Analytics is gated on the session subscription. The `&&` short-circuits, so
                // isShowVisheshLogo is read only when a subscription exists; a null subscription
                // goes to the subscribe dialog.
                if (loginSession!!.subscription != null && loginSession!!.subscription.isShowVisheshLogo) {
                    val intent = Intent(baseContext, AuthorAnalyticsActivity::class.java)
                    startActivity(intent)
                } else {
                    MaterialAlertDialogBuilder(this@AuthorHomeActivity)
                        .setCancelable(false)
                        .setTitle(R.string.matrubharti_vishesh)
                        .setMessage(R.string.author_subscribe_analytics)
                        .setPositiveButton(R.string.btn_subscribe) { dialog, which ->
                            onAnalyticsSubscribeClick(
                                dialog,
                                which
                            )
                        }
                        .setNegativeButton(R.string.cancel) { dialog, which ->
                            onAnalyticsCancelClick(
                                dialog,
                                which
                            )
                        }
                        .create()
                        .show()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Same behaviour as onSubscribeClick, but used by the analytics prompt; the dialog arguments
     * are unused.
     */
    private fun onAnalyticsSubscribeClick(dialog: DialogInterface?, which: Int) {
        val intent = Intent(this@AuthorHomeActivity, PlanDetailListActivity::class.java)
        startActivity(intent)
    }

    private fun onAnalyticsCancelClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * The home item triggers onBackPressed, and the call still falls through to super, whose
     * result is returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs on every resume, including the first one after onCreate. It logs the screen name to
     * Firebase Analytics and fetches the summary again, so counts and writing permission refresh
     * when the user returns from the screens opened here.
     */
    public override fun onResume() {
        super.onResume()
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.setCurrentScreen(this, "MyStories Screen", null)
        fetchAuthorHome()
    }

}
