/*
 * Shows the comment thread of one post, received as the "PostList" intent extra, and lets the user
 * post text or sticker comments and replies, like, copy and delete them. Comments arrive in pages
 * of pageSize through loadComments: the first page replaces the list and rebuilds the adapter in
 * initCommentList, and later pages come from the adapter's load-more hook and are appended after a
 * temporary null row. The reply target lives in editTextComment's tag, which the send button, the
 * sticker strip and the reply action all share, and every post goes through postComment, which
 * reloads from index 0 on success. Stickers are shown from StickerCache first and then refreshed
 * from the server, and a loaded interstitial ad is shown on back press.
 */
package com.bralevia.matrubharti.ebite

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.analytics.HitBuilders
import com.google.gson.Gson
import com.bralevia.matrubharti.BaseActivity
import com.bralevia.matrubharti.MatrubhartiApplication
import com.bralevia.matrubharti.ProfileNewActivity
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.AppUtils
import com.bralevia.matrubharti.common.ToastUtils
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.dialog.LoadingDialog
import com.bralevia.matrubharti.ebite.adapter.CommentAdapter
import com.bralevia.matrubharti.ebite.adapter.StickerAdapter
import com.bralevia.matrubharti.ebite.callback.CallbackGetComment
import com.bralevia.matrubharti.ebite.callback.CallbackSendComment
import com.bralevia.matrubharti.ebite.callback.CallbackSticker
import com.bralevia.matrubharti.ebite.helper.ActivityHelper
import com.bralevia.matrubharti.ebite.objects.Comments
import com.bralevia.matrubharti.ebite.objects.PostList
import com.bralevia.matrubharti.ebite.objects.Sticker
import com.bralevia.matrubharti.ebite.objects.User
import com.bralevia.matrubharti.ebite.storage.StickerCache
import com.bralevia.matrubharti.ws.ApiClient
import com.bralevia.matrubharti.ws.callback.CallbackFbCategories
import com.bralevia.matrubharti.ws.request.RequestAddPostComment
import com.bralevia.matrubharti.ws.request.RequestDeleteBiteComment
import com.bralevia.matrubharti.ws.request.RequestStickerList

import kotlinx.android.synthetic.main.activity_bites_comment_list.*

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.ArrayList

/**
 * All network work is asynchronous Retrofit callbacks that update views when they return, so the
 * fields below are shared state read and written from those callbacks.
 */
class BitesCommentActivity : BaseActivity() {

    /**
     * Blocking dialog shown only by loadStickers when it is asked to show progress; every callback
     * dismisses it if it is still showing and the activity is not finishing.
     */
    private var progressDialog: LoadingDialog? = null
    private var userPrefs: UserPrefs? = null
    /**
     * Set only when an ad load succeeds; while it is null, back press shows nothing.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Last comment whose avatar, name or like button was clicked.
     */
    private var selectedComment: Comments? = null
    private var commentAdapter: CommentAdapter? = null
    private var postList: PostList? = null
    /**
     * Backs the comment adapter; during load-more it also holds null placeholder rows, and a
     * first-page response replaces it with the response's own list.
     */
    private var comments: MutableList<Comments?> = ArrayList()
    /**
     * Number of entries held after the last page, used as the start index of the next page; after
     * two full pages of 10 it is 20.
     */
    private var loadedCount: Int = 0
    private val pageSize: Int = 10
    /**
     * Count reported by the server; loadMore stops asking once loadedCount reaches it.
     */
    private var totalCount: Int = 0
    /**
     * True from the moment loadMore adds its placeholder until the next comment response removes
     * it.
     */
    private var loadingMore: Boolean = false
    /**
     * Sent with every comment request; it is taken from a first-page response and reset to empty
     * on swipe refresh.
     */
    private var syncTime: String = ""
    /**
     * Kept so setupStickers can remove the previous listener; it runs once for cached stickers and
     * again when the server returns new ones.
     */
    private var stickerTouchListener: RecyclerView.OnItemTouchListener? = null

    /**
     * Order of work: toolbar and analytics screen hit, optional ad load, sticker strip, input
     * setup, then the first page of comments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bites_comment_list)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.comment)
        progressDialog = LoadingDialog(this)
        userPrefs = UserPrefs(baseContext)
        val tracker = (application as MatrubhartiApplication).getTracker()
        tracker.setScreenName(BitesCommentActivity::class.java.simpleName)
        tracker.send(HitBuilders.ScreenViewBuilder().build())
        // The ad is only loaded here; it is shown later from onBackPressed, and only if loading
        // has finished by then.
        if (userPrefs!!.isAdEnabled) {
            InterstitialAd.load(baseContext, getString(R.string.google_ads_interstitialAdId),
                AppUtils.buildAdRequest(), object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        super.onAdLoaded(interstitialAd)
                        this@BitesCommentActivity.interstitialAd = interstitialAd
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)
                        // This assigns the activity's field, so a failed load leaves
                        // showInterstitialAd with nothing to show.
                        interstitialAd = null
                    }
                })
        }
        swipeRefreshLayout.setColorSchemeResources(R.color.swipeRefreshLayout_colorScheme_1, R.color.swipeRefreshLayout_colorScheme_2, R.color.swipeRefreshLayout_colorScheme_3, R.color.swipeRefreshLayout_colorScheme_4, R.color.swipeRefreshLayout_colorScheme_5, R.color.swipeRefreshLayout_colorScheme_6)

        // Show cached stickers right away and only ask the server for changes since the cached sync time
        val sticker = StickerCache.getSticker(this)
        // An empty cache loads the full sticker list with the blocking dialog, since no sticker
        // can be shown yet.
        if (sticker.isEmpty()) {
            loadStickers("", true, this)
        } else {
            val json = StickerCache.getSticker(this)
            val callbackSticker = Gson().fromJson(json, CallbackSticker::class.java)
            setupStickers(callbackSticker.data as ArrayList<Sticker>)
            val syncTime = callbackSticker.syncTime
            // No dialog here, because cached stickers are already usable while the update request
            // runs.
            loadStickers(syncTime, false, this)
        }

        swipeRefreshLayout.setOnRefreshListener { onSwipeRefresh(this@BitesCommentActivity) }
        // Later requests dereference postList with !!, so the activity needs this extra to load or
        // post anything.
        postList = intent.getSerializableExtra("PostList") as PostList?
        recyclerViewCommentList.itemAnimator = null
        recyclerViewCommentList.isNestedScrollingEnabled = false
        // Tapping the input drops any reply target, so the next send becomes a top-level comment.
        editTextComment.setOnClickListener { view -> clearReplyTarget(this@BitesCommentActivity, view) }
        // The keyboard is opened only when the extra is present and true, after a 500 ms delay;
        // otherwise it is hidden.
        if (intent.hasExtra("showKeyBoard") && intent.getBooleanExtra("showKeyBoard", true)) {
            Handler().postDelayed({ focusCommentInput(this@BitesCommentActivity) }, 500)
        } else {
            AppUtils.hideKeyboard(baseContext, editTextComment)
        }
        // When offline, no first page is requested and the list stays empty until a swipe refresh
        // succeeds.
        if (AppUtils.isNetworkAvailable(baseContext)) {
            showCommentsLayout(false)
        }
        btnSend.setOnClickListener { view -> submitComment(this@BitesCommentActivity, view) }
    }

    /**
     * Shows the ad only if the asynchronous load has already delivered one.
     */
    private fun showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd!!.show(this)
        }
    }

    /**
     * Releases resources and shows the ad before the default back handling finishes the activity.
     */
    override fun onBackPressed() {
        AppUtils.releaseResources(this)
        showInterstitialAd()
        super.onBackPressed()
    }

    /**
     * Returns true for every item, so all menu selections are treated as handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        AppUtils.releaseResources(this)
    }

    /**
     * Turns off the swipe gesture until the comment callback turns it back on, so refreshes cannot
     * overlap. Emptying the list makes the response take the first-page path, which rebuilds the
     * adapter.
     */
    private fun onSwipeRefresh(activityRef: BitesCommentActivity) {
        if (AppUtils.isNetworkAvailable(activityRef.baseContext)) {
            swipeRefreshLayout!!.isRefreshing = true
            swipeRefreshLayout!!.isEnabled = false
            if (comments.size > 0) {
                comments.clear()
            }
            commentAdapter?.notifyDataSetChanged()
            recyclerViewCommentList.requestLayout()
            // Cleared so the refresh request carries an empty sync time, the same as the very
            // first load.
            syncTime = ""
            showCommentsLayout(false)
        } else {
            ToastUtils.showToast(activityRef.baseContext, activityRef.getString(R.string.msg_no_internet))
        }
    }

    /**
     * Resets the reply target and hint; both parameters are unused.
     */
    private fun clearReplyTarget(activityRef: BitesCommentActivity, view: View) {
        editTextComment.tag = null
        editTextComment.setHint(R.string.encourage_writer)
    }

    /**
     * Focuses the input as a fresh top-level comment and asks the input method to show the
     * keyboard.
     */
    private fun focusCommentInput(activityRef: BitesCommentActivity) {
        editTextComment.requestFocus()
        editTextComment.isFocusable = true
        editTextComment.tag = null
        editTextComment.setHint(R.string.encourage_writer)
        val imm = activityRef.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editTextComment, 2)
    }

    /**
     * Rejects text that is empty after trimming; trim with it <= ' ' strips spaces and control
     * characters, so "  \n" counts as empty. The send button is swapped for a spinner until
     * postComment or the comment reload brings it back.
     */
    private fun submitComment(activityRef: BitesCommentActivity, view: View) {
        if (AppUtils.isNetworkAvailable(activityRef)) {
            val commentText = editTextComment.text.toString()
            if (commentText.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                ToastUtils.showToast(activityRef, "Empty Comment")
                return
            }
            // A comment stored in the tag means the text is a reply to that comment
            if (editTextComment.tag != null) {
                val comment = editTextComment.tag as Comments
                // The tagged comment's ecmnt_id becomes the parent id, "0" marks a top-level
                // comment, and the empty second argument means no sticker.
                activityRef.postComment(editTextComment.text.toString().trim { it <= ' ' }, "", comment.ecmnt_id)
            } else {
                activityRef.postComment(editTextComment.text.toString().trim { it <= ' ' }, "", "0")
            }
            progressSendComment.visibility = View.VISIBLE
            btnSend.visibility = View.GONE
            AppUtils.hideKeyboard(activityRef.baseContext, editTextComment)
            // The reply target is cleared right away, before the server answers, so a failed send
            // does not keep the reply state.
            editTextComment.tag = null
            editTextComment.setHint(R.string.encourage_writer)
        } else {
            ToastUtils.showToast(activityRef, R.string.msg_no_internet)
        }
    }

    /**
     * Used for both text and sticker comments; exactly one of commentText and stickerId is
     * non-empty at the shown call sites. On success it clears the input and reloads the thread
     * from the start instead of inserting the new comment locally.
     */
    private fun postComment(commentText: String, stickerId: String, commentId: String) {
        if (AppUtils.isNetworkAvailable(this)) {
            val userPrefs = UserPrefs(this)
            val apiService = ApiClient.getEBiteApi()
            val request = RequestAddPostComment()
            request.login_user_id = userPrefs.userId
            request.comment = commentText
            request.sticker_id = stickerId
            // postList must be set; a missing extra throws here.
            request.post_id = postList!!.epost_id
            request.parent_id = commentId
            val call = apiService.sendComment(request, "YOUR_API_KEY",
                userPrefs.accessToken, "application/javascript")
            call.enqueue(object : Callback<CallbackSendComment?> {
                override fun onResponse(call: Call<CallbackSendComment?>, response: Response<CallbackSendComment?>) {
                    if (response.isSuccessful) {
                        if (!this@BitesCommentActivity.isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                        editTextComment.setText("")
                        // Clearing the list and the count makes loadComments take its first-page
                        // branch, so the new comment shows up in a freshly built list.
                        comments.clear()
                        loadedCount = 0
                        loadComments(loadedCount, pageSize, false)
                        // Local broadcast on the "epostUpdate" action carrying the post id and an
                        // action code, for in-process receivers registered for that action.
                        val intent = Intent("epostUpdate")
                        intent.putExtra("EPOST_ID", postList!!.epost_id)
                        intent.putExtra("action", 103)
                        LocalBroadcastManager.getInstance(baseContext).sendBroadcast(intent)
                    } else {
                        if (!this@BitesCommentActivity.isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                        progressSendComment.visibility = View.GONE
                        btnSend.visibility = View.VISIBLE
                        ToastUtils.showToast(this@BitesCommentActivity, R.string.msg_something_wrong)
                    }
                }

                override fun onFailure(call: Call<CallbackSendComment?>, t: Throwable) {
                    if (!this@BitesCommentActivity.isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    progressSendComment.visibility = View.GONE
                    btnSend.visibility = View.VISIBLE
                    t.printStackTrace()
                    ToastUtils.showToast(this@BitesCommentActivity, R.string.msg_something_wrong)
                }
            })
            return
        }
        // Offline: nothing is sent and the send button is restored at once.
        ActivityHelper.dismissLoading()
        progressSendComment.visibility = View.GONE
        btnSend.visibility = View.VISIBLE
        ToastUtils.showToast(this, R.string.msg_no_internet)
    }

    /**
     * Opens the profile of a comment's author and passes the author's fields as extras; it does
     * nothing but show a toast when offline.
     */
    private fun openProfile(user: User) {
        if (AppUtils.isNetworkAvailable(baseContext)) {
            val intent = Intent(baseContext, ProfileNewActivity::class.java)
            intent.putExtra("LIST_DATA", "FROM_LIKE_LIST")
            intent.putExtra("UNAME", user.userName)
            intent.putExtra("UID", user.userId)
            intent.putExtra("PHOTO_LINK", user.user_photo)
            intent.putExtra("USER_USERNAME", user.user_desc)
            intent.putExtra("LANGUAGES", user.languages)
            intent.putExtra("true", true)
            startActivity(intent)
        } else {
            ToastUtils.showToast(baseContext, R.string.msg_no_internet)
        }
    }

    /**
     * Makes the comment area visible and reloads from index 0; it runs from onCreate and from
     * swipe refresh.
     */
    private fun showCommentsLayout(showLoading: Boolean) {
        commentLayout.visibility = View.VISIBLE
        rl_main_commentlist_.visibility = View.VISIBLE
        loadedCount = 0
        loadComments(0, pageSize, showLoading)
    }

    /**
     * Parses the raw body itself rather than a typed response, so the same JSON text can be saved
     * to StickerCache and parsed again in onCreate on the next launch.
     */
    private class StickerCallback(private val context: Context, private val activity: BitesCommentActivity) : Callback<ResponseBody?> {
        override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
            try {
                if (response.isSuccessful) {
                    val json = response.body()!!.string()
                    val callbackSticker = Gson().fromJson(json, CallbackSticker::class.java)
                    // Only a successful reply with at least one sticker replaces the cache and the
                    // strip; an empty list, for example when nothing changed since the sync time,
                    // leaves the cached strip in place.
                    if (callbackSticker.isSuccess && callbackSticker.data.size > 0) {
                        val stickers = ArrayList<Sticker>()
                        stickers.addAll(callbackSticker.data)
                        StickerCache.saveSticker(json, context)
                        activity.setupStickers(stickers)
                    }
                } else {
                    ToastUtils.showToast(context, R.string.msg_something_wrong)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (!activity.isFinishing && activity.progressDialog != null && activity.progressDialog!!.isShowing) {
                activity.progressDialog!!.dismiss()
            }
        }

        override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
            t.printStackTrace()
            if (!activity.isFinishing && activity.progressDialog != null && activity.progressDialog!!.isShowing) {
                activity.progressDialog!!.dismiss()
            }
        }
    }

    /**
     * When offline this does nothing, so cached stickers, if any, stay on screen.
     */
    private fun loadStickers(syncTime: String, showProgress: Boolean, context: Context) {
        if (AppUtils.isNetworkAvailable(this)) {
            // The dialog is shown only when requested, while the activity is alive, and if it is
            // not already open.
            if (showProgress && !this.isFinishing && !this.isDestroyed && this.progressDialog != null && !this.progressDialog!!.isShowing) {
                progressDialog!!.show()
            }
            val request = RequestStickerList(userPrefs!!.userId, syncTime, "android")
            ApiClient.getEBiteApi().getStickers(request).enqueue(StickerCallback(context, this))
        }
    }

    /**
     * Rebuilds the whole strip (layout manager, divider and adapter) from the given list, and
     * attaches a touch listener that posts the tapped sticker.
     */
    fun setupStickers(stickers: ArrayList<Sticker>) {
        val adapter = StickerAdapter(stickers)
        recyclerViewSticker.layoutManager = LinearLayoutManager(recyclerViewSticker.context, LinearLayoutManager.HORIZONTAL, false)
        val itemDecoration = DividerItemDecoration(recyclerViewSticker.context, DividerItemDecoration.HORIZONTAL)
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.horizontal_divider_large)!!)
        recyclerViewSticker.addItemDecoration(itemDecoration)
        recyclerViewSticker.adapter = adapter
        // A single tap on a sticker sends it as a comment (or as a reply to the tagged comment)
        val touchListener = object : RecyclerView.OnItemTouchListener {
            // TapGestureListener reports only single tap-up, so scrolling or flinging the strip
            // does not send a sticker.
            val gestureDetector = GestureDetector(recyclerViewSticker.context, TapGestureListener())
            override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {}
            override fun onInterceptTouchEvent(recyclerView: RecyclerView, e: MotionEvent): Boolean {
                val childView = recyclerView.findChildViewUnder(e.x, e.y)
                // Requiring the send button to be visible blocks a second post while one is
                // waiting for its reply, because a send hides the button until the comment reload
                // restores it.
                if (childView != null && gestureDetector.onTouchEvent(e) && btnSend.visibility == View.VISIBLE) {
                    val position = recyclerView.getChildAdapterPosition(childView)
                    val stickerId = "" + stickers.get(position).sticker_id
                    progressSendComment.visibility = View.VISIBLE
                    btnSend.visibility = View.GONE
                    if (editTextComment.tag != null) {
                        val comment = editTextComment.tag as Comments
                        // The sticker goes out with empty text and the tagged comment's id as
                        // parent, the same way submitComment sends a reply.
                        postComment("", stickerId, comment.ecmnt_id)
                    } else {
                        postComment("", stickerId, "0")
                    }
                    AppUtils.hideKeyboard(baseContext, editTextComment)
                    editTextComment.tag = null
                    editTextComment.setHint(R.string.encourage_writer)
                }
                // Returning false never claims the gesture, so the RecyclerView keeps scrolling
                // normally.
                return false
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        }
        // Without removing the earlier listener, a second setupStickers call would leave two
        // listeners, and each tap would post the sticker twice.
        stickerTouchListener?.let { recyclerViewSticker.removeOnItemTouchListener(it) }
        stickerTouchListener = touchListener
        recyclerViewSticker.addOnItemTouchListener(touchListener)
    }

    /**
     * Fetches `limit` comments from `startIndex`; the response handler decides whether to replace
     * or append by looking at the current list. The inline spinner appears only for the first page
     * when no blocking dialog is involved.
     */
    private fun loadComments(startIndex: Int, limit: Int, showProgress: Boolean) {
        if (startIndex == 0 && !showProgress && this.progressDialog != null && !this.progressDialog!!.isShowing) {
            progressGetComment.visibility = View.VISIBLE
        }
        val userPrefs = UserPrefs(baseContext)
        if (AppUtils.isNetworkAvailable(baseContext)) {
            ApiClient.getEBiteApi().getComment(userPrefs.userId, postList!!.epost_id,
                startIndex, limit, "android", syncTime, "YOUR_API_KEY",
                userPrefs.accessToken).enqueue(object : Callback<CallbackGetComment?> {
                    override fun onResponse(call: Call<CallbackGetComment?>, response: Response<CallbackGetComment?>) {
                        if (!this@BitesCommentActivity.isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                        // Ends any refresh animation and turns the swipe gesture back on, which
                        // onSwipeRefresh turned off.
                        if (swipeRefreshLayout != null && swipeRefreshLayout!!.isRefreshing) {
                            swipeRefreshLayout!!.setRefreshing(false)
                        }
                        swipeRefreshLayout!!.isEnabled = true
                        try {
                            // removeAll with a one-null list drops every null row; with 20
                            // comments and one placeholder, oldSize is 21, newSize is 20, and the
                            // adapter is told that one row at index 20 was removed.
                            if (loadingMore) {
                                // Drop the null placeholder rows that show the loading footer
                                val oldSize = comments.size
                                val loadingItems = ArrayList<Comments?>()
                                loadingItems.add(null)
                                comments.removeAll(loadingItems)
                                val newSize = comments.size
                                commentAdapter!!.notifyItemRangeRemoved(newSize, oldSize - newSize)
                                loadingMore = false
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (response.isSuccessful) {
                            val callbackGetComment = response.body()!!
                            if (callbackGetComment.isSuccess) {
                                // Updated on every successful reply, so loadMore compares against
                                // the newest server count.
                                totalCount = callbackGetComment.count
                                // Empty list means first page: the list is replaced by the
                                // response data and the adapter is rebuilt on it. A non-empty list
                                // with a non-zero start appends; for example, 10 loaded plus a
                                // page of 10 gives an insert of 10 rows at index 10. A non-empty
                                // list with start 0 changes nothing here.
                                if (comments.size == 0) {
                                    syncTime = callbackGetComment.syncTime
                                    comments.clear()
                                    if (commentAdapter != null) {
                                        commentAdapter!!.notifyDataSetChanged()
                                    }
                                    // From here the field and the new adapter share the response's
                                    // list, so later appends and deletes change what the adapter
                                    // shows.
                                    comments = callbackGetComment.data
                                    loadedCount = comments.size
                                    if (commentAdapter != null) {
                                        commentAdapter!!.removeLoadingFooter()
                                        commentAdapter = null
                                    }
                                    initCommentList()
                                } else if (comments.size > 0 && startIndex != 0) {
                                    val commentData = callbackGetComment.data
                                    comments.addAll(commentData as MutableCollection<Comments?>)
                                    loadedCount = comments.size
                                    commentAdapter!!.notifyItemRangeInserted(comments.size - commentData.size, commentData.size)
                                }
                                commentAdapter!!.removeLoadingFooter()
                            } else if (commentAdapter != null) {
                                commentAdapter!!.removeLoadingFooter()
                            }
                        } else {
                            // Server error: rows already loaded stay, and a toast is shown.
                            ActivityHelper.dismissLoading()
                            ToastUtils.showToast(baseContext, R.string.msg_something_wrong)
                        }
                        // Runs after any response, successful or not, and restores the send button
                        // that a text or sticker post hid.
                        progressGetComment.visibility = View.GONE
                        recyclerViewCommentList.visibility = View.VISIBLE
                        progressSendComment.visibility = View.GONE
                        btnSend.visibility = View.VISIBLE
                    }

                    // Network failure: the dialog and refresh state are reset and a toast is
                    // shown.
                    override fun onFailure(call: Call<CallbackGetComment?>, t: Throwable) {
                        if (!this@BitesCommentActivity.isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                        if (swipeRefreshLayout != null && swipeRefreshLayout!!.isRefreshing) {
                            swipeRefreshLayout!!.setRefreshing(false)
                        }
                        swipeRefreshLayout!!.isEnabled = true
                        ToastUtils.showToast(baseContext, R.string.msg_something_wrong)
                        t.printStackTrace()
                        progressGetComment.visibility = View.GONE
                    }
                })
            return
        }
        // Offline: no request is made, and any open dialog is closed so it does not stay on
        // screen.
        if (!this.isFinishing && this.progressDialog != null && this.progressDialog!!.isShowing) {
            this.progressDialog!!.dismiss()
        }
        ToastUtils.showToast(this, R.string.msg_no_internet)
    }

    /**
     * Creates a new adapter over the current list and routes its callbacks: load-more goes to
     * loadMore, and row actions go to profile, reply, like, options and hashtag handling.
     */
    private fun initCommentList() {
        commentAdapter = CommentAdapter(this, comments, recyclerViewCommentList)
        commentAdapter!!.setOnLoadMoreListener { loadMore(this@BitesCommentActivity) }
        commentAdapter!!.setCommentAdapterListener(object : CommentAdapter.CommentAdapterListener {
            override fun onUserImageClick(view: View, comment: Comments) {
                selectedComment = comment
                openProfile(selectedComment!!.user_info)
            }

            override fun onUserNameClick(view: View, comment: Comments) {
                selectedComment = comment
                openProfile(selectedComment!!.user_info)
            }

            // Storing the comment in the tag makes submitComment and the sticker listener send the
            // next post as a reply to it.
            override fun onReplyClick(view: View, comment: Comments) {
                editTextComment.requestFocus()
                editTextComment.isFocusable = true
                editTextComment.tag = comment
                editTextComment.setHint(R.string.write_reply)
                val imm = this@BitesCommentActivity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editTextComment, 2)
            }

            // Sends the like and ignores the reply, so no row is updated here.
            override fun onLikeClick(view: View, comment: Comments) {
                selectedComment = comment
                likeComment(selectedComment!!.ecmnt_id, selectedComment!!.post_id,
                    selectedComment!!.user_info.userId)
            }

            override fun onMoreClick(view: View, commentPosition: Int, replyPosition: Int, comment: Comments) {
                showCommentOptions(view.context, commentPosition, replyPosition, comment)
            }

            override fun onHashtagClick(view: View, pos: Int, hashtag: String) {
                if (AppUtils.isNetworkAvailable(baseContext)) {
                    // Drops the first character of the tag, so "#poem" becomes "poem"; it is
                    // passed as both title and hashtag with category id 0.
                    val tagName = hashtag.substring(1, hashtag.length)
                    val intent = Intent(baseContext, BitesPostListActivity::class.java)
                    intent.putExtra("CAT_ID", 0)
                    intent.putExtra("CAT_TITLE", tagName)
                    intent.putExtra("HASHTAG", tagName)
                    startActivity(intent)
                } else {
                    ToastUtils.showToast(baseContext, R.string.msg_no_internet)
                }
            }
        })
        recyclerViewCommentList.adapter = commentAdapter
    }

    /**
     * With totalCount 25 and loadedCount 20, it appends a placeholder and requests 10 items from
     * index 20. Once loadedCount reaches totalCount, only the footer is removed.
     */
    private fun loadMore(activityRef: BitesCommentActivity) {
        if (AppUtils.isNetworkAvailable(activityRef.baseContext)) {
            if (activityRef.totalCount > activityRef.loadedCount) {
                // A null entry is shown by the adapter as the loading footer
                activityRef.comments.add(null)
                activityRef.commentAdapter!!.notifyItemInserted(activityRef.comments.size - 1)
                activityRef.loadingMore = true
                activityRef.loadComments(activityRef.loadedCount, activityRef.pageSize, false)
            } else {
                activityRef.commentAdapter?.removeLoadingFooter()
            }
        } else {
            activityRef.commentAdapter!!.removeLoadingFooter()
            ToastUtils.showToast(activityRef, R.string.msg_no_internet)
        }
    }

    /**
     * Fire-and-forget like request: success is ignored, and failure shows a toast and logs.
     */
    private fun likeComment(commentId: String, postId: String, commentUserId: Long) {
        val userPrefs = UserPrefs(baseContext)
        ApiClient.getEBiteApi().addLikeToComment(userPrefs.userId, postId, commentId,
            "comment", commentUserId, "android", "YOUR_API_KEY",
            userPrefs.accessToken).enqueue(object : Callback<CallbackSendComment?> {
                override fun onResponse(call: Call<CallbackSendComment?>, response: Response<CallbackSendComment?>) {
                }

                override fun onFailure(call: Call<CallbackSendComment?>, t: Throwable) {
                    ToastUtils.showToast(baseContext, R.string.msg_something_wrong)
                    t.printStackTrace()
                }
            })
    }

    /**
     * Builds an options dialog for one comment or reply. It is shown only if delete or copy is
     * visible; otherwise it is created but never displayed.
     */
    private fun showCommentOptions(context: Context, commentPosition: Int, replyPosition: Int, comment: Comments) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(1)
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        dialog.setContentView(R.layout.dialog_chat_row_option)
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window!!.attributes)
        layoutParams.width = -1
        layoutParams.height = -2
        dialog.window!!.attributes = layoutParams
        val llDeleteMessage = dialog.findViewById<LinearLayout>(R.id.ll_delete_message)
        // The post owner may delete any comment, others only their own
        if ((postList?.let { it.user_info.userId } ?: 0L) != userPrefs!!.userId) {
            llDeleteMessage.visibility = if (comment.user_info.userId == userPrefs!!.userId) View.VISIBLE else View.GONE
        } else {
            llDeleteMessage.visibility = View.VISIBLE
        }
        llDeleteMessage.setOnClickListener(View.OnClickListener { view -> deleteComment(dialog, comment, commentPosition, replyPosition, this@BitesCommentActivity, view) })
        val llCopyText = dialog.findViewById<LinearLayout>(R.id.ll_copy_text)
        // Copy is offered only for comments without a sticker.
        llCopyText.visibility = if (comment.sticker.isEmpty()) View.VISIBLE else View.GONE
        llCopyText.setOnClickListener(View.OnClickListener { view -> copyCommentText(dialog, context, comment, view) })
        if (llDeleteMessage.visibility == View.VISIBLE || llCopyText.visibility == View.VISIBLE) {
            dialog.show()
        }
    }

    /**
     * Removes the comment locally before calling the server, and does not restore it if the call
     * fails. A replyPosition of 0 or more means a reply inside the parent's nested list, so only
     * the parent row is redrawn; otherwise the top-level row is removed and the following rows are
     * rebound.
     */
    private fun deleteComment(dialog: Dialog, comment: Comments?, commentPosition: Int, replyPosition: Int, activityRef: BitesCommentActivity, view: View) {
        dialog.dismiss()
        if (comment != null) {
            if (commentPosition >= 0) {
                if (replyPosition >= 0) {
                    activityRef.comments.get(commentPosition)!!.comments.removeAt(replyPosition)
                    activityRef.commentAdapter!!.notifyItemChanged(commentPosition)
                } else {
                    activityRef.comments.removeAt(commentPosition)
                    activityRef.commentAdapter!!.notifyItemRemoved(commentPosition)
                    activityRef.commentAdapter!!.notifyItemRangeChanged(commentPosition, activityRef.commentAdapter!!.getItemCount())
                }
            }
            // The delete request carries the comment author's user id, taken from the comment
            // itself.
            val call = ApiClient.getEBiteApi().deletePostComment(RequestDeleteBiteComment(
                comment.user_info.userId, comment.post_id, comment.ecmnt_id, "android"))
            call.enqueue(object : Callback<CallbackFbCategories?> {
                override fun onResponse(call: Call<CallbackFbCategories?>, response: Response<CallbackFbCategories?>) {
                }

                // Failures are only logged, so the list keeps the local removal.
                override fun onFailure(call: Call<CallbackFbCategories?>, t: Throwable) {
                    t.printStackTrace()
                }
            })
        }
    }

    /**
     * Copies the comment's text as plain text with an empty label.
     */
    private fun copyCommentText(dialog: Dialog, context: Context, comment: Comments, view: View) {
        dialog.dismiss()
        val clipboard = context.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("", comment.ecmnt_comment)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Consumes only single tap-up events; all other gestures keep the default return of false.
     */
    private class TapGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }
    }
}
