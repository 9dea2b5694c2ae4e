/*
 * Shows one series: its cover, author, ratings, episode list and related-book rows, lets the user
 * open an episode for reading, and plays episode audio through a MediaBrowserCompat connected to
 * MusicService. onCreate fills the header from intent extras, shows a cached series response if
 * one is within the age limit, and refreshes it from the API; applySeriesDetails then fills the
 * views and replaces booksList. Taps on episodes go through ownership, restriction and price
 * checks before openBook, which starts a BookDownloadTask or opens a reader, or before playBookAt.
 * Actions that leave the screen clear the cache entry and set resumeRefresh, so onResume reloads
 * the details.
 */
package com.bralevia.matrubharti.bookshelf

import app.adapters.BookListAdapter
import app.adapters.SeriesBooksAdapter
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.Html
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.material.appbar.MaterialToolbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.bralevia.matrubharti.ProfileNewActivity
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.ReaderContentActivity
import com.bralevia.matrubharti.bookshelf.reader.ReaderActivity
import com.bralevia.matrubharti.bookshelf.subscription.BookPaymentConfirmationActivity
import com.bralevia.matrubharti.common.DateFormatUtils
import com.bralevia.matrubharti.common.FileUtils
import com.bralevia.matrubharti.common.ImageOptions
import com.bralevia.matrubharti.common.MessageHelper
import com.bralevia.matrubharti.common.StringUtils
import com.bralevia.matrubharti.common.ToastUtils
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.getDeviceName
import com.bralevia.matrubharti.common.isFilled
import com.bralevia.matrubharti.common.isNetworkAvailable
import com.bralevia.matrubharti.common.pickEbookAt
import com.bralevia.matrubharti.common.showShareSheet
import com.bralevia.matrubharti.common.startStaggeredAnimations
import com.bralevia.matrubharti.common.systemDpToPx
import com.bralevia.matrubharti.objects.BooksSeries
import com.bralevia.matrubharti.objects.SeriesData
import com.bralevia.matrubharti.objects.eBook
import com.bralevia.matrubharti.service.MediaSeekBar
import com.bralevia.matrubharti.service.MusicService
import com.bralevia.matrubharti.vishesh.UpgradePlanActivity
import com.bralevia.matrubharti.widget.ExpandableTextView
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.callback.CallbackFavoriteUpdate
import com.bralevia.matrubharti.ws.callback.CallbackSeriesDetails
import com.bralevia.matrubharti.ws.callback.CallbackStoryContent
import com.bralevia.matrubharti.ws.callback.ResBookDownload
import com.bralevia.matrubharti.ws.request.ReqBookDownload
import com.bralevia.matrubharti.ws.request.RequestSeriesDetailsBooks
import com.bralevia.matrubharti.ws.request.RequestStoryContent
import app.bites.db.EbookDatabase
import app.dialog.LoaderDialog
import app.dialog.ProgressDialog2
import app.format.CacheHelper
import app.format.NumberFormatter
import java.io.BufferedInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import media.MediaItemCache
import app.net.callback.ActivityCallback
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen state lives in mutable fields shared by the network callbacks, the media callbacks and
 * BookDownloadTask; all of them read the same booksList, seriesData and cache key
 * "jsonSeriesDetails1" + seriesId.
 */
class SeriesDetailActivity : BaseActivity() {
    /**
     * Taken from the applied response and sent as extraContentId when the author's book list is
     * opened; it stays 0 until details arrive.
     */
    private var authorId = 0L
    private var authorName: String = ""
    private var dialogHelper: MessageHelper? = null
    private var database: EbookDatabase? = null
    private var selectedSeriesBook: BooksSeries? = null
    private var selectedEbook: eBook? = null
    /**
     * Episodes of the series. It starts empty, may be replaced by the intent's extraBookList
     * (which can be null), and is replaced by applySeriesDetails only when the response has books.
     * The adapter, the audio queue, the readers and the download code all read this same list.
     */
    private var booksList: ArrayList<BooksSeries>? = ArrayList()
    private var moreFromAuthorBooks: ArrayList<eBook> = ArrayList()
    private var moreFromCatBooks: ArrayList<eBook> = ArrayList()
    /**
     * Total count from the response, forwarded as extraBookTotalCount when the full category list
     * is opened.
     */
    private var moreFromCatCount = 0
    private var catId = 0L
    /**
     * Index into the list passed in the intent; it falls back to 0 when out of range and is also
     * forwarded to BookDetailActivity on item clicks.
     */
    private var selectedPosition = 0
    private var totalBooksCount = 0
    /**
     * Set to false in onResume, after a failure and after cleanup, and set to true when the
     * read-now dialog is built. openBook starts an epub download only while it is false, and the
     * Read now button opens the reader only while it is true.
     */
    private var downloadRunning = false
    /**
     * Despite its name, this is set to true once the progress dialog is shown and set back to
     * false when that dialog closes. While it is true, a new task's onPreExecute uses the plain
     * loader instead of a second progress dialog.
     */
    private var downloadCancelled = false
    private var downloading = false
    /**
     * Folder for stored books, set once in initViews. Epub files are addressed as bookFilePath +
     * fileName by string joining, and content files as File(bookFilePath, ebook id).
     */
    private var bookFilePath: String = ""
    /**
     * Target file for a content episode. The download task sets it just before fetchStoryContent,
     * and saveAndOpenBook writes to it, so it has to be set before that callback runs.
     */
    private var downloadFile: File? = null
    private var cache: CacheHelper? = null
    /**
     * Set by playMediaItem when playback is requested from the list. The next playing state in
     * updatePlaybackState clears it and also opens the selected episode.
     */
    private var pendingPlay = false
    /**
     * Set whenever the user leaves for a reader, a profile or a book page, and never cleared here.
     * Once true, every later onResume checks the cache and refetches when the entry is missing or
     * expired.
     */
    private var resumeRefresh = false
    /**
     * Blocking loader for the series fetch. dismissLoadingDialog also closes it after story
     * content arrives.
     */
    private var loadingDialog: LoaderDialog? = null
    /**
     * Created fresh by each content-type download task and closed by dismissLoadingDialog,
     * saveAndOpenBook or the task's thread.
     */
    private var plainLoadingDialog: LoaderDialog? = null
    private var downloadProgressDialog: ProgressDialog2? = null
    private var userPrefs: UserPrefs? = null
    /**
     * Data of the last applied response, null until applySeriesDetails runs. onBookSelected and
     * the listen handler dereference it to compare series_user_id with the user id as a string.
     */
    private var seriesData: SeriesData? = null
    private var shareContent: String = ""
    private var seriesTitle: String = ""
    private var seriesId = 0L

    // Audio playback
    private var mediaBrowser: MediaBrowserCompat? = null
    /**
     * Metadata the session last reported, or cached metadata for selectedEbook when the play
     * button is pressed with none set. Its mediaId is an ebook id in string form and is matched
     * against episode ids.
     */
    private var mediaMetadata: MediaMetadataCompat? = null
    private var playbackState: PlaybackStateCompat? = null
    /**
     * When the browser connects, this builds a controller from the session token, gives it to the
     * episode adapter, copies the current metadata and state into the screen, registers for
     * updates, makes it the activity's controller and hands it to the seek bar. Any exception is
     * only logged, which leaves the screen without a registered controller.
     */
    private val connectionCallback: MediaBrowserCompat.ConnectionCallback =
        object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() {
                try {
                    val mediaController1 =
                        MediaControllerCompat(this@SeriesDetailActivity, mediaBrowser!!.sessionToken)
                    // This only takes effect if the episode adapter already exists.
                    // fetchSeriesDetails binds again after building the adapter, which covers the
                    // case where the connection finishes first.
                    bindMediaController(mediaController1)
                    updateMetadata(mediaController1.metadata)
                    updatePlaybackState(mediaController1.playbackState)
                    // The callback is registered after the initial reads, so later changes arrive
                    // through controllerCallback. disconnectMediaBrowser unregisters it through
                    // the activity's controller.
                    mediaController1.registerCallback(controllerCallback)
                    MediaControllerCompat.setMediaController(
                        this@SeriesDetailActivity,
                        mediaController1
                    )
                    findViewById<MediaSeekBar>(R.id.mediaSeekBar).setMediaController(mediaController1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    /**
     * Forwards session changes into the same update methods that onConnected uses, so the UI takes
     * one path whether a state comes first or later.
     */
    private val controllerCallback: MediaControllerCompat.Callback =
        object : MediaControllerCompat.Callback() {
            override fun onMetadataChanged(metadata: MediaMetadataCompat) {
                updateMetadata(metadata)
            }

            override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
                updatePlaybackState(state)
            }

            override fun onSessionDestroyed() {
                // A destroyed session is treated as no state, which hides the player card and
                // shows the play icon.
                updatePlaybackState(null)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series_detail)

        // This must run first. It creates userPrefs, dialogHelper, cache and loadingDialog, which
        // the rest of onCreate dereferences with !!.
        initViews()

        // Setup play button for audio
        val playButton = findViewById<AppCompatImageButton>(R.id.playPause)
        playButton.isEnabled = true
        playButton.setOnClickListener(clickListener)
        findViewById<MediaSeekBar>(R.id.mediaSeekBar).setPadding(systemDpToPx(9), 0, systemDpToPx(9), 0)

        startStaggeredAnimations(
            findViewById<AppCompatImageView>(R.id.imageLogo),
            findViewById<AppCompatImageView>(R.id.textTitle),
            findViewById<AppCompatImageView>(R.id.textSubtitle)
        )

        // The "starting from" label appears only for a positive rounded minimum price. For
        // example, 99 fills the string with "99", while 0 hides the label.
        if (userPrefs!!.planMinPriceRounded > 0) {
            findViewById<AppCompatTextView>(R.id.subTitleStartingFrom).visibility =
                View.VISIBLE
            findViewById<AppCompatTextView>(R.id.subTitleStartingFrom).text =
                getString(R.string.starting_from_10, "" + userPrefs!!.planMinPriceRounded)
        } else {
            findViewById<AppCompatTextView>(R.id.subTitleStartingFrom).visibility =
                View.GONE
        }



        // Only the presence of sort_by is checked, not its value. With it, the header is drawn
        // from the serialized episode list; without it, only series_id and isVishesh are read, and
        // the header stays empty until details arrive.
        if (intent.hasExtra("sort_by")) {
            booksList =
                intent.getSerializableExtra("extraBookList") as ArrayList<BooksSeries>?
            if (booksList != null && booksList!!.size > 0 && booksList!![selectedPosition] != null) {
                selectedPosition = intent.getIntExtra("extraPosition", 0)
                // An out-of-range position falls back to the first item. For example, position 5
                // with 3 books becomes 0.
                if (selectedPosition >= booksList!!.size) selectedPosition = 0
                seriesId = booksList!![selectedPosition].series_id

                if (isFilled(booksList!![selectedPosition].book_cover)) {
                    Glide.with(baseContext).applyDefaultRequestOptions(ImageOptions.bookCover)
                        .load(booksList!![selectedPosition].book_cover)
                        .placeholder(R.drawable.ic_placeholder_book)
                        .error(R.drawable.ic_placeholder_book).into(
                            findViewById<AppCompatImageView>(R.id.imageView)
                        )
                }
                // Title and category are written when either one is filled. The title gets " - "
                // plus the series string and is made bold through HTML, and the same text becomes
                // the activity title.
                if (isFilled(booksList!![selectedPosition].title) || isFilled(
                        booksList!![selectedPosition].cat_title
                    )
                ) {
                    findViewById<AppCompatTextView>(R.id.tvTitle).setText(
                        Html.fromHtml(
                            "<b>" + booksList!![selectedPosition].title + " - " + getString(
                                R.string.series
                            ) + "</b>"
                        )
                    )
                    findViewById<AppCompatTextView>(R.id.tvCategory).setText(
                        java.lang.String.valueOf(
                            Html.fromHtml(
                                booksList!![selectedPosition].cat_title
                            )
                        ) + " - " + booksList!![selectedPosition].lang_name
                    )
                    title = Html.fromHtml(
                        "<b>" + booksList!![selectedPosition].title + " - " + getString(
                            R.string.series
                        ) + "</b>"
                    )
                }
                // The tvExpireDate view shows the author name here, and a verified badge is added
                // after it when user_is_verified is 1.
                findViewById<AppCompatTextView>(R.id.tvExpireDate).setText(
                    booksList!![selectedPosition].author_name
                )
                if (booksList!![selectedPosition].user_is_verified == 1) {
                    dialogHelper!!.addVerifiedBadge(
                        findViewById<AppCompatTextView>(R.id.tvExpireDate)
                    )
                }
                // At this point seriesData is still null, so for a non-member the owner check
                // inside setVisheshVisibility always ends with the Vishesh layout visible. It is
                // re-evaluated when details arrive.
                setVisheshVisibility(booksList!![selectedPosition].isVishesh)
                findViewById<AppCompatImageView>(R.id.indicator).visibility =
                    if (booksList!![selectedPosition].isIs_audio) View.VISIBLE else View.GONE
            }
        } else {
            seriesId = intent.getLongExtra("series_id", 0L)
            setVisheshVisibility(intent.getBooleanExtra("isVishesh", false))
        }


        findViewById<LinearLayoutCompat>(R.id.visheshLayout).setOnClickListener {
            dialogHelper!!.openUpgradePlan(this@SeriesDetailActivity)
        }


        //TOOLBAR
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolBarBookDetail))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_TITLE or ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_HOME_AS_UP
            )
        }


        // Setup banner ad
        val adLayout = findViewById<LinearLayout>(R.id.adContainer)
        // The container starts GONE and is shown only while userPrefs.isPlanActive is true. Old
        // children are removed so the container holds a single AdView, and that view stays hidden
        // until onAdLoaded.
        if (null != adLayout) {
            adLayout.visibility = View.GONE
            if (userPrefs!!.isPlanActive) {
                adLayout.visibility = View.VISIBLE
                if (adLayout.childCount > 0) {
                    adLayout.removeAllViews()
                }
                val mAdView = AdView(this)
                mAdView.adUnitId = getString(R.string.banner_ad_unit_id)
                mAdView.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        mAdView.visibility = View.VISIBLE
                    }
                }
                mAdView.visibility = View.GONE
                adLayout.addView(mAdView)
                loadBannerAd(mAdView)
            }
        }


        // Show cached series details first, then refresh from the API
        if (isNetworkAvailable(baseContext)) {
            // The second argument is the age limit passed to getTextWithin; an entry beyond it
            // counts as empty, and the code takes the loader path.
            val json = cache!!.getTextWithin("jsonSeriesDetails1" + seriesId, 24)
            if (isFilled(json)) {
                try {
                    val response = Gson().fromJson(json, CallbackSeriesDetails::class.java)
                    // A cached response with isSuccess false is ignored, and the refresh below
                    // still runs.
                    if (response.isSuccess) applySeriesDetails(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                    cache!!.clearCache("jsonSeriesDetails1" + seriesId)
                }
                fetchSeriesDetails(seriesId, false)
            } else {
                fetchSeriesDetails(seriesId, true)
            }
        } else {
            ToastUtils.showToastRes(baseContext, R.string.msg_no_internet)
        }

        // Tapping the Vishesh marker image opens the upgrade-plan screen, whatever the user's
        // plan.
        findViewById<AppCompatImageView>(R.id.empty_state_container).setOnClickListener(
            View.OnClickListener { v -> startActivity(Intent(v.context, UpgradePlanActivity::class.java)) })

    }

    /**
     * Creates the helpers the rest of the class relies on and sets up three lists: a vertical
     * episode list and two horizontal related-book rows. Nested scrolling is turned off on all
     * three so they move with the enclosing page.
     */
    private fun initViews() {

        cache = CacheHelper(baseContext)
        bookFilePath = FileUtils.getBookFilePath(this)
        dialogHelper = MessageHelper(this@SeriesDetailActivity)
        database = EbookDatabase(baseContext)

        findViewById<RecyclerView>(R.id.listBooks).setItemAnimator(DefaultItemAnimator())
        findViewById<RecyclerView>(R.id.listBooks)
            .setLayoutManager(LinearLayoutManager(baseContext))
        findViewById<RecyclerView>(R.id.listBooks).setNestedScrollingEnabled(false)

        findViewById<RecyclerView>(R.id.moreFromAuthorList).setItemAnimator(
            DefaultItemAnimator()
        )
        findViewById<RecyclerView>(R.id.moreFromAuthorList)
            .setLayoutManager(LinearLayoutManager(baseContext, LinearLayoutManager.HORIZONTAL, false))
        findViewById<RecyclerView>(R.id.moreFromAuthorList).setNestedScrollingEnabled(false)

        findViewById<RecyclerView>(R.id.moreFromCatList).setItemAnimator(
            DefaultItemAnimator()
        )
        findViewById<RecyclerView>(R.id.moreFromCatList)
            .setLayoutManager(LinearLayoutManager(baseContext, LinearLayoutManager.HORIZONTAL, false))
        findViewById<RecyclerView>(R.id.moreFromCatList).setNestedScrollingEnabled(false)


        // Expandable description
        findViewById<ExpandableTextView>(R.id.bookDesc).setListener(object : ExpandableTextView.ExpandListener {
            override fun onTrimmed() {
                findViewById<AppCompatTextView>(R.id.tvReadMore).visibility = View.VISIBLE
            }

            override fun onNotTrimmed() {
                findViewById<AppCompatTextView>(R.id.tvReadMore).visibility = View.GONE
            }

            override fun onExpanded() {
                updateReadMore(
                    findViewById<AppCompatTextView>(R.id.tvReadMore),
                    true
                )
            }

            override fun onCollapsed() {
                updateReadMore(
                    findViewById<AppCompatTextView>(R.id.tvReadMore),
                    false
                )
            }
        })
        findViewById<AppCompatTextView>(R.id.tvReadMore).setOnClickListener { v ->
            findViewById<ExpandableTextView>(R.id.bookDesc).toggle()
        }

        // Dialogs
        loadingDialog = LoaderDialog(this@SeriesDetailActivity)
        loadingDialog!!.setCancelable(false)
        userPrefs = UserPrefs(baseContext)
    }


    /**
     * Logs a screen-view event and a share event that both carry the series title as item name and
     * item id. It then opens the share sheet with shareContent. A failure in analytics is only
     * logged, so sharing still happens. shareContent is empty until details are applied.
     */
    private fun shareSeries() {
        Log.e(TAG, "$shareContent share")
        try {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Series Detail")
            params.putString(
                FirebaseAnalytics.Param.SCREEN_CLASS,
                SeriesDetailActivity::class.java.simpleName
            )
            params.putString("method", "eBookShare")
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "" + seriesTitle)
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "" + seriesTitle)
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "eBook")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        showShareSheet(this@SeriesDetailActivity, shareContent)
    }


    /**
     * The follow label flips at once before the request is sent. A failed request only shows a
     * toast or logs, and the label is not reverted. The cache entry is cleared so the next load
     * shows the server's state.
     */
    private fun onFollowClick(serverResponse: CallbackSeriesDetails) {
        cache!!.clearCache("jsonSeriesDetails1" + seriesId)
        val tvFollow = findViewById<AppCompatTextView>(R.id.followAuthor)
        if (tvFollow.isSelected) {
            tvFollow.setText(R.string.eb_text_status_follow)
            tvFollow.setSelected(false)
            tvFollow.setTextColor(Color.WHITE)
        } else {
            tvFollow.setText(R.string.eb_text_status_following)
            tvFollow.setSelected(true)
            tvFollow.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.textColor_black
                )
            )
        }
        // Sends the series id from the response that was bound to the click, with favorite type 4.
        updateFavorite(userPrefs!!.userId, 4, serverResponse.data.series_id)
    }


    /**
     * Posts a favorite change without waiting. A 2xx reply shows its message only when isSuccess
     * is false and the message is filled, a non-2xx reply shows a generic retry toast, and a
     * transport failure is only logged.
     */
    private fun updateFavorite(userId: Long, favoriteType: Int, bookId: Long) {
        val api = ApiFactory.createMatrubhartiApi()
        api.favoriteUpdate(
            userId,
            favoriteType,
            bookId,
            "android",
            "YOUR_API_KEY",
            userPrefs!!.effectiveLocale
        )
            .enqueue(object : Callback<CallbackFavoriteUpdate?> {
                override fun onResponse(
                    call: Call<CallbackFavoriteUpdate?>,
                    response: Response<CallbackFavoriteUpdate?>
                ) {
                    if (response.isSuccessful) {
                        val msg = response.body()!!.message
                        val isSuccess = response.body()!!.isSuccess
                        if (!isSuccess && isFilled(msg)) {
                            ToastUtils.showToast(
                                baseContext,
                                msg
                            )
                        }
                    } else {
                        ToastUtils.showToastRes(baseContext, R.string.msg_try_again)
                    }
                }

                override fun onFailure(call: Call<CallbackFavoriteUpdate?>, t: Throwable) {
                    t.printStackTrace()
                }
            })
    }

    /**
     * Fetches series details and, on success, caches the raw body, applies it and rebinds the
     * media controller. showLoading is false when cached data is already on screen, so the refresh
     * is silent. The loader is dismissed first in every reply path.
     */
    private fun fetchSeriesDetails(sId: Long, showLoading: Boolean) {
        if (isFinishing == false && showLoading) {
            loadingDialog!!.show()
        }
        val api = ApiFactory.createMatrubhartiApi()
        val req = RequestSeriesDetailsBooks(
            sId,
            userPrefs!!.authToken,
            userPrefs!!.userId,
            userPrefs!!.isFreeContent
        )
        api.getSeriesBooksCache(
            req, "YOUR_API_KEY",
            userPrefs!!.effectiveLocale
        )
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    // isDestroyed is checked as well as isFinishing so a late reply does not touch
                    // a dialog whose window is gone.
                    if (isFinishing == false && isDestroyed == false && loadingDialog != null
                        && loadingDialog!!.isShowing
                    ) {
                        loadingDialog!!.dismiss()
                    }
                    if (response.isSuccessful) {
                        try {
                            // The body is read once as text so the exact string can be cached and
                            // parsed again later by onCreate and onResume.
                            val rawStr = response.body()!!.string()
                            val res =
                                Gson().fromJson(rawStr, CallbackSeriesDetails::class.java)
                            // Only responses with isSuccess true are cached and shown. Otherwise
                            // the screen is closed through onBackPressed, and the server message
                            // is shown as a toast.
                            if (res.isSuccess) {
                                cache!!.saveCachedText(
                                    "jsonSeriesDetails1" + sId,
                                    rawStr
                                )
                                applySeriesDetails(res)
                                // The adapter was just rebuilt, so the controller has to be given
                                // to it again. Only RemoteException is caught here; other
                                // exceptions, such as a missing browser, reach the outer catch
                                // after the details are already applied.
                                try {
                                    val mediaController1 = MediaControllerCompat(
                                        this@SeriesDetailActivity,
                                        mediaBrowser!!.sessionToken
                                    )
                                    bindMediaController(mediaController1)
                                } catch (e: RemoteException) {
                                    e.printStackTrace()
                                }
                            } else {
                                onBackPressed()
                                ToastUtils.showToast(baseContext, res.message)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // A transport failure only closes the loader, so any cached data shown earlier
                // stays on screen.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    t.printStackTrace()
                    if (isFinishing == false && loadingDialog != null
                        && loadingDialog!!.isShowing
                    ) {
                        loadingDialog!!.dismiss()
                    }
                }
            })
    }

    /**
     * Requests the text of a content episode. An errorCode of 1 counts as success and passes the
     * text and title to saveAndOpenBook. The loaders are closed in finally, so they close whether
     * the reply succeeds, fails to parse or has another code.
     */
    private fun fetchStoryContent(storyContent: RequestStoryContent, book: BooksSeries) {
        val api = ApiFactory.createMatrubhartiApi()
        api.getStoryContent(storyContent, "YOUR_API_KEY", userPrefs!!.effectiveLocale)
            .enqueue(object : Callback<CallbackStoryContent?> {
                override fun onResponse(
                    call: Call<CallbackStoryContent?>,
                    response: Response<CallbackStoryContent?>
                ) {
                    try {
                        if (response.isSuccessful && response.body()!!.errorCode == 1) {
                            saveAndOpenBook(
                                response.body()!!.data.story_content,
                                response.body()!!.data.story_title,
                                book
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        dismissLoadingDialog()
                    }
                }

                override fun onFailure(call: Call<CallbackStoryContent?>, t: Throwable) {
                    t.printStackTrace()
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * Closes whichever of the two loaders is showing, skipping both while the activity is
     * finishing.
     */
    private fun dismissLoadingDialog() {
        if (!isFinishing && loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
        if (!isFinishing && plainLoadingDialog != null && plainLoadingDialog!!.isShowing) {
            plainLoadingDialog!!.dismiss()
        }
    }

    /**
     * Fills every view from one response. seriesData is set before setVisheshVisibility so the
     * owner check in that method can match. It also stores the author, share text and title for
     * later actions, and rebinds the follow, read-series and author-row listeners to this
     * response. It replaces booksList and the episode adapter only when the response has books.
     */
    private fun applySeriesDetails(serverResponse: CallbackSeriesDetails) {
        seriesData = serverResponse.data
        setVisheshVisibility(seriesData!!.is_vishesh)
        // Matches the header title built from intent extras, so the cached, intent and fresh paths
        // all produce the same title text.
        if (isFilled(serverResponse.data.title)) title = Html.fromHtml(
            "<b>" + serverResponse.data.title + " - " + getString(
                R.string.series
            ) + "</b>"
        )

        Glide.with(baseContext).applyDefaultRequestOptions(ImageOptions.bookCover)
            .load(serverResponse.data.book_cover).placeholder(R.drawable.ic_placeholder_book)
            .error(R.drawable.ic_placeholder_book).into(
                findViewById<AppCompatImageView>(R.id.imageView)
            )
        if (isFilled(serverResponse.data.user_photo)) {
            Glide.with(baseContext).applyDefaultRequestOptions(ImageOptions.userPhoto)
                .load(serverResponse.data.user_photo).into(
                    findViewById<AppCompatImageView>(R.id.imgProfile)
                )
        } else {
            Glide.with(baseContext).applyDefaultRequestOptions(ImageOptions.userRound)
                .load(R.drawable.ic_placeholder_user_round).into(
                    findViewById<AppCompatImageView>(R.id.imgProfile)
                )
        }
        if (isFilled(serverResponse.data.title) || isFilled(serverResponse.data.cat_title)) {
            findViewById<AppCompatTextView>(R.id.tvTitle).setText(
                Html.fromHtml(
                    "<b>" + serverResponse.data.title + " - " + getString(
                        R.string.series
                    ) + "</b>"
                )
            )
            findViewById<AppCompatTextView>(R.id.tvCategory).setText(
                Html.fromHtml(
                    serverResponse.data.cat_title + " - " + serverResponse.data.lang_name
                )
            )
        }
        findViewById<AppCompatTextView>(R.id.tvExpireDate).setText(serverResponse.data.author_name)
        if (serverResponse.data.user_is_verified == 1) {
            dialogHelper!!.addVerifiedBadge(
                findViewById<AppCompatTextView>(R.id.tvExpireDate)
            )
        }
        authorId = serverResponse.data.author_id
        authorName = serverResponse.data.author_name
        shareContent = serverResponse.data.share_content
        seriesTitle = serverResponse.data.title
        // Description
        if (isFilled(serverResponse.data.description)) {
            findViewById<ExpandableTextView>(R.id.bookDesc).visibility = View.VISIBLE
            findViewById<CardView>(R.id.aboutThisBook).visibility = View.VISIBLE
            // Newlines become HTML breaks before parsing, so "a\nb" shows on two lines; fromHtml
            // would otherwise fold them into spaces.
            findViewById<ExpandableTextView>(R.id.bookDesc).text = Html.fromHtml(
                Regex("\n")
                    .replace(serverResponse.data.description, "<br/>")
            )
        } else {
            findViewById<CardView>(R.id.aboutThisBook).visibility = View.GONE
            findViewById<ExpandableTextView>(R.id.bookDesc).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tvReadMore).visibility = View.GONE
        }

        findViewById<RatingBar>(R.id.RatingBar).numStars = 5
        findViewById<RatingBar>(R.id.RatingBar).rating = 0f

        // Rating
        try {
            if (isFilled(serverResponse.data.avg_ratings)) {
                findViewById<RatingBar>(R.id.RatingBar).setRating(serverResponse.data.avg_ratings.toFloat())
            } else {
                findViewById<RatingBar>(R.id.RatingBar).rating = 0f
            }
        } catch (e: Exception) {
            e.printStackTrace()
            findViewById<RatingBar>(R.id.RatingBar).rating = 0f
        }

        // Each count is converted with toInt, formatted by NumberFormatter and wrapped in
        // parentheses.
        findViewById<AppCompatTextView>(R.id.RatingCount).setText("(" + NumberFormatter.format(serverResponse.data.total_ratings.toInt()) + ")")
        findViewById<AppCompatTextView>(R.id.DownloadsCount).setText("(" + NumberFormatter.format(serverResponse.data.total_downloads.toInt()) + ")")
        findViewById<AppCompatTextView>(R.id.tvViewCount).setText("(" + NumberFormatter.format(serverResponse.data.total_views.toInt()) + ")")


        val tvFollow = findViewById<AppCompatTextView>(R.id.followAuthor)
        // The selected state of the follow view carries the current follow status, and
        // onFollowClick reads it to decide which way to flip.
        if (serverResponse.data.is_following) {
            tvFollow.setText(R.string.eb_text_status_following)
            tvFollow.isSelected = true
            tvFollow.setTextColor(ContextCompat.getColor(this, R.color.textColor_black))
        } else {
            tvFollow.setText(R.string.eb_text_status_follow)
            tvFollow.isSelected = false
            tvFollow.setTextColor(Color.WHITE)
        }


        // A complete series always shows the status card in the ended color, even with an empty
        // frequency. An ongoing series shows the card only when frequency has text.
        if (serverResponse.data.is_complete) {
            findViewById<CardView>(R.id.tvSeriesStatus).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvVishesh).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tvFrequency).text = serverResponse.data.frequency
            findViewById<AppCompatTextView>(R.id.tvFrequency).setTextColor(
                ContextCompat.getColor(
                    this, R.color.tv_series_ended
                )
            )
        } else {
            if (StringUtils.hasText(serverResponse.data.frequency)) {
                findViewById<CardView>(R.id.tvSeriesStatus).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvFrequency).text =
                    serverResponse.data.frequency
            } else {
                findViewById<CardView>(R.id.tvSeriesStatus).visibility = View.GONE
            }
        }


        findViewById<AppCompatTextView>(R.id.followAuthor).setOnClickListener { onFollowClick(serverResponse) }

        // Opens the first book of the series
        findViewById<AppCompatTextView>(R.id.tvReadSeries).setOnClickListener {
            onBookSelected(booksList!![0])
            resumeRefresh = true
            cache!!.clearCache("jsonSeriesDetails1" + seriesId)
        }

        // Author row click
        findViewById<LinearLayoutCompat>(R.id.layoutVF).setOnClickListener {
            if (isNetworkAvailable(baseContext)) {
                resumeRefresh = true
                cache!!.clearCache("jsonSeriesDetails1" + seriesId)
                val intent = Intent(baseContext, ProfileNewActivity::class.java)
                intent.putExtra("LIST_DATA", "FROM_MY_ACCOUNT")
                intent.putExtra("author_id", serverResponse.data.author_id)
                // series_user_id is text and is parsed to a long, so a non-numeric value throws
                // inside this click handler.
                intent.putExtra("UID", java.lang.Long.valueOf(serverResponse.data.series_user_id).toLong())
                intent.putExtra("true", false)
                startActivity(intent)
            } else {
                ToastUtils.showToast(baseContext, resources.getString(R.string.msg_no_internet))
            }
        }

        // The related-category row is shown only for a non-empty list. Its category id and total
        // count are kept for openBookListByCategory.
        if (serverResponse.data.more_from_cat != null && serverResponse.data.more_from_cat!!.size > 0) {
            findViewById<LinearLayoutCompat>(R.id.moreFromCatRow).visibility = View.VISIBLE
            moreFromCatBooks = serverResponse.data.more_from_cat
            catId = serverResponse.data.cat_id
            moreFromCatCount = serverResponse.data.more_from_cat_count

            if (moreFromCatBooks.size > 0) setupMoreFromCategory(moreFromCatBooks)
        } else {
            findViewById<LinearLayoutCompat>(R.id.moreFromCatRow).visibility = View.GONE
        }

        if (serverResponse.data.more_from_auth != null && serverResponse.data.more_from_auth!!.size > 0) {
            findViewById<LinearLayoutCompat>(R.id.moreFromAuthorRow).visibility = View.VISIBLE
            moreFromAuthorBooks = serverResponse.data.more_from_auth
            // Only the word order changes by locale. For "en…" locales the label is "<stories_by>
            // <author>"; for all others the author comes first.
            if (userPrefs!!.effectiveLocale.startsWith("en")) {
                findViewById<AppCompatTextView>(R.id.textAuthorBy).text = String.format(
                    "%s %s",
                    getString(R.string.stories_by), serverResponse.data.author_name
                )
            } else {
                findViewById<AppCompatTextView>(R.id.textAuthorBy).text = String.format(
                    "%s %s", serverResponse.data.author_name,
                    getString(R.string.stories_by)
                )
            }

            if (moreFromAuthorBooks.size > 0) setupMoreFromAuthor(moreFromAuthorBooks)
        } else {
            findViewById<LinearLayoutCompat>(R.id.moreFromAuthorRow).visibility = View.GONE
        }

        // Without books in the response, the list from the intent stays in place, no adapter is
        // set and the audio indicator is hidden.
        if (serverResponse.data.books != null && serverResponse.data.books!!
                .isNotEmpty()
        ) {
            booksList = serverResponse.data.books
            setupBooksList()
            if (serverResponse.data.is_audio) {
                findViewById<AppCompatImageView>(R.id.indicator).visibility = View.VISIBLE
                // Restores selectedEbook from the session's current item if that item belongs to
                // this series.
                updateSelectedEbook()
            } else {
                findViewById<AppCompatImageView>(R.id.indicator).visibility = View.GONE
            }
        } else {
            findViewById<AppCompatImageView>(R.id.indicator).visibility = View.GONE
        }
    }

    /**
     * Builds a fresh adapter over booksList on every apply. The media controller is bound to it
     * afterwards by the caller, so play state shows only once that step has run.
     */
    private fun setupBooksList() {
        val adapter = SeriesBooksAdapter(booksList, baseContext)
        findViewById<RecyclerView>(R.id.listBooks).setAdapter(adapter)

        adapter.setOnSeriesActionListener(object : SeriesBooksAdapter.OnSeriesActionListener {
            // The download button uses the same path as Read series, checking then opening or
            // downloading the tapped episode.
            override fun onDownloadClick(v: View, book: BooksSeries, position: Int) {
                onBookSelected(book)
                resumeRefresh = true
                cache!!.clearCache("jsonSeriesDetails1" + seriesId)
            }

            // Same decision order as onBookSelected, but it plays audio instead of opening the
            // book. The owner plays freely. A restricted episode plays only with free content,
            // otherwise it shows the message or the upgrade page. An unpurchased, for-sale episode
            // with a discounted price above 0 plays only if free for members, otherwise it goes to
            // payment. Any other episode needs a filled type and download permission.
            override fun onListenClick(v: View, book: BooksSeries, book_eBook: eBook, position: Int) {

                // Posting defers the decision until after the current touch event has finished.
                v.post {
                    if (seriesData!!.series_user_id == userPrefs!!.userId.toString()) {
                        playBookAt(position)
                    } else if (book.isDownloadRestricted) {
                        if (userPrefs!!.isFreeContent) {
                            playBookAt(position)
                        } else if (isFilled(book.restrictionMessage)) {
                            dialogHelper!!.showTextMessage(book.restrictionMessage)
                            // Redrawing the list after a refusal lets rows that changed their look
                            // on tap show their real state again.
                            findViewById<RecyclerView>(R.id.listBooks).getAdapter()!!.notifyDataSetChanged()
                        } else {
                            dialogHelper!!.openUpgradePlan(this@SeriesDetailActivity)
                            findViewById<RecyclerView>(R.id.listBooks).getAdapter()!!.notifyDataSetChanged()
                        }
                    } else if ((book.isPurchasedEbook == false) && (book.ebook_for_sale) && (book.price != null) && (book.price.price_discounted > 0f)) {
                        if (book.isIs_free_for_members()) {
                            playBookAt(position)
                        } else {
                            // The sale plan id is copied onto the price object before that object
                            // goes into the intent, so the payment screen receives it. For
                            // example, a book with price_discounted 49 that is unpurchased and not
                            // free for members takes this branch.
                            book.price.sale_plan_id = book.sale_plan_id

                            val intent = Intent(
                                this@SeriesDetailActivity,
                                BookPaymentConfirmationActivity::class.java
                            )
                            intent.putExtra("extraBookId", book.ebook_id)
                            intent.putExtra("extraBookTitle", book.title)
                            intent.putExtra("extraPlan", book.price)
                            // Started for a result with request code 1014; onBookSelected uses the
                            // same code.
                            startActivityForResult(intent, 1014)
                        }
                    } else {
                        if (isFilled(book.ebook_type)) {
                            if (book.isIs_download_allow) {
                                playBookAt(position)
                            } else if (isFilled(book.restrictionMessage)) {
                                dialogHelper!!.showTextMessage(book.restrictionMessage)
                                findViewById<RecyclerView>(R.id.listBooks).getAdapter()!!.notifyDataSetChanged()
                            } else {
                                dialogHelper!!.openUpgradePlan(this@SeriesDetailActivity)
                                findViewById<RecyclerView>(R.id.listBooks).getAdapter()!!.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }

            // Builds a one-item list holding only the id, episode title and Vishesh flag, which is
            // enough for BookDetailActivity to load the rest. The audio queue is rebuilt from this
            // series before leaving.
            override fun onItemClick(v: View, book: BooksSeries, position: Int) {
                if (isNetworkAvailable(baseContext)) {
                    val bookList = ArrayList<eBook>()
                    val ebook = eBook()
                    ebook.id = book.ebook_id
                    ebook.title = book.ebook_title
                    ebook.isVishesh = book.isVishesh
                    bookList.add(ebook)

                    val intent = Intent(baseContext, BookDetailActivity::class.java)
                    intent.putExtra("ebook_id", book.ebook_id)
                    intent.putExtra("extraPosition", selectedPosition)
                    intent.putExtra("extraBookList", bookList)
                    intent.putExtra("sort_by", 8)
                    resetAudioQueue()
                    startActivity(intent)
                    cache!!.clearCache("jsonSeriesDetails1" + seriesId)
                    resumeRefresh = true
                } else {
                    ToastUtils.showToastRes(baseContext, R.string.msg_no_internet)
                }
            }
        })
    }

    /**
     * Each tap opens the tapped book with pickEbookAt's selection from the list. A logo tap opens
     * the upgrade page, and the "more" header opens the author's full list.
     */
    private fun setupMoreFromAuthor(books: ArrayList<eBook>?) {
        val moreAdapter = BookListAdapter(this, books)
        moreAdapter.setBookClickListener(object : BookListAdapter.OnBookClickListener {
            override fun onBookClick(book: eBook, position: Int) {
                if (isNetworkAvailable(baseContext)) {
                    val intent = Intent(baseContext, BookDetailActivity::class.java)
                    intent.putExtra("ebook_id", books!![position].id)
                    intent.putExtra("extraPosition", position)
                    intent.putExtra(
                        "extraBookList",
                        pickEbookAt(books, position)
                    )
                    intent.putExtra("sort_by", 8)
                    startActivity(intent)
                } else {
                    ToastUtils.showToastRes(baseContext, R.string.msg_no_internet)
                }
            }

            override fun onLogoClick(view: View, pos: Int) {
                val shareBook = Intent(view.context, UpgradePlanActivity::class.java)
                startActivity(shareBook)
            }
        })
        findViewById<RecyclerView>(R.id.moreFromAuthorList).setAdapter(moreAdapter)
        findViewById<View>(R.id.layoutMoreAuthor).setOnClickListener(this::onMoreBooksClick)
    }

    /**
     * Bound as a method reference to the more-from-author header. Without a network it only shows
     * a toast.
     */
    private fun onMoreBooksClick(v: View) {
        if (isNetworkAvailable(baseContext)) openBookListByPopularity()
        else ToastUtils.showToastRes(baseContext, R.string.msg_no_internet)
    }

    /**
     * Same wiring as the author row, except the book id comes from the tapped item and the header
     * opens the category list.
     */
    private fun setupMoreFromCategory(books: ArrayList<eBook>?) {
        val moreAdapter = BookListAdapter(this, books)
        moreAdapter.setBookClickListener(object : BookListAdapter.OnBookClickListener {
            override fun onBookClick(book: eBook, position: Int) {
                if (isNetworkAvailable(baseContext)) {
                    val intent = Intent(baseContext, BookDetailActivity::class.java)
                    intent.putExtra("ebook_id", book.id)
                    intent.putExtra("extraPosition", position)
                    intent.putExtra(
                        "extraBookList",
                        pickEbookAt(books, position)
                    )
                    intent.putExtra("sort_by", 8)
                    startActivity(intent)
                } else {
                    ToastUtils.showToastRes(baseContext, R.string.msg_no_internet)
                }
            }

            override fun onLogoClick(view: View, pos: Int) {
                val shareBook = Intent(view.context, UpgradePlanActivity::class.java)
                startActivity(shareBook)
            }
        })
        findViewById<RecyclerView>(R.id.moreFromCatList).setAdapter(moreAdapter)
        findViewById<View>(R.id.layoutMoreFromCategory)
            .setOnClickListener(View.OnClickListener { v ->
                if (isNetworkAvailable(baseContext)) openBookListByCategory()
                else ToastUtils.showToastRes(baseContext, R.string.msg_no_internet)
            })
    }

    // region Audio Playback
    private fun connectMediaBrowser() {
        // A new browser is created on each connect, because onStop disconnects and
        // updatePlaybackState reconnects after a stop. The connection is asynchronous, and its
        // result arrives in connectionCallback.
        mediaBrowser = MediaBrowserCompat(
            this,  // context
            ComponentName(this, MusicService::class.java),  // media service
            connectionCallback,
            null
        ) // optional bundle
        mediaBrowser!!.connect()
    }

    /**
     * Unregisters from the activity's controller, unsubscribes from the current media id, frees
     * the seek bar and disconnects. The unsubscribe, release and disconnect steps run only while
     * the browser is connected. Exceptions during teardown are only logged.
     */
    private fun disconnectMediaBrowser() {
        try {
            val mediaController = MediaControllerCompat.getMediaController(this)
            mediaController?.unregisterCallback(controllerCallback)
            if (mediaBrowser != null && mediaBrowser!!.isConnected) {
                if (mediaMetadata != null) {
                    mediaBrowser!!.unsubscribe(mediaMetadata!!.description.mediaId!!)
                }
                findViewById<MediaSeekBar>(R.id.mediaSeekBar).release()
                mediaBrowser!!.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps the session's current media id back to a cached ebook and keeps it as selectedEbook
     * only if an episode in booksList has the same id. Otherwise selectedEbook is left unchanged,
     * so audio from another series never replaces the choice here.
     */
    private fun updateSelectedEbook() {
        if (mediaMetadata != null) {
            val eBook = MediaItemCache.getEBook(mediaMetadata!!.description.mediaId)
            if (eBook != null) {
                for (book in booksList!!) {
                    if (book.toEbook().id == eBook.id) {
                        selectedEbook = eBook
                        break
                    }
                }
            }
        }
    }

    /**
     * Does nothing until the episode adapter exists; the adapter uses the controller to show play
     * state per row.
     */
    private fun bindMediaController(mediaController: MediaControllerCompat?) {
        if (findViewById<RecyclerView>(R.id.listBooks).adapter != null && mediaController != null) {
            (findViewById<RecyclerView>(R.id.listBooks).adapter as SeriesBooksAdapter?)!!
                .setMediaController(mediaController)
        }
    }

    /**
     * For a Vishesh series, the upgrade strip is hidden for users whose plan shows the Vishesh
     * logo, for free-content users and for the series owner. All other users see it. The marker
     * image shows whenever the series is Vishesh. For a series that is not Vishesh, both are
     * hidden.
     */
    private fun setVisheshVisibility(visibility: Boolean) {
        if (visibility) {
            if (userPrefs!!.getMembershipPlan()!!
                    .isShowVisheshLogo || userPrefs!!.isFreeContent
            ) {
                findViewById<LinearLayoutCompat>(R.id.visheshLayout).visibility = View.GONE
            } else {
                if (seriesData != null && seriesData!!.series_user_id == userPrefs!!.userId.toString()) {
                    findViewById<LinearLayoutCompat>(R.id.visheshLayout).visibility = View.GONE
                } else {
                    findViewById<LinearLayoutCompat>(R.id.visheshLayout).visibility = View.VISIBLE
                }
            }
            findViewById<AppCompatImageView>(R.id.empty_state_container).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayoutCompat>(R.id.visheshLayout).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.empty_state_container).visibility = View.GONE
        }
    }
//endregion

    // ====================================================================================
    // Region: Playback Command Methods
    // ====================================================================================
    /**
     * Single click listener that handles play and pause button click events.
     */
    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        // A null state counts as NONE. Paused, stopped and none start playback, and every other
        // state, such as playing or buffering, pauses.
        override fun onClick(v: View?) {
            val pbState =
                if (playbackState == null) PlaybackStateCompat.STATE_NONE else playbackState!!.state
            if (pbState == PlaybackStateCompat.STATE_PAUSED || pbState == PlaybackStateCompat.STATE_STOPPED || pbState == PlaybackStateCompat.STATE_NONE) {
                // With no current item, the cached metadata of the last selected episode is loaded
                // first. If that also has no id, a retry toast is shown instead of playing.
                if (mediaMetadata == null || mediaMetadata!!.description.mediaId == null || mediaMetadata!!.description.mediaId!!
                        .isEmpty()
                ) {
                    updateMetadata(
                        MediaItemCache.getMetadata(
                            selectedEbook!!.id.toString()
                        )
                    )
                }

                if (mediaMetadata != null && mediaMetadata!!.description.mediaId != null && !mediaMetadata!!.description.mediaId!!
                        .isEmpty()
                ) {

                    MediaControllerCompat.getMediaController(this@SeriesDetailActivity)
                        .transportControls
                        .playFromMediaId(mediaMetadata!!.description.mediaId, null)
                } else {
                    ToastUtils.showToastRes(baseContext, R.string.try_again)
                }
            } else {
                MediaControllerCompat.getMediaController(this@SeriesDetailActivity)
                    .transportControls.pause()
            }
        }
    }

    // ====================================================================================
    // Region: Metadata and Playback State Updates
    // ====================================================================================
    /**
     * Call this when the media session metadata changes.
     * Updates the title and subtitle views.
     */
    private fun updateMetadata(metadata: MediaMetadataCompat?) {
        // The title and subtitle views are cleared for null metadata. updateSelectedEbook then
        // re-syncs the selected episode with the new item.
        mediaMetadata = metadata
        findViewById<AppCompatTextView>(R.id.title).text =
            if (mediaMetadata == null) "" else mediaMetadata!!.description.title
        findViewById<AppCompatTextView>(R.id.subTitle).text =
            if (mediaMetadata == null) "" else mediaMetadata!!.description.subtitle

        updateSelectedEbook()
    }

    /**
     * Call this when the playback state changes.
     * Adjusts UI for playing or paused states.
     */
    private fun updatePlaybackState(state: PlaybackStateCompat?) {
        // The previous state is read before it is overwritten. Only a change into STOPPED, not a
        // repeated STOPPED, triggers the reconnect below.
        val wasStopped = playbackState != null && playbackState!!.state == PlaybackStateCompat.STATE_STOPPED
        playbackState = state
        // isPlaying is true for any non-null state other than paused and stopped, so buffering and
        // other states also take this branch.
        val isPlaying: Boolean =
            playbackState != null && (playbackState!!.state != PlaybackStateCompat.STATE_PAUSED) &&
                    (playbackState!!.state != PlaybackStateCompat.STATE_STOPPED)
        // While buffering, the button is disabled so a second tap can't queue another command
        // before playback settles.
        if (isPlaying && playbackState!!.state == PlaybackStateCompat.STATE_BUFFERING) {
            findViewById<AppCompatImageButton>(R.id.playPause).isEnabled = false
            refreshPlaybackButtons()
        } else if (isPlaying) {
            findViewById<AppCompatImageButton>(R.id.playPause).isEnabled = true
            findViewById<CardView>(R.id.bgPlayer).visibility = View.VISIBLE
            findViewById<AppCompatImageButton>(R.id.playPause).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.exo_icon_pause
                )
            )
            // The equalizer drawable is an animation list and is started here. The other branches
            // replace it with a still image, which stops it from showing.
            val drawable = resources.getDrawable(R.drawable.ic_equalizer_white_36dp)
            val drawable1 = drawable as AnimationDrawable
            findViewById<AppCompatImageView>(R.id.imageRipple)!!.setImageDrawable(drawable1)
            drawable1.start()
            refreshPlaybackButtons()
            // Playback was started from the list: open the selected book as well
            if (pendingPlay) {
                pendingPlay = false
                onBookSelected(selectedSeriesBook)
                resumeRefresh = true
                cache!!.clearCache("jsonSeriesDetails1" + seriesId)
            }
        } else {
            if (playbackState != null && playbackState!!.state == PlaybackStateCompat.STATE_PAUSED) {
                findViewById<CardView>(R.id.bgPlayer).visibility = View.VISIBLE
                refreshPlaybackButtons()
            } else if (playbackState != null && playbackState!!.state == PlaybackStateCompat.STATE_STOPPED) {
                // A newly stopped session makes this disconnect from the browser and reconnect. A
                // fresh connection then rebinds the controller and seek bar.
                findViewById<CardView>(R.id.bgPlayer).visibility = View.GONE
                refreshPlaybackButtons()
                if (!wasStopped) {
                    disconnectMediaBrowser()
                    connectMediaBrowser()
                }
            } else {
                findViewById<CardView>(R.id.bgPlayer).visibility = View.GONE
                refreshPlaybackButtons()
            }
            findViewById<AppCompatImageButton>(R.id.playPause).isEnabled = true
            findViewById<AppCompatImageButton>(R.id.playPause).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.exo_icon_play
                )
            )
            findViewById<AppCompatImageView>(R.id.imageRipple)!!
                .setImageDrawable(resources.getDrawable(R.drawable.ic_equalizer1_white_36dp))
        }
    }

    /**
     * Registers the book download with the server; for downloadType 0 the returned
     * library entry is saved locally.
     * @param userId
     * @param ebookId
     * @param downloadType
     */
    private fun downloadBook(userId: Long, ebookId: Long, downloadType: Int) {
        // Posts through ActivityCallback, so replies are handled by handleResponse and
        // handleFailure. Failures are only logged, and the local download has already happened by
        // the time this runs.
        val api = ApiFactory.createLiveMatrubhartiApi(this)
        val reqBookDownload = ReqBookDownload(
            userId,
            ebookId,
            "android",
            getDeviceName(),
            dialogHelper!!.appInfo,
            downloadType,
            1
        )
        api.downloadBook(reqBookDownload).enqueue(object : ActivityCallback<ResBookDownload?>(this) {
            override fun handleResponse(call: Call<ResBookDownload?>, response: Response<ResBookDownload?>) {
                if (response.isSuccessful) {
                    try {
                        // A library row is saved only for successful type-0 registrations. It is
                        // filled from the book with the downloaded ebook id.
                        if (response.body()!!.success && database != null && downloadType == 0) {
                            val myLibrary = response.body()!!.data
                            // first throws if no episode in booksList has the ebook id; the catch
                            // below swallows that, and no library row is saved.
                            myLibrary.fromEbook(booksList!!.first { it.ebook_id == ebookId })
                            myLibrary.user = userId
                            database!!.saveLibraryBook(myLibrary)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun handleFailure(call: Call<ResBookDownload?>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    /**
     * Open the book reader, downloading the book first when it is not stored yet.
     * @param book
     */
    private fun openBook(book: BooksSeries?) {
        // Epub episodes are files under the book folder named by bookFile, and content episodes
        // are files named by ebook id. A missing file starts a download when a network exists and
        // the episode is not restricted. Otherwise the restriction message or a no-internet
        // message is shown. An existing file opens the matching reader.
        val filePath = FileUtils.getBookFilePath(this)

        if (book!!.ebook_type == "epub") {
            // An epub download starts only while downloadRunning is false. While it is true, a
            // missing file falls through to the reader branch.
            if (!FileUtils.fileExists(filePath
                            + book.bookFile) && !downloadRunning) {
                if (isNetworkAvailable(baseContext) && !book.isDownloadRestricted) BookDownloadTask(
                    book
                ).execute()
                else {
                    if (book.isDownloadRestricted && isFilled(book.restrictionMessage)) {
                        dialogHelper!!.showTextMessage(book.restrictionMessage)
                    } else {
                        dialogHelper!!.showResMessage(R.string.msg_no_internet)
                    }
                }
            } else {
                // The reader resumes from the last page and chapter stored for this user and book.
                val page_no = database!!.getLastPage(book.ebook_id, userPrefs!!.userId)
                val chap_no = database!!.getLastChapter(book.ebook_id, userPrefs!!.userId)
                Log.e("chap_no", "chap_no : " + chap_no)
                Log.e("page_no", "page_no : " + page_no)

                val mReadBook = Intent(baseContext, ReaderActivity::class.java)
                mReadBook.putExtra("chap_no", chap_no)
                mReadBook.putExtra("page_no", page_no)
                mReadBook.putExtra("ebook_author_id", book.ebook_author_id)
                mReadBook.putExtra("author_name", book.author_name)
                mReadBook.putExtra("ebook_id", book.ebook_id)
                mReadBook.putExtra("ebook_title", book.ebook_title)
                mReadBook.putExtra("ebook_epub_file", book.bookFile)
                startActivity(mReadBook)
            }
        } else if (book.ebook_type == "content") {
            // Content episodes have no downloadRunning check, so each tap on a missing file starts
            // a new task.
            if (!FileUtils.fileExists(File(bookFilePath, "" + book.ebook_id).absolutePath)) {
                if (isNetworkAvailable(baseContext) && !book.isDownloadRestricted) BookDownloadTask(
                    book
                ).execute()
                else {
                    if (book.isDownloadRestricted && isFilled(book.restrictionMessage)) {
                        dialogHelper!!.showTextMessage(book.restrictionMessage)
                    } else {
                        dialogHelper!!.showResMessage(R.string.msg_no_internet)
                    }
                }
            } else {
                val readContent = Intent(baseContext, ReaderContentActivity::class.java)
                readContent.putExtra("extraBookId", book.ebook_id)
                readContent.putExtra("extraBookTitle", book.ebook_title)
                readContent.putExtra("extraBook", book.toEbook())
                readContent.putExtra("series_id", seriesId)
                val bundle = Bundle()
                bundle.putSerializable("extraBookList", booksList as Serializable)
                readContent.putExtra("BUNDLE", bundle)
                startActivity(readContent)
                // The audio queue is rebuilt from this series after the reader starts.
                resetAudioQueue()
            }
        }
    }

    /**
     * Open book list for "More from author".
     */
    private fun openBookListByPopularity() {
        // Opens the author's full list with sort_by 5 and the author id as content id. It runs
        // from the more-from-author header.
        val bookList = Intent(this, BookListActivity::class.java)
        bookList.putExtra("sort_by", 5)
        bookList.putExtra("carosuel_id", 0)
        bookList.putExtra("extraBookTotalCount", totalBooksCount)
        bookList.putExtra(
            "extraContentId",
            "" + authorId
        )
        bookList.putExtra(
            "extraContentTitle",
            authorName + ""
        )
        startActivity(bookList)
    }

    /**
     * Open book list for "More from same category".
     */
    private fun openBookListByCategory() {
        // Opens the category list with sort_by 3 and the category id and total count kept by
        // applySeriesDetails.
        val bookList = Intent(this, BookListActivity::class.java)
        bookList.putExtra("sort_by", 3)
        bookList.putExtra("carosuel_id", 0)
        bookList.putExtra("extraBookTotalCount", moreFromCatCount)
        bookList.putExtra(
            "extraContentId", "" + catId
        )
        bookList.putExtra(
            "extraContentTitle",
            getString(R.string.detail_more_from_category) + ""
        )
        startActivity(bookList)
    }

    override fun onResume() {
        super.onResume()

        // Returning to the screen clears the running flag, so a tap after coming back can start a
        // new epub download.
        downloadRunning = false

        if (resumeRefresh) {
            // Reload only when the cached copy was cleared or has expired
            if (!isFilled(cache!!.getTextWithin("jsonSeriesDetails1" + seriesId, 24))) {
                fetchSeriesDetails(seriesId, true)
            }
        }
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Series Detail")
        params.putString(
            FirebaseAnalytics.Param.SCREEN_CLASS,
            SeriesDetailActivity::class.java.simpleName
        )
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_share_series_detail, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            // The home button behaves like back. Both handled items still fall through to the
            // superclass call.
            android.R.id.home -> onBackPressed()
            // Sharing needs a network, and any exception from it is logged instead of crashing the
            // menu handler.
            R.id.menuSharingSeries ->
                if (isNetworkAvailable(baseContext)) {
                    try {
                        shareSeries()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    dialogHelper!!.showResMessage(R.string.msg_no_internet)
                }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The browser connection follows the visible lifetime: it connects here and disconnects in
     * onStop, so the controller callbacks run only while the screen is started.
     */
    override fun onStart() {
        super.onStart()
        GoogleAnalytics.getInstance(baseContext).reportActivityStart(this)
        connectMediaBrowser()
    }

    override fun onStop() {
        super.onStop()
        GoogleAnalytics.getInstance(baseContext).reportActivityStop(this)
        disconnectMediaBrowser()
    }

    override fun onDestroy() {
        GoogleAnalytics.getInstance(baseContext).dispatchLocalHits()
        super.onDestroy()
    }

    // ====================================================================================
// Region: Episode Download Task
// ====================================================================================
    inner class BookDownloadTask(private val book: BooksSeries) :
        AsyncTask<Void?, Int?, Void?>() {
        /**
         * Downloads one episode off the main thread. For epub, it streams the file with a progress
         * dialog, checks its size, records it in the database and registers the download. For
         * content, it opens an existing file or saves the episode and fetches its text through
         * fetchStoryContent. Cancellation deletes the partial file.
         */
        private val fileName: String
        private val epubURL: String
        private var contentLength: Long = 0
        /**
         * Retry limit for reading the content length; the loop allows up to four reads.
         */
        private val MAX_RETRY = 3

        init {
            fileName = book.bookFile
            epubURL = book.book_epub_url
        }

        /**
         * True when a file named by the ebook id exists in the app cache directory; onPostExecute
         * uses it for content episodes.
         */
        private val isCached: Boolean
            get() = File(baseContext.getCacheDir(), "" + book.ebook_id).exists()

        /**
         * Delete the downloaded book file and its library entry
         */
        private fun deleteDownloadedFiles() {
            // Removes the epub file and its library row, and clears the running flag so openBook
            // can start again.
            val bookFile = File(bookFilePath + fileName)
            if (bookFile.exists()) {
                if (bookFile.delete()) {
                    Log.e("", "")
                }
            }
            database!!.deleteFromLibrary(book.ebook_id, userPrefs!!.userId)
            downloadRunning = false
        }

        /**
         * Handles a failed download of the book file
         * @param isTimeout
         */
        private fun onDownloadFailed(isTimeout: Boolean) {
            // Closes the progress dialog, removes any partial file and reports the failure. A
            // timeout gets a dialog that is skipped while the activity is finishing; any other
            // error gets a toast. The running flag is cleared so a retry can start.
            Log.e(TAG, "onDownloadFail($isTimeout)")
            if ((downloadProgressDialog != null) && downloadProgressDialog!!.isShowing()) {
                downloadProgressDialog!!.dismiss()
            }
            val bookFile = File(bookFilePath, fileName)
            if (bookFile.exists()) {
                if (bookFile.delete()) {
                    Log.e("", "")
                }
            }
            if (isTimeout) {
                val d = AlertDialog.Builder(this@SeriesDetailActivity)
                d.setMessage(R.string.msg_download_timeout)
                d.setPositiveButton(
                    R.string.ok
                ) { dialog, which -> dialog.dismiss() }
                val alertDialog = d.create()
                if (!isFinishing) {
                    alertDialog.show()
                }
            } else {
                ToastUtils.showToastRes(baseContext, R.string.msg_download_fail)
            }
            downloadRunning = false
        }

        /**
         * Offers to open the book after it was downloaded successfully
         */
        private fun showReadNowDialog() {
            // Fills the bar to 100 and offers to read now. The flag is set to true before the user
            // can tap, so Read now opens the reader unless onResume or a failure resets it first.
            if (downloadProgressDialog != null) {
                downloadProgressDialog!!.setProgress(100)
                val d = AlertDialog.Builder(this@SeriesDetailActivity)
                d.setTitle(R.string.app_name)
                d.setMessage(R.string.msg_read_now)
                d.setPositiveButton(
                    R.string.read_now
                ) { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    val bookFile = bookFilePath + book.bookFile
                    val ext = MimeTypeMap.getFileExtensionFromUrl(book.bookFile)
                    val mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(ext)
                    // The reader opens only if the epub file is still present and the flag is
                    // still set when the button is pressed; otherwise the tap only closes the
                    // dialog.
                    if ((book.ebook_type == "epub") && FileUtils.fileExists(bookFile) && downloadRunning) {
                        cache!!.clearCache("jsonSeriesDetails1" + seriesId)
                        val readBook = Intent(
                            this@SeriesDetailActivity,
                            ReaderActivity::class.java
                        )
                        val page_no = database!!.getLastPage(book.ebook_id, userPrefs!!.userId)
                        val chap_no = database!!.getLastChapter(book.ebook_id, userPrefs!!.userId)

                        Log.e("chap_no", "1chap_no : " + chap_no)
                        Log.e("page_no", "1page_no : " + page_no)
                        Log.e("page_no", "1book.getBookFile() : " + book.bookFile)
                        readBook.putExtra("chap_no", chap_no)
                        readBook.putExtra("page_no", page_no)
                        readBook.putExtra("ebook_author_id", book.ebook_author_id)
                        readBook.putExtra("author_name", book.author_name)
                        readBook.putExtra("ebook_id", book.ebook_id)
                        readBook.putExtra("ebook_title", book.ebook_title)
                        readBook.putExtra("ebook_epub_file", book.bookFile)
                        startActivity(readBook)
                    }
                }
                d.setNegativeButton(
                    R.string.later
                ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                d.create().show()
            }
            downloadRunning = true
        }

        /**
         * Epub downloads get a progress dialog whose button or dismissal cancels the task with
         * interruption. Content downloads, and any task started while a progress dialog is up, get
         * a plain non-cancelable loader instead.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            if (!downloadCancelled && book.ebook_type != "content") {
                downloadProgressDialog = ProgressDialog2(this@SeriesDetailActivity)
                downloadProgressDialog!!.setProgressStyle(1)
                downloadProgressDialog!!.setMessageText(
                    getString(R.string.downloading)
                )
                downloadProgressDialog!!.setMax(100)
                // The dialog stays indeterminate until the server reports a positive content
                // length.
                downloadProgressDialog!!.setIndeterminate(true)
                downloadProgressDialog!!.setSecondaryProgress(0)
                downloadProgressDialog!!.setButtonClickListener { view ->
                    downloadProgressDialog!!.dismiss()
                    downloadCancelled = false
                    this@BookDownloadTask.cancel(true)
                }
                downloadProgressDialog!!.setCancelable(false)
                downloadProgressDialog!!.setOnDismissListener { dialogInterface ->
                    downloadCancelled = false
                    this@BookDownloadTask.cancel(true)
                }
                if (!isFinishing && !downloadProgressDialog!!.isShowing() && !downloadCancelled) {
                    downloadProgressDialog!!.show()
                    downloadCancelled = true
                }
            } else {
                plainLoadingDialog = LoaderDialog(this@SeriesDetailActivity)
                plainLoadingDialog!!.setCancelable(false)
                plainLoadingDialog!!.show()
            }
        }

        /**
         * Returns true only when the file exists and its size equals contentLength. It deletes the
         * file when the length is unknown or the sizes differ. For example, 2048 expected with
         * 2048 on disk is complete, while 1500 on disk is deleted and false.
         */
        private fun isDownloadComplete(): Boolean {
            val bookFile = bookFilePath + fileName
            var complete = false
            if (FileUtils.fileExists(bookFile)) {
                try {
                    val file = File(bookFile)
                    if (contentLength <= 0) {
                        if (file.delete()) {
                            Log.e("", "")
                        }
                    } else if (contentLength == file.length()) {
                        complete = true
                    } else if (file.delete()) {
                        Log.e("", "")
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            return complete
        }


        /**
         * The work runs on an extra thread that this task joins. cancel(true) interrupts the join,
         * so InterruptedException leads to the size check that deletes a partial file. The inner
         * thread's isCancelled checks then stop the copy at the next check.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                val thread = object : Thread() {
                    override fun run() {
                        val ext = MimeTypeMap.getFileExtensionFromUrl(book.bookFile)
                        val mimeType = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(ext)
                        if (book.ebook_type == "epub") {
                            try {
                                if (isCancelled) return
                                val url = URL(epubURL)
                                val urlConnection =
                                    url.openConnection() as HttpURLConnection
                                urlConnection.requestMethod = "GET"
                                urlConnection.setUseCaches(false)
                                urlConnection.setConnectTimeout(1000 * 60)
                                urlConnection.setReadTimeout(1000 * 60)
                                urlConnection.addRequestProperty("Connection", "keep-alive")
                                // Identity encoding asks the server for unencoded bytes, so the
                                // reported length matches what is written to disk and the size
                                // check can pass.
                                urlConnection.addRequestProperty("Accept-Encoding", "identity")
                                urlConnection.connect()
                                if (isCancelled) return
                                contentLength = urlConnection.getContentLength().toLong()
                                if (isCancelled) return
                                var cnt = 0
                                // A negative length means the server gave none. The loop rereads
                                // it up to four times, and if it stays negative, the byte count is
                                // used after the copy.
                                while (contentLength < 0 && cnt <= MAX_RETRY) {
                                    contentLength = urlConnection.getContentLength().toLong()
                                    cnt++
                                }
                                runOnUiThread(Runnable { // Set inDeterminate false when
                                    // the content length >0
                                    if (contentLength > 0 && downloadProgressDialog!!
                                            .isIndeterminate()
                                    ) {
                                        downloadProgressDialog!!.setIndeterminate(false)
                                    }
                                })
                                // Creates the book folder before the file stream opens, because
                                // FileOutputStream fails on a missing directory.
                                val outputFile = File(bookFilePath)
                                if (isCancelled) return
                                if (!outputFile.exists()) {
                                    if (outputFile.mkdirs()) {
                                        Log.e("", "")
                                    }
                                }
                                val inputStream: InputStream = urlConnection.getInputStream()
                                val bufferedInputStream = BufferedInputStream(inputStream)
                                val baos = FileOutputStream(bookFilePath + fileName)
                                val buffer = ByteArray(1024)
                                var read: Int
                                var progress: Long = 0
                                while (bufferedInputStream.read(buffer)
                                        .also { read = it } != -1
                                ) {
                                    progress += read.toLong()
                                    // The percent comes from integer math. For example, 512 bytes
                                    // read of 2048 gives 25.
                                    publishProgress(((100 * progress) / contentLength).toInt())
                                    baos.write(buffer, 0, read)
                                }
                                if (isCancelled) return
                                // With no reported length, the bytes actually read become the
                                // expected size, so isDownloadComplete can match the file.
                                if (contentLength <= 0) {
                                    contentLength = progress
                                }
                                baos.flush()
                                baos.close()
                                bufferedInputStream.close()
                                urlConnection.disconnect()
                                // A complete file that was not interrupted or cancelled is saved
                                // as a series book for this user, with its rated status updated.
                                // The download is then registered with type 0, which also stores
                                // the library row.
                                if (isDownloadComplete() && !isInterrupted && !isCancelled) {
                                    book.createdDate = DateFormatUtils.getCurrentDate()
                                    Log.e(TAG, "createdDate" + book.createdDate)
                                    book.user = userPrefs!!.userId

                                    Log.e(TAG, "createdDate" + book.ebook_type)
                                    database!!.saveBooksSeries(book)
                                    database!!.updateRatedStatus(
                                        book.ebook_id, downloading, userPrefs!!.userId
                                    )
                                    if (isCancelled) {
                                        deleteDownloadedFiles()
                                        return
                                    }
                                    downloadBook(userPrefs!!.userId, book.ebook_id, 0)
                                    if (isCancelled) {
                                        deleteDownloadedFiles()
                                        return
                                    }
                                    if (isCancelled) {
                                        deleteDownloadedFiles()
                                        return
                                    }
                                    Log.e(TAG, "Book Data Fetched.")
                                    if (isCancelled) {
                                        deleteDownloadedFiles()
                                        return
                                    }
                                }
                                return
                            } catch (e: SocketTimeoutException) {
                                e.printStackTrace()
                                Log.e(
                                    "Exception",
                                    "Request Timeout.."
                                )
                                runOnUiThread(Runnable { onDownloadFailed(true) })
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                Log.e(
                                    "Exception",
                                    "Exception : $e"
                                )
                                runOnUiThread(Runnable { onDownloadFailed(false) })
                            }
                        } else {
                            Log.e(
                                TAG,
                                File(baseContext.cacheDir, "" + book.ebook_id).exists()
                                    .toString() + " yes"
                            )
                            // If the content file already exists, this closes the loader and opens
                            // the content reader directly from this worker thread, passing the
                            // series list under extraBookListSeries.
                            if (File(bookFilePath, "" + book.ebook_id).exists()) {
                                if (plainLoadingDialog != null && plainLoadingDialog!!.isShowing) {
                                    plainLoadingDialog!!.dismiss()
                                }
                                val readBook = Intent(
                                    baseContext,
                                    ReaderContentActivity::class.java
                                )
                                readBook.putExtra(
                                    "extraBookId",
                                    book.ebook_id
                                )
                                readBook.putExtra(
                                    "extraBookTitle",
                                    book.ebook_title
                                )
                                readBook.putExtra(
                                    "extraBook",
                                    book.toEbook()
                                )
                                readBook.putExtra(
                                    "extraBookListSeries",
                                    booksList
                                )
                                readBook.putExtra("series_id", seriesId)
                                startActivity(readBook)
                                resetAudioQueue()
                                Log.e(
                                    "CONTENT2",
                                    "" + book.ebook_id + " id"
                                )
                            } else {
                                // Otherwise the episode is saved and registered, the target file
                                // is set, and the text is requested. The reader opens later from
                                // saveAndOpenBook when the reply arrives.
                                book.createdDate = DateFormatUtils.getCurrentDate()
                                book.user = userPrefs!!.userId

                                database!!.saveBooksSeries(book)
                                database!!.updateRatedStatus(
                                    book.ebook_id, downloading, userPrefs!!.userId
                                )
                                downloadBook(userPrefs!!.userId, book.ebook_id, 0)
                                downloadFile = File(bookFilePath, "" + book.ebook_id)
                                val storyContent = RequestStoryContent(
                                    userPrefs!!.userId,
                                    book.ebook_story_content_id
                                )
                                fetchStoryContent(storyContent, book)
                            }
                        }
                    }
                }
                thread.start()
                thread.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
                isDownloadComplete()
                return null
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                runOnUiThread(Runnable { onDownloadFailed(false) })
            }
            return null
        }

        override fun onProgressUpdate(vararg progress: Int?) {
            // Receives the percent published by the copy loop and moves the bar.
            downloadProgressDialog!!.setProgress(progress[0]!!)
        }

        /**
         * Runs after the worker has joined. A cancelled epub is cleaned up, a complete one offers
         * read-now and anything else is reported as failed. A content episode shows read-now only
         * when isCached finds its file in the cache directory.
         */
        override fun onPostExecute(aVoid: Void?) {
            // DISMISS LOADER DIALOG
            if ((downloadProgressDialog != null) && downloadProgressDialog!!.isShowing()) {
                downloadProgressDialog!!.dismiss()
            }
            val ext = MimeTypeMap.getFileExtensionFromUrl(book.bookFile)
            val mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(ext)
            if (book.ebook_type == "epub") {
                if (isCancelled) {
                    deleteDownloadedFiles()
                } else {
                    if (isDownloadComplete()) {
                        showReadNowDialog()
                    } else {
                        onDownloadFailed(false)
                    }
                }
            } else {
                if (isCached) {
                    showReadNowDialog()
                }
            }
        }

        /**
         * On cancel, the size check removes a partial epub file.
         */
        override fun onCancelled() {
            super.onCancelled()
            isDownloadComplete()
        }
    }

    // ====================================================================================
    // Region: Reset Audio Queue
    // Clears cache and rebuilds audio items for player
    // ====================================================================================
    private fun resetAudioQueue() {
        // Rebuilds the shared audio cache from this series, keeping only episodes with a non-empty
        // audio URL. Items from any other screen are dropped.
        MediaItemCache.clearAll() //CLEARED THE EXISTING LIST OF AUDIOS
        for (book_eBook in booksList!!) {
            val eBook: eBook? = book_eBook.toEbook()
            if (eBook!!.book_audio_url.isNotEmpty()) {
                MediaItemCache.addBook(eBook)
            }
        }
    }

    // ====================================================================================
    // Region: Play Book at Position
    // Pauses current, updates selected episode / metadata, and starts playback
    // ====================================================================================
    private fun playBookAt(position: Int) {
        // Pauses anything playing, rebuilds the queue, marks the episode as selected and asks the
        // session to play it. The seek bar is enabled only when the episode's mp3 duration, parsed
        // as a long, is above 0.
        val mediaController = MediaControllerCompat.getMediaController(this)
        if (mediaController != null && mediaController.playbackState != null && mediaController.playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
            MediaControllerCompat.getMediaController(this).transportControls.pause()
        }

        resetAudioQueue()
        selectedEbook = booksList!![position].toEbook()
        selectedSeriesBook = booksList!![position]
        findViewById<MediaSeekBar>(R.id.mediaSeekBar).isEnabled =
            java.lang.Long.valueOf(selectedEbook!!.ebook_mp3_duration) > 0L
        val mediaItem = MediaItemCache.getMediaItemsByMediaID(selectedEbook!!.id.toString())
        playMediaItem(mediaItem, selectedEbook)
    }

    private fun playMediaItem(mediaItem: MediaBrowserCompat.MediaItem, book: eBook?) {
        // Nothing is sent when the item is not playable or the activity has no controller yet.
        // pendingPlay is set only when a play command is actually sent.
        if (mediaItem.isPlayable && MediaControllerCompat.getMediaController(this) != null) {
            pendingPlay = true
            MediaControllerCompat.getMediaController(this).transportControls
                .playFromMediaId(mediaItem.mediaId, null)
        }
    }

    // Refresh play/status icons on the current book list items
    private fun refreshPlaybackButtons() {
        // Builds a controller from the browser's token to read the live state. When paused, it
        // stores the current position on the episode before redrawing every row. Errors, such as a
        // browser not yet created, are logged, and the rows are not redrawn.
        try {
            val mediaControllerCompat = MediaControllerCompat(
                this@SeriesDetailActivity,
                mediaBrowser!!.sessionToken
            )
            if (mediaControllerCompat.playbackState != null && mediaControllerCompat.playbackState.state != PlaybackStateCompat.STATE_STOPPED) {
                if (mediaControllerCompat.playbackState.state == PlaybackStateCompat.STATE_PAUSED) {
                    postStopPlaybackUpdate()
                }
            }
            findViewById<RecyclerView>(R.id.listBooks).getAdapter()!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Stores the current playback position on the book that is playing
    private fun postStopPlaybackUpdate() {
        // Posting defers the update to after the current state callback. The position in
        // milliseconds is stored as text in last_duration on the episode whose id matches the
        // current media id, ignoring case.
        Handler().post(object : Runnable {
            override fun run() {
                if (mediaMetadata == null) return
                for (book in booksList!!) {
                    if (book.toEbook().id
                            .toString()
                            .equals(mediaMetadata!!.description.mediaId, ignoreCase = true)
                    ) {
                        book.last_duration =
                            MediaControllerCompat.getMediaController(this@SeriesDetailActivity).playbackState.position
                                .toString()
                        break
                    }
                }
            }
        })
    }

    /**
     * The owner always opens the episode. Others go through restriction, then price and purchase,
     * then type and download permission, and get the restriction message or the upgrade page when
     * refused. An episode with an empty type falls through with no action.
     */
    private fun onBookSelected(book: BooksSeries?) {
        if (seriesData!!.series_user_id == userPrefs!!.userId.toString()) {
            openBook(book)
        } else {
            if (book!!.isDownloadRestricted) {
                if (userPrefs!!.isFreeContent) {
                    openBook(book)
                } else if (isFilled(book.restrictionMessage)) {
                    dialogHelper!!.showTextMessage(book.restrictionMessage)
                } else {
                    dialogHelper!!.openUpgradePlan(this@SeriesDetailActivity)
                }
            } else if ((book.isPurchasedEbook == false) && (book.ebook_for_sale) && (book.price != null) && (book.price.price_discounted > 0f)) {
                if (book.isIs_free_for_members()) {
                    openBook(book)
                } else {
                    book.price.sale_plan_id = book.sale_plan_id

                    val intent = Intent(
                        this,
                        BookPaymentConfirmationActivity::class.java
                    )
                    intent.putExtra("extraBookId", book.ebook_id)
                    intent.putExtra("extraBookTitle", book.title)
                    intent.putExtra("extraPlan", book.price)
                    startActivityForResult(intent, 1014)
                }
            } else {
                if (isFilled(book.ebook_type)) {
                    if (book.isIs_download_allow) {
                        openBook(book)
                    } else if (isFilled(book.restrictionMessage)) {
                        dialogHelper!!.showTextMessage(book.restrictionMessage)
                    } else {
                        dialogHelper!!.openUpgradePlan(this@SeriesDetailActivity)
                    }
                }
            }
        }
    }

    /**
     * Writes the fetched text as UTF-8 into downloadFile only when the file does not exist yet. It
     * then opens the content reader in either case, rebuilds the audio queue and clears the cache
     * entry so the screen reloads on return.
     */
    private fun saveAndOpenBook(
        base64: String,
        url: String,
        book: BooksSeries
    ) {
        try {
            if ((plainLoadingDialog != null) && plainLoadingDialog!!.isShowing()) {
                plainLoadingDialog!!.dismiss()
            }
            if (!downloadFile!!.exists()) {
                val outStream = FileOutputStream(downloadFile)
                // A write error is only logged; the stream is still flushed and closed, and the
                // reader still opens on what was written.
                try {
                    outStream.write(base64.toByteArray(Charsets.UTF_8))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                outStream.flush()
                outStream.close()
                val readContent = Intent(baseContext, ReaderContentActivity::class.java)
                readContent.putExtra("extraBookId", book.ebook_id)
                readContent.putExtra("extraBookTitle", book.ebook_title)
                readContent.putExtra("extraBook", book.toEbook())
                readContent.putExtra("extraBookListSeries", booksList)
                readContent.putExtra("series_id", seriesId)
                startActivity(readContent)
                resetAudioQueue()
            } else {
                val readContent = Intent(baseContext, ReaderContentActivity::class.java)
                readContent.putExtra("extraBookId", book.ebook_id)
                readContent.putExtra("extraBookTitle", book.ebook_title)
                readContent.putExtra("extraBook", book.toEbook())
                readContent.putExtra("extraBookListSeries", booksList)
                readContent.putExtra("series_id", seriesId)
                startActivity(readContent)
                resetAudioQueue()
            }
            cache!!.clearCache("jsonSeriesDetails1" + seriesId)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    companion object {
        private val TAG = SeriesDetailActivity::class.java.simpleName

        /**
         * Sets the label and matching left icon on the Read more control. The view has to be
         * non-null.
         */
        private fun updateReadMore(view: TextView?, showReadMore: Boolean) {
            if (showReadMore) {
                view!!.setText(R.string.detail_read_more)
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_read_more, 0, 0, 0)
            } else {
                view!!.setText(R.string.detail_read_less)
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_read_less, 0, 0, 0)
            }
        }
    }
}
