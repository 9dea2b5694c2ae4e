/*
 * Shows the comments of one bite post, passed in as a serialized PostList extra, and lets the user
 * post text or sticker comments, replies, likes, deletions and copies. Comments arrive in pages of
 * ten from getComment. A page received while the list is empty replaces the list and rebuilds
 * CommentsAdapter through setupAdapter. Later pages are requested by the adapter's load-more
 * listener, which first appends a null placeholder row that each response or failure removes. Text
 * and sticker sends both go through sendComment, which on success empties the list, reloads from
 * offset zero and broadcasts an epostUpdate. Stickers are drawn from the AppPrefs JSON cache when
 * present, then refreshed from the server using the cached syncTime.
 */
package com.bralevia.matrubharti.bites

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.analytics.HitBuilders
import com.google.gson.Gson
import com.bralevia.matrubharti.MatrubhartiApplication
import com.bralevia.matrubharti.ProfileNewActivity
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.bites.callback.CallbackGetComment
import com.bralevia.matrubharti.bites.callback.CallbackSendComment
import com.bralevia.matrubharti.bites.callback.CallbackSticker
import com.bralevia.matrubharti.bites.objects.Comments
import com.bralevia.matrubharti.bites.objects.PostList
import com.bralevia.matrubharti.bites.objects.Sticker
import com.bralevia.matrubharti.bites.objects.User
import com.bralevia.matrubharti.common.ToastUtils
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.BitesAPI
import com.bralevia.matrubharti.ws.callback.CallbackFbCategories
import com.bralevia.matrubharti.ws.request.RequestAddPostComment
import com.bralevia.matrubharti.ws.request.RequestDeleteBiteComment
import com.bralevia.matrubharti.ws.request.RequestStickerList
import app.base.BaseActivity
import app.dialog.LoaderDialog
import app.format.AppPrefs
import app.screen.ProgressDialogHolder
import adapters.CommentsAdapter
import adapters.StickerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BitesCommentActivity : BaseActivity() {
  /**
   * Each of these properties runs findViewById on every read, so none of them can be used before
   * setContentView in onCreate.
   */
  private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
  private val commentList: RecyclerView get() = findViewById(R.id.commentList)
  private val editTextComment: EditText get() = findViewById(R.id.editTextComment)
  private val sendButton: View get() = findViewById(R.id.sendButton)
  private val sendProgress: ProgressBar get() = findViewById(R.id.sendProgress)
  private val stickerList: RecyclerView get() = findViewById(R.id.stickerList)
  private val progressBar: ProgressBar get() = findViewById(R.id.progressBar)
  private val swipe_container: SwipeRefreshLayout get() = findViewById(R.id.swipe_container)
  private val commentContainer: View get() = findViewById(R.id.commentContainer)
  private val contentLayout: View get() = findViewById(R.id.contentLayout)
  /**
   * Set only by the load callback, and that load is started only when isPlanActive is true, so it
   * stays null otherwise and showInterstitialAd does nothing.
   */
  private var interstitialAd: InterstitialAd? = null
  private lateinit var userSession: UserPrefs
  private var loadingDialog: LoaderDialog? = null
  /**
   * Last comment whose avatar, body or like was tapped; it is overwritten on each such tap.
   */
  private var selectedComment: Comments? = null
  private var postList: PostList? = null
  private var commentAdapter: CommentsAdapter? = null
  /**
   * The same list object is handed to CommentsAdapter in setupAdapter, so changes made here are
   * seen by the adapter once notified. Null entries are the load-more placeholder row.
   */
  private var comments: MutableList<Comments?> = mutableListOf()
  /**
   * Number of comments held after the last page; it is the offset for the next page and is
   * compared with totalCount to decide whether more pages exist.
   */
  private var loadedCount = 0
  private var totalCount = 0
  /**
   * True while a load-more request is in flight with a null placeholder appended; both
   * loadComments callbacks remove the placeholder and clear it.
   */
  private var isLoadingRun = false
  private val limit = 10
  /**
   * Taken from the response to the first page and sent with every later page request;
   * pull-to-refresh resets it to an empty string.
   */
  private var sync_time: String = ""
  /**
   * Kept so that keepStickers can remove the previous listener and divider before adding new ones,
   * because it can run twice: once from the cache and again after the network refresh.
   */
  private var stickerTouchListener: RecyclerView.OnItemTouchListener? = null
  private var stickerDivider: RecyclerView.ItemDecoration? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_bites_comment_list)
    val toolbar: Toolbar = findViewById(R.id.toolbar)
    setSupportActionBar(toolbar)
    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    title = getString(R.string.comment)
    loadingDialog = LoaderDialog(this)
    userSession = UserPrefs(baseContext)

    // sending Google Analytics Screen
    val application = application as MatrubhartiApplication
    val mTracker = application.getTracker()
    mTracker.setScreenName(BitesCommentActivity::class.java.simpleName)
    mTracker.send(HitBuilders.ScreenViewBuilder().build())

    // The interstitial is requested only when isPlanActive is true; a failed load leaves the field
    // null.
    if (userSession.isPlanActive) {
      InterstitialAd.load(
          baseContext,
          getString(R.string.google_ads_interstitialAdId),
          Utils.buildAdRequest(),
          object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
              super.onAdLoaded(ad)
              interstitialAd = ad
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
              super.onAdFailedToLoad(error)
              interstitialAd = null
            }
          })
    }

    val swipeLayout: SwipeRefreshLayout = findViewById(R.id.swipe_container)
    swipeLayout.setColorSchemeResources(
        R.color.swipeRefreshLayout_colorScheme_1,
        R.color.swipeRefreshLayout_colorScheme_2,
        R.color.swipeRefreshLayout_colorScheme_3,
        R.color.swipeRefreshLayout_colorScheme_4,
        R.color.swipeRefreshLayout_colorScheme_5,
        R.color.swipeRefreshLayout_colorScheme_6,
    )

    // With no cached JSON, stickers are fetched with the loader dialog shown and an empty sync
    // time. With a cache, the cached list is drawn at once and the server is asked quietly for
    // changes since the cached syncTime.
    if (AppPrefs.getStickers(this).isEmpty()) {
      loadStickers("", true, this)
    } else {
      val s = AppPrefs.getStickers(this)
      val callbackSticker: CallbackSticker = Gson().fromJson(s, CallbackSticker::class.java)
      keepStickers(callbackSticker.data as ArrayList<Sticker>)
      val syncTime = callbackSticker.syncTime
      loadStickers(syncTime, false, this)
    }

    // Clearing comments makes the next successful response take the empty-list branch in
    // loadComments, which replaces the list and rebuilds the adapter. Swiping is disabled until
    // either loadComments callback enables it again.
    swipeLayout.setOnRefreshListener {
      if (Utils.isNetworkAvailable(baseContext)) {
        swipeLayout.isRefreshing = true
        swipeLayout.isEnabled = false
        if (comments.size > 0) comments.clear()
        commentAdapter?.notifyDataSetChanged()
        commentList.requestLayout()
        sync_time = ""
        showCommentList(false)
      } else {
        ToastUtils.showToast2(
            baseContext,
            this.getString(R.string.msg_no_internet),
        )
      }
    }

    // sendComment, loadComments and the delete broadcast all dereference postList with !!, so this
    // activity needs the PostList extra.
    postList = intent.getSerializableExtra("PostList") as PostList?
    commentList.itemAnimator = null
    commentList.isNestedScrollingEnabled = false

    // Tapping the field drops any reply target kept in the tag, so the next send is a top-level
    // comment.
    editTextComment.setOnClickListener {
      editTextComment.tag = null
      editTextComment.setHint(R.string.encourage_writer)
    }
    // The 500 ms delay runs the focus and forced soft-input request after the layout is up; if the
    // extra is missing or false, the keyboard is hidden instead.
    if (intent.hasExtra("showKeyBoard")) {
      val showKeyBoard = intent.getBooleanExtra("showKeyBoard", true)
      if (showKeyBoard) {
        Handler().postDelayed(
            {
              editTextComment.requestFocus()
              editTextComment.isFocusable = true
              editTextComment.tag = null
              editTextComment.setHint(R.string.encourage_writer)
              val inputMethodManager =
                  getSystemService(
                      Context.INPUT_METHOD_SERVICE,
                  ) as InputMethodManager?
              inputMethodManager!!.showSoftInput(
                  editTextComment,
                  InputMethodManager.SHOW_FORCED,
              )
            },
            500,
        )
      } else {
        Utils.hideKeyboardForView(baseContext, editTextComment)
      }
    } else {
      Utils.hideKeyboardForView(baseContext, editTextComment)
    }
    // Offline, no comments are requested here; the list stays empty until a refresh succeeds.
    if (Utils.isNetworkAvailable(baseContext)) {
      showCommentList(false)
    }
    // The tag holds the Comments being replied to; its ecmnt_id is sent as the parent id, while
    // "0" marks a top-level comment. The progress bar replaces the send button until a sendComment
    // or loadComments callback swaps them back.
    sendButton.setOnClickListener {
      if (Utils.isNetworkAvailable(this)) {
        // Trimming every character up to a space removes spaces, tabs and newlines, so input such
        // as "  \n" counts as empty and only the toast is shown.
        if (editTextComment.text.toString().trim { it <= ' ' }.equals("", ignoreCase = true)) {
          ToastUtils.showToast2(this, "Empty Comment")
        } else {
          if (editTextComment.tag != null) {
            val tag = editTextComment.tag as Comments
            sendComment(editTextComment.text.toString().trim { it <= ' ' }, "", tag.ecmnt_id)
          } else {
            sendComment(editTextComment.text.toString().trim { it <= ' ' }, "", "0")
          }
          sendProgress.visibility = View.VISIBLE
          sendButton.visibility = View.GONE
          Utils.hideKeyboardForView(baseContext, editTextComment)
          editTextComment.tag = null
          editTextComment.setHint(R.string.encourage_writer)
        }
      } else {
        ToastUtils.showToastRes(this, R.string.msg_no_internet)
      }
    }
  }

  /**
   * Does nothing when offline. When show is true, the loader dialog is shown, and it is dismissed
   * in both callbacks. Only a successful response with a non-empty sticker list replaces the cache
   * and the displayed stickers; an empty list keeps what is shown.
   */
  private fun loadStickers(sync_time: String, show: Boolean, context: Context) {
    if (Utils.isNetworkAvailable(this)) {
      if (show && !isFinishing && !isDestroyed) {
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
          loadingDialog!!.show()
        }
      }
      val loginUserId = userSession.userId
      val requestStickerList =
          RequestStickerList(loginUserId, sync_time, "android")

      val bitesAPI = ApiFactory.createBitesApi()
      bitesAPI.getStickers(requestStickerList).enqueue(object : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
          t.printStackTrace()
          if (!isFinishing && loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
              loadingDialog!!.dismiss()
            }
          }
        }

        override fun onResponse(
            call: Call<ResponseBody>,
            response: Response<ResponseBody>,
        ) {
          try {
            if (response.isSuccessful) {
              // A parse or null-body exception is caught below, so the dialog dismissal after the
              // try block still runs.
              val responseString = response.body()!!.string()
              val callbackSticker: CallbackSticker =
                  Gson().fromJson(responseString, CallbackSticker::class.java)
              if (callbackSticker.isSuccess && callbackSticker.data.isNotEmpty()) {
                val cars: ArrayList<Sticker> = ArrayList<Sticker>()
                cars.addAll(callbackSticker.data)
                // The raw response string is cached, and onCreate later parses that same string to
                // get both the stickers and its syncTime.
                AppPrefs.setStickers(responseString, context)
                keepStickers(cars)
              }
            } else {
              ToastUtils.showToastRes(context, R.string.msg_something_wrong)
            }
          } catch (e: Exception) {
            e.printStackTrace()
          }
          if (!isFinishing && loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
              loadingDialog!!.dismiss()
            }
          }
        }
      })
    }
  }

  /**
   * Every menu item reports as handled, but only the home button acts.
   */
  override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
    if (menuItem.itemId == android.R.id.home) {
      onBackPressed()
    }
    return true
  }

  /**
   * The ad is shown before super.onBackPressed finishes the activity.
   */
  override fun onBackPressed() {
    Utils.hideKeyboard(this)
    showInterstitialAd()
    super.onBackPressed()
  }

  override fun onPause() {
    super.onPause()
    Utils.hideKeyboard(this)
  }

  private fun showInterstitialAd() {
    if (interstitialAd != null) {
      interstitialAd!!.show(this)
    }
  }

  /**
   * The request is only sent: a response is ignored and only a failure produces a toast. The
   * comment author's id goes in the owner position.
   */
  private fun likeComment(commentId: String, postId: String, ownerId: Long) {
    val userPrefs = UserPrefs(baseContext)
    val loginUserId = userPrefs.userId
    val bitesAPI = ApiFactory.createBitesApi()
    bitesAPI.addLikeToComment(
        loginUserId,
        postId,
        commentId,
        "comment",
        ownerId,
        "android",
        "YOUR_API_KEY",
        userPrefs.effectiveLocale,
    ).enqueue(object : Callback<CallbackSendComment?> {
      override fun onFailure(call: Call<CallbackSendComment?>, t: Throwable) {
        ToastUtils.showToastRes(baseContext, R.string.msg_something_wrong)
        t.printStackTrace()
      }

      override fun onResponse(
          call: Call<CallbackSendComment?>,
          response: Response<CallbackSendComment?>
      ) {
      }
    })
  }

  /**
   * Callers pass either text with an empty sticker id, or an empty text with a sticker id.
   * commentId becomes parent_id, and "0" marks a top-level comment. The success path does not
   * restore the send button itself; the follow-up loadComments does that in both of its callbacks.
   */
  private fun sendComment(comment: String, stickerId: String, commentId: String) {
    if (Utils.isNetworkAvailable(this)) {
      val userPrefs = UserPrefs(this)
      val loginUserId = userPrefs.userId
      val bitesAPI = ApiFactory.createBitesApi()
      val addPostComment = RequestAddPostComment()
      addPostComment.login_user_id = loginUserId
      addPostComment.comment = comment
      addPostComment.sticker_id = stickerId
      addPostComment.post_id = postList!!.postId
      addPostComment.parent_id = commentId
      bitesAPI.sendComment(
          addPostComment,
          "YOUR_API_KEY",
          userPrefs.effectiveLocale,
          "application/javascript",
      ).enqueue(object : Callback<CallbackSendComment?> {
        override fun onFailure(call: Call<CallbackSendComment?>, t: Throwable) {
          if (!isFinishing && loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
              loadingDialog!!.dismiss()
            }
          }
          sendProgress.visibility = View.GONE
          sendButton.visibility = View.VISIBLE
          t.printStackTrace()
          ToastUtils.showToastRes(this@BitesCommentActivity, R.string.msg_something_wrong)
        }

        override fun onResponse(
            call: Call<CallbackSendComment?>,
            response: Response<CallbackSendComment?>
        ) {
          if (response.isSuccessful) {
            if (!isFinishing && loadingDialog != null) {
              if (loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
              }
            }
            editTextComment.setText("")
            // Emptying the list and zeroing loadedCount makes the reload take the empty-list
            // branch, so the new comment appears in a freshly built adapter.
            comments.clear()
            loadedCount = 0
            loadComments(loadedCount, limit, false)
            // The same epostUpdate action 103 is broadcast with subAction "remove" after a
            // deletion, carrying the post id in both cases.
            LocalBroadcastManager.getInstance(baseContext)
                .sendBroadcast(
                    Intent("epostUpdate")
                        .putExtra("EPOST_ID", postList!!.postId)
                        .putExtra("action", 103)
                        .putExtra("subAction", "add"),
                )
          } else {
            if (!isFinishing && loadingDialog != null) {
              if (loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
              }
            }
            sendProgress.visibility = View.GONE
            sendButton.visibility = View.VISIBLE
            ToastUtils.showToastRes(this@BitesCommentActivity, R.string.msg_something_wrong)
          }
        }
      })
    } else {
      // Offline, the send is not attempted; the caller has already hidden the send button, and
      // this path shows only the no-internet toast.
      ProgressDialogHolder.dismissProgress()
      ToastUtils.showToastRes(this, R.string.msg_no_internet)
    }
  }

  /**
   * The inline progress bar appears only for a first page requested with show false, and only when
   * the loader dialog exists and is not already showing.
   */
  private fun loadComments(offset: Int, limit: Int, show: Boolean) {
    if (offset == 0 && !show) {
      if (loadingDialog != null) {
        if (!loadingDialog!!.isShowing) {
          progressBar.visibility = View.VISIBLE
        }
      }
    }
    val userPrefs = UserPrefs(baseContext)
    if (Utils.isNetworkAvailable(baseContext)) {
      val bitesAPI = ApiFactory.createBitesApi()
      bitesAPI.getComment(
          userPrefs.userId,
          postList!!.postId,
          offset,
          limit,
          "android",
          sync_time,
          "YOUR_API_KEY",
          userPrefs.effectiveLocale,
      ).enqueue(object : Callback<CallbackGetComment> {
        override fun onFailure(call: Call<CallbackGetComment>, t: Throwable) {
          if (!isFinishing && loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
              loadingDialog!!.dismiss()
            }
          }

          // Both callbacks stop the refresh spinner and re-enable swiping, which the refresh
          // listener disabled.
          if (swipe_container != null && swipe_container.isRefreshing) {
            swipe_container.isRefreshing = false
          }
          swipe_container.isEnabled = true

          // On failure, the trailing placeholder is removed and the count of removed rows is
          // reported. For example, 11 rows with one null gives start 11 and size 10, so one row at
          // index 10 is removed.
          if (isLoadingRun) {
            val start = comments.size
            comments.removeAll(setOf(null))
            commentAdapter?.notifyItemRangeRemoved(comments.size, start - comments.size)
            isLoadingRun = false
          }
          // Resetting load-more lets the adapter trigger another page request later.
          commentAdapter?.resetLoadMore()
          sendProgress.visibility = View.GONE
          sendButton.visibility = View.VISIBLE

          ToastUtils.showToastRes(baseContext, R.string.msg_something_wrong)
          t.printStackTrace()
          progressBar.visibility = View.GONE
        }

        override fun onResponse(
            call: Call<CallbackGetComment>,
            response: Response<CallbackGetComment>
        ) {
          if (!isFinishing && loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
              loadingDialog!!.dismiss()
            }
          }

          if (swipe_container != null && swipe_container.isRefreshing) {
            swipe_container.isRefreshing = false
          }

          swipe_container.isEnabled = true

          try {
            if (isLoadingRun) {
              // drop the null placeholder row used for the load-more indicator
              val start = comments.size
              comments.removeAll(setOf(null))
              // With 20 comments plus the placeholder, start is 21 and end is 20, so one row at
              // index 20 is reported as removed.
              val end = comments.size
              commentAdapter!!.notifyItemRangeRemoved(end, start - end)
              isLoadingRun = false
            }
          } catch (exception: Exception) {
            exception.printStackTrace()
          }

          if (response.isSuccessful) {
            if (response.body()!!.isSuccess) {
              totalCount = response.body()!!.count
              // An empty list means this is a first page, whether from onCreate, a refresh or
              // after a send. The list reference is replaced by the response data, so the old
              // adapter, which holds the previous list, is dropped and setupAdapter builds a new
              // one around it.
              if (comments.size == 0) {
                sync_time = response.body()!!.syncTime
                comments.clear()
                commentAdapter?.notifyDataSetChanged()
                comments = response.body()!!.data
                loadedCount = comments.size
                if (commentAdapter != null) {
                  commentAdapter!!.resetLoadMore()
                  commentAdapter = null
                }
                setupAdapter()
              } else if (comments.size > 0) {
                if (offset != 0) {
                  val newRows = response.body()!!.data
                  // For example, 10 held rows plus a page of 10 make loadedCount 20 and insert
                  // rows 10 through 19.
                  comments.addAll(newRows)
                  loadedCount = comments.size
                  // The whole appended page is announced as one inserted range.
                  commentAdapter!!.notifyItemRangeInserted(comments.size - newRows.size, newRows.size)
                }
              }
              commentAdapter!!.resetLoadMore()
            } else if (commentAdapter != null) {
              commentAdapter!!.resetLoadMore()
            }
          } else {
            // For an unsuccessful HTTP status, the rows are left unchanged and a toast is shown.
            ProgressDialogHolder.dismissProgress()
            ToastUtils.showToastRes(baseContext, R.string.msg_something_wrong)
          }
          // These visibility resets run for every response, so the send button comes back after
          // any reload triggered by sendComment.
          progressBar.visibility = View.GONE
          commentList.visibility = View.VISIBLE
          sendProgress.visibility = View.GONE
          sendButton.visibility = View.VISIBLE
        }
      })
    } else {
      // The offline path only dismisses the dialog and shows the toast; the progress bar and the
      // refresh state are not touched here.
      if (!isFinishing && loadingDialog != null) {
        if (loadingDialog!!.isShowing) {
          loadingDialog!!.dismiss()
        }
      }
      ToastUtils.showToastRes(this, R.string.msg_no_internet)
    }
  }

  /**
   * Builds a horizontal sticker strip. The previous divider and touch listener are swapped out so
   * that repeated calls do not stack them.
   */
  fun keepStickers(list: ArrayList<Sticker>) {
    val stickyAdapter =
        StickerAdapter(list)
    stickerList.layoutManager =
        LinearLayoutManager(
            stickerList.context,
            LinearLayoutManager.HORIZONTAL,
            false,
        )

    val mDividerItemDecoration =
        DividerItemDecoration(
            stickerList.context,
            DividerItemDecoration.HORIZONTAL,
        )
    mDividerItemDecoration.setDrawable(
        ContextCompat.getDrawable(this, R.drawable.horizontal_divider_large)!!,
    )
    stickerDivider?.let { stickerList.removeItemDecoration(it) }
    stickerList.addItemDecoration(mDividerItemDecoration)
    stickerDivider = mDividerItemDecoration
    stickerList.adapter = stickyAdapter
    // The detector uses SingleTapListener, so a sticker is sent only on a completed single tap
    // over a child view. The listener always returns false, so scrolling still reaches the list.
    val onItemTouchListener: RecyclerView.OnItemTouchListener =
        object : RecyclerView.OnItemTouchListener {
          val gestureDetector: GestureDetector =
              GestureDetector(
                  stickerList.context,
                  SingleTapListener(),
              )

          override fun onInterceptTouchEvent(
              recyclerView: RecyclerView,
              motionEvent: MotionEvent
          ): Boolean {
            val childAdapterPosition = recyclerView.findChildViewUnder(
                motionEvent.x, motionEvent.y,
            )
            if (childAdapterPosition != null && gestureDetector.onTouchEvent(
                    motionEvent,
                )
            ) {
              // The send button is hidden while a send is in flight, so this check blocks a second
              // sticker send until the first one finishes.
              if (sendButton.visibility == View.VISIBLE) {
                val childAdapterPosition =
                    recyclerView.getChildAdapterPosition(childAdapterPosition)
                // The position indexes the list passed to this call, which is the same list the
                // adapter was built from.
                val sticker_id = "" + list[childAdapterPosition].sticker_id
                if (editTextComment.tag != null) {
                  val comment = editTextComment.tag as Comments
                  sendComment("", sticker_id, comment.ecmnt_id)
                } else {
                  sendComment("", sticker_id, "0")
                }
                sendProgress.visibility = View.VISIBLE
                sendButton.visibility = View.GONE
                Utils.hideKeyboardForView(baseContext, editTextComment)
                editTextComment.tag = null
                editTextComment.setHint(R.string.encourage_writer)
              }
            }
            return false
          }

          override fun onTouchEvent(
              recyclerView: RecyclerView,
              motionEvent: MotionEvent
          ) {
          }

          override fun onRequestDisallowInterceptTouchEvent(
              disallowIntercept: Boolean
          ) {
          }
        }
    // Removing the previous listener first keeps only the one bound to the current list.
    stickerTouchListener?.let { stickerList.removeOnItemTouchListener(it) }
    stickerList.addOnItemTouchListener(onItemTouchListener)
    stickerTouchListener = onItemTouchListener
  }

  /**
   * Builds the adapter around the current comments list and wires paging and row actions. It must
   * run again whenever the comments reference is replaced.
   */
  private fun setupAdapter() {
    commentAdapter = CommentsAdapter(
        this@BitesCommentActivity,
        comments,
        commentList,
    )
    commentAdapter!!.setLoadMoreListener {
      if (Utils.isNetworkAvailable(baseContext)) {
        // For example, with totalCount 25 and loadedCount 20, a placeholder is appended and offset
        // 20 is requested with limit 10. When loadedCount reaches totalCount, only load-more is
        // reset.
        if (totalCount > loadedCount) {
          comments.add(null)
          commentAdapter!!.notifyItemInserted(comments.size - 1)
          isLoadingRun = true
          loadComments(loadedCount, limit, false)
        } else {
          commentAdapter?.resetLoadMore()
        }
      } else {
        commentAdapter!!.resetLoadMore()
        ToastUtils.showToastRes(this, R.string.msg_no_internet)
      }
    }
    commentAdapter!!.setActionListener(object : CommentsAdapter.CommentActionListener {
      // A tap on the avatar or on the comment body opens the author's profile.
      override fun onAvatarClick(view: View, comments: Comments) {
        selectedComment = comments
        openUserProfile(selectedComment!!.user_info)
      }

      override fun onCommentClick(view: View, comments: Comments) {
        selectedComment = comments
        openUserProfile(selectedComment!!.user_info)
      }

      override fun onCommentLongClick(
          view: View,
          position: Int,
          subPosition: Int,
          comments: Comments
      ) {
        showCommentOptions(
            view.context,
            position,
            subPosition,
            comments,
        )
      }

      override fun onLikeChanged(view: View, comments: Comments) {
        // The comment's author id is passed as the owner of the liked comment.
        selectedComment = comments
        likeComment(
            selectedComment!!.ecmnt_id,
            selectedComment!!.post_id,
            selectedComment!!.user_info.userId,
        )
      }

      override fun onMentionClick(view: View, position: Int, selectedHashtag: String) {
        if (Utils.isNetworkAvailable(baseContext)) {
          val endIndex = selectedHashtag.length
          // Drops the first character, so "#poem" becomes "poem", which is used as both the title
          // and the hashtag, with category 0.
          val hashtag = selectedHashtag.substring(1, endIndex)
          val intent = Intent(baseContext, BitesPostListActivity::class.java)
          intent.putExtra("CAT_ID", 0)
          intent.putExtra("CAT_TITLE", hashtag)
          intent.putExtra("HASHTAG", hashtag)
          startActivity(intent)
        } else {
          ToastUtils.showToastRes(baseContext, R.string.msg_no_internet)
        }
      }

      // Keeping the comment in the tag makes the next text or sticker send a reply to it; a tap on
      // the field clears it again.
      override fun onReplyClick(view: View, comments: Comments) {
        editTextComment.requestFocus()
        editTextComment.isFocusable = true
        editTextComment.tag = comments
        editTextComment.setHint(R.string.write_reply)
        val inputMethodManager =
            getSystemService(
                Context.INPUT_METHOD_SERVICE,
            ) as InputMethodManager?
        inputMethodManager!!.showSoftInput(
            editTextComment,
            InputMethodManager.SHOW_FORCED,
        )
      }
    })
    commentList.adapter = commentAdapter
  }

  /**
   * Always starts from offset zero; the show flag is passed on to loadComments.
   */
  private fun showCommentList(show: Boolean) {
    commentContainer.visibility = View.VISIBLE
    contentLayout.visibility = View.VISIBLE
    loadedCount = 0
    loadComments(loadedCount, limit, show)
  }

  /**
   * Opens ProfileNewActivity with the author's name, id, photo, description and languages.
   * Offline, only a toast is shown.
   */
  private fun openUserProfile(user_info: User) {
    if (Utils.isNetworkAvailable(baseContext)) {
      val intent = Intent(baseContext, ProfileNewActivity::class.java)
      intent.putExtra("LIST_DATA", "FROM_LIKE_LIST")
      intent.putExtra("UNAME", user_info.userName)
      intent.putExtra("UID", user_info.userId)
      intent.putExtra("PHOTO_LINK", user_info.user_photo)
      intent.putExtra("USER_USERNAME", user_info.user_desc)
      intent.putExtra("LANGUAGES", user_info.languages)
      intent.putExtra("true", true)
      startActivity(intent)
    } else {
      ToastUtils.showToastRes(baseContext, R.string.msg_no_internet)
    }
  }

  /**
   * Offers delete and copy for a long-pressed comment. A subPosition of 0 or more points to a
   * reply inside comments[position]; otherwise the top-level row at position is meant.
   */
  private fun showCommentOptions(context: Context, position: Int, subPosition: Int, comments: Comments) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_chat_row_option)

        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = lp

        val delete_message_layout = dialog.findViewById<LinearLayout>(R.id.ll_delete_message)
        // When postList is null, ownerId stays 0 and only the comment's own author gets the delete
        // option.
        var ownerId = 0L
        if (postList != null) {
            ownerId = postList!!.userInfo.userId
        }

        // Delete is offered to the owner of the post and to the author of the comment.
        if (ownerId == userSession.userId || comments.user_info.userId == userSession.userId) {
            delete_message_layout.visibility = View.VISIBLE
        } else {
            delete_message_layout.visibility = View.GONE
        }

        delete_message_layout.setOnClickListener { v: View? ->
            dialog.dismiss()
            if (comments != null) {
                if (position >= 0) {
                    if (subPosition >= 0) {
                        // Removing a reply changes its parent row, so only that row is rebound.
                        this.comments[position]!!.comments.removeAt(subPosition)
                        commentAdapter!!.notifyItemChanged(position)
                    } else {
                        this.comments.removeAt(position)
                        commentAdapter!!.notifyItemRemoved(position)
                        // Rows from position onward are rebound because their positions shift
                        // after the removal.
                        commentAdapter!!.notifyItemRangeChanged(position, commentAdapter!!.itemCount)
                    }
                }
                // The row is removed locally before the server call, and it is not put back if
                // that call fails.
                val bitesAPI: BitesAPI = ApiFactory.createBitesApi()
                val call: Call<CallbackFbCategories> = bitesAPI.deletePostComment(
                    RequestDeleteBiteComment(comments.user_info.userId, comments.post_id, comments.ecmnt_id, "android")
                )
                call.enqueue(object : Callback<CallbackFbCategories> {
                    override fun onFailure(call: Call<CallbackFbCategories>, t: Throwable) {
                        t.printStackTrace()
                    }

                    override fun onResponse(call: Call<CallbackFbCategories>, response: Response<CallbackFbCategories>) {
                        // The broadcast is sent for any HTTP response, including an unsuccessful
                        // one; a failure only prints the stack trace.
                        LocalBroadcastManager.getInstance(baseContext)
                            .sendBroadcast(
                                Intent("epostUpdate").putExtra("EPOST_ID", postList!!.postId)
                                    .putExtra("action", 103)
                                    .putExtra("subAction", "remove")
                            )
                    }
                })
            }
        }

        val copyText = dialog.findViewById<LinearLayout>(R.id.ll_copy_text)
        // Copy is offered only for text comments, which have an empty sticker field.
        if (comments.sticker.isEmpty()) {
            copyText.visibility = View.VISIBLE
        } else {
            copyText.visibility = View.GONE
        }
        copyText.setOnClickListener(View.OnClickListener { v: View? ->
            dialog.dismiss()
            val clipboard: ClipboardManager? = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip: ClipData = ClipData.newPlainText("", comments.ecmnt_comment)
            clipboard!!.setPrimaryClip(clip)
        })
        // The dialog is shown only if at least one option is visible.
        if (delete_message_layout.visibility == View.VISIBLE || copyText.visibility == View.VISIBLE) dialog.show()
    }
}
