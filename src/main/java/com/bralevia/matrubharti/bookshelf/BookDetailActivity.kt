/*
 * Shows one book's detail page and lets the user read it, listen to it, rate it, mark it as a
 * favorite, share it or delete it. handleIntent picks the book from the launching intent, which
 * carries either a serialized list with a position or a JSON notification payload. loadBook paints
 * that copy at once and then replaces it with the server detail through fetchBookDetail, which
 * re-renders everything through showBookDetails. Reading runs onReadClick → openBook, which either
 * opens a reader activity on a local file or starts DownloadTask to fetch an EPUB or story text
 * into bookFilePath. Listening uses a MediaBrowserCompat that is connected in onStart and
 * disconnected in onStop; its controller callbacks feed updatePlaybackState and showMediaMetadata,
 * which drive the listen button and the mini player. Most methods dereference the shared book
 * field with !!, so handleIntent must set it before setupListeners and loadBook run in onCreate.
 */
package com.bralevia.matrubharti.bookshelf

import app.adapters.BookListAdapter
import app.base.BaseActivity
import smartdevelop.ir.eram.showcaseviewlib.GuideView
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity
import app.dialog.LoaderDialog
import app.dialog.ProgressDialog2
import app.dialog.ReportDialog
import app.format.NumberFormatter
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import app.bites.db.EbookDatabase
import media.MediaItemCache
import app.net.callback.ActivityCallback
import app.ratings.RatingCardBuilder
import app.share.ShareHelper
import com.bralevia.matrubharti.common.AppHelper
import com.bralevia.matrubharti.common.DateFormatUtils
import com.bralevia.matrubharti.common.FileUtils
import com.bralevia.matrubharti.common.ImageOptions
import com.bralevia.matrubharti.common.MessageHelper
import com.bralevia.matrubharti.common.NotificationHelper
import com.bralevia.matrubharti.common.ToastUtils
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.BooksNotificationActivity
import com.bralevia.matrubharti.HomeActivity
import com.bralevia.matrubharti.InboxDetailActivity
import com.bralevia.matrubharti.MatrubhartiApplication
import com.bralevia.matrubharti.ProfileNewActivity
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.ReaderContentActivity
import com.bralevia.matrubharti.bookshelf.reader.ReaderActivity
import com.bralevia.matrubharti.bookshelf.subscription.BookPaymentConfirmationActivity
import com.bralevia.matrubharti.objects.BookDetail
import com.bralevia.matrubharti.objects.MyAuthor
import com.bralevia.matrubharti.objects.Notification_Ebook
import com.bralevia.matrubharti.objects.eBook
import com.bralevia.matrubharti.service.MediaSeekBar
import com.bralevia.matrubharti.service.MusicService
import com.bralevia.matrubharti.service.MyFirebaseMessagingService
import com.bralevia.matrubharti.vishesh.UpgradePlanActivity
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.callback.CallbackBookDetail
import com.bralevia.matrubharti.ws.callback.CallbackEbookNotification
import com.bralevia.matrubharti.ws.callback.CallbackFavoriteUpdate
import com.bralevia.matrubharti.ws.callback.CallbackRatingSubmit
import com.bralevia.matrubharti.ws.callback.CallbackSimple
import com.bralevia.matrubharti.ws.callback.CallbackStoryContent
import com.bralevia.matrubharti.ws.callback.ResBookDownload
import com.bralevia.matrubharti.ws.request.ReqBookDownload
import com.bralevia.matrubharti.ws.request.RequestStoryContent

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.Html
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.SeekBar

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.analytics.HitBuilders
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.BufferedInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL

class BookDetailActivity : BaseActivity() {
    /**
     * Shows snackbar-style messages from string resources or plain text, and also opens the
     * upgrade-plan screen; created in onCreate before any network callback can use it.
     */
    private var messageHelper: MessageHelper? = null
    /**
     * Holds the signed-in user's id, language, plan and content flags; nearly every request and
     * access check reads it, so it must be set before handleIntent runs.
     */
    private var userPrefs: UserPrefs? = null
    /**
     * Blocking loader shown around delete, favorite, rating and content-download requests; each
     * callback dismisses it only while the activity is still alive.
     */
    private var loadingDialog: LoaderDialog? = null
    /**
     * Books handed in by the launching intent; position indexes into it, and onResume reads
     * bookList[position] again, so the list must stay unchanged while this screen is open.
     */
    private var bookList: ArrayList<eBook>? = ArrayList()
    /**
     * Id of the book picked in handleIntent; detail, rating and favorite requests use it, and
     * fetchBookDetail does not change it even though it replaces the book object.
     */
    private var ebookId: Long = 0
    /**
     * Current book, first the copy from the intent, then the server detail, or the library copy
     * when offline; callbacks and click handlers read this field, not the object they were bound
     * with.
     */
    private var book: eBook? = null
    /**
     * The signed-in user's own review, found while the rating list is rendered; it prefills the
     * rating dialog and restores the star bar when the user cancels.
     */
    private var userRating: BookDetail.Ratings? = null
    /**
     * Menu item fields stay null until onCreateOptionsMenu runs; updateMenuState and
     * setFavoriteIcon skip null items, so renders that come before the menu only update the other
     * state.
     */
    private var facebookMenuItem: MenuItem? = null
    private var reportMenuItem: MenuItem? = null
    private var favoriteMenuItem: MenuItem? = null
    private var deleteMenuItem: MenuItem? = null
    private var readMenuItem: MenuItem? = null
    private var shareMenuItem: MenuItem? = null
    private var whatsappMenuItem: MenuItem? = null
    /**
     * True while the EPUB progress dialog is up; onPreExecute checks it so a second tap cannot
     * open a second dialog, and every dismissal clears it.
     */
    private var downloading: Boolean = false
    private var favorite: Boolean = false
    /**
     * Whether the book file is on disk; updateMenuState recomputes it from the file path, download
     * success forces it true, and cleanup or failure resets it; openBook skips downloading when it
     * is true.
     */
    private var downloaded: Boolean = false
    /**
     * Directory prefix for book files; paths are built by plain string concatenation, for example
     * prefix + book id for story content or prefix + bookFile for an EPUB.
     */
    private var bookFilePath: String = ""
    private var bookDirectory: File? = null

    /**
     * True only after a detail fetch with error code 1; it gates the favorite menu item, the reset
     * of the local rated flag and the my-rating panel.
     */
    private var ratingEnabled: Boolean = false
    /**
     * Last known media metadata, from the session or from MediaItemCache; its media id is compared
     * with the book id to tell whether the session is playing this book.
     */
    private var mediaMetadata: MediaMetadataCompat? = null
    private var playbackState: PlaybackStateCompat? = null
    /**
     * Set when playback is started from the listen button; the first playing-type state update
     * consumes it and clicks the Read button once.
     */
    private var pendingPlay: Boolean = false
    private var downloadDialog: ProgressDialog2? = null
    /**
     * Taken from the directDownload extra in onResume; it makes a render open the book right away
     * and makes Back go home with a cleared task.
     */
    private var fromDirectDownload: Boolean = false
    private var position: Int = 0
    /**
     * Series id from the detail response, 0 when there is none; it is passed on to the series
     * screen and to ReaderContentActivity.
     */
    var seriesId: Long = 0
    /**
     * Set when the user's own review appears in the rating list; the download paths store it as
     * the rated status together with the saved book.
     */
    private var hasUserRated: Boolean = false
    private var mediaBrowser: MediaBrowserCompat? = null
    private var database: EbookDatabase? = null

    /**
     * Attached to the mini player's play/pause button in setupListeners; togglePlayback decides
     * between play and pause from the current state.
     */
    private val playClickListener = View.OnClickListener { view -> togglePlayback(view) }

    /**
     * Decides which of Read, Listen and the plan prompt are visible. For a Vishesh book whose plan
     * flag isShowVisheshLogo is false, with no free content, written by someone else and without
     * download permission, only the plan prompt shows. In every other case Read shows, and Listen
     * shows only when book_audio_url is not empty.
     */
    private fun updateAccessViews() {
        if (book!!.isVishesh) {
            findViewById<View>(R.id.ivVisheshLogo).visibility = View.VISIBLE
            // All four conditions must hold to lock the book; for example, the author viewing
            // their own Vishesh book always gets Read.
            if (!userPrefs!!.membershipPlan!!.isShowVisheshLogo && !userPrefs!!.isFreeContent && book!!.authorId != userPrefs!!.userId && !book!!.isIs_download_allow) {
                findViewById<View>(R.id.llPlanForPlay).visibility = View.VISIBLE
                findViewById<View>(R.id.mbRead).visibility = View.GONE

                findViewById<View>(R.id.rlPlayBook).visibility = View.GONE
            } else {
                findViewById<View>(R.id.llPlanForPlay).visibility = View.GONE
                findViewById<View>(R.id.mbRead).visibility = View.VISIBLE
                if (book!!.book_audio_url.isNotEmpty()) {
                    findViewById<View>(R.id.rlPlayBook).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.rlPlayBook).visibility = View.GONE
                }
            }
        } else {
            findViewById<View>(R.id.ivVisheshLogo).visibility = View.GONE
            findViewById<View>(R.id.llPlanForPlay).visibility = View.GONE
            findViewById<View>(R.id.mbRead).visibility = View.VISIBLE

            if (book!!.book_audio_url.isNotEmpty()) {
                findViewById<View>(R.id.rlPlayBook).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.rlPlayBook).visibility = View.GONE
            }
        }
    }

    /**
     * Logs screen_view and share events with the same parameter bundle, then hands the book to
     * Utils.shareBook; an analytics failure is caught, so sharing still goes ahead.
     */
    private fun shareEbook() {
        try {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
            val params = Bundle()
            params.putString("screen_name", "Book Detail")
            params.putString("screen_class", BookDetailActivity::class.java.simpleName)
            params.putString("method", "eBookShare")
            params.putString("item_name", "" + book!!.title)
            params.putString("item_id", "" + book!!.id)
            params.putString("content_type", "eBook")
            mFirebaseAnalytics.logEvent("screen_view", params)
            mFirebaseAnalytics.logEvent("share", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Utils.shareBook(this, book)
    }

    /**
     * When the browser connects, it builds a controller from the session token and pushes the
     * current state and metadata into the UI before it registers for changes, so the button is
     * right even if nothing changes later.
     */
    private val mediaConnectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            try {
                val mediaController = MediaControllerCompat(this@BookDetailActivity, mediaBrowser!!.sessionToken)
                // Runs updatePlaybackState with the playbackState field as the previous state;
                // after a stop-triggered reconnect that field is already STOPPED, which stops
                // updatePlaybackState from reconnecting again.
                updatePlaybackState(mediaController.playbackState)
                showMediaMetadata(mediaController.metadata)

                mediaController.registerCallback(mediaControllerCallback)
                // From here on, MediaControllerCompat.getMediaController(this), as used by
                // togglePlayback, playMediaItem and saveLastPosition, returns this controller;
                // before the first connection it returns null.
                MediaControllerCompat.setMediaController(this@BookDetailActivity, mediaController)
                // The seek bar follows position updates through this controller;
                // disconnectMediaBrowser releases it again.
                findViewById<MediaSeekBar>(R.id.seekBar1).setMediaController(mediaController)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows a one-off guide bubble on the given view, dismissed by a tap anywhere; dismissing it
     * stores the seen flag through markCoachmarkSeen.
     */
    private fun showReportCoachmark(view: View) {
        GuideView.Builder(this)
            .setContentText(getString(R.string.report_coackmark_msg))
            .setGravity(Gravity.center)
            .setDismissType(DismissType.anywhere)
            .setTargetView(view)
            .setContentTextSize(14)
            .setTitleTextSize(16)
            .setGuideListener { view1 -> markCoachmarkSeen(view1) }
            .build()
            .show()
    }

    /**
     * Stores the report-book coachmark flag as the string "true".
     */
    private fun markCoachmarkSeen(view: View) {
        AppHelper.setReportBookCoachmark(applicationContext, "true")
    }

    /**
     * Offline, it only shows a message and sets the star bar back to 0. Online, it opens a dialog
     * prefilled with the given stars, title and description; submit needs more than 0 stars and a
     * non-blank description, then closes the dialog, marks the book rated locally and sends
     * submitRating, which re-fetches the detail on success.
     */
    private fun showRatingDialog(rating: Float, getTitle: String, getDescription: String) {
        if (Utils.isNetworkAvailable(applicationContext)) {
            val ratingDialog = AppCompatDialog(this@BookDetailActivity)
            ratingDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            ratingDialog.setCancelable(true)
            ratingDialog.setContentView(R.layout.layout_dialog_rating)
            ratingDialog.show()
            val rbMainRating = ratingDialog.findViewById<AppCompatRatingBar>(R.id.rbMyRattingBar)
            // Five stars; the rating passed in, such as 3.5 from a tap on the star bar, is shown
            // as is.
            rbMainRating!!.numStars = 5
            rbMainRating.rating = rating
            val textInputLayout = ratingDialog.findViewById<TextInputLayout>(R.id.editTextTitle)
            // The title field stays hidden, but etTitle still gets the old title and its text is
            // sent on submit, so an edited review keeps its earlier title.
            textInputLayout!!.visibility = View.GONE
            val etTitle = ratingDialog.findViewById<EditText>(R.id.etTitle)
            if (Utils.isFilled(getTitle)) {
                etTitle!!.setText(getTitle)
            }
            val etDecs = ratingDialog.findViewById<EditText>(R.id.etDecs)
            if (Utils.isFilled(getDescription)) {
                etDecs!!.setText(getDescription)
            }
            val btnSubmit = ratingDialog.findViewById<Button>(R.id.btnSubmit)
            btnSubmit!!.setOnClickListener { view1 ->
                if (rbMainRating.rating > 0) {
                    // The float rating is sent as text, for example 4.0f becomes "4.0".
                    val myRate = rbMainRating.rating.toString()
                    val getTitle = etTitle!!.text.toString()
                    val getDescription = etDecs!!.text.toString()
                    // A blank description keeps the dialog open with a warning; nothing is stored
                    // or sent.
                    if (Utils.isBlank(getDescription)) {
                        ToastUtils.showWarningRes(this@BookDetailActivity, R.string.msg_enter_description)
                    } else {
                        ratingDialog.dismiss()
                        Utils.hideKeyboard(applicationContext, etTitle)
                        Utils.hideKeyboard(applicationContext, etDecs)
                        if (Utils.isNetworkAvailable(applicationContext)) {
                            // The local rated flag is written before the server answers;
                            // submitRating writes it again, together with the returned rating,
                            // when the call succeeds.
                            database!!.updateRatedStatus(book!!.id, true, userPrefs!!.userId)
                            submitRating(userPrefs!!.userId, ebookId, myRate, getTitle, getDescription)
                        } else {
                            messageHelper!!.showResMessage(R.string.msg_no_internet)
                        }
                    }
                } else {
                    messageHelper!!.showResMessage(R.string.msg_rate_the_book)
                }
            }
            val btnCancel = ratingDialog.findViewById<Button>(R.id.btnCancel)
            // Cancel only hides the keyboard and closes the dialog; the star bar keeps whatever
            // the user tapped.
            btnCancel!!.setOnClickListener { view12 ->
                Utils.hideKeyboard(applicationContext, etTitle)
                Utils.hideKeyboard(applicationContext, etDecs)
                ratingDialog.dismiss()
            }
        } else {
            messageHelper!!.showResMessage(R.string.msg_no_internet)
            // Offline, the visible stars are set back to 0, even when the user has a stored
            // review.
            findViewById<RatingBar>(R.id.rbRating).rating = (0f)
        }
    }

    /**
     * Opens the full ratings list for the current book, passing id, title and author id; offline,
     * it only shows a message.
     */
    private fun openRatingsList(view: View) {
        if (Utils.isNetworkAvailable(applicationContext)) {
            val intent = Intent(applicationContext, RatingsListActivity::class.java)
            intent.putExtra("extraBookId", book!!.id)
            intent.putExtra("extraBookTitle", book!!.title)
            intent.putExtra("author_id", book!!.authorId)
            startActivity(intent)
        } else {
            messageHelper!!.showResMessage(R.string.msg_no_internet)
        }
    }

    /**
     * Builds the "show all ratings" button added below the review cards when there are more than 4
     * ratings.
     */
    private fun createShowAllRatingsButton(): View {
        val buttonLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The theme's selectableItemBackground is resolved to a drawable id through a one-element
        // attribute array; the typed array is recycled once the id has been read.
        val attrs = IntArray(1)
        attrs[0] = R.attr.selectableItemBackground
        val typedArray = this@BookDetailActivity.obtainStyledAttributes(attrs)
        // The default of 0 leaves the button without a background if the theme lacks the
        // attribute.
        val backgroundResource = typedArray.getResourceId(0, 0)
        val button = Button(applicationContext)
        button.layoutParams = buttonLayoutParams
        // A fixed view id is set on the button; each render that adds it clears llRatingsList
        // first, so only one such view exists at a time.
        button.id = 15926
        button.text = resources.getString(R.string.rating_show_all_rating)
        button.setBackgroundResource(backgroundResource)
        typedArray.recycle()
        button.setTextColor(ContextCompat.getColor(applicationContext, R.color.textColor_blue))
        button.setOnClickListener { view -> openRatingsList(view) }
        return button
    }

    /**
     * Fetches the full book detail for the current user and language. Error code 1 replaces the
     * book, turns on ratings, re-enables Read, re-renders with showAlert set to true, and then
     * fills the series card. Any other code with a message is shown and the screen is left. An
     * unsuccessful HTTP response only clears ratingEnabled.
     */
    private fun fetchBookDetail(bookId: Long) {
        val matrubhartiAPI = ApiFactory.createMatrubhartiApi()
        val call = matrubhartiAPI.bookDetail(
            bookId,
            userPrefs!!.userId,
            userPrefs!!.lang,
            "android",
            "1",
            "story",
            userPrefs!!.isFreeContent,
            "YOUR_API_KEY",
            userPrefs!!.lang
        )
        // The response arrives on the main thread, possibly after the user has left the screen;
        // onFailure shows its message without a lifecycle check.
        call.enqueue(object : Callback<CallbackBookDetail> {
            override fun onFailure(call: Call<CallbackBookDetail>, t: Throwable) {
                ratingEnabled = false
                t.printStackTrace()
                messageHelper!!.showResMessage(R.string.msg_try_again)
            }

            override fun onResponse(
                call: Call<CallbackBookDetail>,
                response: Response<CallbackBookDetail>
            ) {
                // Nothing is drawn if the activity is finishing or destroyed, because the views
                // would no longer be on screen.
                if (!isFinishing && !isDestroyed) {
                    if (response.isSuccessful) {
                        val errorCode = response.body()!!.errorCode
                        val errorMessage = response.body()!!.message
                        if (errorCode == 1) {
                            val detail = response.body()!!.detail
                            // The server object replaces the intent copy; later clicks, menu
                            // actions and downloads work on these fields.
                            book = detail
                            ratingEnabled = true
                            this@BookDetailActivity.findViewById<AppCompatButton>(R.id.mbRead).setEnabled(true)
                            // showBookDetails re-binds the Read and Listen listeners to this fresh
                            // object and shows the no-ratings prompt, which the cached render in
                            // loadBook leaves out.
                            showBookDetails(detail, true)

                            // A series block is only filled when the response includes a series
                            // object; with none, the card keeps its current visibility.
                            if (null != response.body()!!.detail.series) {
                                seriesId = response.body()!!.detail.series.series_id
                                if (Utils.isFilled(response.body()!!.detail.series.series_id.toString())) {
                                    // Series id 0 means no series: the card is hidden and return
                                    // ends this callback, so none of the series views below are
                                    // touched.
                                    if (response.body()!!.detail.series.series_id == 0L) {
                                        findViewById<RelativeLayout>(R.id.rlSeries).visibility = View.GONE
                                        return
                                    }
                                }
                                findViewById<RelativeLayout>(R.id.rlSeries).visibility = View.VISIBLE
                                // The cover loads with 10 dp rounded corners and the book
                                // placeholder for loading and errors; DiskCacheStrategy.DATA
                                // caches the downloaded source bytes.
                                Glide.with(findViewById<AppCompatImageView>(R.id.ivSeriesCover).getContext())
                                    .applyDefaultRequestOptions(
                                        RequestOptions()
                                            .transform(
                                                RoundedCorners(
                                                    Utils.dpToPixels(
                                                        10
                                                    )
                                                )
                                            )
                                            .placeholder(R.drawable.ic_placeholder_book)
                                            .error(R.drawable.ic_placeholder_book)
                                            .skipMemoryCache(false)
                                            .diskCacheStrategy(
                                                DiskCacheStrategy.DATA
                                            )
                                    ).load(response.body()!!.detail.series.series_cover)
                                    .into(  findViewById<AppCompatImageView>(R.id.ivSeriesCover))
                                // The Vishesh tag on the series cover follows the series flag, not
                                // the book's.
                                if(response.body()!!.detail.series.is_vishesh){
                                    findViewById<AppCompatImageView>(R.id.ivVLtag).visibility = View.VISIBLE
                                }
                                else{
                                    findViewById<AppCompatImageView>(R.id.ivVLtag).visibility = View.GONE
                                }

                                // The series counters come as strings and are parsed to Int before
                                // formatting, for example "1500" is handed to
                                // NumberFormatter.format as 1500.
                                findViewById<AppCompatTextView>(R.id.tvDownloadCount).text = NumberFormatter.format(Integer.parseInt(response.body()!!.detail.series.total_downloads))
                                findViewById<AppCompatTextView>(R.id.seriesViewsCount).text = NumberFormatter.format(Integer.parseInt(response.body()!!.detail.series.total_views))
                                // The rating count is wrapped in parentheses, for example "(" +
                                // formatted count + ")".
                                findViewById<AppCompatTextView>(R.id.tvRatingCount).text = "(" + NumberFormatter.format(Integer.parseInt(response.body()!!.detail.series.total_ratings)) + ")"
                                // A blank or unparsable average gives 0 stars instead of leaving
                                // the old value.
                                try {
                                    if (Utils.isFilled(response.body()!!.detail.series.avg_ratings)) {
                                        findViewById<RatingBar>(R.id.rbSeriesRattingBar).rating =
                                            (response.body()!!.detail.series.avg_ratings.toFloat())
                                    } else {
                                        findViewById<RatingBar>(R.id.rbSeriesRattingBar).rating = (0f)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    findViewById<RatingBar>(R.id.rbSeriesRattingBar).rating = (0f)
                                }
                                if (resources != null) {
                                    // The series title is shown in bold as "<title> - <localized
                                    // series word>".
                                    findViewById<AppCompatTextView>(R.id.tvSeriesName).text =
                                        Html.fromHtml("<b>" + response.body()!!.detail.series.title + " - " + resources.getString(R.string.series) + "</b>")
                                }
                                findViewById<AppCompatTextView>(R.id.tvSeriesAuthorName).text = (
                                    Html.fromHtml(
                                        response.body()!!.detail.series.author_name
                                    )
                                )
                                // The verified badge here follows detail.user_is_verified, the
                                // book-level flag.
                                if (response.body()!!.detail.user_is_verified == 1) {
                                    messageHelper!!.addVerifiedBadge(findViewById<AppCompatTextView>(R.id.tvSeriesAuthorName))
                                }
                                findViewById<AppCompatTextView>(R.id.tvSeriesType).text  =
                                    Html.fromHtml(response.body()!!.detail.series.cat_title).toString() + " - " + response.body()!!.detail.series.lang_name

                                // The click handler keeps this response so it can pass the series
                                // Vishesh flag to the series screen.
                                findViewById<RelativeLayout>(R.id.rlSeries).setOnClickListener { view: View? ->
                                    storyCardClick(
                                        this@BookDetailActivity,
                                        response,
                                        view
                                    )
                                }
                            }
                        } else if (Utils.isFilled(errorMessage)) {
                            // A server-side error with a message leaves the screen through
                            // onBackPressed, which goes home instead when the screen was opened
                            // for a direct download.
                            ratingEnabled = false
                            messageHelper!!.showTextMessage(errorMessage)
                            onBackPressed()
                        }
                    } else {
                        ratingEnabled = false
                    }
                }
            }
        })
    }

    /**
     * Opens the series screen with the seriesId field and the series Vishesh flag taken from the
     * response; offline, it shows a toast.
     */
    private fun storyCardClick(
        this0: BookDetailActivity,
        response: Response<CallbackBookDetail>,
        view: View?,
    ) {
        if (Utils.isNetworkAvailable(this0.applicationContext)) {
            val intent = Intent(this0.applicationContext, SeriesDetailActivity::class.java)
            intent.putExtra("series_id", this0.seriesId)
            intent.putExtra("isVishesh", response.body()!!.detail.series.is_vishesh)
            this0.startActivity(intent)
        } else {
            ToastUtils.showErrorRes(
                this0.applicationContext,
                R.string.msg_no_internet
            )
        }
    }

    /**
     * Puts the listen button into a busy state: spinner on, selected, disabled and without label
     * or icon. The media work is posted to the button's message queue, so it runs after the
     * current click has returned.
     */
    private fun preparePlayback(book: eBook) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlPlayBook).isSelected = true
        findViewById<RelativeLayout>(R.id.rlPlayBook).isEnabled = false
        findViewById<AppCompatButton>(R.id.tvPlayBook).text = ""
        findViewById<AppCompatButton>(R.id.tvPlayBook).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        findViewById<RelativeLayout>(R.id.rlPlayBook).post { playBookAudio(book, this@BookDetailActivity) }
    }

    /**
     * Asks the server to delete the book from the user's library; only a response with isSuccess
     * removes the local files and database row through deleteBookFile, with the server message.
     */
    private fun deleteBookRemote(userId: Long, book: eBook?) {
        // The loader is shown only while the activity is alive; both callbacks dismiss it under
        // the same check.
        if (!isFinishing && !isDestroyed) {
            if (loadingDialog != null) {
                loadingDialog!!.show()
            }
        }
        val apiManager = ApiFactory.createMatrubhartiApi()
        val call = apiManager.bookDelete(
            userId, "" + book!!.id, "android",
            "YOUR_API_KEY", userPrefs!!.lang
        )
        call.enqueue(object : Callback<CallbackSimple> {
            override fun onFailure(
                call: Call<CallbackSimple>,

                 t: Throwable
            ) {
                if (!isFinishing && !isDestroyed && loadingDialog != null) {
                    if (loadingDialog!!.isShowing()) {
                        loadingDialog!!.dismiss()
                    }
                }
                messageHelper!!.showResMessage(R.string.msg_try_again)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<CallbackSimple>,
                response: Response<CallbackSimple>
            ) {
                if (!this@BookDetailActivity.isFinishing && !this@BookDetailActivity.isDestroyed) {
                    if (loadingDialog != null) {
                        if (loadingDialog!!.isShowing()) {
                            loadingDialog!!.dismiss()
                        }
                    }
                }
                if (response.isSuccessful) {
                    val message = response.body()!!.message
                    // A false isSuccess leaves the files in place and shows the server message, if
                    // there is one.
                    if (response.body()!!.isSuccess) {
                        deleteBookFile(book, message)
                    } else {
                        if (Utils.isFilled(message)) {
                            messageHelper!!.showTextMessage(message)
                        }
                    }
                } else {
                    messageHelper!!.showResMessage(R.string.msg_try_again)
                }
            }
        })
    }

    /**
     * Queues this book's audio in the media session and starts it.
     */
    private fun playBookAudio(book: eBook, activity: BookDetailActivity) {
        // MediaItemCache is emptied whenever the book is not in it already, so it only ever keeps
        // this screen's book next to older entries of the same book.
        if (!MediaItemCache.contains(book)) {
            MediaItemCache.clearAll()
        }

        MediaItemCache.addBook(book)
        // ebook_mp3_duration is a numeric string; "245" turns seeking on, and "0" turns it off.
        activity.findViewById<SeekBar>(R.id.seekBar1).setEnabled(java.lang.Long.valueOf(book.ebook_mp3_duration).toLong() > 0L)
        // The book id as text is the media id that MusicService looks up; the item found is handed
        // to playMediaItem.
        val mediaItems = MediaItemCache.getMediaItemsByMediaID(book.id.toString())
        activity.playMediaItem(mediaItems)
    }

    /**
     * Records the download on the live API with device name, app info and the starting chapter. On
     * success it saves the server's library record into the local database, merged with the
     * current book's fields.
     */
    private fun requestBookDownload(userId: Long, bookId: Long, lastChap: Int) {
        val api = ApiFactory.createLiveMatrubhartiApi(this)
        val deviceName = Utils.getDeviceName()
        // appInfo from MessageHelper is sent in the ip field of the request.
        val ip: String = messageHelper!!.appInfo
        val call = api.downloadBook(
            ReqBookDownload(
                userId, bookId,"android", deviceName, ip, lastChap,1
            )
        )
        // ActivityCallback is constructed with this activity; the handle methods below get the
        // results.
        call.enqueue(object : ActivityCallback<ResBookDownload>(this) {
            override fun handleFailure(call: Call<ResBookDownload>, t: Throwable) {
                t.printStackTrace()
            }

            override fun handleResponse(
                call: Call<ResBookDownload>,
                response: Response<ResBookDownload>
            ) {
                if (response.isSuccessful) {
                    try {
                        // The merge needs the book field and the database; if either is null the
                        // response is dropped.
                        if (response.body()!!.success && (null != book) && (null != database)
                        ) {
                            val myBook = response.body()!!.data
                            // Copies fields from the activity's book field, not from the
                            // DownloadTask's own book object.
                            myBook.fromEbook(book)
                            // Percentage and position are swapped before saving; for example,
                            // server values percentage 40 and position 12 are stored as percentage
                            // 12 and position 40.
                            val lastPageNo = myBook.ebook_content_percentage
                            myBook.ebook_content_percentage = (myBook.ebook_content_position)
                            myBook.ebook_content_position = (lastPageNo)
                            myBook.user = (myBook.user)
                            database!!.saveLibraryBook(myBook)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Saves the current playback position into book.last_duration, but only when the session's
     * metadata belongs to this book.
     */
    private fun saveLastPosition() {
        if (null != mediaMetadata) {
            // The numeric book id is compared as text, ignoring case, with the media id, for
            // example 1234 against "1234".
            if (book!!.id.toString().equals(mediaMetadata!!.getDescription().mediaId, ignoreCase = true)) {
                // PlaybackStateCompat positions are in milliseconds; the value is stored as a
                // decimal string.
                book!!.last_duration = (MediaControllerCompat.getMediaController(this@BookDetailActivity).playbackState.position.toString())
            }
        }
    }

    /**
     * Writes downloaded story text to bookFilePath + book id and opens ReaderContentActivity on
     * it. If the file already exists, the reader opens without writing anything. A failure while
     * opening the file ends the method with no reader.
     */
    private fun writeStoryContent(storyContent: String) {
        val out: FileOutputStream
        try {
            // Story content files are named by the plain book id with no extension, matching the
            // check in updateMenuState and hasContentFile.
            val filePath = bookFilePath + book!!.id
            if (FileUtils.isFileExists(filePath)) {
                val intent = Intent(applicationContext, ReaderContentActivity::class.java)
                intent.putExtra("extraBookId", book!!.id)
                intent.putExtra("extraBookTitle", book!!.title)
                intent.putExtra("extraBook", book)
                intent.putExtra("series_id", seriesId)
                startActivity(intent)
                return
            }
            // Called before the file exists, so downloaded stays false at this point; the call
            // after the write sets it to true.
            updateMenuState(book)
            // FileOutputStream creates or truncates the file, so an earlier partial file is
            // overwritten.
            out = FileOutputStream(filePath)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            return
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }
        try {
            // The text is stored as UTF-8 bytes; a write failure is only logged, and the flush,
            // close and reader launch below still run.
            val stringBytes = storyContent.toByteArray(Charsets.UTF_8)
            out.write(stringBytes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            out.flush()
            out.close()
            val intent = Intent(
                applicationContext,
                ReaderContentActivity::class.java
            )
            intent.putExtra("extraBookId", book!!.id)
            intent.putExtra("extraBookTitle", book!!.title)
            intent.putExtra("extraBook", book)
            intent.putExtra("series_id", seriesId)
            startActivity(intent)
            // Refreshes the menu after the file is closed, so the Read item becomes enabled.
            updateMenuState(book)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the listen button from the live session. When the metadata belongs to this book: paused
     * gives a disabled "paused" label, playing gives a disabled "playing" label, and stopped or no
     * state gives an enabled "listen now" with a play icon. Any other book or no metadata also
     * gives "listen now". Other states, such as buffering, leave the button as it is.
     */
    private fun updatePlayButton() {
        try {
            var mediaMetadata: MediaMetadataCompat? = null
            // A new controller is built from the browser's token on every call; if the browser is
            // not connected this throws, and the catch below leaves the button untouched.
            val mediaController = MediaControllerCompat(this@BookDetailActivity, mediaBrowser!!.sessionToken)
            // Metadata is only used when a playback state exists as well.
            if (mediaController.playbackState != null && mediaController.metadata != null ) {
                mediaMetadata = mediaController.metadata
            }
            if ((null != mediaMetadata) && mediaMetadata.getDescription().mediaId.equals(book!!.id.toString(), ignoreCase = true)
            ) {
                if (null != mediaController.playbackState &&
                    mediaController.playbackState.state != (PlaybackStateCompat.STATE_STOPPED)
                ) {
                    if (mediaController.playbackState.state ==
                        (PlaybackStateCompat.STATE_PAUSED)
                    ) {
                        // Pausing also stores the current position in book.last_duration.
                        saveLastPosition()
                        findViewById<RelativeLayout>(R.id.rlPlayBook).isSelected = (true)
                        findViewById<RelativeLayout>(R.id.rlPlayBook).isEnabled = (false)
                        findViewById<AppCompatButton>(R.id.tvPlayBook).text = (resources.getString(R.string.paused))
                        findViewById<AppCompatButton>(R.id.tvPlayBook).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    } else if (mediaController.playbackState.state ==
                        PlaybackStateCompat.STATE_PLAYING
                    ) {
                        findViewById<RelativeLayout>(R.id.rlPlayBook).isSelected =(true)
                        findViewById<RelativeLayout>(R.id.rlPlayBook).isEnabled = (false)
                        findViewById<AppCompatButton>(R.id.tvPlayBook).text = (resources.getString(R.string.playing))
                        findViewById<AppCompatButton>(R.id.tvPlayBook).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                } else {
                    // STOPPED or a missing state for this book brings back the clickable "listen
                    // now" button.
                    findViewById<AppCompatButton>(R.id.tvPlayBook).text = (resources.getString(R.string.listen_now))
                    findViewById<AppCompatButton>(R.id.tvPlayBook).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.exo_icon_play,
                        0
                    )
                    findViewById<RelativeLayout>(R.id.rlPlayBook).isSelected = false
                    findViewById<RelativeLayout>(R.id.rlPlayBook).isEnabled = true
                }
            } else {
                // Another book is playing, or nothing is loaded, so this book's button offers to
                // start listening.
                findViewById<RelativeLayout>(R.id.rlPlayBook).setSelected(false)
                findViewById<RelativeLayout>(R.id.rlPlayBook).setEnabled(true)
                findViewById<AppCompatButton>(R.id.tvPlayBook).text = (resources.getString(R.string.listen_now))
                findViewById<AppCompatButton>(R.id.tvPlayBook).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.exo_icon_play,
                    0
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends a favorite update with selectOption and shows the result. The new state comes from the
     * response's isFavorite and is not flipped locally; it updates the icon, the field and the
     * companion fields.
     */
    private fun updateFavorite(userId: Long, selectOption: Int, ebookId: Long) {
        // The loader is shown only when it exists and the activity is alive; both callbacks
        // dismiss it under a matching check.
        if ((null != loadingDialog) && !isFinishing && !isDestroyed) {
            loadingDialog!!.show()
        }
        val apiManager = ApiFactory.createMatrubhartiApi()
        val call = apiManager.favoriteUpdate(
            userId, selectOption, ebookId, "android",
            "YOUR_API_KEY", userPrefs!!.lang
        )
        call.enqueue(object : Callback<CallbackFavoriteUpdate> {
            override fun onFailure(call: Call<CallbackFavoriteUpdate>, t: Throwable) {
                if (!isFinishing && !this@BookDetailActivity.isDestroyed && loadingDialog != null) {
                    if (loadingDialog!!.isShowing()) {
                        loadingDialog!!.dismiss()
                    }
                }
                messageHelper!!.showResMessage(R.string.msg_try_again)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<CallbackFavoriteUpdate>,
                response: Response<CallbackFavoriteUpdate>
            ) {
                if (!isFinishing && !this@BookDetailActivity.isDestroyed && loadingDialog != null) {
                    if (loadingDialog!!.isShowing()) {
                        loadingDialog!!.dismiss()
                    }
                }
                if (response.isSuccessful) {
                    val message = response.body()!!.message
                    if (response.body()!!.isSuccess) {
                        favorite = (response.body()!!.isFavorite)
                        // The companion fields outlive this activity instance and hold the result
                        // of the last successful update, for example lastFavoriteId = 1234 with
                        // lastFavorite = true.
                        lastFavorite = favorite
                        lastFavoriteId = ebookId
                        // setFavoriteIcon does nothing if the menu has not been inflated yet.
                        setFavoriteIcon(favorite)
                        if (favorite) {
                            if (Utils.isFilled(message)) {
                                messageHelper!!.showTextMessage(message)
                            } else {
                                messageHelper!!.showResMessage(R.string.msg_favourite_added)
                            }
                        } else {
                            if (Utils.isFilled(message)) {
                                messageHelper!!.showTextMessage(message )
                            } else {
                                messageHelper!!.showResMessage(R.string.msg_favourite_removed)
                            }
                        }
                    } else {
                        if (Utils.isFilled(message)) {
                            messageHelper!!.showTextMessage(message )
                        }
                    }
                } else {
                    messageHelper!!.showResMessage(R.string.msg_try_again)
                }
            }
        })
    }

    /**
     * Stores the metadata and shows its title and subtitle in the mini player; null empties both
     * texts and clears the field, so togglePlayback later reloads the metadata from the cache.
     */
    private fun showMediaMetadata(metadata: MediaMetadataCompat?) {
        mediaMetadata = metadata
        findViewById<AppCompatTextView>(R.id.tvMusicTitle).text = metadata?.getDescription()?.title ?: ""
        findViewById<AppCompatTextView>(R.id.tvMusicArtist).text = metadata?.getDescription()?.subtitle ?: ""
    }

    /**
     * Reports a notification as read on the server. Only failures are shown: a network error or a
     * response with isSuccess false and a message.
     */
    private fun checkReadStatus(userId: Long, notiID: Long) {
        val apiManager = ApiFactory.createMatrubhartiApi()
        val call = apiManager.checkReadStatus(
            userId,
            notiID,
            "YOUR_API_KEY",
            userPrefs!!.lang
        )
        call.enqueue(object : Callback<CallbackEbookNotification> {
            override fun onFailure(call: Call<CallbackEbookNotification>, t: Throwable) {
                t.printStackTrace()
                ToastUtils.showErrorRes(baseContext, R.string.msg_try_again)
            }

            override fun onResponse(
                call: Call<CallbackEbookNotification>,
                response: Response<CallbackEbookNotification>
            ) {
                if (response.isSuccessful) {
                    val message = response.body()!!.message
                    if (!response.body()!!.isSuccess && Utils.isFilled(message)) {
                        ToastUtils.showErrorMessage(baseContext, message )
                    }
                }
            }
        })
    }

    /**
     * Reacts to a new session state. Paused shows the mini player; stopped or null hides it. These
     * three share the play icon and the still equalizer. Buffering locks both play controls. Every
     * other state shows the pause icon, runs the equalizer animation, hides the spinner and fires
     * a pending Read click.
     */
    private fun updatePlaybackState(state: PlaybackStateCompat?) {
        // The old state is kept so that the STOPPED branch can tell a fresh stop from a repeated
        // one.
        val previousState = playbackState
        playbackState = state

        if (null == state ||
            state.state == PlaybackStateCompat.STATE_PAUSED ||
            state.state == PlaybackStateCompat.STATE_STOPPED
        ) {
            if (null != state &&
                state.state == PlaybackStateCompat.STATE_PAUSED
            ) {
                // Paused keeps the mini player visible so playback can be resumed from it.
                findViewById<CardView>(R.id.ivSubMusicInfo).visibility = (View.VISIBLE)
                updatePlayButton()
            } else if (null != state &&
                state.state == PlaybackStateCompat.STATE_STOPPED
            ) {
                findViewById<CardView>(R.id.ivSubMusicInfo).visibility = (View.GONE)
                updatePlayButton()
                // The browser is reconnected only on the change into STOPPED. For example, PLAYING
                // → STOPPED reconnects once; the new connection reports STOPPED again with STOPPED
                // as the old state, so no second reconnect follows.
                if (previousState?.state != PlaybackStateCompat.STATE_STOPPED) {
                    disconnectMediaBrowser()
                    connectMediaBrowser()
                }
            } else {
                // A null state, as sent when the session is destroyed, hides the mini player like
                // STOPPED but does not reconnect.
                findViewById<CardView>(R.id.ivSubMusicInfo).visibility = (View.GONE)
                updatePlayButton()
            }
            findViewById<AppCompatImageButton>(R.id.ivPlayPauseMusic).isEnabled = (true)
            findViewById<AppCompatImageButton>(R.id.ivPlayPauseMusic)
                .setImageDrawable(ContextCompat.getDrawable(this@BookDetailActivity, R.drawable.exo_icon_play))
            findViewById<AppCompatImageView>(R.id.ivSubMusic).setImageDrawable(ContextCompat.getDrawable(this@BookDetailActivity, R.drawable.ic_equalizer1_white_36dp))
        } else if (state.state == PlaybackStateCompat.STATE_BUFFERING) {
            // While buffering, both the mini player button and the listen button are disabled; a
            // later playing or paused update enables them again through this method and
            // updatePlayButton.
            findViewById<AppCompatImageButton>(R.id.ivPlayPauseMusic).isEnabled = (false)
            findViewById<RelativeLayout>(R.id.rlPlayBook).isEnabled = (false)
        } else {
            findViewById<AppCompatImageButton>(R.id.ivPlayPauseMusic).isEnabled = (true)
            findViewById<CardView>(R.id.ivSubMusicInfo).visibility = (View.VISIBLE)
            findViewById<AppCompatImageButton>(R.id.ivPlayPauseMusic)
                .setImageDrawable(ContextCompat.getDrawable(this@BookDetailActivity, R.drawable.exo_icon_pause))
            // The equalizer resource must be an animation-list, because the cast to
            // AnimationDrawable below fails for any other drawable type.
            val drawable = ContextCompat.getDrawable(this@BookDetailActivity, R.drawable.ic_equalizer_white_36dp)
            val frameAnimation = drawable as AnimationDrawable
            findViewById<AppCompatImageView>(R.id.ivSubMusic).setImageDrawable(frameAnimation)
            frameAnimation.start()
            updatePlayButton()
            findViewById<ProgressBar>(R.id.progressBar).visibility = (View.GONE)
            // Set by playMediaItem; it is cleared before the click so the Read click fires only
            // once per listen request.
            if (pendingPlay) {
                pendingPlay = false
                findViewById<AppCompatButton>(R.id.mbRead).performClick()
            }
        }
    }

    /**
     * Posts the user's rating with title and description. On isSuccess the returned rating is
     * cached, the book is marked rated and the detail is fetched again, so the list and the "edit
     * review" label refresh. A false isSuccess shows the server message; an unsuccessful HTTP
     * response shows nothing.
     */
    private fun submitRating(
        userId: Long,
        ebookId: Long,
        myRate: String,
        getTitle: String,
        getDescription: String,
    ) {
        // The loader appears only while the activity is alive; both callbacks dismiss it under the
        // same check.
        if (!isFinishing && !this@BookDetailActivity.isDestroyed) {
            if (loadingDialog != null) {
                loadingDialog!!.show()
            }
        }
        val apiManager = ApiFactory.createMatrubhartiApi()
        // The "0" after the platform name is a fixed argument of this endpoint.
        val call = apiManager.submitRating(
            userId,
            ebookId,
            myRate,
            getTitle,
            getDescription,
            "android",
            "0",
            "YOUR_API_KEY",
            userPrefs!!.lang
        )
        call.enqueue(object : Callback<CallbackRatingSubmit> {
            override fun onFailure(call: Call<CallbackRatingSubmit>, t: Throwable) {
                if (!isFinishing && !this@BookDetailActivity.isDestroyed && loadingDialog != null) {
                    if (loadingDialog!!.isShowing()) {
                        loadingDialog!!.dismiss()
                    }
                }
                t.printStackTrace()
                messageHelper!!.showResMessage(R.string.msg_try_again)
            }

            override fun onResponse(
                call: Call<CallbackRatingSubmit>,
                response: Response<CallbackRatingSubmit>
            ) {
                if (!isFinishing && !this@BookDetailActivity.isDestroyed && loadingDialog != null) {
                    if (loadingDialog!!.isShowing()) {
                        loadingDialog!!.dismiss()
                    }
                }
                if (response.isSuccessful) {
                    val message = response.body()!!.message
                    if (response.body()!!.isSuccess) {
                        // The returned rating object is stored under the book and user ids, next
                        // to the ones saved while rendering the list.
                        database!!.saveRating(response.body()!!.rating.ratingObj, book!!.id, userPrefs!!.userId)
                        database!!.updateRatedStatus(book!!.id, true, userPrefs!!.userId)
                        // Uses ebookId from intent handling, which fetchBookDetail does not
                        // change.
                        fetchBookDetail(this@BookDetailActivity.ebookId)
                    } else {
                        if (Utils.isFilled(message)) {
                            messageHelper!!.showTextMessage(message)
                        }
                    }
                }
            }
        })
    }

    /**
     * Asks for confirmation first; the network is checked when the user confirms, not when the
     * dialog opens.
     */
    private fun confirmDeleteBook(book: eBook?) {
        val dialog = MaterialAlertDialogBuilder(this).setTitle(R.string.app_name)
            .setMessage(R.string.msg_confirm_delete)
            .setPositiveButton(R.string.msg_yes_publish) { dialogInterface: DialogInterface, i: Int ->
                if (Utils.isNetworkAvailable(applicationContext)) {
                    // Deletion continues in deleteBookRemote with the signed-in user's id.
                    deleteBookRemote(userPrefs!!.userId, book)
                } else {
                    messageHelper!!.showResMessage(R.string.msg_no_internet)
                }
            }
            .setNegativeButton(R.string.msg_no_publish) { dialog1: DialogInterface, x: Int -> dialog1.dismiss() }
            .create()
        dialog.show()
    }

    /**
     * Removes the local copy after the server has confirmed the deletion. An EPUB deletes
     * bookFilePath + bookFile plus the related files through FileUtils.deleteBookFiles; a story
     * deletes bookFilePath + book id. The library row goes next. Any failure is logged, and the
     * menu refresh and message still follow.
     */
    private fun deleteBookFile(book: eBook, msg: String) {
        try {
            // The type is compared ignoring case here; openBook compares it exactly.
            if (book.ebook_type.equals("epub", ignoreCase = true)) {
                val file = File(bookFilePath + book.bookFile)
                if (file.exists()) {
                    if (file.delete()) {
                        Log.e("", "")
                    }
                }
                // The named file was already deleted above; deleteBookFiles gets the same folder
                // and file name for the rest.
                FileUtils.deleteBookFiles(bookFilePath, book.bookFile)
            } else {
                val file = File(bookFilePath + book.id)
                if (file.exists()) {
                    if (file.delete()) {
                        Log.e("", "")
                    }
                }
            }

            // The library row is removed for this user only.
            database!!.deleteFromLibrary(book.id, userPrefs!!.userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // updateMenuState checks the files again, so downloaded becomes false and the Read menu
        // item is disabled.
        updateMenuState(book)
        // Without a server message, a formatted success text with the book title is shown.
        if (Utils.isFilled(msg)) {
            messageHelper!!.showTextMessage(msg)
        } else {
            messageHelper!!.showTextMessage(
                getString(R.string.msg_delete_success, book.title)
            )
        }
    }

    /**
     * Opens the reader for an "epub" or "content" book, or downloads it first. If the file is
     * missing and downloaded is false: it downloads when online and not restricted, shows the
     * restriction message when restricted with a message, and otherwise shows the no-internet
     * message. If downloaded is true, the reader opens even when the file check fails.
     */
    private fun openBook(book: eBook) {
        // EPUB files live at bookFilePath + bookFile, for example prefix + "story.epub".
        val book_epub_file = bookFilePath + book.bookFile
        Log.e("BookDetailActivity", "EPUB $book_epub_file")
        // The extension and MIME type are only logged; the branch below is picked by ebook_type.
        val extension = MimeTypeMap.getFileExtensionFromUrl(book.bookFile)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        Log.e("BookDetailActivity", "EPUB $mimeType $extension")
        // The type is compared exactly, so "EPUB" matches neither branch and nothing happens.
        if (book.ebook_type == "epub") {
            if (!(FileUtils.isFileExists(book_epub_file)) && !downloaded) {
                // A restricted book that is online and has no restriction message gets the
                // no-internet message from the last branch.
                if (Utils.isNetworkAvailable(applicationContext) && !book.isDownloadRestricted
                ) {
                    // An empty vararg array is passed to the thread pool executor, so downloads
                    // from several screens can run at the same time.
                    DownloadTask(book).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        *arrayOfNulls<Void>(0)
                    )
                } else if (book.isDownloadRestricted
                    && Utils.isFilled(book.restrictionMessage)) {
                    messageHelper!!.showTextMessage(book.restrictionMessage)
                } else {
                    messageHelper!!.showResMessage(R.string.msg_no_internet)
                }
            } else {
                // The last page and chapter read come from the local database for this user and
                // are handed to ReaderActivity to resume.
                val last_page_no = database!!.getLastPage(
                    book.id,
                    userPrefs!!.userId
                )
                val last_chap_no = database!!.getLastChapter(
                    book.id,
                    userPrefs!!.userId
                )
                Log.e("chap_no", "chap_no : $last_chap_no")
                Log.e("page_no", "page_no : $last_page_no")
                val intent = Intent(
                    applicationContext,
                    ReaderActivity::class.java
                )
                intent.putExtra("chap_no", last_chap_no)
                intent.putExtra("page_no", last_page_no)
                intent.putExtra("ebook_author_id", book.authorId)
                intent.putExtra(
                    "author_name",
                    book.author
                )
                intent.putExtra("ebook_id", book.id)
                intent.putExtra(
                    "ebook_title",
                    book.title
                )
                intent.putExtra(
                    "ebook_epub_file",
                    book.bookFile
                )
                startActivity(intent)
                // Refreshes the menu from the book field, which callers have set to this same
                // book.
                updateMenuState(this.book)
            }
        } else if (book.ebook_type == "content") {
            // Story content lives at bookFilePath + id.
            if (!(FileUtils.isFileExists(bookFilePath + book.id)) && !downloaded) {
                if (Utils.isNetworkAvailable(applicationContext) && !book.isDownloadRestricted
                ) {
                    DownloadTask(book).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        *arrayOfNulls<Void>(0)
                    )
                } else if (book.isDownloadRestricted
                    && Utils.isFilled(book.restrictionMessage)
                ) {
                    messageHelper!!.showTextMessage(book.restrictionMessage)
                } else {
                    messageHelper!!.showResMessage(R.string.msg_no_internet)
                }
            } else {
                val intent = Intent(
                    applicationContext,
                    ReaderContentActivity::class.java
                )
                // The reader gets the activity's book field and seriesId, not the parameter.
                intent.putExtra("extraBookId", this.book!!.id)
                intent.putExtra("extraBookTitle", this.book!!.title)
                intent.putExtra("extraBook", this.book)
                intent.putExtra("series_id", seriesId)
                startActivity(intent)
                updateMenuState(this.book)
            }
        }
    }

    /**
     * Acts only when the "more" label is visible, which showBookDetails allows only when the
     * author has at least suggestion_count more books.
     */
    private fun openMoreFromAuthor() {
        if (findViewById<AppCompatTextView>(R.id.ivMoreFromAuthor).visibility == View.VISIBLE) {
            val intent = Intent(
                applicationContext,
                BookListActivity::class.java
            )
            // sort_by 5 with the author id as content id asks BookListActivity for this author's
            // books; carosuel_id 0 is passed as is.
            intent.putExtra("sort_by", 5)
            intent.putExtra("carosuel_id", 0)
            intent.putExtra("extraBookTotalCount", book!!.moreFromAuthCount)
            intent.putExtra("extraContentId", "" + book!!.authorId)
            intent.putExtra("extraContentTitle", book!!.author + "")
            startActivity(intent)
        }
    }

    /**
     * Same as openMoreFromAuthor but for the category: sort_by 3 with the category id and the
     * localized category label as title.
     */
    private fun openMoreFromCategory() {
        if (findViewById<AppCompatTextView>(R.id.ivMoreFromCat).visibility == View.VISIBLE) {
            val intent = Intent(
                applicationContext,
                BookListActivity::class.java
            )
            intent.putExtra("sort_by", 3)
            intent.putExtra("carosuel_id", 0)
            intent.putExtra("extraBookTotalCount", book!!.moreFromCatCount)
            intent.putExtra("extraContentId", "" + book!!.categoryId)
            intent.putExtra(
                "extraContentTitle",
                getString(R.string.detail_more_from_category) + ""
            )
            startActivity(intent)
        }
    }

    /**
     * Reads the book source from the intent. A serialized list or a JSON notification payload
     * holding one book is accepted; either way an optional notification id is reported as read,
     * shown notifications are cleared, and a COUNT of 2 or more opens the notification list. The
     * book is then picked at position; an empty list leaves the screen.
     */
    private fun handleIntent(intent: Intent) {
        // A missing position means the first book.
        position = intent.getIntExtra("extraPosition", 0)
        // Without either extra, bookList keeps its value: the empty initial list on first launch,
        // which leads to onBackPressed below, or the previous list when called from onNewIntent.
        if (intent.hasExtra("extraBookList") || intent.hasExtra(
                "extraBookListText"
            )
        ) {
            if (intent.hasExtra("extraBookList")) {
                // The serialized extra is cast to ArrayList<eBook> without checking the element
                // type.
                bookList = (intent.getSerializableExtra("extraBookList") as ArrayList<eBook>?)
            } else if (intent.hasExtra("extraBookListText")) {
                val bookDetails = intent.getStringExtra("extraBookListText")
                // Gson maps the text onto Notification_Ebook, and only its book is kept, as a
                // one-element list.
                val notificationEbook = Gson().fromJson(bookDetails, Notification_Ebook::class.java)
                bookList = ArrayList()
                bookList!!.add(notificationEbook.book)
            }
            // The notification id arrives as text and is parsed to Long before checkReadStatus.
            val strEBook_noti_id = intent.getStringExtra("eb_noti_id")
            if (Utils.isFilled(strEBook_noti_id)) {
                checkReadStatus(userPrefs!!.userId, java.lang.Long.parseLong(strEBook_noti_id!!))
            }
            // NotificationHelper.clear runs for both payload forms, before the count check.
            NotificationHelper.clear()
            try {
                // COUNT 2 or more also opens BooksNotificationActivity over this screen and resets
                // the service's ebookCount to 0.
                if (intent.getIntExtra("COUNT", 0) >= 2) {
                    val notificationIntent = Intent(baseContext, BooksNotificationActivity::class.java)
                    startActivity(notificationIntent)
                    MyFirebaseMessagingService.ebookCount = 0
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (bookList != null) {
            // An empty list cannot name a book, so the screen is left; return keeps book unset.
            if (bookList!!.size == 0) {
                onBackPressed()
                return
            }
            // An out-of-range position falls back to the first book, for example position 5 in a
            // 3-book list gives index 0.
            if (position >= bookList!!.size) {
                position = 0
            }
            ebookId = bookList!![position].id
            book = bookList!![position]
            // Visibility is set from the intent copy right away; showBookDetails recomputes it
            // from the server copy later.
            updateAccessViews()
            return
        }
        // Reached only when bookList is null, for example when the serialized extra held null.
        onBackPressed()
    }

    /**
     * Requests the story text for a content book; error code 1 writes it through
     * writeStoryContent, which also opens the reader. The loader is dismissed on failure and,
     * through finally, on every response path.
     */
    private fun fetchStoryContent(requestStoryContent: RequestStoryContent) {
        val apiManager = ApiFactory.createMatrubhartiApi()
        val call = apiManager.getStoryContent(
            requestStoryContent,
             "YOUR_API_KEY", userPrefs!!.lang
        )
        call.enqueue(object : Callback<CallbackStoryContent> {
            override fun onFailure(call: Call<CallbackStoryContent>, t: Throwable) {
                t.printStackTrace()
                if (!isFinishing && !this@BookDetailActivity.isDestroyed && loadingDialog != null) {
                    if (loadingDialog!!.isShowing()) {
                        loadingDialog!!.dismiss()
                    }
                }
            }

            override fun onResponse(
                call: Call<CallbackStoryContent>,
                response: Response<CallbackStoryContent>
            ) {
                // Any exception while reading the body or writing the file is logged, and finally
                // still dismisses the loader.
                try {
                    if (response.isSuccessful) {
                        if (response.body()!!.errorCode == 1) {
                            writeStoryContent(response.body()!!.data.story_content)
                        } else {
                            Utils.isFilled(response.body()!!.message)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // finally dismisses the loader shown by DownloadTask.onPreExecute for content
                    // books.
                    if (!isFinishing && !this@BookDetailActivity.isDestroyed && loadingDialog != null) {
                        if (loadingDialog!!.isShowing()) {
                            loadingDialog!!.dismiss()
                        }
                    }
                }
            }
        })
    }

    /**
     * Play/pause for the mini player. PAUSED, STOPPED or no state starts this book from its media
     * id; every other state sends pause.
     */
    private fun togglePlayback(view: View) {
        // A null state counts as STATE_NONE, so the first tap always tries to play.
        val pbState = if (playbackState == null) PlaybackStateCompat.STATE_NONE else playbackState!!.state
        if (pbState == PlaybackStateCompat.STATE_PAUSED ||
            pbState == PlaybackStateCompat.STATE_STOPPED ||
            pbState == PlaybackStateCompat.STATE_NONE
        ) {
            // Without session metadata, the cached metadata for this book is shown and used for
            // the media id.
            if (null == mediaMetadata) {
                mediaMetadata = MediaItemCache.getMetadata(book!!.id.toString())
                showMediaMetadata(mediaMetadata)
            }

            // Playback starts by media id through the controller that was registered when the
            // browser connected.
            MediaControllerCompat.getMediaController(this).transportControls.playFromMediaId(mediaMetadata!!.getDescription().mediaId, null)
        } else {
            MediaControllerCompat.getMediaController(this).transportControls.pause()
        }
    }

    /**
     * Stores the book-detail coachmark flag as "true" and hides the overlay; onCreate hides it on
     * later visits because the setting is no longer blank.
     */
    private fun dismissCoachmark(v: View) {
        AppHelper.setSetting(this@BookDetailActivity, "book_detail_coachmark", "true")
        findViewById<ImageView>(R.id.ivCoachmarkLayout).visibility = View.GONE
    }

    /**
     * Finds the view whose content description matches overflowDesc and shows the report coachmark
     * on the first one found.
     */
    private fun showOverflowCoachmark(
        rootView: ViewGroup,
        overflowDesc: String,
        activity: BookDetailActivity,
    ) {
        val views = ArrayList<View>()
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION matches content descriptions, not the visible text,
        // of the views under rootView.
        rootView.findViewsWithText(views, overflowDesc, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        // If nothing matches, for example before the toolbar is laid out, no coachmark is shown.
        if (views.isEmpty()) {
            return
        }
        // The first match is cast to ImageView, so the matching view must be an ImageView.
        activity.showReportCoachmark(views[0] as ImageView)
    }

    /**
     * Starts a playable item through the session, or gives back the listen button that
     * preparePlayback disabled.
     */
    private fun playMediaItem(item: MediaBrowserCompat.MediaItem) {
        if (item.isPlayable && null != MediaControllerCompat.getMediaController(this)) {
            // Marks this start as coming from the listen button, so updatePlaybackState clicks
            // Read once playback begins.
            pendingPlay = (true)
            MediaControllerCompat.getMediaController(this).transportControls.playFromMediaId(item.mediaId, null)
        } else {
             // A non-playable item, or no registered controller, only re-enables the button; its
             // spinner and empty label stay.
             findViewById<RelativeLayout>(R.id.rlPlayBook).setEnabled(true)
        }
    }

    /**
     * A new browser bound to MusicService is made on each call, from onStart or from a
     * stop-triggered reconnect; mediaConnectionCallback finishes setup once it connects.
     */
    private fun connectMediaBrowser() {
        mediaBrowser = MediaBrowserCompat(
            this@BookDetailActivity, ComponentName(this, MusicService::class.java),
            mediaConnectionCallback, null
        )
        mediaBrowser!!.connect()
    }

    /**
     * Unregisters the controller callback, unsubscribes this metadata's media id, releases the
     * seek bar and disconnects, but only when the browser is connected. Errors are logged, so
     * onStop never fails here.
     */
    private fun disconnectMediaBrowser() {
        try {
            // The controller can be null before the first connection; the safe call skips
            // unregistering in that case.
            val mediaController = MediaControllerCompat.getMediaController(this@BookDetailActivity)
            mediaController?.unregisterCallback(mediaControllerCallback)
            if (null != mediaBrowser) {
                if (mediaBrowser!!.isConnected) {
                    if (null != mediaMetadata) {
                        mediaBrowser!!.unsubscribe(mediaMetadata!!.getDescription().mediaId!! )
                    }
                    // The seek bar is released before the browser disconnects, so it stops using
                    // the controller first.
                    findViewById<MediaSeekBar>(R.id.seekBar1).release()
                    mediaBrowser!!.disconnect()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Recomputes downloaded from the file on disk and sets the enabled state of the message button
     * and the menu items. Read is enabled only when downloaded, favorite only when ratingEnabled,
     * and the others always; items that are still null are skipped.
     */
    private fun updateMenuState(book: eBook?) {

        if (null != book) {
            // Story content is checked at prefix + id, and any other type at prefix + bookFile,
            // matching where DownloadTask writes them.
            if (book.ebook_type.equals("content", ignoreCase = true)) {
                downloaded = FileUtils.isFileExists(bookFilePath + book.id)
            } else {
                downloaded = FileUtils.isFileExists(bookFilePath + book.bookFile)
            }
        } else {
            downloaded = false
        }
        // Messaging is turned off on the user's own book, for example when authorId equals the
        // signed-in user id.
        findViewById<AppCompatImageView>(R.id.btnMessage).isEnabled = (book!!.authorId != userPrefs!!.userId)

        if (null != facebookMenuItem) {

            facebookMenuItem!!.isEnabled = true
        }

        if (null != deleteMenuItem) {

            deleteMenuItem!!.isEnabled = true
        }
        if (null != reportMenuItem) {

            reportMenuItem!!.isEnabled = true
        }
        if (null != whatsappMenuItem) {

            whatsappMenuItem!!.isEnabled = true
        }

        // Reading from the menu needs the local file.
        if (null != readMenuItem) {

            readMenuItem!!.isEnabled = downloaded
        }

        if (null != shareMenuItem) {

            shareMenuItem!!.isEnabled = true
        }

        // Favorite needs a successful detail fetch, so it stays disabled offline and after a
        // failed fetch.
        if (null != favoriteMenuItem) {

            favoriteMenuItem!!.isEnabled = ratingEnabled
        }
    }

    /**
     * Draws every section of the detail page from the given book: analytics, header, price, stats,
     * description, ratings, suggestion carousels and button listeners. showAlert is true only for
     * the server copy and shows the no-ratings prompt. Nothing is drawn when the activity is going
     * away or the book is null.
     */
    private fun showBookDetails(book: eBook?, showAlert: Boolean) {
        if (!isFinishing && !isDestroyed && book != null) {
            // Logs screen_view and view_item for this book; analytics failures are caught so the
            // rendering goes on.
            try {
                val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
                val params = Bundle()
                params.putString("screen_name", "Book Detail")
                params.putString("screen_class", BookDetailActivity::class.java.simpleName)
                params.putString("content_type", "eBook")
                params.putString("item_name", "" + book.title)
                params.putString("item_id", "" + book.id)
                mFirebaseAnalytics.logEvent("screen_view", params)
                mFirebaseAnalytics.logEvent("view_item", params)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A blank title leaves the earlier title text in place instead of clearing it.
            if (Utils.isFilled(book.title)) {
                findViewById<AppCompatTextView>(R.id.tvBookTitle).text = book.title
            }
            findViewById<AppCompatTextView>(R.id.tvAuthor).text = book.author
            if (book.user_is_verified == 1) {
                messageHelper!!.addVerifiedBadge(findViewById<AppCompatTextView>(R.id.tvAuthor))
            }
            // Without a user photo the round user placeholder is loaded instead, so an earlier
            // avatar is replaced.
            if (Utils.isFilled(book.userPhoto)) {
                Glide.with(findViewById<AppCompatImageView>(R.id.ivAvatar).context)
                    .applyDefaultRequestOptions(ImageOptions.userPhotoOptions).load(book.userPhoto)
                    .into(findViewById<AppCompatImageView>(R.id.ivAvatar))
            } else {
                Glide.with(findViewById<AppCompatImageView>(R.id.ivAvatar).context)
                    .applyDefaultRequestOptions(ImageOptions.userPlaceholderOptions).load(R.drawable.ic_placeholder_user_round)
                    .into(findViewById<AppCompatImageView>(R.id.ivAvatar))
            }
            // Word order follows the language: with "en…" the text reads "<stories_by> <author>",
            // otherwise "<author> <stories_by>".
            if (userPrefs!!.lang.startsWith("en")) {
                findViewById<AppCompatTextView>(R.id.tvStoriesBy).text =
                    String.format("%s %s", getString(R.string.stories_by), book.author)
            } else {
                findViewById<AppCompatTextView>(R.id.tvStoriesBy).text =
                    String.format("%s %s", book.author, getString(R.string.stories_by))
            }
            if (Utils.isFilled(book.coverImage)) {
                Glide.with(findViewById<AppCompatImageView>(R.id.ivBookCover).context)
                    .applyDefaultRequestOptions(ImageOptions.coverOptions).load(book.coverImage)
                    .into(findViewById<AppCompatImageView>(R.id.ivBookCover))
            } else {
                Glide.with(findViewById<AppCompatImageView>(R.id.ivBookCover).context)
                    .applyDefaultRequestOptions(ImageOptions.coverPlaceholderOptions).load(R.drawable.ic_placeholder_book)
                    .into(findViewById<AppCompatImageView>(R.id.ivBookCover))
            }
            // Read time is shown only when positive and is formatted by Utils.formatReadTime.
            if (book.read_time > 0) {
                findViewById<AppCompatTextView>(R.id.tvReadTime).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvReadTime).text =
                    Utils.formatReadTime(findViewById<AppCompatTextView>(R.id.tvReadTime).context, book.read_time)
            } else {
                findViewById<AppCompatTextView>(R.id.tvReadTime).visibility = View.GONE
            }
            // updateAccessViews reads the book field, which every caller of this method has set to
            // this same book.
            updateAccessViews()
            // The price shows only for an unpurchased book on sale with a discounted price above
            // 0, as "₹ <formatted price> /" followed by the coin price.
            if (!book.isPurchasedEbook && book.ebook_for_sale && book.price != null
                && book.price.price_discounted > 0f
            ) {
                findViewById<LinearLayoutCompat>(R.id.llPrice).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvPrice).text =
                    String.format("\u20b9 %s /", Utils.formatPrice(book.price.price_discounted))
                findViewById<AppCompatTextView>(R.id.tvPriceCoins).text = Utils.formatCoins(book.price.price_coins)
            } else {
                findViewById<LinearLayoutCompat>(R.id.llPrice).visibility = View.GONE
            }
            // A missing category or language shows "-", for example "Hindi | -".
            val category = if (Utils.isFilled(book.category)) book.category else "-"
            val language = if (Utils.isFilled(book.language)) book.language else "-"
            findViewById<AppCompatTextView>(R.id.tvLanguageCategory).text = "$language | $category"
            // A positive download count is formatted inside "( … )", after a Long-to-text-to-Int
            // conversion; zero hides the block.
            if (book.downloadCount > 0L) {
                findViewById<AppCompatTextView>(R.id.tvBookDownloadCount).text =
                    String.format("( %s )", NumberFormatter.format(Integer.parseInt("" + book.downloadCount)))
                findViewById<LinearLayoutCompat>(R.id.llDownloadCount).visibility = View.VISIBLE
            } else {
                findViewById<AppCompatTextView>(R.id.tvBookDownloadCount).text = "( 0 )"
                findViewById<LinearLayoutCompat>(R.id.llDownloadCount).visibility = View.GONE
            }
            // total_view is a numeric string; "0" hides the view count.
            if (Integer.parseInt(book.total_view) > 0) {
                findViewById<AppCompatTextView>(R.id.tvViewCount).text =
                    String.format("( %s )", NumberFormatter.format(Integer.parseInt(book.total_view)))
                findViewById<LinearLayoutCompat>(R.id.llViewCount).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayoutCompat>(R.id.llViewCount).visibility = View.GONE
            }
            // Line breaks in the description become <br/> before HTML parsing, because
            // Html.fromHtml would otherwise fold them into spaces.
            if (Utils.isFilled(book.description)) {
                findViewById<AppCompatTextView>(R.id.tvDescription).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvDescription).text =
                    Html.fromHtml(book.description.replace("\n".toRegex(), "<br/>"))
            } else {
                findViewById<AppCompatTextView>(R.id.tvDescription).visibility = View.GONE
            }
            // The numeric rating count decides between the ratings summary and the no-ratings
            // prompt.
            val bookRatingCountInt = book.bookRatingCountInt
            if (bookRatingCountInt > 0) {
                findViewById<AppCompatTextView>(R.id.tvNoRatings).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.ivShine).visibility = View.GONE
                // bookRatingCount is the same count as text, parsed again for formatting.
                findViewById<AppCompatTextView>(R.id.tvBookRatingCount).text =
                    String.format("( %s )", NumberFormatter.format(Integer.parseInt(book.bookRatingCount)))
                findViewById<AppCompatTextView>(R.id.tvBookRatingCount).visibility = View.VISIBLE
                if (Utils.isFilled(book.bookRatingCount)) {
                    // A failure while reading the average counts as 0, which hides the average
                    // row.
                    val bookRatingAvgFlt: Float = try {
                        book.bookRatingAvgFlt
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0f
                    }
                    if (bookRatingAvgFlt > 0f) {
                        findViewById<AppCompatRatingBar>(R.id.rbAverageRating).rating = bookRatingAvgFlt
                        findViewById<LinearLayoutCompat>(R.id.llAverageRating).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayoutCompat>(R.id.llAverageRating).visibility = View.GONE
                    }
                } else {
                    findViewById<LinearLayoutCompat>(R.id.llAverageRating).visibility = View.GONE
                }
            } else {
                findViewById<LinearLayoutCompat>(R.id.llAverageRating).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tvBookRatingCount).visibility = View.GONE
                // The prompt and its shine animation appear only for the server copy, so the
                // cached render in loadBook never shows them for a book that does have ratings.
                if (showAlert) {
                    findViewById<AppCompatTextView>(R.id.tvNoRatings).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.ivShine).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.ivShine)
                        .startAnimation(AnimationUtils.loadAnimation(this, R.anim.shine_anim))
                }
            }
            // The default "write a review" action; when the user's own review is found below, the
            // label and listener change to editing it.
            findViewById<AppCompatTextView>(R.id.tvWriteReview).text = resources.getString(R.string.write_a_review)
            findViewById<AppCompatTextView>(R.id.tvWriteReview).setOnClickListener { v -> openRatingDialogNew(this, v) }
            val ratingList = book.rating
            // The signed-in user's photo, the rating list and the my-rating panel share one try,
            // so a failure inside stops the rest of this block but not the suggestions below.
            try {
                Glide.with(findViewById<AppCompatImageView>(R.id.ivMyPhoto).context)
                    .applyDefaultRequestOptions(ImageOptions.userPhotoOptions)
                    .load(userPrefs!!.newUserPicture).placeholder(R.drawable.ic_placeholder_user_round)
                    .error(R.drawable.ic_placeholder_user_round)
                    .into(findViewById<AppCompatImageView>(R.id.ivMyPhoto))
                if (ratingEnabled) {
                    database!!.updateRatedStatus(this.book!!.id, false, userPrefs!!.userId)
                }
                if (ratingList != null && ratingList.size > 0) {
                    // The cards are cleared before rebuilding, because this method runs twice for
                    // one screen, once for the cached copy and once for the server copy.
                    findViewById<LinearLayoutCompat>(R.id.llRatingsList).removeAllViews()
                    if (findViewById<CardView>(R.id.cvRatings).visibility != View.VISIBLE) {
                        findViewById<CardView>(R.id.cvRatings).visibility = View.VISIBLE
                    }
                    // Each rating becomes either the user's own entry in the star bar or a
                    // tappable card.
                    for (ratings in ratingList) {
                        val ratingValue = ratings.rating
                        // The signed-in user's own review is shown in the rating bar, not as a card
                        if (Utils.isFilled(ratings.userId) && userPrefs!!.userId == ratings.userId.toLong()) {
                            // Finding the user's own review marks the book rated both in memory
                            // and in the database.
                            hasUserRated = true
                            userRating = ratings
                            database!!.updateRatedStatus(this.book!!.id, true, userPrefs!!.userId)
                            findViewById<RatingBar>(R.id.rbRating).rating = ratings.rating
                            findViewById<AppCompatTextView>(R.id.tvWriteReview).text =
                                resources.getString(R.string.edit_review)
                            findViewById<AppCompatTextView>(R.id.tvWriteReview).setOnClickListener { v ->
                                showEditRatingDialog(this, ratingValue, ratings, v)
                            }
                        } else {
                            // Cards get name, stars, title, description, date, photo and verified
                            // style; a tap opens the rater's profile.
                            RatingCardBuilder.builder(this).setRaterName(ratings.userName).setRating(ratingValue)
                                .setTitle(ratings.title).setDescription(ratings.description)
                                .setUserId(ratings.userId.toLong()).setDate(ratings.date)
                                .setImageUrl(ratings.user_photo).setStyleType(ratings.user_is_verified)
                                .setClickListener { v -> openUserProfile(this, ratings, v) }
                                .attachTo(findViewById<LinearLayoutCompat>(R.id.llRatingsList))
                        }
                        // Every listed rating, including the user's own, is cached locally under
                        // the book and user ids.
                        database!!.saveRating(ratings.ratingObj, this.book!!.id, userPrefs!!.userId)
                    }
                } else {
                    findViewById<CardView>(R.id.cvRatings).visibility = View.GONE
                }
                // The count used is the total from the book, not the list size; for example, 5
                // ratings add the button and 4 do not.
                if (bookRatingCountInt > 4) {
                    findViewById<LinearLayoutCompat>(R.id.llRatingsList).addView(createShowAllRatingsButton())
                }
                // After a successful fetch the rated flag is first reset to false before the loop
                // above, which sets it again only if the user's own rating is listed.
                if (ratingEnabled) {
                    // The my-rating panel is shown only with a successful fetch and a connection;
                    // nothing here hides it again.
                    if (Utils.isNetworkAvailable(applicationContext)) {
                        findViewById<RelativeLayout>(R.id.rlMyRating).visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val moreFromAuthCount = book.moreFromAuthCount
            val moreAuthorBooks = book.moreAuthorBooks
            // suggestion_count is an integer resource; an author or category count below it hides
            // the "more" link but still shows the carousel.
            val suggestionCount = resources.getInteger(R.integer.suggestion_count)
            if (moreAuthorBooks != null && moreAuthorBooks.size > 0) {
                // For example, with suggestion_count 6 and 4 more books, the carousel shows but
                // the header does not open the full list.
                if (moreFromAuthCount < suggestionCount) {
                    findViewById<AppCompatTextView>(R.id.ivMoreFromAuthor).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlMoreFromAuthor).isClickable = false
                } else {
                    findViewById<AppCompatTextView>(R.id.ivMoreFromAuthor).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlMoreFromAuthor).isClickable = true
                    findViewById<RelativeLayout>(R.id.rlMoreFromAuthor).setOnClickListener { v ->
                        openMoreFromAuthorClick(this, v)
                    }
                }
                findViewById<RecyclerView>(R.id.rvMoreFromAuthor).setHasFixedSize(true)
                findViewById<RecyclerView>(R.id.rvMoreFromAuthor).layoutManager =
                    LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
                findViewById<RecyclerView>(R.id.rvMoreFromAuthor).itemAnimator = DefaultItemAnimator()
                // Each carousel gets its own BookListAdapter with the application context and the
                // book list.
                val authorAdapter = BookListAdapter(applicationContext, moreAuthorBooks)
                authorAdapter.setBookClickListener(object : BookListAdapter.OnBookClickListener {
                    // Tapping the Vishesh logo on a carousel item opens the upgrade-plan screen.
                    override fun onLogoClick(view: View, position: Int) {
                        val intent = Intent(view.context, UpgradePlanActivity::class.java)
                        startActivity(intent)
                    }

                    override fun onBookClick(book: eBook, position: Int) {
                        if (Utils.isNetworkAvailable(applicationContext)) {
                            val intent = Intent(applicationContext, BookDetailActivity::class.java)
                            intent.putExtra("extraPosition", position)
                            // The author carousel passes a list shortened around the tapped
                            // position by Utils.limitEbookList, with the same position.
                            intent.putExtra("extraBookList", Utils.limitEbookList(moreAuthorBooks, position))
                            // sort_by 8 here and 9 in the category carousel are passed on as
                            // given.
                            intent.putExtra("sort_by", 8)
                            startActivity(intent)
                        } else {
                            messageHelper!!.showResMessage(R.string.msg_no_internet)
                        }
                    }
                })
                findViewById<RecyclerView>(R.id.rvMoreFromAuthor).adapter = authorAdapter
                findViewById<LinearLayoutCompat>(R.id.llMoreFromAuthor).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayoutCompat>(R.id.llMoreFromAuthor).visibility = View.GONE
            }
            val moreFromCatCount = book.moreFromCatCount
            val moreCategoryBooks = book.moreCategoryBooks
            if (moreCategoryBooks != null && moreCategoryBooks.size > 0) {
                if (moreFromCatCount < suggestionCount) {
                    findViewById<AppCompatTextView>(R.id.ivMoreFromCat).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlMoreFromCat).isClickable = false
                } else {
                    findViewById<AppCompatTextView>(R.id.ivMoreFromCat).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlMoreFromCat).isClickable = true
                    findViewById<RelativeLayout>(R.id.rlMoreFromCat).setOnClickListener { v ->
                        openMoreFromCategoryClick(this, v)
                    }
                }
                findViewById<RecyclerView>(R.id.rvMoreFromCat).setHasFixedSize(true)
                findViewById<RecyclerView>(R.id.rvMoreFromCat).layoutManager =
                    LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
                findViewById<RecyclerView>(R.id.rvMoreFromCat).itemAnimator = DefaultItemAnimator()
                val categoryAdapter = BookListAdapter(applicationContext, moreCategoryBooks)
                findViewById<RecyclerView>(R.id.rvMoreFromCat).adapter = categoryAdapter
                categoryAdapter.setBookClickListener(object : BookListAdapter.OnBookClickListener {
                    override fun onLogoClick(view: View, position: Int) {
                        val intent = Intent(view.context, UpgradePlanActivity::class.java)
                        startActivity(intent)
                    }

                    override fun onBookClick(book: eBook, position: Int) {
                        if (Utils.isNetworkAvailable(applicationContext)) {
                            // The category carousel passes only the tapped book; the original
                            // position goes along, and handleIntent moves it back to 0 whenever it
                            // is past the end of the one-element list, for example index 3 becomes
                            // 0.
                            val list = ArrayList<eBook>()
                            list.add(moreCategoryBooks[position])
                            val intent = Intent(applicationContext, BookDetailActivity::class.java)
                            intent.putExtra("extraPosition", position)
                            intent.putExtra("extraBookList", list)
                            intent.putExtra("sort_by", 9)
                            startActivity(intent)
                        } else {
                            messageHelper!!.showResMessage(R.string.msg_no_internet)
                        }
                    }
                })
                findViewById<LinearLayoutCompat>(R.id.llMoreFromCat).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayoutCompat>(R.id.llMoreFromCat).visibility = View.GONE
            }
            // Read is bound to the book object of this render; the server render binds it again to
            // the fresh object.
            findViewById<AppCompatButton>(R.id.mbRead).setOnClickListener { v -> onReadClick(book, this, v) }
            // The icon follows the book's own favorite flag; a later favorite update overrides it.
            setFavoriteIcon(book.isFavorite)
            // fromDirectDownload is set in onResume, after onCreate's first loadBook, so this
            // branch matters for renders that run after resume, such as the fetch callback.
            // Opening a book that is not downloaded may start DownloadTask.
            if (fromDirectDownload && !downloaded) {
                if (Utils.isFilled(book.ebook_type)) {
                    openBook(book)
                }
            } else {
                // Without a direct download the menu state is refreshed from the book field.
                updateMenuState(this.book)
            }
            // Listen is bound like Read, to this render's book object.
            findViewById<RelativeLayout>(R.id.rlPlayBook).setOnClickListener { v -> onListenClick(book, this, v) }
        }
    }

    /**
     * Sets the filled or outline heart on the menu and tints it gray; before the menu exists, it
     * does nothing.
     */
    private fun setFavoriteIcon(fav: Boolean) {
        if (null != favoriteMenuItem) {
            if (fav) {
                favoriteMenuItem!!.setIcon(R.drawable.ic_detail_favorite_fill)
            } else {
                favoriteMenuItem!!.setIcon(R.drawable.ic_detail_favorite_outline)
            }

            // setIcon replaces the drawable, so the tint must be applied again after each change.
            favoriteMenuItem!!.icon!!.setTint(

                ContextCompat.getColor(this@BookDetailActivity, R.color.toolbar_icon_color_gray)
            )
        }
    }

    /**
     * Downloads a book in the background. doInBackground starts a separate thread and waits for it
     * with join. For an EPUB the thread streams the file with progress and checks its length; for
     * story content it saves the book and calls the story-content API, whose callback writes the
     * file and opens the reader. onPostExecute then shows the EPUB result, or finishes a story
     * download whose file already exists.
     */
    inner class DownloadTask(private val book: eBook) :
        AsyncTask<Void?, Int?, Void?>() {
        /**
         * Length reported by the server; -1 when unknown. isDownloadComplete compares the file
         * size with it.
         */
        private var contentLength: Long = 0
        /**
         * Taken from the book in init; EPUB downloads write to bookFilePath + bookFileName.
         */
        private val bookFileName: String
        private val epubUrl: String
        /**
         * With the loop test currentRetries <= maxRetries, the length is read at most 4 extra
         * times after the first read.
         */
        private val maxRetries: Int = 3

        /**
         * Failure path: dismisses the progress dialog, deletes any partial file (refreshing the
         * menu if that worked), then shows a timeout dialog when timedOut is true or an error
         * toast otherwise, and sets downloaded to false.
         */
        private fun showDownloadResult(timedOut: Boolean) {
            if (downloadDialog != null) {
                if (downloadDialog!!.isShowing()) {
                    downloadDialog!!.dismiss()
                }
            }

            // Removing the partial file makes updateMenuState report not downloaded, so the Read
            // menu item goes gray.
            val file = File(bookFilePath, bookFileName)
            if (file.exists()) {
                if (file.delete()) {
                    updateMenuState(book)
                }
            }

            // The dialog and the reset of downloaded are skipped if the activity is already
            // finishing.
            if (!isFinishing && !isDestroyed) {
                // true only from the SocketTimeoutException catch, after a 60-second connect or
                // read timeout.
                if (timedOut) {
                    val dialog = MaterialAlertDialogBuilder(this@BookDetailActivity)
                        .setMessage(R.string.msg_download_timeout)
                        .setPositiveButton(R.string.ok) { id, x ->
                            id.dismiss()
                        }
                        .create()

                    if (!isFinishing && !isDestroyed) {
                        dialog.show()
                    }
                } else {
                    ToastUtils.showErrorRes(
                        applicationContext,
                        R.string.msg_download_fail
                    )
                }
                // downloaded is reset so the next tap on Read tries the download again.
                downloaded = false
            }
        }

        /**
         * Success path: sets progress to 100 and asks whether to read now. The menu is refreshed
         * and downloaded forced true before the user can tap, so the read-now check below sees the
         * flag set. Without a progress dialog, as for story content, no prompt appears.
         */
        private fun onDownloadComplete() {
            // Only EPUB downloads create downloadDialog, unless one is left over from an earlier
            // EPUB download.
            if (null != downloadDialog) {
                downloadDialog!!.setProgress(100)

                // Read now opens ReaderActivity at the saved chapter and page; Later only closes
                // the prompt.
                val dialog = MaterialAlertDialogBuilder(this@BookDetailActivity)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.msg_read_now)
                    .setPositiveButton(R.string.read_now) { id, x ->
                        id.dismiss()
                        val bookFile = bookFilePath + book.bookFile
                        // Read now works only for an EPUB whose file exists and whose downloaded
                        // flag is set.
                        if (book.ebook_type == "epub"
                            && FileUtils.isFileExists(bookFile)
                            && downloaded
                        ) {
                            val last_page_no = database!!.getLastPage(
                                book.id,
                                userPrefs!!.userId
                            )
                            val last_chap_no = database!!.getLastChapter(
                                book.id,
                                userPrefs!!.userId
                            )
                            Log.e("chap_no", "1chap_no : $last_chap_no")
                            Log.e("page_no", "1page_no : $last_page_no")
                            Log.e(
                                "page_no",
                                "1book.getBookFile() : " + book.bookFile
                            )
                            val intent = Intent(
                                applicationContext,
                                ReaderActivity::class.java
                            )
                            intent.putExtra("chap_no", last_chap_no)
                            intent.putExtra("page_no", last_page_no)
                            intent.putExtra("ebook_author_id", book.authorId)
                            intent.putExtra(
                                "author_name",
                                book.author
                            )
                            intent.putExtra("ebook_id", book.id)
                            intent.putExtra(
                                "ebook_title",
                                book.title
                            )
                            intent.putExtra(
                                "ebook_epub_file",
                                book.bookFile
                            )
                            startActivity(intent)
                        }
                    }
                    .setNegativeButton(R.string.later) { v1, v2 -> v1.dismiss() }
                    .create()
                dialog.show()
            }
            // updateMenuState computes downloaded from the disk; the next line then forces it to
            // true.
            updateMenuState(book)
            downloaded = true
        }

        /**
         * Cancel path: deletes the file, removes the library row, refreshes the menu on the UI
         * thread and clears downloaded. It may be called from the download thread, which is why
         * the menu refresh goes through runOnUiThread.
         */
        private fun cleanupDownload() {
            val bookFile = bookFilePath + bookFileName
            val file = File(bookFile)
            if (file.exists()) {
                if (file.delete()) {
                    Log.e("", "")
                }
            }
            // The library row saved during the download is removed, so a cancelled book does not
            // stay in the library.
            database!!.deleteFromLibrary(book.id, userPrefs!!.userId)
            runOnUiThread { updateMenuState(book) }
            downloaded = false
        }

        /**
         * True only when the file exists, the length is known and the file size equals it;
         * otherwise any existing file is deleted. For example, length 2048 with a 2048-byte file
         * gives true; a 1500-byte file is deleted and gives false; length -1 deletes the file.
         */
        private fun isDownloadComplete(): Boolean {
            val bookFile = bookFilePath + bookFileName
            var downloadComplete = false
            // No file means false without deleting anything.
            val fileDownloaded = FileUtils.isFileExists(bookFile)
            if (fileDownloaded) {
                try {
                    val file = File(bookFile)
                    // Without a known length, the file cannot be checked and is removed.
                    if (contentLength <= 0) {
                        if (file.delete()) {
                            Log.e("", "")
                        }
                    } else {
                        if (contentLength == file.length()) {
                            downloadComplete = true
                        } else {
                            if (file.delete()) {
                                Log.e("", "")
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return downloadComplete
        }

        /**
         * Story content counts as present when bookFilePath + book id exists.
         */
        private fun hasContentFile(): Boolean {
            val storyFilePath = bookFilePath + book.id
            return FileUtils.isFileExists(storyFilePath)
        }

        /**
         * The file name and URL are captured once, when the task is created, so later changes to
         * the book do not redirect a running download.
         */
        init {
            bookFileName = book.bookFile
            epubUrl = book.book_epub_url
        }

        /**
         * Runs on the UI thread after doInBackground returns. It closes the progress dialog and
         * settles an EPUB download from the file check; a story download is settled here only when
         * its file already exists, otherwise fetchStoryContent finishes it.
         */
        override fun onPostExecute(result: Void?) {
            if (!isFinishing && !isDestroyed && downloadDialog != null) {
                if (downloadDialog!!.isShowing) {
                    downloadDialog!!.dismiss()
                }
            }
            // isDownloadComplete deletes a short or unverified file here before the failure path
            // runs.
            if (book.ebook_type == "epub") {
                if (isCancelled) {
                    cleanupDownload()
                } else if (isDownloadComplete()) {
                    onDownloadComplete()
                } else {
                    showDownloadResult(false)
                }
            } else if (hasContentFile()) {
                // Story content already on disk gets the same read-now handling as a finished
                // EPUB.
                onDownloadComplete()
            }
        }

        /**
         * Sets the progress dialog to the percentage published from the download loop.
         */
        override fun onProgressUpdate(vararg values: Int?) {
            downloadDialog!!.setProgress(values[0]!!)
        }

        /**
         * AsyncTask calls this instead of onPostExecute after cancel(); the file check deletes any
         * partial EPUB.
         */
        override fun onCancelled() {
            super.onCancelled()
            isDownloadComplete()
        }

        /**
         * EPUB downloads get a progress dialog whose cancel button, or any other dismissal,
         * cancels the task; story downloads show the plain loader instead.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            // downloading stops a second dialog while one is already open.
            if (!downloading && book.ebook_type != "content") {
                downloadDialog = ProgressDialog2(this@BookDetailActivity)
                // Button visibility value 1 is passed straight to ProgressDialog2.
                downloadDialog!!.setButtonVisibility(1)
                downloadDialog!!.setMessageText(getString(R.string.downloading))
                downloadDialog!!.setMax(100)
                // The dialog starts indeterminate, because the length is unknown until the
                // connection opens.
                downloadDialog!!.setIndeterminate(true)
                downloadDialog!!.setSecondaryProgress(0)
                // The cancel button clears downloading and calls cancel(true), which interrupts
                // the AsyncTask worker waiting in join.
                downloadDialog!!.setButtonClickListener(
                    View.OnClickListener{ view ->
                        downloadDialog!!.dismiss()
                        downloading = false
                        this@DownloadTask.cancel(true)
                    }
                )
                downloadDialog!!.setCancelable(false)
                // Every dismissal cancels the task, including the ones in onPostExecute and
                // showDownloadResult; cancel on a task that has already finished has no effect.
                downloadDialog!!.setOnDismissListener { dialog: DialogInterface? ->
                    downloading = false
                    this@DownloadTask.cancel(true)
                }
                // The dialog is shown only for a live activity, and only once, which sets
                // downloading.
                if (!isFinishing && !isDestroyed) {
                    if (!downloadDialog!!.isShowing) {
                        if (!downloading) {
                            downloadDialog!!.show()
                            downloading = true
                        }
                    }
                }
            } else {
                // Story downloads show the shared loader; fetchStoryContent or the file-exists
                // branch dismisses it.
                if (!isFinishing && !isDestroyed) {
                    loadingDialog!!.show()
                }
            }
        }

        /**
         * Does the work on an inner thread and waits for it. cancel(true) interrupts this waiting
         * worker, not the inner thread, which stops only at its own isCancelled checks.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                // The inner thread reads isCancelled, publishProgress and the helper methods of
                // this task.
                val thread: Thread = object : Thread() {
                    override fun run() {
                        if (book.ebook_type == "epub") {
                            try {
                                // The isCancelled checks between steps let a cancel stop the
                                // thread before the next network or file step.
                                if (isCancelled)
                                    return
                                val uri = URL(epubUrl)
                                val urlConnection = uri.openConnection() as HttpURLConnection
                                // A plain GET without caches, so an old copy is never served.
                                urlConnection.requestMethod = "GET"
                                urlConnection.useCaches = false
                                // Connect and read each time out after 60000 ms; a timeout ends up
                                // in the SocketTimeoutException catch and the timeout dialog.
                                urlConnection.connectTimeout = 60000
                                urlConnection.readTimeout = 60000
                                urlConnection.addRequestProperty("Connection", "keep-alive")
                                // Asking for identity encoding keeps the reported length equal to
                                // the bytes written, because a compressed response would be
                                // unpacked on the fly and make the lengths differ.
                                urlConnection.addRequestProperty("Accept-Encoding", "identity")
                                urlConnection.connect()
                                if (isCancelled) {
                                    return
                                }
                                // getContentLength returns -1 when the server sends no length.
                                contentLength = urlConnection.contentLength.toLong()

                                if (isCancelled) {
                                    return
                                }
                                // The length is read again from the same connection up to
                                // maxRetries + 1 times while it is still negative.
                                var currentRetries = 0
                                while (contentLength < 0 && currentRetries <= maxRetries) {
                                    contentLength = urlConnection.contentLength.toLong()
                                    currentRetries++
                                }
                                // The rest of the download runs only while the activity is alive;
                                // otherwise the thread ends with nothing written.
                                if (!isFinishing && !isDestroyed) {
                                    // A known length switches the progress dialog to determinate mode
                                    runOnUiThread {
                                        if (contentLength > 0) {
                                            if (downloadDialog!!.isIndeterminate()) {
                                                downloadDialog!!.setIndeterminate(false)
                                            }
                                        }
                                    }
                                    // The book folder is created if missing, before the output
                                    // file is opened.
                                    val folder = File(bookFilePath)
                                    if (isCancelled) {
                                        return
                                    }
                                    if (!folder.exists()) {
                                        if (folder.mkdirs()) {
                                            Log.e("", "")
                                        }
                                    }
                                    // The response body is buffered and written to bookFilePath +
                                    // bookFileName.
                                    val input = BufferedInputStream(urlConnection.inputStream)
                                    val output1 = FileOutputStream(
                                        bookFilePath + bookFileName
                                    )
                                    // The file is copied in 1024-byte chunks, with a progress
                                    // update after each chunk.
                                    val data = ByteArray(1024)
                                    var total: Long = 0
                                    var count: Int
                                    while (input.read(data).also { count = it } != -1) {
                                        total += count.toLong()
                                        // Progress is total * 100 / contentLength, for example 512
                                        // bytes of 2048 publish 25.
                                        publishProgress(
                                            (total * 100 / contentLength).toInt()
                                        )
                                        output1.write(data, 0, count)
                                    }
                                    if (isCancelled) {
                                        return
                                    }

                                    // With an unknown length, the bytes read become the expected
                                    // length, so the size check below passes; for example, 3000
                                    // bytes read against -1 give length 3000.
                                    if (contentLength <= 0) {
                                        contentLength = total
                                    }
                                    // The file must be flushed and closed before
                                    // isDownloadComplete reads its size.
                                    output1.flush()
                                    output1.close()
                                    input.close()
                                    urlConnection.disconnect()
                                    // A size mismatch deletes the file inside isDownloadComplete
                                    // and ends the thread here; onPostExecute then shows the
                                    // failure.
                                    val downloadComplete = isDownloadComplete()
                                    // An interrupted or cancelled thread also stops before saving
                                    // to the library.
                                    if (!downloadComplete || isInterrupted || isCancelled) {
                                        return
                                    }
                                    // The book is saved with today's date and the user id,
                                    // together with the user's rated status.
                                    book.createdDate = DateFormatUtils.getCurrentDate()
                                    book.user = (userPrefs!!.userId)
                                    database!!.saveEbook(book)
                                    // hasUserRated comes from the last rendered rating list.
                                    database!!.updateRatedStatus(book.id, hasUserRated, userPrefs!!.userId)
                                    if (isCancelled) {
                                        cleanupDownload()
                                        return
                                    }

                                    // The server is told about the download, starting at chapter
                                    // 0; the call runs in the background and saves its own library
                                    // record.
                                    requestBookDownload(userPrefs!!.userId, book.id, 0)
                                    if (isCancelled) {
                                        cleanupDownload()
                                        return
                                    }
                                    if (!isFinishing && !this@BookDetailActivity.isDestroyed) {
                                        if (isCancelled) {
                                            cleanupDownload()
                                            return
                                        }
                                        if (isCancelled) {
                                            cleanupDownload()
                                        }
                                    }
                                }
                            } catch (e: SocketTimeoutException) {
                                // The timeout path shows the timeout dialog, but only while the
                                // activity is alive.
                                e.printStackTrace()
                                if (isFinishing || this@BookDetailActivity.isDestroyed) {
                                    return
                                }
                                // Any other exception ends in the generic failure toast instead.
                                runOnUiThread { showDownloadResult(true) }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                if (isFinishing || this@BookDetailActivity.isDestroyed) {
                                    return
                                }
                                // Non-timeout failures show the download-failed toast through
                                // showDownloadResult(false).
                                runOnUiThread { showDownloadResult(false) }
                            }
                        } else {
                            // Story content: if the file already exists, the loader closes and the
                            // reader opens with the activity's book field and seriesId.
                            val fileAvailable = hasContentFile()
                            if (fileAvailable) {
                                if (null != loadingDialog) {
                                    if (loadingDialog!!.isShowing) {
                                        loadingDialog!!.dismiss()
                                    }
                                }
                                // The reader is started straight from the inner thread.
                                val intent = Intent(
                                    applicationContext,
                                    ReaderContentActivity::class.java
                                )
                                intent.putExtra("extraBookId", this@BookDetailActivity.book!!.id)
                                intent.putExtra("extraBookTitle", this@BookDetailActivity.book!!.title)
                                intent.putExtra("extraBook", this@BookDetailActivity.book)
                                intent.putExtra("series_id", seriesId)
                                startActivity(intent)
                            } else {
                                // A missing story is first saved to the library, then recorded on
                                // the server, then fetched; fetchStoryContent's callback writes it
                                // and opens the reader.
                                book.createdDate = DateFormatUtils.getCurrentDate()
                                book.user = (userPrefs!!.userId)
                                try {
                                    database!!.saveEbook(book)
                                    database!!.updateRatedStatus(
                                        book.id,
                                        hasUserRated,
                                        userPrefs!!.userId
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // The download is recorded starting at chapter 0, as for EPUBs.
                                requestBookDownload(userPrefs!!.userId, book.id, 0)
                                // The folder is created before the text arrives, because
                                // writeStoryContent opens the file without creating folders.
                                bookDirectory = File(bookFilePath)
                                if (!bookDirectory!!.exists()) {
                                    if (bookDirectory!!.mkdirs()) {
                                        Log.e("", "")
                                    }
                                }
                                // The request names the user and the book's story content id, not
                                // the book id.
                                val requestData: RequestStoryContent =
                                    RequestStoryContent(userPrefs!!.userId, book.ebook_story_content_id)
                                fetchStoryContent(requestData)
                            }
                        }
                    }
                }
                thread.start()
                // join keeps doInBackground running until the inner thread ends; story content
                // still arrives later through its own callback.
                thread.join()
            } catch (e: InterruptedException) {
                // Reached when cancel(true) interrupts join; the file check deletes any partial
                // EPUB and the menu refreshes on the UI thread.
                e.printStackTrace()
                isDownloadComplete()
                if (!isFinishing && !isDestroyed) {
                    runOnUiThread { updateMenuState(book) }
                }
                return null
            } catch (e: Exception) {
                // Other errors around the thread show the generic failure on the UI thread.
                e.printStackTrace()
                if (!isFinishing && !isDestroyed) {
                    runOnUiThread { showDownloadResult(false) }
                }
            }
            // No result value; onPostExecute reads the state from the disk and isCancelled.
            return null
        }
    }

    /**
     * Opens an empty rating dialog with 0 stars.
     */
    private fun openRatingDialogNew(activity: BookDetailActivity, v: View) {
        activity.showRatingDialog(0f, "", "")
    }

    /**
     * Opens the rating dialog prefilled with the user's stars, title and description for editing.
     */
    private fun showEditRatingDialog(activity: BookDetailActivity, rating: Float, ratings: BookDetail.Ratings, view: View) {
        activity.showRatingDialog(rating, ratings.title, ratings.description)
    }

    /**
     * Opens the rater's profile from a review card, passing id, name, description and photo under
     * the keys ProfileNewActivity reads.
     */
    private fun openUserProfile(activity: BookDetailActivity, ratings: BookDetail.Ratings, view: View) {
        val intent = Intent(activity.applicationContext, ProfileNewActivity::class.java)
        intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST")
        intent.putExtra("UID", ratings.userId.toLong())
        intent.putExtra("UNAME", ratings.userName)
        intent.putExtra("USER_USERNAME", ratings.description)
        intent.putExtra("PHOTO_LINK", ratings.user_photo)
        intent.putExtra("true", true)
        activity.startActivity(intent)
    }

    /**
     * Opens the author's full list only when online; offline, it shows a message.
     */
    private fun openMoreFromAuthorClick(activity: BookDetailActivity, v: View) {
        if (Utils.isNetworkAvailable(activity.applicationContext)) {
            activity.openMoreFromAuthor()
        } else {
            activity.messageHelper!!.showResMessage(R.string.msg_no_internet)
        }
    }

    /**
     * Opens the category's full list only when online; offline, it shows a message.
     */
    private fun openMoreFromCategoryClick(activity: BookDetailActivity, v: View) {
        if (Utils.isNetworkAvailable(activity.applicationContext)) {
            activity.openMoreFromCategory()
        } else {
            activity.messageHelper!!.showResMessage(R.string.msg_no_internet)
        }
    }

    /**
     * Read-button decision, checked in order. 1) The user's own book opens. 2) A restricted book
     * opens for free-content users; others get the restriction message or the upgrade screen. 3)
     * An unpurchased book on sale with a positive price opens when it is free for members,
     * otherwise goes to payment. 4) Else, a book with a type is blocked when it is not
     * downloadable while online, and opens in every other case.
     */
    private fun onReadClick(book: eBook, activity: BookDetailActivity, v: View) {
        // Authors always open their own books, whatever the restriction or price.
        if (book.authorId == activity.userPrefs!!.userId) {
            activity.openBook(book)
        } else if (book.isDownloadRestricted) {
            // The free-content flag lifts the restriction, for example for users whose plan
            // includes it.
            if (activity.userPrefs!!.isFreeContent) {
                activity.openBook(book)
            } else {
                if (Utils.isFilled(book.restrictionMessage)) {
                    activity.messageHelper!!.showTextMessage(book.restrictionMessage)
                } else {
                    activity.messageHelper!!.openUpgradePlan(activity)
                }
            }
        } else {
            // A price above 0 makes the book a sale item, for example discounted 49 with
            // isPurchasedEbook false.
            if (!book.isPurchasedEbook &&
                book.ebook_for_sale && (null != book.price) &&
                book.price.price_discounted > 0
            ) {
                if (!book.isIs_free_for_members) {
                    // The book's sale plan id is copied into the price object before it is sent to
                    // the payment screen.
                    book.price.sale_plan_id = book.sale_plan_id
                    val intent = Intent(activity.applicationContext, BookPaymentConfirmationActivity::class.java)
                    intent.putExtra("extraBookId", book.id)
                    intent.putExtra("extraBookTitle", book.title)
                    intent.putExtra("extraPlan", book.price)
                    // Request code 1014 is matched in onActivityResult, which saves the book and
                    // fetches it again after payment.
                    activity.startActivityForResult(intent, 1014)
                } else {
                    activity.openBook(book)
                }
            } else {
                // A book with a blank type does nothing on Read.
                if (Utils.isFilled(book.ebook_type)) {
                    // Only a book that is not downloadable while online is blocked
                    if (!book.isIs_download_allow && (book.isIs_download_allow || Utils.isNetworkAvailable(activity.applicationContext))
                    ) {
                        if (Utils.isFilled(book.restrictionMessage)) {
                            activity.messageHelper!!.showTextMessage(book.restrictionMessage)
                        } else {
                            activity.messageHelper!!.openUpgradePlan(activity)
                        }
                    } else {
                        activity.openBook(book)
                    }
                }
            }
        }
    }

    /**
     * Listen-button decision, with the same order and rules as onReadClick, except that allowed
     * cases start playback through preparePlayback instead of opening the reader.
     */
    private fun onListenClick(book: eBook, activity: BookDetailActivity, v: View) {
        // Authors can always listen to their own books.
        if (book.authorId == activity.userPrefs!!.userId) {
            activity.preparePlayback(book)
        } else if (book.isDownloadRestricted) {
            // Free-content users can play restricted books; other users get the message or the
            // upgrade screen.
            if (activity.userPrefs!!.isFreeContent) {
                activity.preparePlayback(book)
            } else {
                if (Utils.isFilled(book.restrictionMessage)) {
                    activity.messageHelper!!.showTextMessage(book.restrictionMessage)
                } else {
                    activity.messageHelper!!.openUpgradePlan(activity)
                }
            }
        } else {
            // Sale books go to payment unless they are free for members, the same test as for
            // reading.
            if (!book.isPurchasedEbook &&
                book.ebook_for_sale &&
                (null != book.price) && book.price.price_discounted > 0
            ) {
                // Free-for-members sale books play without payment.
                if (book.isIs_free_for_members) {
                    activity.preparePlayback(book)
                } else {
                    book.price.sale_plan_id = book.sale_plan_id
                    val intent = Intent(activity.applicationContext, BookPaymentConfirmationActivity::class.java)
                    intent.putExtra("extraBookId", book.id)
                    intent.putExtra("extraBookTitle", book.title)
                    intent.putExtra("extraPlan", book.price)
                    activity.startActivityForResult(intent, 1014)
                }
            } else {
                // The download-permission rule for reading also decides listening.
                if (Utils.isFilled(book.ebook_type)) {
                    if (!book.isIs_download_allow &&
                        (book.isIs_download_allow || Utils.isNetworkAvailable(activity.applicationContext))) {
                        if (Utils.isFilled(book.restrictionMessage)) {
                            activity.messageHelper!!.showTextMessage(book.restrictionMessage)
                        } else {
                            activity.messageHelper!!.openUpgradePlan(activity)
                        }
                    } else {
                        activity.preparePlayback(book)
                    }
                }
            }
        }
    }

    /**
     * Online, it disables Read until the fetch returns, hides Listen, draws the intent copy and
     * fetches the server detail. Offline, it shows Listen, falls back to the library copy when the
     * intent copy lacks a title or image, sets the type from the file extension and draws that
     * copy.
     */
    private fun loadBook() {
        if (Utils.isNetworkAvailable(applicationContext)) {
            // Read stays disabled until fetchBookDetail re-enables it on error code 1.
            findViewById<AppCompatButton>(R.id.mbRead).setEnabled(false)
            // Listen stays hidden until updateAccessViews in the server render decides.
            findViewById<RelativeLayout>(R.id.rlPlayBook).setVisibility(View.GONE)
            // The cached render passes showAlert false, so the no-ratings prompt waits for server
            // data.
            if (null != book) {
                showBookDetails(book, false)
            }
            // ebookId is used, which handleIntent set from the same book.
            fetchBookDetail(ebookId)
        } else {
            // Offline, the Listen button is shown without checking for audio; updateAccessViews in
            // the render below may hide it again.
            findViewById<RelativeLayout>(R.id.rlPlayBook).setVisibility(View.VISIBLE)
            // The type comes from the stored file name, for example "book.epub" gives "epub" and
            // any other extension gives "content".
            val extension = MimeTypeMap.getFileExtensionFromUrl(book!!.bookFile)
            val bookType = if (extension.equals("epub", ignoreCase = true)
            ) "epub" else "content"
            // A copy without title or image is replaced by the library record for this user.
            if ((null == book) || Utils.isBlank(book!!.title) ||
                Utils.isBlank(book!!.image)
            ) {
                book = database!!.getLibraryBook(ebookId, userPrefs!!.userId)
            }
            // The derived type overwrites whatever the copy had, so openBook looks for the
            // matching file.
            book!!.ebook_type = bookType
            showBookDetails(book, false)
        }
    }

    /**
     * Wires the click handlers that do not depend on one render: plan prompt, author avatar and
     * name, message button, user star bar, Vishesh tags and the mini player button.
     */
    private fun setupListeners() {
        // The plan prompt opens the upgrade screen through MessageHelper.
        findViewById<View>(R.id.llPlanForPlay).setOnClickListener { v ->
            messageHelper!!.openUpgradePlan(this)
        }
        // Avatar and author name both open the author's profile, only for a positive author id and
        // when online.
        findViewById<View>(R.id.ivAvatar).setOnClickListener { v ->
            if (book!!.authorId > 0) {
                if (Utils.isNetworkAvailable(applicationContext)) {
                    val author = MyAuthor()
                    author.id = book!!.authorId
                    author.name = book!!.author
                    val intent = Intent(applicationContext, ProfileNewActivity::class.java)
                    intent.putExtra("LIST_DATA", "FROM_MY_ACCOUNT")
                    intent.putExtra("page", 91)
                    intent.putExtra("author_id", book!!.authorId)
                    intent.putExtra("Authordata", author)
                    intent.putExtra("UID", book!!.authorId)
                    intent.putExtra("true", false)
                    startActivity(intent)
                } else {
                    messageHelper!!.showResMessage(R.string.msg_no_internet)
                }
            }
        }

        // Same profile launch as the avatar, with identical extras.
        findViewById<View>(R.id.tvAuthor).setOnClickListener { v ->
            if (book!!.authorId > 0) {
                if (Utils.isNetworkAvailable(applicationContext)) {
                    val author = MyAuthor()
                    author.id = book!!.authorId
                    author.name = book!!.author
                    val intent = Intent(applicationContext, ProfileNewActivity::class.java)
                    intent.putExtra("LIST_DATA", "FROM_MY_ACCOUNT")
                    intent.putExtra("page", 91)
                    intent.putExtra("author_id", book!!.authorId)
                    intent.putExtra("Authordata", author)
                    intent.putExtra("UID", book!!.authorId)
                    intent.putExtra("true", false)
                    startActivity(intent)
                } else {
                    messageHelper!!.showResMessage(R.string.msg_no_internet)
                }
            }
        }

        // Messaging needs a connection, a positive author id and a plan whose isShowVisheshLogo is
        // true; otherwise the upgrade screen opens.
        findViewById<View>(R.id.btnMessage).setOnClickListener { v ->
            if (Utils.isNetworkAvailable(applicationContext)) {
                // The author id check is on its text form and on its value; only ids above 0 go
                // on.
                if ((null != book) && Utils.isFilled(book!!.authorId.toString()
                    ) && (book!!.authorId > 0)
                ) {
                    // With no plan or with the flag off, the user is sent to upgrade instead of
                    // the inbox.
                    if ((null != userPrefs!!.membershipPlan) && userPrefs!!.membershipPlan!!.isShowVisheshLogo
                    ) {
                        val intent = Intent(applicationContext, InboxDetailActivity::class.java)
                        intent.putExtra("author_id", book!!.authorId)
                        intent.putExtra("author_Name", book!!.author)
                        intent.putExtra("Author_img", "")
                        intent.putExtra("extraUserPhoto", book!!.userPhoto)
                        intent.putExtra("thread_id", book!!.thread_id)
                        startActivity(intent)
                    } else {
                        startActivity(Intent(this@BookDetailActivity, UpgradePlanActivity::class.java))
                    }
                }
            } else {
                messageHelper!!.showResMessage(R.string.msg_no_internet)
            }
        }

        // Only changes made by the user count. A book the database marks as completed opens the
        // rating dialog and submits right away; an unfinished book first asks for confirmation.
        findViewById<RatingBar>(R.id.rbRating).setOnRatingBarChangeListener { ratingBar: RatingBar?, rating: Float, fromUser: Boolean ->
            if (fromUser) {
                // Completion is read from the local database for this user.
                if (database!!.isBookCompleted(ebookId, userPrefs!!.userId)) {
                    // Without an own review, title and description are empty; otherwise the stored
                    // ones are reused.
                    if ((null == userRating)) {
                        val title = ""
                        val desc = ""
                        showRatingDialog(rating, title, desc)
                        // The star value is submitted at once with the stored text, while the
                        // dialog opened above lets the user send a fuller review as a second
                        // submission.
                        submitRating(
                            userPrefs!!.userId, ebookId, (rating.toString()), "", ""
                        )
                    } else {
                        val title: String = userRating!!.title
                        val desc: String = userRating!!.description
                        showRatingDialog(rating, title, desc)
                        submitRating(
                            userPrefs!!.userId, ebookId, (rating.toString()), userRating!!.title, userRating!!.description
                        )
                    }
                } else {
                    // Rating an unfinished book needs confirmation; the dialog cannot be dismissed
                    // by tapping outside.
                    MaterialAlertDialogBuilder(this@BookDetailActivity)
                        .setCancelable(false)
                        .setMessage(R.string.msg_book_not_read_for_rating)
                        .setPositiveButton(R.string.ok) { d: DialogInterface, w: Int ->
                            d.dismiss()
                            // Confirming repeats the same dialog-and-submit steps as the
                            // completed-book path.
                            if ((null == userRating)) {
                                val title = ""
                                val desc = ""
                                showRatingDialog(rating, title, desc)
                                submitRating(
                                    userPrefs!!.userId, ebookId, (rating.toString()), "", ""
                                )
                            } else {
                                val title: String = userRating!!.title
                                val desc: String = userRating!!.description

                                showRatingDialog(rating, title, desc)
                                submitRating(
                                    userPrefs!!.userId, ebookId, (rating.toString()), userRating!!.title, userRating!!.description
                                )
                            }
                        }
                        .setNegativeButton(R.string.cancel) { dialogInterface: DialogInterface, i: Int ->
                            if ((null == userRating)) {
                                // Cancelling resets the stars to the user's stored rating, or to 0
                                // when there is none.
                                findViewById<RatingBar>(R.id.rbRating).rating = 0f
                            } else {
                                findViewById<RatingBar>(R.id.rbRating).rating = userRating!!.rating
                            }
                            dialogInterface.dismiss()
                        }
                        .create().show()
                }
            }
        }

        // Both Vishesh tags, on the book and on the series, open the upgrade screen.
        findViewById<View>(R.id.ivVisheshLogo).setOnClickListener { v ->
            startActivity(
                Intent(
                    applicationContext,
                    UpgradePlanActivity::class.java
                )
            )
        }
        // The series Vishesh tag opens the same upgrade screen.
        findViewById<View>(R.id.ivVLtag).setOnClickListener { view ->
            startActivity(
                Intent(
                    applicationContext,
                    UpgradePlanActivity::class.java
                )
            )
        }
        // The mini player button uses the shared play/pause listener.
        findViewById<View>(R.id.ivPlayPauseMusic).setOnClickListener(playClickListener)
    }

    /**
     * Sets up helpers, the toolbar, the banner and the one-time hints, then runs handleIntent,
     * setupListeners and loadBook in that order; listeners and loading need the book that
     * handleIntent sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_detail)
        // The database, preferences and loader are created before handleIntent, which uses
        // userPrefs and may cause network callbacks.
        database = EbookDatabase(this)
        messageHelper = MessageHelper(this)
        userPrefs = UserPrefs(baseContext)
        loadingDialog = LoaderDialog(this)
        // The file path must be set before any render or download builds paths from it.
        bookFilePath = FileUtils.getBookFilePath(this)

        // The title is emptied so the toolbar shows no activity label.
        title = ""
        // Sends a screen view for this class name through the application's analytics tracker.
        val matrubhartiApplication = application as MatrubhartiApplication
        val tracker = matrubhartiApplication.tracker
        val name = BookDetailActivity::class.java.simpleName
        tracker.setScreenName(name)
        tracker.send(
            HitBuilders.ScreenViewBuilder().build()
        )
        // The toolbar shows home, up and title, so the up arrow reaches onOptionsItemSelected as
        // android.R.id.home.
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        if (getSupportActionBar() != null) {
            supportActionBar!!.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_HOME_AS_UP
                        or ActionBar.DISPLAY_SHOW_TITLE
            )
        }

        // The banner container starts hidden and is filled only when userPrefs.isPlanActive is
        // true.
        val layoutBanner = findViewById<LinearLayout>(R.id.adContainer)
        if (null != layoutBanner) {
            layoutBanner.visibility = View.GONE
            // Any earlier children are removed before a new AdView is added.
            if (userPrefs!!.isPlanActive) {
                layoutBanner.visibility = View.VISIBLE
                if (layoutBanner.getChildCount() > 0) {
                    layoutBanner.removeAllViews()
                }
                // The ad view takes its unit id from a string resource.
                val banner = AdView(this)
                banner.adUnitId = getString(R.string.banner_ad_unit_id)
                banner.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        banner.visibility = View.VISIBLE
                    }
                }
                // The banner stays hidden until its listener reports a loaded ad.
                banner.visibility = View.GONE
                layoutBanner.addView(banner)
                // loadBannerAd receives the AdView added to the container.
                loadBannerAd(banner)
            }
        }
        findViewById<RelativeLayout>(R.id.rlPlayBook).isSelected = false
        Utils.setIcons(
            findViewById<AppCompatImageView>(R.id.ivStarIconRounded),
            findViewById<AppCompatImageView>(R.id.ivNumberIconRounded),
            findViewById<AppCompatImageView>(R.id.ivSortIconRounded)
        )
        // The starting-price label appears only for a positive rounded minimum plan price,
        // inserted into a format string.
        if (userPrefs!!.planMinPriceRounded > 0) {
            findViewById<View>(R.id.tvStartingPriceLabel).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvStartingPriceLabel).text = getString(
                R.string.starting_from_10, "" + userPrefs!!
                    .planMinPriceRounded
            )
        } else {
            findViewById<View>(R.id.tvStartingPriceLabel).visibility = View.GONE
        }
        // A blank coachmark setting means the detail hint has not been seen yet, so the overlay
        // shows.
        if (Utils.isBlank(AppHelper.getBookDetailCoachmark(this))) {
            findViewById<ImageView>(R.id.ivCoachmarkLayout).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivCoachmarkLayout).visibility = View.GONE
        }

        // A tap on the overlay stores the setting and hides it.
        findViewById<ImageView>(R.id.ivCoachmarkLayout).setOnClickListener { v -> dismissCoachmark(v) }
        findViewById<AppCompatImageButton>(R.id.ivPlayPauseMusic).isEnabled = true
        // 9 dp side padding on the seek bar.
        findViewById<MediaSeekBar>(R.id.seekBar1).setPadding(
            Utils.dpToPixels(9),
            0,
            Utils.dpToPixels(9),
            0
        )
        // handleIntent may call onBackPressed for an empty list; the two calls below still run
        // afterwards.
        handleIntent(intent)
        // Listeners are wired after the book is set, because their handlers read the book field.
        setupListeners()
        // Loading draws the intent copy and starts the server fetch.
        loadBook()
    }

    /**
     * Handles the result of the payment screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A successful payment with code 1014 saves the book locally and fetches it again, so the
        // purchased state and access views refresh; other results go to super.
        if (requestCode == 1014 && resultCode == RESULT_OK) {
            database!!.saveEbook(book)
            fetchBookDetail(ebookId)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Inflates the menu, shows icons in the overflow, takes the items by position and tints three
     * of them gray. On a first visit it also schedules the overflow coachmark.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_book_detail, menu)
        // setOptionalIconsVisible exists only on MenuBuilder, so other menu types keep the default
        // overflow without icons.
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }

        // Items are taken by index, so the menu resource order must be delete, report, share to
        // three apps, favorite, read, share; a reordered resource would wire the wrong items.
        deleteMenuItem = menu.getItem(0)
        reportMenuItem = menu.getItem(1)
        whatsappMenuItem = menu.getItem(2)
        facebookMenuItem = menu.getItem(3)
        favoriteMenuItem = menu.getItem(4)
        readMenuItem = menu.getItem(5)
        shareMenuItem = menu.getItem(6)

        // Favorite, read and share icons are tinted gray; setFavoriteIcon applies the tint again
        // after it changes the favorite icon.
        favoriteMenuItem!!.icon!!.setTint(
            ContextCompat.getColor(this@BookDetailActivity, R.color.toolbar_icon_color_gray)
        )
        readMenuItem!!.icon!!.setTint(
            ContextCompat.getColor(this@BookDetailActivity, R.color.toolbar_icon_color_gray)
        )
        shareMenuItem!!.icon!!.setTint(
            ContextCompat.getColor(this@BookDetailActivity, R.color.toolbar_icon_color_gray)
        )

        // The check uses AppHelper.getUserFirstTime, and the coachmark is shown while that value
        // is blank.
        if (Utils.isBlank(AppHelper.getUserFirstTime(baseContext))) {
            val overflowDesc = getString(R.string.app_name)
            val rootView = window.decorView as ViewGroup
            // The search runs after the decor view's next layout pass, when the toolbar's overflow
            // view exists and can be found by its content description.
            rootView.post {
                showOverflowCoachmark(
                    rootView,
                    overflowDesc,
                    this@BookDetailActivity
                )
            }
        }
        return true
    }

    /**
     * A new intent for this single instance picks a new book, reloads it and refreshes the listen
     * button from the session.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // handleIntent overwrites bookList only when the new intent carries a list extra;
        // otherwise the earlier list is kept.
        handleIntent(intent)
        loadBook()
        // The listen button is updated for the new book against the current session.
        updatePlayButton()
    }

    /**
     * Handles the menu. Three items share through ShareHelper to a given app package; report opens
     * ReportDialog with the book id; favorite sends selectOption 1; delete asks for confirmation;
     * home finishes. Every network action checks the connection first.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // ShareHelper gets a display name and a package name; its errors are logged.
            R.id.action_insta -> if (Utils.isNetworkAvailable(applicationContext)) {
                try {
                    val shareHelper = ShareHelper(this@BookDetailActivity, book)
                    shareHelper.shareToApp("Instagram", "com.instagram.android")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                messageHelper!!.showResMessage(R.string.msg_no_internet)
            }

            R.id.action_fb -> if (Utils.isNetworkAvailable(applicationContext)) {
                try {
                    val shareHelper = ShareHelper(this@BookDetailActivity, book)
                    shareHelper.shareToApp("Facebook", "com.facebook.katana")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                messageHelper!!.showResMessage(R.string.msg_no_internet)
            }

            // The report sheet gets the book id as text in its arguments.
            R.id.action_report -> if (Utils.isNetworkAvailable(applicationContext)) {
                val bottomSheetBookReportFragment = ReportDialog()
                val report_book_id = Bundle()
                // The id is passed as a decimal string, for example "1234".
                report_book_id.putString("book_id", book!!.id.toString())
                bottomSheetBookReportFragment.arguments = report_book_id
                bottomSheetBookReportFragment.show(supportFragmentManager, "bottomSheetBookReportFragment")
            } else {
                messageHelper!!.showResMessage(R.string.msg_no_internet)
            }

            R.id.action_whatsapp -> if (Utils.isNetworkAvailable(applicationContext)) {
                try {
                    val shareHelper = ShareHelper(this@BookDetailActivity, book)
                    shareHelper.shareToApp("WhatsApp", "com.whatsapp")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                messageHelper!!.showResMessage(R.string.msg_no_internet)
            }

            R.id.action_share -> if (Utils.isNetworkAvailable(applicationContext)) {
                try {
                    shareEbook()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                messageHelper!!.showResMessage(R.string.msg_no_internet)
            }

            // The favorite action always sends option 1; the resulting state comes from the
            // response.
            R.id.action_favorite -> if (Utils.isNetworkAvailable(applicationContext)) {
                updateFavorite(userPrefs!!.userId, 1, ebookId)
            } else {
                messageHelper!!.showResMessage(R.string.msg_no_internet)
            }

            R.id.action_delete -> if (Utils.isNetworkAvailable(applicationContext)) {
                confirmDeleteBook(book)
            } else {
                messageHelper!!.showResMessage(R.string.msg_no_internet)
            }

            // Up from a direct download only finishes; otherwise an empty RESULT_OK result is set
            // first.
            android.R.id.home -> if (intent.hasExtra("directDownload")) {
                finish()
            } else {
                // The caller gets RESULT_OK with an empty intent as its result.
                setResult(RESULT_OK, Intent())
                finish()
            }

            else -> {}
        }
        // Every item also goes to super, so fragments and the base activity still see it.
        return super.onOptionsItemSelected(item)
    }

    /**
     * After a direct download, Back starts HomeActivity in a new, cleared task instead of
     * returning to the previous screen.
     */
    override fun onBackPressed() {
        // Set in onResume from the directDownload extra.
        if (fromDirectDownload) {
            val intent1 = Intent(this, HomeActivity::class.java)
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent1)
        } else {
            // In every other case Back behaves normally.
            super.onBackPressed()
        }
    }

    /**
     * Reads the direct-download flag once, reloads the book if the database marks it rated, and
     * logs a screen view. Any error, for example a bookList that no longer covers position, is
     * caught and logged.
     */
    override fun onResume() {
        super.onResume()
        try {
            // The flag is read only while the extra exists and is then set to false, so later
            // resumes treat the screen as a normal visit.
            if (intent.hasExtra("directDownload")) {
                fromDirectDownload = intent.getBooleanExtra(
                    "directDownload",
                    false
                )
                // Writing false back into the intent makes the next resume see false.
                intent.putExtra("directDownload", false)
            } else {
                fromDirectDownload = false
            }
            // The database is created in onCreate, before the first resume.
            if (null != database) {
                // A book marked rated, for example after a rating was submitted on another screen,
                // is reloaded so the reviews and stars are current.
                if (database!!.isRated(bookList!![position].id )) {
                    loadBook()
                }
            }
            // Logs a screen_view on every resume.
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
            val params = Bundle()
            params.putString("screen_name", "Book Detail")
            params.putString("screen_class", BookDetailActivity::class.java.simpleName)
            mFirebaseAnalytics.logEvent("screen_view", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each start connects a new media browser; onStop disconnects it, so callbacks arrive only
     * while the screen is visible.
     */
    override fun onStart() {
        super.onStart()
        connectMediaBrowser()
    }

    /**
     * Stopping releases the seek bar and the session connection through disconnectMediaBrowser.
     */
    override fun onStop() {
        super.onStop()
        disconnectMediaBrowser()
    }
    /**
     * Forwards session changes to the UI; mediaConnectionCallback registers it on connect and
     * disconnectMediaBrowser unregisters it.
     */
    private val mediaControllerCallback: MediaControllerCompat.Callback =
        object : MediaControllerCompat.Callback() {
            // Each new state runs through updatePlaybackState, which updates the mini player and
            // the listen button.
            override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
                updatePlaybackState(state)
            }

            override fun onMetadataChanged(metadata: MediaMetadataCompat) {
                showMediaMetadata(metadata)
            }

            // A destroyed session counts as a null state, which hides the mini player and shows
            // the play icon.
            override fun onSessionDestroyed() {
                updatePlaybackState(null)
            }
        }

    /**
     * Static values set by every successful favorite update: the resulting flag and the book id it
     * belongs to, shared by all instances of this activity.
     */
    companion object {
        @JvmField
        var lastFavorite = false
        @JvmField
        var lastFavoriteId = 0L
    }
}
