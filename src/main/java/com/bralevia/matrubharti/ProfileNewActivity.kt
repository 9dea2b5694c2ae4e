/*
 * Shows a profile screen for a user or an author, where the viewer can follow, block and share,
 * and browse that person's books, series and short posts. onCreate reads the intent. With the
 * boolean extra "true" it takes extras chosen by LIST_DATA and calls populateHeader; otherwise it
 * reads author_id, UID and an optional MyAuthor. Both paths end in loadProfile, whose response
 * fills the header, counters and sections and builds the adapters. The feed pages through
 * loadMorePosts and loadPosts, using currentPage as the next offset and postCount as the end.
 */
package com.bralevia.matrubharti

import android.text.Html
import android.transition.TransitionManager
import android.view.MenuItem
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import adapters.BiteFeedAdapter
import app.base.BaseActivity
import app.dialog.LoaderDialog
import app.screen.BitesActions
import com.bralevia.matrubharti.bites.callback.CallbackListOfPost
import com.bralevia.matrubharti.bites.callback.CallbackFollowUser
import com.bralevia.matrubharti.bites.callback.CallbackUserProfile
import com.bralevia.matrubharti.bites.objects.PostList
import com.bralevia.matrubharti.bites.objects.User
import com.bralevia.matrubharti.common.MessageHelper
import com.bralevia.matrubharti.common.ToastUtils
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.objects.BooksSeries
import com.bralevia.matrubharti.objects.MyAuthor
import com.bralevia.matrubharti.objects.eBook
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.callback.CallbackEbookNotification
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.base.ResourceIds
import app.format.NumberFormatter
import com.bumptech.glide.Glide
import com.bralevia.matrubharti.common.ImageOptions
import com.bralevia.matrubharti.common.isFilled
import com.bralevia.matrubharti.common.isNetworkAvailable
import com.bralevia.matrubharti.objects.CommonProfile
import com.bralevia.matrubharti.widget.ExpandableTextView
import com.bralevia.matrubharti.ws.callback.CallbackCommonProfile
import de.hdodenhof.circleimageview.CircleImageView
import app.adapters.BookListAdapter
import com.bralevia.matrubharti.bookshelf.BookDetailActivity
import com.bralevia.matrubharti.vishesh.UpgradePlanActivity
import android.Manifest
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import android.webkit.MimeTypeMap
import androidx.core.app.ActivityCompat
import app.share.ShareHelper
import com.bralevia.matrubharti.bites.BitesCommentActivity
import com.bralevia.matrubharti.bites.BitesPostListActivity
import com.bralevia.matrubharti.bites.BitesVideoDetailActivity
import com.bralevia.matrubharti.bites.FollowersListActivity
import com.bralevia.matrubharti.bites.objects.Post_Attachement
import com.bralevia.matrubharti.bites.objects.VideoDownloadModel
import com.bralevia.matrubharti.bites.service.CompressVideoService
import com.bralevia.matrubharti.bites.service.DownloadVideoService
import com.bralevia.matrubharti.common.FileUtils
import android.transition.Fade
import android.util.Log
import android.view.animation.AccelerateInterpolator
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.adapter.SeriesAdapter
import com.bralevia.matrubharti.bookshelf.BookListActivity
import com.bralevia.matrubharti.bookshelf.SeriesDetailActivity
import com.bralevia.matrubharti.common.AppHelper
import java.util.ArrayList
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.bralevia.matrubharti.bites.BitesCardActivity
import com.bralevia.matrubharti.bites.BitesNewPostActivity
import app.screen.BitesMenu
import android.os.Bundle
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdView
import com.google.android.gms.analytics.HitBuilders
import com.google.android.material.appbar.MaterialToolbar
import com.bralevia.matrubharti.common.NotificationHelper
import app.screen.ProgressDialogHolder
import android.view.Menu
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * All Retrofit callbacks here are enqueued, and on Android they are delivered on the main thread,
 * so every callback reads and writes these fields on the same thread as the click handlers. Two
 * flags hold block state. `blocked` changes only when blockUser or unblockUser succeeds, and it
 * gates navigation, refresh, paging and sharing. `isUserBlocked` comes from the profile response,
 * or from onCreate when UID is the viewer, and it gates feed actions and menu visibility. menuItem
 * and blockMenuItem are assigned in onCreateOptionsMenu and dereferenced with !! in network
 * callbacks, so those callbacks rely on the menu existing by the time a response arrives.
 */
class ProfileNewActivity : BaseActivity() {

    /**
     * Total number of posts the server reports for this profile, taken from total_post in
     * loadProfile and from count in each loadPosts page. loadMorePosts stops asking for pages once
     * currentPage reaches it, and a value of zero disables paging altogether.
     * ProfileFollowCallback adds one to it when the profile shown is the viewer's own.
     */
    private  var postCount: Int = 0

    /**
     * Number of posts already held in posts, and so the start offset of the next page request. It
     * is set to posts.size after every load. For example, after a first response of 10 posts it is
     * 10, and the next loadPosts call asks for start 10.
     */
    private var currentPage:Int = 0

    /**
     * Page size passed as the limit to loadPosts. With 25 posts in total, requests go out for
     * offsets 10 and 20, and the last one returns 5 items.
     */
    private val pageLimit = 10

    /**
     * Holds the syncTime of the latest first-page response in loadPosts; it is replaced on every
     * first-page load.
     */
    private var searchQuery: String? = null

    /**
     * Assigned in onCreate before any method that reads it. Reading it earlier throws
     * UninitializedPropertyAccessException, so nothing that touches it may run before onCreate has
     * set it.
     */
    private  lateinit var loginUtil: UserPrefs

    /**
     * Created in onCreate. The block, unblock and profile requests show it, and their callbacks
     * dismiss it only while the activity is not finishing, so a dialog is never touched on a
     * window that is going away.
     */
    var progressDialog: LoaderDialog? = null

    /**
     * Created in onCreate. In the shown code it is used only to add a verified badge to the author
     * name view when the profile reports user_is_verified as 1.
     */
    private var dataCache: MessageHelper? = null

    /**
     * Id of the user whose profile is shown; zero means not yet known. In that case loadProfile
     * asks by authorId instead. It is later overwritten from the first post's owner and from the
     * response's user_id, so it can change after the first load.
     */
    private var userId : Long = 0

    /**
     * Message thread id from the profile response; onVisheshClick passes it on to
     * InboxDetailActivity.
     */
    private var threadId : Long = 0

     /**
      * Display name of the profiled user. It is set from intent extras, then from the first post
      * and from the response, and it is used for titles and as the content title of the post list
      * screens.
      */
     private var userName : String? = null

    /**
     * Profile photo link, taken first from the PHOTO_LINK extra and later from the response's
     * profile_photo. populateHeader loads it only when it is filled.
     */
    private var authorImage : String? = null

    /**
     * Despite its use as a title, this holds the USER_USERNAME extra. populateHeader renders it as
     * HTML description text, and the image preview also uses it as its title.
     */
    private var authorTitle : String? = null

    /**
     * Popup of the last post menu opened through showPostMenu. After a post or profile load it is
     * dismissed if it is still showing; otherwise BitesActions.dismissPopup is called instead.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Built in setupPostList once the profile returns posts, so it stays null until then.
     * loadMorePosts can only run through this adapter's load-more listener, so paging never starts
     * before the adapter exists.
     */
    var postAdapter: BiteFeedAdapter? = null

    /**
     * Author id from the author_id extra. loadProfile sends it only when userId is zero and the
     * boolean extra "true" is absent, and onCreate compares it with the viewer's own authorId to
     * hide follow controls.
     */
    private var authorId:Long = 0

    /**
     * Starts as an empty MyAuthor and is replaced when the Authordata extra is present.
     * loadProfile then overwrites its id, name and image from the response, and the book list
     * screens read the name and id from it.
     */
    private var author: MyAuthor = MyAuthor()

    /**
     * Share content from the profile response, kept only when filled. requestStoragePermission
     * hands it to Utils.showShareSheet once storage access is granted.
     */
    private var downloadPath = ""

    /**
     * The menu_blocking item from onCreateOptionsMenu. Its title switches between block and
     * unblock after each block change and after each profile load.
     */
    private var menuItem: MenuItem? = null

    /**
     * Holds the menu_sharing item. It is hidden together with menuItem when isUserBlocked is true
     * at menu creation, or when the response has no user_id.
     */
    private var blockMenuItem: MenuItem? = null

    /**
     * True only after blockUser succeeds, and false again after unblockUser succeeds.
     * showBlockDialog reads it to choose between the two calls, and most navigation handlers do
     * nothing while it is set.
     */
    private var blocked : Boolean = false

    /**
     * Block state reported by the server in loadProfile. onCreate also sets it when the UID extra
     * equals the viewer's id. While true, most feed actions are ignored and onCreateOptionsMenu
     * hides both menu items.
     */
    private var isUserBlocked= false

    /**
     * Backing list of the post feed. During paging it can end with one null entry, which
     * loadMorePosts adds as a loading marker and loadPosts removes before it appends the next
     * page.
     */
    var posts: MutableList<PostList?>? = mutableListOf()

    /**
     * Post most recently acted on in a feed callback; each action sets it from posts before it
     * builds its intent.
     */
    private var selectedPost: PostList? = PostList()

    /**
     * Free books from the response, shown by setupBookList; clicks pass a selection from it to
     * BookDetailActivity.
     */
    private var ebooks: ArrayList<eBook>? = arrayListOf()

    /**
     * Paid books from the response, shown by setupEbookList and sent whole by openEbookList.
     * onRefresh clears it before reloading.
     */
    private var ebookList: ArrayList<eBook> = ArrayList()

    /**
     * Series from the response, shown by setupSeriesList and sent to BookListActivity by
     * onSeriesClick.
     */
    private var seriesList: ArrayList<BooksSeries>  = ArrayList()

    private fun blockUser(){
        // A zero userId means the profile has no known user, for example an author-only profile.
        // Then no request is sent and no dialog is shown.
        if (userId!=0L){
            // progressDialog is created in onCreate, so the !! holds once the screen exists.
            // Showing is skipped while finishing so no dialog is attached to a closing window.
            if (!isFinishing) progressDialog!!.show()
            val eBookApi = ApiFactory.createBitesApi()
            // The request carries both ids: the viewer as login user and the profiled user as the
            // target.
            val user = User()
            user.setLogin_user_id(loginUtil!!.userId)
            user.setUser_id(userId)
            eBookApi.blockUser(
                user,
                "YOUR_API_KEY",
                loginUtil!!.effectiveLocale
            ).enqueue(object : Callback<CallbackUserProfile?> {
                override fun onFailure(call: Call<CallbackUserProfile?>, t: Throwable) {
                    // On a transport failure the dialog is closed and a generic message is shown;
                    // the block state and menu title stay as they were.
                    t.printStackTrace()
                    if (!isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    showToastRes(R.string.msg_something_wrong)

                }

                override fun onResponse(call: Call<CallbackUserProfile?>, response: Response<CallbackUserProfile?>) {
                    // The dialog is closed before the response is inspected, so it closes on HTTP
                    // errors too. Those errors need no further handling here because only a
                    // successful body changes any state.
                    if (!isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    if (response.isSuccessful) {
                        if (response.body()!!.isSuccess) {
                            // Html.fromHtml turns the server message into styled text, and
                            // toString keeps only its plain characters for the toast.
                            ToastUtils.showToast(this@ProfileNewActivity, Html.fromHtml(response.body()!!.message).toString())
                            // The fade, 1200 ms from createFadeTransition, animates the two
                            // visibility changes that follow. When the method returns null,
                            // TransitionManager uses its default transition instead.
                            TransitionManager.beginDelayedTransition(findViewById<SwipeRefreshLayout>(R.id.main_container),
                                createFadeTransition()
                            )
                            findViewById<AppCompatTextView>(R.id.f_text).setVisibility(View.INVISIBLE)
                            findViewById<AppCompatImageView>(R.id.b_image).setVisibility(View.INVISIBLE)
                            // Relies on onCreateOptionsMenu having stored menuItem before the user
                            // could open the block dialog.
                            menuItem!!.setTitle(R.string.unblock)
                            // Only `blocked` is set here; `isUserBlocked` is left unchanged.
                            blocked = true
                        } else {
                            if (Utils.isFilled(response.body()!!.message)) showToast2(
                                response.body()!!.message
                            )
                        }
                    }
                }
            })
        }
    }

    private fun checkReadStatus(ebookId: Long, chapterId: Long) {
        // Sends the two ids to the server and only reports back when the server says no. A success
        // answer, or an HTTP error, shows nothing. onCreate calls this with the viewer's user id
        // as the first argument and the eb_noti_id extra, parsed as a long, as the second.
        val eBookApi = ApiFactory.createMatrubhartiApi()
        val check = eBookApi.checkReadStatus(
            ebookId,
            chapterId,
            "YOUR_API_KEY",
            loginUtil!!.effectiveLocale
        )
        check.enqueue(object : Callback<CallbackEbookNotification?> {
            override fun onFailure(call: Call<CallbackEbookNotification?>, t: Throwable) {
                t.printStackTrace()
                // Transport failures show a retry message and change no state.
                showToastRes(R.string.msg_try_again)
            }

            override fun onResponse(
                call: Call<CallbackEbookNotification?>,
                response: Response<CallbackEbookNotification?>
            ) {
                if (response.isSuccessful) {
                    val message = response.body()!!.message
                    // The message is shown only when isSuccess is false and the message is filled;
                    // any other body is ignored.
                    if (!response.body()!!.isSuccess && Utils.isFilled(message)) showToast2(message)
                }
            }
        })
    }

    private fun followUser() {
        // The request names the viewer and the profiled user but carries no follow or unfollow
        // flag. onFollowClick makes the same call for both taps, after flipping the button itself.
        val eBookApi = ApiFactory.createBitesApi()
        val follow = eBookApi.follow(
            loginUtil!!.userId,
           userId,
            "android",
            "YOUR_API_KEY",
            loginUtil!!.effectiveLocale
        )
        follow.enqueue(ProfileFollowCallback())

    }

    /**
     * Inner class so the callback can reach this activity's views and fields. It reports the
     * server message and greys the name and follow text on success. On failure it only shows a
     * retry toast, so the button state that onFollowClick already flipped is left as it is.
     */
    private inner class ProfileFollowCallback : Callback<CallbackFollowUser?> {
        override fun onResponse(
            call: Call<CallbackFollowUser?>,
            response: Response<CallbackFollowUser?>
        ) {
            if (response.isSuccessful) {
                val callbackUserProfile = response.body()
                if (callbackUserProfile!!.isSuccess) {
                    ToastUtils.showToast(
                        this@ProfileNewActivity,
                        Html.fromHtml(callbackUserProfile.message).toString()
                    )
                    var followIcon: AppCompatTextView? = null
                    var profileName: AppCompatTextView? = null

                    // findViewById returns null when the layout has no view with the id, so both
                    // views are null-checked before recolouring.
                    profileName = findViewById(R.id.name)
                    followIcon = findViewById(R.id.f_text)
                    if (profileName != null) {
                        profileName.setTextColor(ContextCompat.getColor(applicationContext,R.color.grey9))
                    }
                    if (followIcon != null) {
                        followIcon.setTextColor(ContextCompat.getColor(applicationContext,R.color.grey9))
                    }
                    // Only when the profile shown is the viewer's own does postCount grow by one,
                    // which lets loadMorePosts request one more item before it stops.
                    if (loginUtil!!.userId == userId) {
                        postCount += 1
                    }

                } else if (Utils.isFilled(callbackUserProfile.message)) {
                    showToast2(callbackUserProfile.message)
                }
            }
        }

        override fun onFailure(call: Call<CallbackFollowUser?>, t: Throwable) {
            showToastRes(R.string.msg_try_again)
        }
    }

    private fun loadPosts(start: Int, limit: Int) {
        // Fetches one page of userId's posts starting at offset start. A non-empty posts list
        // means loadMorePosts has just appended its null marker, so the page is appended. An empty
        // list means a first load, so the list is replaced. Any exception, here or in the
        // callback, is caught and only printed.
        try {
            if (Utils.isNetworkAvailable(applicationContext)) {
                if (Utils.isNetworkAvailable(applicationContext)) {
                    val eBookApi = ApiFactory.createBitesApi()
                    val call = eBookApi.getPostByUsersInOther(
                        loginUtil!!.userId, loginUtil!!.lang,
                        userId, start, limit,
                        "android", "YOUR_API_KEY", loginUtil!!.effectiveLocale
                    )
                    call.enqueue(object : Callback<CallbackListOfPost?> {
                        override fun onFailure(call: Call<CallbackListOfPost?>, t: Throwable) {
                            t.printStackTrace()
                            showToastRes(R.string.msg_something_wrong)
                        }

                        override fun onResponse(
                            call: Call<CallbackListOfPost?>,
                            response: Response<CallbackListOfPost?>
                        ) {
                            try {
                                if (response.isSuccessful) {
                                    if (response.body()!!.isSuccess) {
                                        // Example: 10 posts plus the null marker gives size 11.
                                        // The marker at index 10 is removed and one removal at 10
                                        // is reported; 10 new posts then make the size 20, the
                                        // insertion of 10 items at index 10 is reported, and
                                        // currentPage becomes 20.
                                        if (posts != null && (posts)!!.size > 0) {
                                            // Next page: drop the trailing loading item, then append
                                            val initialSize = (posts)!!.size
                                            (posts)!!.removeAt((posts)!!.size - 1)
                                            // After the marker is removed, the size is the index
                                            // where the new page starts, and the notify calls use
                                            // it as their range start.
                                            val scrollPosition = (posts)!!.size
                                            postAdapter!!.notifyItemRangeRemoved(
                                                scrollPosition,
                                                initialSize - scrollPosition
                                            )
                                            // The total is refreshed on every page, so a count
                                            // that changes on the server moves the stop point of
                                            // loadMorePosts.
                                            postCount =  response.body()!!.count
                                            val newP = response.body()!!.data
                                            MessageHelper.doNothingWith(applicationContext, response.body()!!.data)
                                            (posts)!!.addAll(newP)
                                            postAdapter!!.notifyItemRangeInserted(
                                                scrollPosition,
                                                (posts)!!.size - scrollPosition
                                            )
                                            // resetLoading lets the adapter fire its load-more
                                            // listener again for the next page.
                                            postAdapter!!.resetLoading()
                                            currentPage = (posts)!!.size
                                        } else {
                                            // First-page branch: the count, syncTime and offset
                                            // are reset before the list is replaced.
                                            postCount = response.body()!!.count
                                            searchQuery = response.body()!!.syncTime
                                            currentPage = 0
                                            // The old list object is emptied before posts is
                                            // pointed at the new response list.
                                            if (posts != null) {
                                                (posts)!!.clear()
                                            }

                                            // The response data is cast to ArrayList. If the cast
                                            // fails, the exception goes to this callback's catch
                                            // and is only printed.
                                            posts = response.body()!!.data as ArrayList<PostList?>
                                            MessageHelper.doNothingWith(applicationContext, response.body()!!.data)

                                            if (postAdapter != null) {
                                                postAdapter!!.resetLoading()
                                            }
                                            // currentPage becomes the number of posts received,
                                            // which is the offset for the next page.
                                            currentPage = (posts)!!.size
                                        }
                                        // A popup still on screen is closed. Otherwise
                                        // BitesActions.dismissPopup is called with the application
                                        // context.
                                        if (popupWindow != null) {
                                            if ((popupWindow)!!.isShowing) {
                                                (popupWindow)!!.dismiss()
                                            } else {

                                                BitesActions.dismissPopup(applicationContext)
                                            }
                                        } else {

                                            BitesActions.dismissPopup(applicationContext)
                                        }
                                    }
                                    // Runs for every successful HTTP response, including isSuccess
                                    // false, so the adapter never stays in its loading state after
                                    // a page arrives.
                                    if (postAdapter != null) {
                                        postAdapter!!.resetLoading()
                                    }
                                } else {
                                    // An HTTP error only shows a toast; the list and the adapter's
                                    // loading state are left as they are.
                                    showToastRes(R.string.msg_something_wrong)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * Loads the full profile in one request and lays out every section from it. isLoadMore is true
     * for a pull-to-refresh: the progress dialog is then skipped, because the swipe indicator is
     * showing, and the section containers are made clickable again. Every exit path (failure, HTTP
     * error, server refusal, exception, no network) dismisses the dialog and stops the swipe
     * indicator.
     */
    private fun loadProfile(isLoadMore: Boolean) {
        // The three section spinners are hidden up front and again on each error path, so a stale
        // spinner never stays on screen.
        findViewById<ProgressBar>(ResourceIds.book_pb_other).visibility = View.GONE
        findViewById<ProgressBar>(ResourceIds.paid_book_pb_other).visibility = View.GONE
        findViewById<ProgressBar>(ResourceIds.series_pb_other).visibility = View.GONE

        if (!isFinishing) {
            if (!isLoadMore) {
                progressDialog!!.show()
            }
        }

        // Which id is sent depends on how the screen was opened. With the boolean extra "true", or
        // a non-zero userId, user_id is sent with author_id 0. Otherwise user_id is 0 and authorId
        // is sent. Example: opened from an author link with author_id 55 and no UID, the request
        // carries user_id 0 and author_id 55.
        if (isNetworkAvailable(baseContext)) {
            // This local UserPrefs shadows the field of the same name, and every use inside this
            // method and its callback reads the local copy.
            val loginUtil = UserPrefs(baseContext)
            val dataReq = CommonProfile()
            dataReq.login_user_id = loginUtil.userId
            if (intent.getBooleanExtra("true", false)) {
                dataReq.user_id = userId
                dataReq.author_id = 0L
            } else {
                if (userId != 0L) {
                    dataReq.user_id = userId
                    dataReq.author_id = 0L
                } else {
                    dataReq.user_id = 0L
                    dataReq.author_id = authorId
                }
            }
            dataReq.lang_id = loginUtil.lang
            dataReq.device_type = "android"
            ApiFactory.createBitesApi().getCommonUserProfile(
                dataReq, "YOUR_API_KEY", loginUtil.effectiveLocale
            )
                .enqueue(object : Callback<CallbackCommonProfile?> {
                    // Transport failure: spinners, dialog and refresh indicator are reset, then a
                    // generic error is shown. The sections keep whatever they showed before.
                    override fun onFailure(call: Call<CallbackCommonProfile?>, t: Throwable) {
                        findViewById<ProgressBar>(ResourceIds.book_pb_other).visibility = View.GONE
                        findViewById<ProgressBar>(ResourceIds.paid_book_pb_other).visibility = View.GONE
                        findViewById<ProgressBar>(ResourceIds.series_pb_other).visibility = View.GONE
                        if (!isFinishing) {
                            if (progressDialog != null) {
                                if (progressDialog!!.isShowing) progressDialog!!.dismiss()
                            }
                        }
                        findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).isRefreshing = false
                        t.printStackTrace()
                        showToastRes(R.string.msg_something_wrong)
                    }

                    override fun onResponse(
                        call: Call<CallbackCommonProfile?>,
                        response: Response<CallbackCommonProfile?>
                    ) {
                        // The follow button is made visible first; the branches below hide it
                        // again for blocked users and for the viewer's own profile.
                        findViewById<AppCompatTextView>(ResourceIds.follow_author).visibility = View.VISIBLE

                        try {
                            if (response.isSuccessful) {
                                if (response.body()!!.isSuccess) {

                                    // The server's block state and thread id are stored before any
                                    // UI step, so the feed actions and onVisheshClick see the new
                                    // values.
                                    isUserBlocked = response.body()!!.data.is_user_blocked
                                    threadId = response.body()!!.data.thread_id

                                    // This branch sets only the unblock title and hides the follow
                                    // button; it does not change the `blocked` field that
                                    // blockUser and unblockUser own.
                                    if (response.body()!!.data.is_user_blocked) {
                                        findViewById<AppCompatTextView>(ResourceIds.follow_author).visibility =
                                            View.INVISIBLE
                                        findViewById<AppCompatImageView>(ResourceIds.more_options).visibility =
                                            View.VISIBLE

                                        // Dereferences menuItem, so this depends on
                                        // onCreateOptionsMenu having run before the response
                                        // arrives.
                                        menuItem!!.setTitle(R.string.unblock)
                                    } else {
                                        // On refresh the containers, counters, sections and
                                        // options button are made clickable again.
                                        if (isLoadMore) {
                                            findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).isClickable =
                                                true
                                            findViewById<ConstraintLayout>(ResourceIds.follower_count).isClickable =
                                                true
                                            findViewById<ConstraintLayout>(ResourceIds.following_count).isClickable =
                                                true
                                            findViewById<ConstraintLayout>(ResourceIds.post_count).isClickable =
                                                true

                                            findViewById<RelativeLayout>(ResourceIds.books_rl).isClickable =
                                                true
                                            findViewById<RelativeLayout>(ResourceIds.paid_books_rl).isClickable =
                                                true
                                            findViewById<RelativeLayout>(ResourceIds.series_rl).isClickable =
                                                true
                                            findViewById<AppCompatImageView>(ResourceIds.more_options).isClickable =
                                                true
                                        }
                                        findViewById<AppCompatTextView>(ResourceIds.follow_author).visibility =
                                            View.VISIBLE
                                        // At this point userId may still be the value from the
                                        // intent. The same call runs again after userId is taken
                                        // from the posts and from user_id, and the last call
                                        // decides what is shown.
                                        updateActionVisibility()
                                        findViewById<AppCompatImageView>(ResourceIds.more_options).visibility =
                                            View.VISIBLE
                                        menuItem!!.setTitle(R.string.block)
                                    }

                                    // Only a filled value replaces downloadPath, so an empty
                                    // share_content keeps the previous path.
                                    if (response.body()!!.data.share_content.isFilled()) {
                                        downloadPath = response.body()!!.data.share_content
                                    }
                                    // A name from the Authordata extra is used as the title until
                                    // a filled user_name from the response replaces it below.
                                    if (author!!.name.isFilled()) {
                                        setTitle(author!!.name)
                                    }

                                    if (response.body()!!.data.user_name.isFilled()) {
                                        findViewById<AppCompatTextView>(ResourceIds.author_name).setText(
                                            response.body()!!.data.user_name
                                        )
                                        if (response.body()!!.data.user_is_verified == 1) {
                                            dataCache!!.addVerifiedBadge(
                                                findViewById<AppCompatTextView>(
                                                    ResourceIds.author_name
                                                )
                                            )
                                        }
                                        title = response.body()!!.data.user_name
                                    }

                                    // A blocked profile without an author id only hides the options button
                                    if (response.body()!!.data.author_id.toString()
                                            .isFilled() && response.body()!!.data.author_id != 0L || !response.body()!!.data.is_user_blocked
                                    ) {
                                        author!!.id = response.body()!!.data.author_id
                                        if (response.body()!!.data.is_user_blocked) {
                                            findViewById<AppCompatImageView>(ResourceIds.more_options).visibility =
                                                View.INVISIBLE
                                        } else {
                                            findViewById<AppCompatImageView>(ResourceIds.more_options).visibility =
                                                View.VISIBLE
                                        }
                                    } else {
                                        findViewById<AppCompatImageView>(ResourceIds.more_options).visibility =
                                            View.INVISIBLE
                                    }

                                    // The free books section is shown and the author name is taken
                                    // from its first book. The sections run in the order books,
                                    // paid books, series, and each one that has a filled author
                                    // name overwrites author and the post_by1 heading, so the last
                                    // such section wins.
                                    if (response.body()!!.data.books != null && response.body()!!.data.books.size > 0) {
                                        findViewById<RecyclerView>(ResourceIds.books_rc).visibility =
                                            View.VISIBLE
                                        findViewById<RelativeLayout>(ResourceIds.books_rl).visibility =
                                            View.VISIBLE
                                        ebooks = response.body()!!.data.books
                                        if (response.body()!!.data.books[0].author.isFilled()) {
                                            author!!.name = response.body()!!.data.books[0].author
                                            author!!.id = response.body()!!.data.author_id

                                            // English locales put the label before the name, as in
                                            // label then name; other locales put the name first.
                                            if (loginUtil.effectiveLocale.startsWith("en")) {
                                                findViewById<AppCompatTextView>(ResourceIds.post_by1).text =
                                                    String.format(
                                                        "%s %s", getString(R.string.bites_from), author!!.name
                                                    )
                                                findViewById<AppCompatTextView>(ResourceIds.tv_book_by).text =
                                                    String.format(
                                                        "%s %s", getString(R.string.stories_by), author!!.name
                                                    )
                                            } else {
                                                findViewById<AppCompatTextView>(ResourceIds.post_by1).text =
                                                    String.format(
                                                        "%s %s", author!!.name, getString(R.string.bites_from)
                                                    )
                                                findViewById<AppCompatTextView>(ResourceIds.tv_book_by).text =
                                                    String.format(
                                                        "%s %s", author!!.name, getString(R.string.stories_by)
                                                    )
                                            }
                                        }
                                        // The book adapter is rebuilt on every load, so a refresh
                                        // replaces the adapter instead of updating the old one.
                                        setupBookList()

                                    } else {
                                        // An empty section also hides rcv_posts. The posts section
                                        // is handled after the three book sections and shows it
                                        // again when there are posts, so it has to stay last for
                                        // the feed to appear.
                                        findViewById<ProgressBar>(ResourceIds.book_pb_other).visibility =
                                            View.GONE
                                        findViewById<RelativeLayout>(ResourceIds.books_rl).visibility =
                                            View.GONE
                                        findViewById<RecyclerView>(ResourceIds.rcv_posts).visibility =
                                            View.GONE
                                    }

                                    // Same pattern as the free books. paid_books feeds ebookList
                                    // and the paid books heading, and a filled author name again
                                    // overwrites author and post_by1.
                                    if (response.body()!!.data.paid_books != null && response.body()!!.data.paid_books.size > 0) {
                                        findViewById<RecyclerView>(ResourceIds.paid_books_rc).visibility = View.VISIBLE
                                        findViewById<RelativeLayout>(ResourceIds.paid_books_rl).visibility = View.VISIBLE
                                        ebookList = response.body()!!.data.paid_books
                                        if (response.body()!!.data.paid_books[0].author.isFilled()) {
                                            author!!.name = response.body()!!.data.paid_books[0].author
                                            author!!.id = response.body()!!.data.author_id

                                            if (loginUtil.effectiveLocale.startsWith("en")) {
                                                findViewById<AppCompatTextView>(ResourceIds.post_by1).text = String.format(
                                                    "%s %s", getString(R.string.bites_from), author!!.name
                                                )
                                                findViewById<AppCompatTextView>(ResourceIds.tv_paid_book_by).text =
                                                    String.format(
                                                        "%s %s", getString(R.string.book_by), author!!.name
                                                    )
                                            } else {
                                                findViewById<AppCompatTextView>(ResourceIds.post_by1).text = String.format(
                                                    "%s %s", author!!.name, getString(R.string.bites_from)
                                                )
                                                findViewById<AppCompatTextView>(ResourceIds.tv_paid_book_by).text =
                                                    String.format(
                                                        "%s %s", author!!.name, getString(R.string.book_by)
                                                    )
                                            }
                                        }

                                        setupEbookList()
                                    } else {
                                        findViewById<ProgressBar>(ResourceIds.paid_book_pb_other).visibility = View.GONE
                                        findViewById<RelativeLayout>(ResourceIds.paid_books_rl).visibility = View.GONE
                                        findViewById<RecyclerView>(ResourceIds.rcv_posts).visibility = View.GONE
                                    }

                                    // Series use author_name instead of author, feed seriesList
                                    // and the series heading, and are handled last among the book
                                    // sections.
                                    if (response.body()!!.data.series != null && response.body()!!.data.series.size > 0) {
                                        findViewById<RecyclerView>(ResourceIds.series_rc).visibility = View.VISIBLE
                                        findViewById<RelativeLayout>(ResourceIds.series_rl).visibility = View.VISIBLE
                                        seriesList = response.body()!!.data.series
                                        if (response.body()!!.data.series[0].author_name.isFilled()) {
                                            author!!.name = response.body()!!.data.series[0].author_name
                                            author!!.id = response.body()!!.data.author_id

                                            if (loginUtil.effectiveLocale.startsWith("en")) {
                                                findViewById<AppCompatTextView>(ResourceIds.post_by1).text = String.format(
                                                    "%s %s", getString(R.string.bites_from), author!!.name
                                                )
                                                findViewById<AppCompatTextView>(ResourceIds.tv_books_by).text = String.format(
                                                    "%s %s", getString(R.string.series_by), author!!.name
                                                )
                                            } else {
                                                findViewById<AppCompatTextView>(ResourceIds.post_by1).text = String.format(
                                                    "%s %s", author!!.name, getString(R.string.bites_from)
                                                )
                                                findViewById<AppCompatTextView>(ResourceIds.tv_books_by).text = String.format(
                                                    "%s %s", author!!.name, getString(R.string.series_by)
                                                )
                                            }
                                        }
                                        setupSeriesList()
                                    } else {
                                        findViewById<ProgressBar>(ResourceIds.series_pb_other).visibility = View.GONE
                                        findViewById<RelativeLayout>(ResourceIds.series_rl).visibility = View.GONE
                                        findViewById<RecyclerView>(ResourceIds.rcv_posts).visibility = View.GONE
                                    }

                                    // Posts replace the feed list. The owner of the first post
                                    // becomes userId and userName, and total_post sets the paging
                                    // end. Example: total_post "25" with 10 posts returned gives
                                    // postCount 25 and currentPage 10, so the first load-more asks
                                    // for offset 10.
                                    if (response.body()!!.data.post != null && response.body()!!.data.post.size > 0) {
                                        findViewById<RelativeLayout>(ResourceIds.is_author_rl).visibility = View.VISIBLE
                                        findViewById<RecyclerView>(ResourceIds.rcv_posts).visibility = View.VISIBLE
                                        findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).visibility =
                                            View.VISIBLE
                                        posts = response.body()!!.data.post

                                        // userInfo is dereferenced with !!, so the first post must
                                        // carry its user info. If it does not, the exception goes
                                        // to this callback's catch.
                                        userId = response.body()!!.data.post[0].userInfo!!.userId
                                        userName = response.body()!!.data.post[0].userInfo!!.userName
                                        postCount = response.body()!!.data.total_post.toInt()
                                        currentPage = posts!!.size
                                        // setupPostList builds a new adapter over the new list, so
                                        // a refresh replaces the previous adapter.
                                        setupPostList()

                                    } else {
                                        findViewById<RecyclerView>(ResourceIds.rcv_posts).visibility = View.GONE
                                        findViewById<RelativeLayout>(ResourceIds.is_author_rl).visibility = View.GONE
                                    }
                                    // updateBlockUi runs again after the sections are filled, so
                                    // its outcome reflects the final isUserBlocked value.
                                    findViewById<AppCompatTextView>(ResourceIds.follow_author).visibility = View.VISIBLE
                                    updateActionVisibility()

                                    // A response with a user id is a user profile. Its id, name
                                    // and photo are adopted, follow and options are hidden on the
                                    // viewer's own profile and on blocked profiles, and the follow
                                    // button takes its state from is_user_following.
                                    if (response.body()!!.data.user_id.toString().isFilled() && response.body()!!.data.user_id != 0L) {
                                        userId = response.body()!!.data.user_id
                                        userName = response.body()!!.data.user_name
                                        authorImage = response.body()!!.data.profile_photo
                                        if (loginUtil.userId != userId) {
                                            if (response.body()!!.data.is_user_blocked) {
                                                findViewById<AppCompatTextView>(ResourceIds.follow_author).visibility =
                                                    View.GONE
                                                findViewById<AppCompatImageView>(ResourceIds.more_options).visibility =
                                                    View.GONE
                                            }
                                        } else {
                                            findViewById<AppCompatTextView>(ResourceIds.follow_author).visibility =
                                                View.GONE
                                            findViewById<AppCompatImageView>(ResourceIds.more_options).visibility =
                                                View.GONE
                                        }
                                        updateActionVisibility()
                                        // Selected state, text and icon together mark the follow
                                        // button. onFollowClick reads isSelected to decide which
                                        // way the next tap flips it.
                                        findViewById<AppCompatTextView>(ResourceIds.follow_author).isSelected =
                                            response.body()!!.data.is_user_following
                                        findViewById<AppCompatTextView>(ResourceIds.follow_author).setText(
                                            if (response.body()!!.data.is_user_following) R.string.eb_text_status_following
                                            else R.string.eb_text_status_follow
                                        )
                                        if (response.body()!!.data.is_user_following) {
                                            findViewById<AppCompatTextView>(ResourceIds.follow_author).setCompoundDrawablesWithIntrinsicBounds(
                                                R.drawable.ic_following_profile,
                                                0,
                                                0,
                                                0
                                            )
                                            // The left icon takes 8 pixels of side padding. When
                                            // the button shows the plain follow text, the padding
                                            // goes back to 0.
                                            findViewById<AppCompatTextView>(ResourceIds.follow_author).setPadding(
                                                8,
                                                0,
                                                8,
                                                0
                                            )
                                        } else {
                                            findViewById<AppCompatTextView>(ResourceIds.follow_author).setPadding(
                                                0,
                                                0,
                                                0,
                                                0
                                            )
                                            findViewById<AppCompatTextView>(ResourceIds.follow_author).setCompoundDrawablesWithIntrinsicBounds(
                                                0,
                                                0,
                                                0,
                                                0
                                            )
                                        }

                                    } else {
                                        // With no user id this is an author-only profile. Both
                                        // menu items are hidden, follow and options are hidden
                                        // when the viewer is this author or the author is blocked,
                                        // and the follow state comes from is_author_following.
                                        if (response.body()!!.data.user_id == 0L) {
                                            menuItem!!.isVisible = false
                                            blockMenuItem!!.isVisible = false
                                            // The viewer's own author id is compared with authorId
                                            // from the intent to detect the viewer's own author
                                            // page.
                                            if (loginUtil.authorId != authorId) {
                                                if (response.body()!!.data.is_user_blocked) {
                                                    findViewById<AppCompatTextView>(ResourceIds.follow_author).visibility =
                                                        View.GONE
                                                    findViewById<AppCompatImageView>(ResourceIds.more_options).visibility =
                                                        View.GONE
                                                }
                                            } else {
                                                findViewById<AppCompatTextView>(ResourceIds.follow_author).visibility =
                                                    View.GONE
                                                findViewById<AppCompatImageView>(ResourceIds.more_options).visibility =
                                                    View.GONE
                                            }

                                            findViewById<AppCompatTextView>(ResourceIds.follow_author).isSelected =
                                                response.body()!!.data.is_author_following
                                            findViewById<AppCompatTextView>(ResourceIds.follow_author).setText(
                                                if (response.body()!!.data.is_author_following) R.string.eb_text_status_following
                                                else R.string.eb_text_status_follow
                                            )
                                            if (response.body()!!.data.is_author_following) {
                                                findViewById<AppCompatTextView>(ResourceIds.follow_author).setPadding(
                                                    8,
                                                    0,
                                                    8,
                                                    0
                                                )
                                                findViewById<AppCompatTextView>(ResourceIds.follow_author).setCompoundDrawablesWithIntrinsicBounds(
                                                    R.drawable.ic_following_profile,
                                                    0,
                                                    0,
                                                    0
                                                )
                                            } else {
                                                findViewById<AppCompatTextView>(ResourceIds.follow_author).setPadding(
                                                    0,
                                                    0,
                                                    0,
                                                    0
                                                )
                                                findViewById<AppCompatTextView>(ResourceIds.follow_author).setCompoundDrawablesWithIntrinsicBounds(
                                                    0,
                                                    0,
                                                    0,
                                                    0
                                                )
                                            }

                                        }
                                    }

                                    // For authors, sections with items are made visible again.
                                    // This undoes the hiding of empty-section branches only where
                                    // the lists are non-empty, and shows the author layout.
                                    if (response.body()!!.data.is_author) {
                                        if (response.body()!!.data.books != null && response.body()!!.data.books.size > 0) {
                                            findViewById<RelativeLayout>(ResourceIds.books_rl).visibility = View.VISIBLE
                                        }
                                        if (response.body()!!.data.paid_books != null && response.body()!!.data.paid_books.size > 0) {
                                            findViewById<RelativeLayout>(ResourceIds.paid_books_rl).visibility = View.VISIBLE
                                        }

                                        if (response.body()!!.data.series != null && response.body()!!.data.series.size > 0) {
                                            findViewById<RelativeLayout>(ResourceIds.series_rl).visibility = View.VISIBLE
                                        }

                                        // A view keeps only one click listener, so the listener
                                        // set after this block replaces this one for the profile
                                        // image.
                                        findViewById<CircleImageView>(ResourceIds.profile_image).setOnClickListener {
                                            if (isNetworkAvailable(this@ProfileNewActivity)) {
                                                val intent = Intent(this@ProfileNewActivity, FullImagePreviewActivity::class.java)
                                                intent.putExtra("extraImageTitle", authorTitle)
                                                intent.putExtra("extraImageLink", author!!.image)
                                                startActivity(intent)
                                            } else {
                                                showToastRes(R.string.msg_no_internet)
                                            }
                                        }
                                        // Stores the photo link here so the preview listener below
                                        // can read author.image.
                                        if (response.body()!!.data.profile_photo.isFilled()) {
                                            author!!.image = response.body()!!.data.profile_photo
                                        }

                                        findViewById<LinearLayout>(ResourceIds.is_author_layout).visibility = View.VISIBLE

                                    } else {
                                        // For non-authors the author layout is hidden. A null post
                                        // list also hides every book section and the feed, while
                                        // an empty list hides only the feed.
                                        findViewById<LinearLayout>(ResourceIds.is_author_layout).visibility = View.GONE
                                        if (response.body()!!.data.post != null) {
                                            if (response.body()!!.data.post.size > 0) {
                                                findViewById<RecyclerView>(ResourceIds.rcv_posts).visibility = View.VISIBLE
                                                findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).visibility =
                                                    View.VISIBLE
                                            } else {
                                                findViewById<RecyclerView>(ResourceIds.rcv_posts).visibility = View.GONE
                                            }
                                        } else {
                                            findViewById<RelativeLayout>(ResourceIds.books_rl).visibility = View.GONE
                                            findViewById<RelativeLayout>(ResourceIds.paid_books_rl).visibility = View.GONE
                                            findViewById<RelativeLayout>(ResourceIds.series_rl).visibility = View.GONE
                                            findViewById<RelativeLayout>(ResourceIds.series_rl).visibility = View.GONE
                                            findViewById<RecyclerView>(ResourceIds.rcv_posts).visibility = View.GONE
                                        }

                                    }

                                    // Final listener for the profile image. In user mode it
                                    // previews the response photo under authorTitle. In author
                                    // mode it previews only when both author image and name are
                                    // filled. Either way a missing network shows a toast.
                                    findViewById<CircleImageView>(ResourceIds.profile_image).setOnClickListener {
                                        if (isNetworkAvailable(this@ProfileNewActivity)) {
                                            if (intent.getBooleanExtra("true", false)) {
                                                val intent = Intent(this@ProfileNewActivity, FullImagePreviewActivity::class.java)
                                                intent.putExtra("extraImageTitle", authorTitle)
                                                intent.putExtra("extraImageLink", response.body()!!.data.profile_photo)
                                                startActivity(intent)
                                            } else if (author != null && author!!.image.isFilled() && author!!.name.isFilled()) {
                                                val intent = Intent(this@ProfileNewActivity, FullImagePreviewActivity::class.java)
                                                intent.putExtra("extraImageTitle", author!!.name)
                                                intent.putExtra("extraImageLink", author!!.image)
                                                startActivity(intent)
                                            }
                                        } else {
                                            showToastRes(R.string.msg_no_internet)
                                        }
                                    }

                                    // Glide loads the photo with the default profile options.
                                    // author.image is then set to the same link, so later previews
                                    // use it.
                                    Glide.with(baseContext).applyDefaultRequestOptions(ImageOptions.profileOptions)
                                        .load(response.body()!!.data.profile_photo)
                                        .into(findViewById<CircleImageView>(ResourceIds.profile_image))
                                    author!!.image = response.body()!!.data.profile_photo
                                    // Each counter counts up from 0 to its total over 2000 ms.
                                    // Example: 1200 followers shows animated values from 0 to
                                    // 1200, each passed through NumberFormatter. Totals are
                                    // converted through their string form, so a value that is not
                                    // an integer throws NumberFormatException; the callback's
                                    // catch takes it, and the later fields stay unfilled.
                                    val fc = ValueAnimator.ofInt(0, response.body()!!.data.total_followers.toString().toInt())
                                    fc.interpolator = fc.interpolator
                                    fc.duration = 2000
                                    fc.addUpdateListener { animation ->
                                        findViewById<AppCompatTextView>(ResourceIds.follower_count_text).text =
                                            NumberFormatter.format(animation.animatedValue.toString().toInt())
                                    }
                                    fc.start()

                                    val gc = ValueAnimator.ofInt(0, response.body()!!.data.total_following.toString().toInt())
                                    // The following and post counters reuse fc's interpolator,
                                    // which is ValueAnimator's default, so all three move in step.
                                    gc.interpolator = fc.interpolator
                                    gc.duration = 2000
                                    gc.addUpdateListener { animation ->
                                        findViewById<AppCompatTextView>(ResourceIds.following_count_text).text =
                                            NumberFormatter.format(animation.animatedValue.toString().toInt())
                                    }
                                    gc.start()

                                    val pc = ValueAnimator.ofInt(0, response.body()!!.data.total_post.toString().toInt())
                                    pc.interpolator = fc.interpolator
                                    pc.duration = 2000
                                    pc.addUpdateListener { animation ->
                                        findViewById<AppCompatTextView>(ResourceIds.post_count_text).text =
                                            NumberFormatter.format(animation.animatedValue.toString().toInt())
                                    }
                                    pc.start()

                                    // Download, view, rating and book totals arrive as strings. A
                                    // blank value shows "0", or "(0)" for ratings, and a filled
                                    // value is parsed with toInt before formatting.
                                    if (response.body()!!.data.total_downloads.isFilled()
                                    ) {
                                        findViewById<AppCompatTextView>(ResourceIds.tv_count_downloads).text =
                                            NumberFormatter.format(
                                                response.body()!!.data.total_downloads.toInt()
                                            )
                                    } else {
                                        findViewById<AppCompatTextView>(ResourceIds.tv_count_downloads).text =
                                            "0"
                                    }

                                    if (response.body()!!.data.total_views.isFilled()
                                    ) {
                                        findViewById<AppCompatTextView>(ResourceIds.tv_count_views).text =
                                            NumberFormatter.format(
                                                response.body()!!.data.total_views.toInt()
                                            )
                                    } else {
                                        findViewById<AppCompatTextView>(ResourceIds.tv_count_views).text =
                                            "0"
                                    }

                                    if (response.body()!!.data.total_ratings.isFilled()
                                    ) {
                                        // The rating count is wrapped in brackets, for example "("
                                        // + NumberFormatter.format(12) + ")".
                                        findViewById<AppCompatTextView>(ResourceIds.tv_count_user).text =
                                            "(" + NumberFormatter.format(
                                                response.body()!!
                                                    .data.total_ratings.toInt()
                                            ) + ")"
                                    } else {
                                        findViewById<AppCompatTextView>(ResourceIds.tv_count_user).text =
                                            "(0)"
                                    }

                                    if (response.body()!!.data.total_books.isFilled()) {
                                        findViewById<AppCompatTextView>(ResourceIds.tv_books_count).text =
                                            NumberFormatter.format(
                                                response.body()!!.data.total_books.toInt()
                                            )
                                    } else {
                                        findViewById<AppCompatTextView>(ResourceIds.tv_books_count).text =
                                            "0"
                                    }

                                    // A blank average clears the rating bar to 0 instead of
                                    // keeping an older value.
                                    if (response.body()!!.data.avg_ratings.isFilled()) {
                                        findViewById<RatingBar>(ResourceIds.rb_user_rating).rating =
                                            response.body()!!.data.avg_ratings.toFloat()
                                    } else {
                                        findViewById<RatingBar>(ResourceIds.rb_user_rating).rating = 0f
                                    }

                                    // A filled username is shown with an "@" prefix; a blank one
                                    // hides the view.
                                    if (response.body()!!.data.user_username.isFilled()) {
                                        findViewById<AppCompatTextView>(ResourceIds.username_text).text =
                                            "@" + response.body()!!.data.user_username
                                    } else {
                                        findViewById<AppCompatTextView>(ResourceIds.username_text).visibility = View.GONE
                                    }
                                    // The description is rendered from HTML in normal style. With
                                    // no description the view still shows, with a default status
                                    // text in italics.
                                    if (response.body()!!.data.user_desc.isFilled()) {
                                        findViewById<ExpandableTextView>(ResourceIds.elipsis_text_view).setTypeface(
                                            Typeface.DEFAULT, Typeface.NORMAL
                                        )
                                        findViewById<ExpandableTextView>(ResourceIds.elipsis_text_view).text =
                                            Html.fromHtml(
                                                response.body()!!.data.user_desc
                                            )
                                        findViewById<ExpandableTextView>(ResourceIds.elipsis_text_view).visibility = View.VISIBLE
                                    } else {
                                        findViewById<ExpandableTextView>(ResourceIds.elipsis_text_view).visibility = View.VISIBLE
                                        findViewById<ExpandableTextView>(ResourceIds.elipsis_text_view).text =
                                            resources.getString(R.string.text_status_default)
                                        findViewById<ExpandableTextView>(ResourceIds.elipsis_text_view).setTypeface(
                                            Typeface.DEFAULT,
                                            Typeface.ITALIC
                                        )
                                    }
                                    // The dialog and refresh indicator are cleared before the
                                    // popup check, because that check may return early.
                                    if (!isFinishing) {
                                        if (progressDialog != null) {
                                            if (progressDialog!!.isShowing) progressDialog!!.dismiss()
                                        }
                                    }
                                    findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).isRefreshing = false
                                    // An open popup is only closed; otherwise dismissPopup runs
                                    if (popupWindow != null && popupWindow!!.isShowing) {
                                        popupWindow!!.dismiss()
                                        return
                                    }
                                    BitesActions.dismissPopup(baseContext)
                                } else {
                                    // The server refused the profile: dialog and spinners are
                                    // cleared, a filled message is shown, and the screen closes
                                    // through onBackPressed.
                                    if (!isFinishing) {
                                        if (progressDialog != null) {
                                            if (progressDialog!!.isShowing) progressDialog!!.dismiss()
                                        }
                                    }
                                    findViewById<ProgressBar>(ResourceIds.book_pb_other).visibility = View.GONE
                                    findViewById<ProgressBar>(ResourceIds.paid_book_pb_other).visibility = View.GONE
                                    findViewById<ProgressBar>(ResourceIds.series_pb_other).visibility = View.GONE
                                    if (response.body()!!.message.isFilled()) showToast2(response.body()!!.message)
                                    if (!response.body()!!
                                            .isSuccess
                                    ) {
                                        if (!isFinishing) {
                                            if (progressDialog != null) {
                                                if (progressDialog!!.isShowing) progressDialog!!.dismiss()
                                            }
                                        }
                                        onBackPressed()
                                    }
                                }
                            } else {
                                // HTTP error: the refresh indicator and dialog are cleared and a
                                // generic error is shown; the sections keep their previous
                                // content.
                                findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).isRefreshing = false
                                if (!isFinishing) {
                                    if (progressDialog != null) {
                                        if (progressDialog!!.isShowing) progressDialog!!.dismiss()
                                    }
                                }
                                showToastRes(R.string.msg_something_wrong)
                            }
                        } catch (e: Exception) {
                            // Any exception while filling the screen (a null body, an unparsable
                            // number, a missing view) lands here. Loading indicators are cleared
                            // and the partly filled UI stays as it is.
                            findViewById<ProgressBar>(ResourceIds.book_pb_other).visibility = View.GONE
                            findViewById<ProgressBar>(ResourceIds.paid_book_pb_other).visibility = View.GONE
                            findViewById<ProgressBar>(ResourceIds.series_pb_other).visibility = View.GONE
                            findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).isRefreshing = false
                            if (!isFinishing) {
                                if (progressDialog != null) {
                                    if (progressDialog!!.isShowing) progressDialog!!.dismiss()
                                }
                            }
                            e.printStackTrace()
                        }
                    }
                })
        } else {

            // No network: the request is not sent at all, and only the indicators are reset before
            // the toast.
            findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).isRefreshing = false

            if (!isFinishing) {
                if (progressDialog != null) {
                    if (progressDialog!!.isShowing) progressDialog!!.dismiss()
                }
            }
            showToastRes(R.string.msg_no_internet)
        }
    }

     private var loaderDialog: LoaderDialog? = null

     private var pageNo: Int = 1

     // Own profile shows the request action; other profiles show follow and more options unless blocked
     private fun updateActionVisibility() {

          // Compares against the current userId field, so the outcome depends on when this runs.
          // loadProfile calls it again after userId has been taken from the response.
          if (loginUtil.userId == userId) {

               findViewById<AppCompatTextView>(ResourceIds.tvFollowProfile).visibility = View.GONE
               findViewById<AppCompatImageView>(ResourceIds.btnMoreOption).visibility = View.GONE

               // With the safe call and "== true", a missing LIST_DATA extra counts as not opened
               // from the viewer's account, so the request action shows.
               if (intent.getStringExtra("LIST_DATA")
                         ?.equals("FROM_MY_ACCOUNT", true) == true
               ) {
                    findViewById<AppCompatTextView>(ResourceIds.tvRequest).visibility = View.GONE
               } else {
                    findViewById<AppCompatTextView>(ResourceIds.tvRequest).visibility = View.VISIBLE
               }
          } else {

               findViewById<AppCompatTextView>(ResourceIds.tvRequest).visibility = View.GONE

               // Only `blocked` is read here. A block reported by the server through isUserBlocked
               // is handled by loadProfile's own visibility changes instead.
               if (blocked) {
                    findViewById<AppCompatTextView>(ResourceIds.tvFollowProfile).visibility = View.INVISIBLE
                    findViewById<AppCompatImageView>(ResourceIds.btnMoreOption).visibility = View.INVISIBLE
               } else {
                    findViewById<AppCompatTextView>(ResourceIds.tvFollowProfile).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(ResourceIds.btnMoreOption).visibility = View.VISIBLE
               }
          }
     }

     private fun loadAuthorInfo(
     ) {
          // Fills the header from the MyAuthor in the intent before the network response, so the
          // name and photo show while the profile loads.
          if (Utils.isFilled(author!!.name)) {
               findViewById<AppCompatTextView>(ResourceIds.tvNameProfile).text =
                    author!!.name

               setTitle(author!!.name)
          }

          // This reads userPhoto; the response later stores its photo in author.image, which is a
          // separate field.
          if (Utils.isFilled(author!!.userPhoto)) {
               Glide.with(this).applyDefaultRequestOptions(ImageOptions.profileImage)
                    .load(author!!.userPhoto)
                    .into(findViewById<CircleImageView>(ResourceIds.imgProfile)!!)
          } else {
               // Without a photo, the square user placeholder is loaded through Glide, so the
               // image view never keeps an image from a previous author.
               Glide.with(this).applyDefaultRequestOptions(ImageOptions.placeholderImage)
                    .load(R.drawable.ic_placeholder_user_square)
                    .into(findViewById<CircleImageView>(ResourceIds.imgProfile)!!)
          }
     }

     private fun setupBookList() {
          // Free-book adapter over ebooks. A book click opens BookDetailActivity with the book id,
          // its position, a selection from Utils.pickEbookAt and sort_by 8. The logo click opens
          // UpgradePlanActivity without a network check.
          val bookAdapter =
               BookListAdapter(this, ebooks).apply {
                    setBookClickListener(object : BookListAdapter.OnBookClickListener {
                         override fun onBookClick(book: eBook, position: Int) {
                              if (Utils.isNetworkAvailable(baseContext)) {
                                   // This list is gated by `blocked`, while the paid-book and
                                   // series lists are gated by isUserBlocked.
                                   if (!blocked) {
                                        val intent = Intent(baseContext, BookDetailActivity::class.java)
                                        intent.putExtra("ebook_id", book.id)
                                        intent.putExtra("extraPosition", position)
                                        intent.putExtra(
                                             "extraBookList", Utils.pickEbookAt(ebooks, position)
                                        )
                                        intent.putExtra("sort_by", 8)
                                        startActivity(intent)
                                   }
                              } else {
                                   showToastRes(R.string.msg_no_internet)
                              }
                         }

                         override fun onLogoClick(view: View, position: Int) {
                              val i = Intent(view.context, UpgradePlanActivity::class.java)
                              startActivity(i)
                         }
                    })
               }

          findViewById<ProgressBar>(ResourceIds.pbBookSubmit).visibility = View.GONE
          findViewById<RecyclerView>(ResourceIds.rvBookList).adapter = bookAdapter
     }

    private var eb1: ArrayList<eBook> = ArrayList()

    private var eb2: ArrayList<BooksSeries> = ArrayList()

    private fun setupPostList() {

        // The adapter takes the posts list, the feed RecyclerView and the enclosing
        // NestedScrollView. setupPostList runs after each profile load, so each load gets a fresh
        // adapter and action listener.
        postAdapter = BiteFeedAdapter(
            posts, this,findViewById<RecyclerView>(
                ResourceIds.postRecyclerView),
            findViewById<NestedScrollView>(ResourceIds.nestedScrollView), true
        )

        // The listener passes this activity into loadMorePosts, which reads and updates the same
        // paging fields.
        postAdapter!!.setLoadMoreListener { loadMorePosts(this) }

        // Every action except video clicks, like toggles and downloads checks that posts is
        // non-empty. Most actions also do nothing while isUserBlocked is true, so a blocked
        // relationship silences the feed without hiding it.
        postAdapter!!.setActionListener(object : BiteFeedAdapter.BiteActionListener {

            // Opens another profile for the poster, in the same way as onUserClick but with the
            // block check placed after the click target is read.
            override fun onUserNameClick(view: View, i: Int) {
                if (Utils.isNetworkAvailable(this@ProfileNewActivity.baseContext)) {
                    if (posts!!.size> 0) {
                        selectedPost = posts!![i]
                        val clickedUserId = selectedPost!!.userInfo.userId
                        // A profile is opened only for another user. Clicking your own name, or
                        // any name while isUserBlocked, does nothing.
                        if (clickedUserId != loginUtil.userId && !isUserBlocked) {
                            // A poster who is the profile already on screen is skipped, so tapping
                            // the owner's name does not open the same profile again.
                            if(selectedPost!!.userInfo.userId != userId) {
                                // These extras do not include the boolean "true". The new screen
                                // therefore takes onCreate's author path and reads UID and
                                // author_id directly.
                                val intent = Intent(baseContext, ProfileNewActivity::class.java)
                                intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST")
                                intent.putExtra(
                                    "UNAME",
                                    selectedPost!!.userInfo.userName
                                )
                                intent.putExtra("UID", selectedPost!!.userInfo.userId)
                                intent.putExtra(
                                    "PHOTO_LINK",
                                    selectedPost!!.userInfo.user_photo
                                )
                                // USER_USERNAME carries the poster's user_desc; the new screen
                                // renders it as its description text through authorTitle.
                                intent.putExtra(
                                    "USER_USERNAME",
                                    selectedPost!!.userInfo.user_desc
                                )
                                intent.putExtra("LANGUAGES", selectedPost!!.userInfo.languages)
                                startActivity(intent)
                            }
                        }
                    }
                }else {
                    showToastRes(R.string.msg_no_internet)
                }

            }

            // Opens the comments of the tapped post with the keyboard raised. onCommentsCountClick
            // opens the same screen without the keyboard flag.
            override fun onCommentClick(view: View, i: Int) {
                if (Utils.isNetworkAvailable(this@ProfileNewActivity.baseContext)) {
                    if (posts!!.size > 0) {
                        if (posts!![i] != null) {
                            if (!isUserBlocked) {
                                selectedPost = posts!![i]
                                val intent = Intent(
                                    applicationContext,
                                    BitesCommentActivity::class.java
                                )
                                intent.putExtra("PostList", selectedPost)
                                intent.putExtra("showKeyBoard", true)
                                startActivity(intent)
                            }
                        }
                    }
                }else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            // The first character of the tag is dropped, for example "#poetry" becomes "poetry",
            // and the result is used as both the title and the hashtag filter, with category 0.
            override fun onMentionClick(view: View, i: Int, selectedHashtag: String) {
                if (Utils.isNetworkAvailable(view.context)) {
                    if (!isUserBlocked) {
                        val strHashTag = selectedHashtag.substring(1, selectedHashtag.length)
                        val intent = Intent(view.context, BitesPostListActivity::class.java)
                        intent.putExtra("CAT_ID", 0)
                        intent.putExtra("CAT_TITLE", strHashTag)
                        intent.putExtra("HASHTAG", strHashTag)
                        startActivity(intent)
                    }
                }else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            // Opens the post menu for a valid index. The index is passed as showPostMenu's type
            // argument and comes back as the position in the edit and copy listeners.
            override fun onReportClick(view: View, i: Int) {
                if (posts!!.size > 0) {
                    if (i < posts!!.size) {
                        if (!isUserBlocked){
                            selectedPost = posts!![i]
                            showPostMenu(view, i, selectedPost)
                        }
                    }
                }
            }

            override fun onCommentsCountClick(view: View, i: Int) {
                if (Utils.isNetworkAvailable(this@ProfileNewActivity.baseContext)) {
                    if (posts!!.size > 0) {
                        if (posts!![i] != null) {
                            if (!isUserBlocked) {
                                selectedPost = posts!![i]
                                val intent = Intent(
                                    applicationContext,
                                    BitesCommentActivity::class.java
                                )
                                intent.putExtra("PostList", selectedPost)
                                startActivity(intent)
                            }
                        }
                    }
                }else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            // Opens the video screen for the post at the given index, with only a network check:
            // no empty-list, index or block check is made here.
            override fun onVideoClick(view: View, i: Int) {
                if (Utils.isNetworkAvailable(view.context)) {
                    selectedPost = posts!![i]
                    val intent = Intent(view.context, BitesVideoDetailActivity::class.java)
                    intent.putExtra("PostList", selectedPost)
                    startActivity(intent)
                }else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            // The likes list opens only when the post has at least one like. It is given the
            // viewer's id as UID and the post id.
            override fun onLikesClick(view: View, i: Int) {
                if (Utils.isNetworkAvailable(this@ProfileNewActivity.baseContext)) {
                    if (posts!!.size > 0) {
                        if (i < posts!!.size) {
                            if (!isUserBlocked) {
                                selectedPost = posts!![i]
                                if (selectedPost!!.totalLike != 0) {
                                    val intent = Intent(baseContext, FollowersListActivity::class.java)
                                    intent.putExtra("LIST_TYPE", "LIKE_LIST")
                                    intent.putExtra("UID", loginUtil.userId)
                                    intent.putExtra("POST_ID", selectedPost!!.postId)
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                }else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            // Permissions are requested only when neither the read permission nor
            // WRITE_EXTERNAL_STORAGE is granted; if either is held, the download goes ahead.
            // Request code 1111 is shared with the share paths and handled in
            // onRequestPermissionsResult.
            override fun onDownloadClick(view: View, i: Int) {
                //checking media file permission
                val PERMISSIONS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf<String>(Manifest.permission.READ_MEDIA_IMAGES)
                } else {
                    arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                if (ContextCompat.checkSelfPermission(
                        this@ProfileNewActivity,
                        PERMISSIONS[0]
                    ) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                        this@ProfileNewActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        this@ProfileNewActivity,
                        arrayOf<String>(PERMISSIONS[0],
                            Manifest.permission.WRITE_EXTERNAL_STORAGE),1111
                    )
                } else {
                    if (posts!!.size> 0) {
                        if (i < posts!!.size) {
                            if (!isUserBlocked) {
                                selectedPost = posts!![i]
                                // The first attachment's file name decides the path. Example:
                                // "clip.mp4" gives extension "mp4" and MIME type "video/mp4", so
                                // the video service is used; an image or an unknown type goes to
                                // MediaDownloadTask.
                                val extension =
                                    MimeTypeMap.getFileExtensionFromUrl((selectedPost!!.postImages[0] as Post_Attachement).file)
                                val mimeType =
                                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                                if (mimeType != null && mimeType.startsWith("video", false)) {

                                    // While CompressVideoService reports an active upload, the
                                    // video download is refused with a toast.
                                    if (CompressVideoService.uploadActive){
                                        showToastRes(R.string.wait_for_compression)
                                    }else {
                                    selectedPost = posts!![i]
                                    // The video download runs as a foreground service, given a
                                    // model with the download link, the file name and the poster's
                                    // username.
                                    val intent = Intent(view.context, DownloadVideoService::class.java)
                                    val videoDownloadModel = VideoDownloadModel()
                                    videoDownloadModel.fileUrl =
                                        (selectedPost!!.postImages[0] as Post_Attachement).file_download
                                    videoDownloadModel.fileName =
                                        (selectedPost!!.postImages[0] as Post_Attachement).file
                                    videoDownloadModel.username = selectedPost!!.userInfo.user_username
                                    intent.putExtra("VideoDownloadModel", videoDownloadModel)
                                       ContextCompat.startForegroundService(baseContext,intent)
                                    }
                                } else {
                                    // Non-video files download through MediaDownloadTask on
                                    // AsyncTask's thread pool, so several downloads can run in
                                    // parallel.
                                    FileUtils.MediaDownloadTask(
                                        this@ProfileNewActivity,
                                        (selectedPost!!.postImages[0] as Post_Attachement).file_path,
                                        selectedPost!!.userInfo.user_username,
                                        (selectedPost!!.postImages[0] as Post_Attachement).file,
                                        selectedPost!!.postType,
                                        true
                                    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                                }

                            }
                        }
                    }
                }
            }

            // Opens the post list filtered by the post's category id and title.
            override fun onCategoryClick(view: View, i: Int) {
                if (Utils.isNetworkAvailable(this@ProfileNewActivity.baseContext)) {
                    if (posts!!.size> 0) {
                        if (i < posts!!.size) {
                            if (!isUserBlocked) {
                                selectedPost = posts!![i]
                                val intent = Intent(baseContext, BitesPostListActivity::class.java)
                                intent.putExtra("CAT_ID", selectedPost!!.categoryId)
                                intent.putExtra("CAT_TITLE", selectedPost!!.categoryTitle)
                                startActivity(intent)
                            }
                        }
                    }
                }else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            // Same navigation as onUserNameClick, but with the index bounds and block checks done
            // first; the viewer's own posts and the current profile's posts do nothing.
            override fun onUserClick(view: View, i: Int) {
                if (Utils.isNetworkAvailable(this@ProfileNewActivity.baseContext)) {
                    if (posts!!.size> 0) {
                        if (i < posts!!.size) {
                            if (!isUserBlocked) {
                                selectedPost = posts!![i]
                                val clickedUserId = selectedPost!!.userInfo.userId
                                if (clickedUserId != loginUtil.userId) {
                                    if(selectedPost!!.userInfo.userId != userId) {
                                        val intent = Intent(baseContext, ProfileNewActivity::class.java)
                                        intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST")
                                        intent.putExtra(
                                            "UNAME",
                                            selectedPost!!.userInfo.userName
                                        )
                                        intent.putExtra(
                                            "PHOTO_LINK",
                                            selectedPost!!.userInfo.user_photo
                                        )
                                        intent.putExtra(
                                            "USER_USERNAME",
                                            selectedPost!!.userInfo.user_desc
                                        )
                                        intent.putExtra(
                                            "UID",
                                            selectedPost!!.userInfo.userId
                                        )
                                        intent.putExtra("LANGUAGES", selectedPost!!.userInfo.languages)
                                        startActivity(intent)
                                    }
                                }
                            }
                        }
                    }
                }else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            // A like is sent only when online and not blocked. The adapter's own toggle display is
            // not reverted when the like is skipped.
            override fun onLikeToggled(post: PostList, i: Int) {
                if (Utils.isNetworkAvailable(this@ProfileNewActivity.baseContext)) {
                    if (!isUserBlocked) {
                        BitesActions.addLike2(post.postId, baseContext)
                    }
                }else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onShareClick(view: View, i: Int, type: String, packgeName: String) {
                //checking media file permission
                val PERMISSIONS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf<String>(Manifest.permission.READ_MEDIA_IMAGES)
                } else {
                    arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE)
                }

                if (Utils.isNetworkAvailable(this@ProfileNewActivity.baseContext)) {
                    if (posts!!.size> 0) {
                        if (i < posts!!.size) {
                            if (!isUserBlocked) {
                                selectedPost = posts!![i]
                                var sharHelper = ShareHelper(this@ProfileNewActivity, selectedPost)
                                // Unlike the download path, sharing asks for permissions when
                                // either one is missing, so both must be granted before anything
                                // is shared; the write permission applies only below Android 13.
                                if (ContextCompat.checkSelfPermission(
                                        this@ProfileNewActivity,
                                        PERMISSIONS[0]
                                    ) != PackageManager.PERMISSION_GRANTED
                                    || (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                                    && ContextCompat.checkSelfPermission(
                                        this@ProfileNewActivity,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    ) != PackageManager.PERMISSION_GRANTED)
                                ) {
                                    ActivityCompat.requestPermissions(
                                        this@ProfileNewActivity,
                                        arrayOf<String>(PERMISSIONS[0],
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE),1111)
                                } else {
                                    // Type "Default", compared case-insensitively, opens the
                                    // general share sheet; any other type shares straight to the
                                    // given app package through ShareHelper.
                                    if (type.equals("Default", ignoreCase = true))
                                        try {
                                            Utils.showShareSheet(this@ProfileNewActivity,selectedPost)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    else
                                        sharHelper.shareToApp(type, packgeName)
                                }
                            }
                        }
                    }
                }else {
                    showToastRes(R.string.msg_no_internet)
                }

            }

            // Opens the first attachment of the post full screen, titled with the poster's name
            // and carrying the post text as CONTENT.
            override fun onPostClick(view: View, i: Int) {
                if (Utils.isNetworkAvailable(this@ProfileNewActivity.baseContext)) {
                    if (posts!!.size> 0) {
                        if (i < posts!!.size) {
                            if (!isUserBlocked) {
                                selectedPost = posts!![i]
                                val intent = Intent(
                                    baseContext,
                                    FullImagePreviewActivity::class.java
                                )
                                intent.putExtra("extraImageTitle", selectedPost!!.userInfo.userName)
                                intent.putExtra(
                                    "extraImageLink",
                                    (selectedPost!!.postImages[0] as Post_Attachement).file_path
                                )
                                intent.putExtra("CONTENT", selectedPost!!.postContent)
                                startActivity(intent)
                            }
                        }
                    }
                }else {
                    showToastRes(R.string.msg_no_internet)
                }
            }
        })

        // The adapter is attached only after both listeners are set, so bound rows already have
        // their handlers.
        findViewById<RecyclerView>(ResourceIds.postRecyclerView).visibility = View.VISIBLE
        findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).visibility = View.VISIBLE
        findViewById<RecyclerView>(ResourceIds.postRecyclerView).adapter = postAdapter
    }

    private fun loadMorePosts(activity: ProfileNewActivity) {
        // Asks for the next page only when it is online, not blocked, the total is known, posts
        // remain, and no refresh is running. Example: postCount 25 and currentPage 20 request
        // offset 20; once currentPage reaches 25 the call only resets the adapter. Every refused
        // case calls resetLoading so the adapter can fire again later.
        try {
            if (Utils.isNetworkAvailable(activity) && !activity.blocked) {
                if (activity.postCount != 0) {
                    if (activity.currentPage < activity.postCount) {
                        // During a pull-to-refresh onRefresh clears posts and reloads everything,
                        // so no page is appended onto a list that is being rebuilt.
                        if (!activity.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).isRefreshing) {
                            // The null entry is the loading marker that loadPosts removes before
                            // appending the page.
                            activity.posts!!.add(null)
                            activity.postAdapter!!.notifyItemInserted(activity.posts!!.size - 1)
                            activity.loadPosts(activity.currentPage, activity.pageLimit)
                        } else {
                            activity.postAdapter?.resetLoading()
                        }
                    } else {
                        activity.postAdapter?.resetLoading()
                    }
                } else {
                    activity.postAdapter?.resetLoading()
                }
            } else {
                activity.postAdapter?.resetLoading()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupEbookList() {
        // Paid-book adapter over ebookList. A click opens BookDetailActivity with sort_by 8 unless
        // isUserBlocked, and the logo opens UpgradePlanActivity.
        val adapter = BookListAdapter(this@ProfileNewActivity, ebookList)
        adapter.setBookClickListener(object : BookListAdapter.OnBookClickListener {
            override fun onLogoClick(view: View, position: Int) {
                val intent: Intent = Intent(view.context, UpgradePlanActivity::class.java)
                startActivity(intent)
            }

            override fun onBookClick(book: eBook, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    if (!isUserBlocked) {
                        val intent = Intent(baseContext, BookDetailActivity::class.java)
                        intent.putExtra("ebook_id", book.id)
                        intent.putExtra("extraPosition", position)
                        intent.putExtra(
                            "extraBookList",
                            Utils.pickEbookAt(ebookList, position)
                        )
                        intent.putExtra("sort_by", 8)
                        startActivity(intent)
                    }
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }
        })
        findViewById<ProgressBar>(ResourceIds.booksProgressBar).setVisibility(View.GONE)
        findViewById<RecyclerView>(ResourceIds.booksRecyclerView).setAdapter(adapter)
    }

    private fun setupSeriesList() {
        // Series adapter over seriesList. A series click opens SeriesDetailActivity with the
        // series' ebook_id, a selection from Utils.pickSeriesAt and sort_by 1; the item callback
        // opens UpgradePlanActivity.
        val adapter = SeriesAdapter(this@ProfileNewActivity, seriesList)
        adapter.setOnSeriesClickListener(object : SeriesAdapter.OnSeriesClickListener {
            override fun onItemClick(view: View, position: Int) {
                val intent: Intent = Intent(view.context, UpgradePlanActivity::class.java)
                startActivity(intent)
            }

            override fun onSeriesClick(book: BooksSeries, seriesArrayList: ArrayList<BooksSeries>, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    if (!isUserBlocked) {
                        val intent = Intent(baseContext, SeriesDetailActivity::class.java)
                        intent.putExtra("ebook_id", book.ebook_id)
                        intent.putExtra("extraPosition", position)
                        intent.putExtra(
                            "extraBookList",
                            Utils.pickSeriesAt(seriesList, position)
                        )
                        intent.putExtra("sort_by", 1)
                        startActivity(intent)
                    }
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }
        })
        findViewById<ProgressBar>(ResourceIds.seriesProgressBar).setVisibility(View.GONE)
        findViewById<RecyclerView>(ResourceIds.seriesRecyclerView).setAdapter(adapter)
    }

    /**
     * Create 1200ms fade transition
     * @return Transition Fade
     */
    private fun createFadeTransition(): Fade? {
        val fade: Fade?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fade = Fade()
            fade.duration = 1200
            fade.interpolator = AccelerateInterpolator()
        } else {
            // Below Lollipop no fade is built, and the callers pass null to
            // TransitionManager.beginDelayedTransition, which then uses its default transition.
            fade = null
        }
        return fade
    }

    /*
    * COACHMARK CLICK
    */
    private fun onCoachmarkClick(activity: ProfileNewActivity, view: View) {
        // Stores the profile_coachmark setting and hides the coachmark image.
        AppHelper.updateSetting(activity.baseContext, "profile_coachmark", "true")
        activity.findViewById<AppCompatImageView>(ResourceIds.coachmarkImage).setVisibility(View.GONE)
    }

    /*
   * POSTS CLICK
   */
    private fun onPostsClick(activity: ProfileNewActivity, view: View) {
        // Opens the full post list of this profile unless the shown post count reads "0" or the
        // user is blocked. It passes a selection from Utils.pickPostAt starting at 0, the profile
        // id, the name (empty text when null gives "null") and sort_by 5.
        if (Utils.isNetworkAvailable(activity.baseContext)) {
            if (!activity.findViewById<AppCompatTextView>(ResourceIds.postsCountText).text.toString()
                    .equals("0", true)
            ) {
                if (!activity.blocked) {
                    val intent = Intent(activity.baseContext, BitesPostListActivity::class.java)
                    val list: ArrayList<PostList> =
                        Utils.pickPostAt(activity.posts as ArrayList<PostList?>?, 0)
                    intent.putExtra("extraBookList", list)
                    intent.putExtra("extraContentId", activity.userId)
                    intent.putExtra("extraContentTitle", activity.userName + "")
                    intent.putExtra("sort_by", 5)
                    activity.startActivity(intent)
                }
            }
        } else {
            activity.showToastRes(R.string.msg_no_internet)
        }
    }

    /*
   * SERIES CLICK
   */
    private fun onSeriesClick(activity: ProfileNewActivity, view: View) {
        // Sends the whole series list with its size. The author id and series_id are taken from
        // the first series, and the title is read from the series heading view.
        if (Utils.isNetworkAvailable(activity.baseContext)) {
            if (!activity.blocked) {
                if (activity.seriesList != null) {
                    if (activity.seriesList!!.size > 0) {
                        val intent = Intent(activity.baseContext, BookListActivity::class.java)
                        intent.putExtra("extraBookListSeries", activity.seriesList)
                        intent.putExtra("extraBookTotalCount", activity.seriesList!!.size)
                        intent.putExtra(
                            "extraContentId",
                            "" + activity.seriesList!![0].ebook_author_id
                        )
                        intent.putExtra(
                            "series_id",
                            activity.seriesList!![0].series_id
                        )
                        intent.putExtra("sort_by", 5)
                        intent.putExtra("carosuel_id", 0)
                        intent.putExtra(
                            "extraContentTitle",
                            activity.findViewById<AppCompatTextView>(ResourceIds.seriesTitleText).text
                        )
                        activity.startActivity(intent)
                    }
                }
            }
        } else {
            activity.showToastRes(R.string.msg_no_internet)
        }
    }

    private fun onBitesClick(activity: ProfileNewActivity, intent: Intent, view: View) {
        if (Utils.isNetworkAvailable(activity.baseContext)) {
            if (!activity.blocked) {
                val postsIntent = Intent(activity.baseContext, BitesPostListActivity::class.java)
                // The flag is set on the intent passed in; the started intent is postsIntent
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                postsIntent.putExtra(
                    "extraBookList",
                    Utils.pickPostAt(activity.posts as ArrayList<PostList?>?, 0)
                )
                postsIntent.putExtra("extraContentId", activity.userId)
                postsIntent.putExtra("extraContentTitle", activity.userName + "")
                postsIntent.putExtra("sort_by", 5)
                activity.startActivity(postsIntent)
                // Logs the id and name that were sent, under the companion's TAG.
                Log.e(TAG, "" + activity.userId + " " + activity.userName)
            }
        } else {
            activity.showToastRes(R.string.msg_no_internet)
        }
    }

    /*
   * EXPAND CLICK
   */
    private fun onExpandClick(activity: ProfileNewActivity, view: View) {
        // Expands or collapses the about text; the ExpandableTextView listener in onCreate then
        // updates the toggle's label.
        activity.findViewById<ExpandableTextView>(ResourceIds.aboutText).toggle()
    }

    /*
    * FOLLOWERS CLICK
    */
    private fun onFollowersClick(activity: ProfileNewActivity, view: View) {
        // The follower list opens only when the shown count is not the text "0"; it is keyed by
        // the profiled userId.
        if (Utils.isNetworkAvailable(activity.baseContext)) {
            if (!activity.findViewById<AppCompatTextView>(ResourceIds.followersCountText).text.toString()
                    .equals("0")
            ) {
                if (!activity.blocked) {
                    val intent = Intent(activity.baseContext, FollowersListActivity::class.java)
                    intent.putExtra("LIST_TYPE", "FOLLOWER_LIST")
                    intent.putExtra("UID", activity.userId)
                    activity.startActivity(intent)
                }
            }
        } else {
            activity.showToastRes(R.string.msg_no_internet)
        }
    }

    /*
   * FOLLOWING CLICK
   */
    private fun onFollowingClick(activity: ProfileNewActivity, view: View) {
        // Same gate as the followers list, keyed by the following count text.
        if (Utils.isNetworkAvailable(activity.baseContext)) {
            if (!activity.findViewById<AppCompatTextView>(ResourceIds.followingCountText).text.toString()
                    .equals("0")
            ) {
                if (!activity.blocked) {
                    val intent = Intent(activity.baseContext, FollowersListActivity::class.java)
                    intent.putExtra("LIST_TYPE", "FOLLOWING_LIST")
                    intent.putExtra("UID", activity.userId)
                    activity.startActivity(intent)
                }
            }
        } else {
            activity.showToastRes(R.string.msg_no_internet)
        }
    }

    /*
   * FOLLOW CLICK
   */
    private fun onFollowClick(activity: ProfileNewActivity, view: View) {
        // The button flips before the request is sent, so the UI changes at once;
        // ProfileFollowCallback only shows the result. In mode 2 a local "followUpdate" broadcast
        // also carries UID and "follow" or "unfollow". In other modes the request is sent only for
        // a non-zero userId. Example: a selected Following button tapped becomes Follow, with no
        // icon and padding 0.
        if (Utils.isNetworkAvailable(activity)) {
            if (activity.loginUtil.currMod == 2) {
                if (activity.findViewById<AppCompatTextView>(ResourceIds.followButton).isSelected) {
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton)
                        .setText(R.string.eb_text_status_follow)
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton)
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton).isSelected = false
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton).setPadding(0, 0, 0, 0)
                    activity.followUser()
                    val followIntent = Intent("followUpdate")
                    followIntent.putExtra("UID", activity.userId)
                    followIntent.putExtra("action", "unfollow")
                    LocalBroadcastManager.getInstance(activity.baseContext).sendBroadcast(followIntent)
                } else {
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton).setPadding(8, 0, 8, 0)
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton)
                        .setText(R.string.eb_text_status_following)
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_following_profile,
                            0,
                            0,
                            0
                        ) //<<For left side
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton).isSelected = true
                    activity.followUser()
                    val followIntent = Intent("followUpdate")
                    followIntent.putExtra("UID", activity.userId)
                    followIntent.putExtra("action", "follow")
                    LocalBroadcastManager.getInstance(activity.baseContext).sendBroadcast(followIntent)
                }
                activity.findViewById<AppCompatTextView>(ResourceIds.followButton).isSelected
            } else {
                if (activity.findViewById<AppCompatTextView>(ResourceIds.followButton).isSelected) {
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton)
                        .setText(R.string.eb_text_status_follow)
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton)
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton).isSelected = false
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton).setPadding(0, 0, 0, 0)
                    if (Utils.isFilled(activity.userId.toString()) && activity.userId != 0L) {
                        activity.followUser()
                    }
                } else {
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton).setPadding(8, 0, 8, 0)
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton)
                        .setText(R.string.eb_text_status_following)
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_following_profile,
                            0,
                            0,
                            0
                        ) //<<For left side
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton).isSelected = true
                    if (Utils.isFilled(activity.userId.toString()) && activity.userId != 0L) {
                        activity.followUser()
                    }
                }
            }
        } else {
            activity.showToastRes(R.string.msg_no_internet)
        }
    }

    /*
     * REFRESH CLICK
     */
    private fun onRefresh(activity: ProfileNewActivity) {
        // Refresh empties posts and ebookList, then reloads in refresh mode, which skips the
        // dialog. While blocked, the indicator is stopped and nothing is reloaded.
        if (Utils.isNetworkAvailable(activity.baseContext)) {
            if (!activity.blocked) {
                activity.posts!!.clear()
                activity.ebookList.clear()
                activity.loadProfile(true)
                activity.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).setRefreshing(true)
            } else {
                activity.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).setRefreshing(false)
            }
        } else {
            activity.showToastRes(R.string.msg_no_internet)
        }
    }

    /*
    * MY ACCOUNT CLICK
    */
    private fun onMyAccountClick(activity: ProfileNewActivity, view: View) {
        activity.startActivity(Intent(activity, MyAccountActivity::class.java))
    }

    /*
    * VISHESH LOGO CLICK
    */
    private fun onVisheshClick(activity: ProfileNewActivity, view: View) {
        if (Utils.isNetworkAvailable(activity.baseContext)) {
            // Members whose plan shows the logo open the inbox thread with this profile, using
            // userId as author_id plus threadId. Everyone else is sent to UpgradePlanActivity.
            if (activity.loginUtil.membershipPlan != null && activity.loginUtil.membershipPlan!!.isShowVisheshLogo) {
                val intent = Intent(activity, InboxDetailActivity::class.java)
                intent.putExtra("author_id", activity.userId)
                intent.putExtra("author_Name", activity.userName)
                intent.putExtra("Author_img", activity.authorImage)
                intent.putExtra("extraUserPhoto", activity.authorImage)
                intent.putExtra("thread_id", activity.threadId)
                activity.startActivity(intent)

            } else {
                activity.startActivity(Intent(activity, UpgradePlanActivity::class.java))
            }
        } else {
            activity.showToastRes(R.string.msg_no_internet)
        }
    }

    private fun openAuthorBooks(view: View) {
        if (Utils.isNetworkAvailable(baseContext)) {
            if (!blocked) {
                val intent = Intent(baseContext, BookListActivity::class.java)
                // The author's books are copied into a new ArrayList before being sent with the
                // intent. The author id is sent as a string.
                val list: ArrayList<eBook> = ArrayList(author!!.bookData)
                intent.putExtra("extraBookList", list)
                intent.putExtra("extraContentId", "" + author!!.id)
                intent.putExtra("extraContentTitle", findViewById<AppCompatTextView>(R.id.tvAuthorBooksTitle).text)
                intent.putExtra("sort_by", 5)
                intent.putExtra("carosuel_id", 0)
                startActivity(intent)
            }
        } else {
            showToastRes(R.string.msg_no_internet)
        }
    }

    private fun openEbookList(view: View) {
        if (Utils.isNetworkAvailable(baseContext)) {
            if (!blocked) {
                val intent = Intent(baseContext, BookListActivity::class.java)
                // Sends the paid books with the author id as a string and the title from the
                // ebooks heading view.
                intent.putExtra("extraBookList", ebookList)
                intent.putExtra("extraContentId", "" + author!!.id)
                intent.putExtra("extraContentTitle", findViewById<AppCompatTextView>(R.id.tvEbooksTitle).text)
                intent.putExtra("sort_by", 5)
                intent.putExtra("carosuel_id", 0)
                startActivity(intent)
            }
        } else {
            showToastRes(R.string.msg_no_internet)
        }
    }

    /**
     * -------------------- STORAGE PERMISSION --------------------
     */
    private fun requestStoragePermission() {
        // On Android 13 and up only READ_MEDIA_IMAGES is checked; below that both read and write
        // storage must be granted. When they are, the share sheet opens with downloadPath.
        // Otherwise a request with code 1111 is made, and onRequestPermissionsResult only handles
        // denial, so after a grant the share opens on the next tap.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13+
            if (ContextCompat.checkSelfPermission(baseContext, permission)
                != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(this, arrayOf(permission), 1111)
            } else {
                Utils.showShareSheet(this, downloadPath)
            }
        } else { // Android 12 or below
            if (ContextCompat.checkSelfPermission(baseContext, permission) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(baseContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                Utils.showShareSheet(this, downloadPath)
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1111
                )
            }
        }
    }

    /**
     * -------------------- API CALL --------------------
     */
    private fun fetchNotifications(page: Int, lastId: Long) {
        val api = ApiFactory.createBitesApi()

        // onCreate calls this from the follower-list path with the NOTI_ID extra as the page and
        // the viewer's id as the last id; the response goes to ProfileNotificationsCallback.
        api.readNotifications(page.toLong(), lastId, "android", "API_KEY_PLACEHOLDER", loginUtil.effectiveLocale)
            .enqueue(ProfileNotificationsCallback())
    }

    /**
     * -------------------- UI METHODS --------------------
     */
    private fun populateHeader() {
        // Fills the header from intent data before the network answer, then starts the profile
        // load; every "true"-extra entry path that is online ends here.
        setTitle(userName)
        findViewById<AppCompatTextView>(R.id.toolBarTitle).text = userName

        // The description is shown only when authorTitle is filled, rendered from HTML in normal
        // style.
        if (Utils.isFilled(authorTitle)) {
            findViewById<ExpandableTextView>(R.id.tvAuthorDescription).visibility = View.VISIBLE
            findViewById<ExpandableTextView>(R.id.tvAuthorDescription).text = Html.fromHtml(authorTitle)
            findViewById<ExpandableTextView>(R.id.tvAuthorDescription).setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        }

        if (Utils.isFilled(authorImage)) {
            Glide.with(baseContext)
                .applyDefaultRequestOptions(ImageOptions.profileOptions)
                .load(authorImage)
                .into(findViewById<CircleImageView>(R.id.ivAuthorProfile)!!)
        }

        loadProfile(false)
    }

    private fun showBlockDialog() {
        val builder = MaterialAlertDialogBuilder(this)
        // The message and the action both follow `blocked` at the moment of the tap, so the dialog
        // always offers the opposite of the current state.
        if (blocked) {
            builder.setMessage(R.string.alert_unblock_user)
        } else {
            builder.setMessage(R.string.alert_block_user)
        }
        // Not cancelable, so the only ways out are the two buttons.
        builder.setCancelable(false)

        builder.setPositiveButton(R.string.msg_ok) { dialogInterface, _ ->
            dialogInterface.dismiss()
            // Network is checked again on confirm, because it may have dropped while the dialog
            // was open.
            if (Utils.isNetworkAvailable(this)) {
                if (blocked) {
                    unblockUser()
                } else {
                    blockUser()
                }
            } else {
                showToastRes(R.string.msg_no_internet)
            }
        }

        builder.setNegativeButton(R.string.cancel) { dialogInterface, _ ->
            dialogInterface.dismiss()
        }

        val alertDialog = builder.create()
        if (!isFinishing) {
            alertDialog.show()
        }
    }

    private fun showPostMenu(view: View?, type: Int, post: PostList?) {
        // This local userId is the post's author and shadows the profile's userId field.
        val userId = post!!.userInfo.userId
        val userSaved = post.isUserSaved

        val bitesMenu = BitesMenu(this)
        bitesMenu.showMenu(view, post.postId, type, userId, userSaved, post.wordId)
        // The popup is kept so the next post or profile load can dismiss it if it is still
        // showing.
        popupWindow = bitesMenu.popupWindow

        bitesMenu.setSaveListener(ProfileSaveListener(post))

        bitesMenu.setDeleteListener(ProfileRemoveListener(post, this))
        // Edit opens the matching editor for a valid position: post types "9" and "10" (compared
        // case-insensitively) go to BitesCardActivity, all others to BitesNewPostActivity.
        bitesMenu.setEditListener { position ->
            if (posts != null && posts!!.size > 0 && position < posts!!.size) {
                val postItem = posts!![position]
                // Post types 9 and 10 open in the card screen
                if (!postItem!!.postType.equals("9", true) && !postItem.postType.equals("10", true)) {
                    val intent = Intent(applicationContext, BitesNewPostActivity::class.java)
                    intent.putExtra("post_data", posts!![position])
                    startActivity(intent)
                } else {
                    val intent = Intent(applicationContext, BitesCardActivity::class.java)
                    intent.putExtra("post_data", posts!![position])
                    startActivity(intent)
                }
            }
        }
        // Copies the post's link through ShareHelper, only for a position inside the list.
        bitesMenu.setCopyUrlListener { position ->
            if (posts != null && posts!!.size > 0 && position < posts!!.size) {
                val postItem = posts!![position]
                ShareHelper(this, postItem).copyToClipboard()
            }
        }
    }

    private fun unblockUser() {
        // A zero userId means no user to unblock, so nothing is sent and no dialog is shown.
        if (userId == 0L) {
            return
        }

        if (!isFinishing) {
            progressDialog!!.show()
        }

        val api = ApiFactory.createBitesApi()
        val user = User()

        user.setLogin_user_id(loginUtil.userId)
        user.setUser_id(userId)

        api.unblockUser(user, "API_KEY_PLACEHOLDER", loginUtil.effectiveLocale)
            .enqueue(object : Callback<CallbackUserProfile> {
                override fun onFailure(
                    call: Call<CallbackUserProfile>,
                    t: Throwable
                ) {
                    t.printStackTrace()
                    if (!isFinishing && progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }

                    showToastRes(R.string.msg_something_wrong)
                }

                override fun onResponse(
                    call: Call<CallbackUserProfile>,
                    response: Response<CallbackUserProfile>
                ) {
                    if (!isFinishing && progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }

                    // Clickability is restored before the response is checked, so these views
                    // become clickable even when the unblock fails.
                    findViewById<AppCompatTextView>(R.id.toolBarSubTitle).isClickable = true
                    findViewById<SwipeRefreshLayout>(R.id.swipeR).isClickable = true
                    findViewById<ConstraintLayout>(R.id.layoutOverViewBooks).isClickable =
                        true
                    findViewById<ConstraintLayout>(R.id.layoutSeries).isClickable = true
                    findViewById<ConstraintLayout>(R.id.layoutAllBooks).isClickable = true
                    findViewById<RelativeLayout>(R.id.relFollowers).isClickable = true
                    findViewById<RelativeLayout>(R.id.relFollowing).isClickable = true
                    findViewById<RelativeLayout>(R.id.relPosts).isClickable = true
                    findViewById<AppCompatImageView>(R.id.svBtnPostFilter).isClickable =
                        true

                    if (!isFinishing && progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }

                    // On success the block flag is cleared, the menu goes back to "block", and the
                    // follow text and filter button fade in, after which updateActionVisibility
                    // applies the unblocked state.
                    if (response.isSuccessful) {
                        if (response.body()!!.isSuccess) {
                            showToast2(response.body()!!.message)
                            blocked = false
                            menuItem!!.setTitle(R.string.block)
                            TransitionManager.beginDelayedTransition(
                                findViewById<SwipeRefreshLayout>(R.id.swipeR),
                                createFadeTransition()
                            )
                            findViewById<AppCompatTextView>(R.id.tvFollow).visibility =
                                View.VISIBLE
                            findViewById<AppCompatImageView>(R.id.svBtnPostFilter).visibility =
                                View.VISIBLE
                            updateActionVisibility()
                        } else {
                            if (Utils.isFilled(response.body()!!.message)) {
                                showToast2(response.body()!!.message)
                            }
                        }
                    }
                }
            })
    }

    private var postList: MutableList<PostList> = ArrayList()

    private var booksSeries: ArrayList<BooksSeries> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Helpers are created before anything else, because loadProfile, populateHeader and the
        // click handlers dereference loginUtil, progressDialog and dataCache.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_v2)
        dataCache = MessageHelper(this)
        loginUtil = UserPrefs(this)
        progressDialog = LoaderDialog(this)
        var intent = intent
        // When the UID extra equals the viewer's own id, isUserBlocked is set. onCreateOptionsMenu
        // then hides both menu items, and most feed actions are ignored.
        val userIDx = intent.getLongExtra("UID",0)
        if (userIDx==loginUtil.userId)
            isUserBlocked = true

        if (baseContext != null) {
            // The coachmark shows only while the stored coachmark setting is blank;
            // onCoachmarkClick records it and hides the image.
            if (Utils.isBlank(AppHelper.getProfileCoachmark(baseContext))) {
                findViewById<AppCompatImageView>(ResourceIds.profileCoachmark).visibility = View.VISIBLE
            } else {
                findViewById<AppCompatImageView>(ResourceIds.profileCoachmark).visibility = View.GONE
            }
        } else {
            findViewById<AppCompatImageView>(ResourceIds.profileCoachmark).visibility = View.GONE
        }

        findViewById<AppCompatImageView>(ResourceIds.profileCoachmark).setOnClickListener {
            onCoachmarkClick(this,it)
        }

        (application as MatrubhartiApplication).tracker.let {
            // Sends a classic Analytics screen view named after this class; onResume sends a
            // separate Firebase event.
            it.setScreenName(ProfileNewActivity::class.java.simpleName)
            it.send(HitBuilders.ScreenViewBuilder().build())
        }

        //-----------------------------------Advertizement Code
        findViewById<LinearLayout>(R.id.adContainer)?.let {
            // The ad container is hidden unless the plan is active. In that case any old children
            // are removed and a fresh AdView, itself starting hidden, is added and loaded, so
            // repeated creation never stacks banners.
            it.visibility = View.GONE
            if (loginUtil.isPlanActive) {
                it.visibility = View.VISIBLE
                if (it.childCount > 0) {
                    it.removeAllViews()
                }
                fun createAdView() = AdView(this).apply {
                    adUnitId = getString(R.string.banner_ad_unit_id)
                    adListener = ProfileAdListener(this)
                    visibility = View.GONE
                }
                val adView = createAdView()
                it.addView(adView)
                loadBannerAd(adView)
            }
        }

        ProgressDialogHolder.init(this)

        // Indicator mode makes the rating bar display-only, so touches cannot change it.
        findViewById<RatingBar>(ResourceIds.ratingBar).setIsIndicator(true)

        findViewById<ExpandableTextView>(ResourceIds.aboutText).visibility = View.GONE

        // Nested scrolling is turned off on the lists so their parent handles scrolling instead of
        // each list.
        findViewById<RecyclerView>(ResourceIds.storyList).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(ResourceIds.bookList).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(ResourceIds.seriesList).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(ResourceIds.biteList).isNestedScrollingEnabled = false

        findViewById<RecyclerView>(ResourceIds.biteList).setHasFixedSize(false)
        // The feed list scrolls vertically with the divider drawable between items.
        findViewById<RecyclerView>(ResourceIds.biteList).layoutManager = LinearLayoutManager(baseContext)
        val decoracion =
            DividerItemDecoration(
                findViewById<RecyclerView>(ResourceIds.biteList).context,
                DividerItemDecoration.VERTICAL
            )
        val divider = ContextCompat.getDrawable(
            findViewById<RecyclerView>(ResourceIds.biteList).context,
            R.drawable.divider_ebite_home
        )!!
        decoracion.setDrawable(divider)
        findViewById<RecyclerView>(ResourceIds.biteList).addItemDecoration(decoracion)

        // Each horizontal list gets its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView at a time.
        var layoutManager =
            LinearLayoutManager(baseContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(ResourceIds.storyList).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(ResourceIds.storyList).layoutManager = layoutManager
        findViewById<RecyclerView>(ResourceIds.storyList).setHasFixedSize(true)

        layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(ResourceIds.bookList).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(ResourceIds.bookList).layoutManager = layoutManager
        findViewById<RecyclerView>(ResourceIds.bookList).setHasFixedSize(true)

        layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(ResourceIds.seriesList).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(ResourceIds.seriesList).layoutManager = layoutManager
        findViewById<RecyclerView>(ResourceIds.seriesList).setHasFixedSize(true)

        setSupportActionBar(findViewById<MaterialToolbar>(ResourceIds.toolbar))

        if (supportActionBar != null) {
            // Shows the home icon, the up arrow and the title. A filled mAddNewTitle extra blanks
            // the title here.
            supportActionBar!!.displayOptions =
                ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE
            if (intent.hasExtra("mAddNewTitle") && Utils.isFilled(intent.getStringExtra("mAddNewTitle"))) {
                title = ""
            }

        }

        findViewById<ConstraintLayout>(ResourceIds.postsLayout).setOnClickListener {
            onPostsClick(this,it)
        }

        findViewById<ConstraintLayout>(ResourceIds.followersLayout).setOnClickListener {
            onFollowersClick(this,it)
        }

        findViewById<ConstraintLayout>(ResourceIds.followingLayout).setOnClickListener {
            onFollowingClick(this,it)
        }

        findViewById<AppCompatTextView>(ResourceIds.followButton).setOnClickListener {

            onFollowClick(this,it)
        }

        findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefresh)
            .setOnRefreshListener {
                onRefresh(this)
            }

        findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefresh)
            .setColorSchemeResources(
                R.color.swipeRefreshLayout_colorScheme_1,
                R.color.swipeRefreshLayout_colorScheme_2,
                R.color.swipeRefreshLayout_colorScheme_3,
                R.color.swipeRefreshLayout_colorScheme_4,
                R.color.swipeRefreshLayout_colorScheme_5,
                R.color.swipeRefreshLayout_colorScheme_6
            )

        intent = getIntent()
        // User mode dispatches on LIST_DATA, compared case-insensitively. Kotlin's nullable
        // String.equals makes a missing LIST_DATA match no branch, so no header is filled and no
        // profile load starts on this path.
        if (getIntent().getBooleanExtra("true", false)) {
            val data = intent.getStringExtra("LIST_DATA")
            when {
                data.equals("FROM_COMMENT_LIST", true) || data.equals(
                    "FROM_MY_ACCOUNT", true
                ) -> {

                    // The comment-list and my-account paths take id, name, photo and description
                    // as given, and may keep nulls.
                    userId = intent.getLongExtra("UID", 0)
                    userName = intent.getStringExtra("UNAME")
                    authorImage = intent.getStringExtra("PHOTO_LINK")
                    authorTitle = intent.getStringExtra("USER_USERNAME")

                    if (Utils.isNetworkAvailable(baseContext)) {
                        populateHeader()
                    }

                }
                data.equals("FROM_SEARCH_LIST", true) -> {

                    userId = intent.getLongExtra("UID", 0)
                    userName = intent.getStringExtra("UNAME")

                    if (Utils.isNetworkAvailable(baseContext)) {
                        populateHeader()
                    }

                }
                data.equals("FROM_LIKE_LIST", true) -> {

                    userId = intent.getLongExtra("UID", 0)
                    userName = intent.getStringExtra("UNAME")
                    // The like, following and follower paths turn unfilled photo and description
                    // extras into empty strings, which populateHeader then skips.
                    authorImage = if (Utils.isFilled(intent.getStringExtra("PHOTO_LINK"))) intent.getStringExtra("PHOTO_LINK") else ""
                    authorTitle = if (Utils.isFilled(intent.getStringExtra("USER_USERNAME"))) intent.getStringExtra("USER_USERNAME") else ""

                    if (Utils.isNetworkAvailable(baseContext)) {
                        populateHeader()
                    }

                }
                data.equals("FROM_FOLLOWING_LIST", true) -> {

                    userId = intent.getLongExtra("UID", 0)
                    userName = intent.getStringExtra("UNAME")
                    authorImage = if (Utils.isFilled(intent.getStringExtra("PHOTO_LINK"))) intent.getStringExtra("PHOTO_LINK") else ""
                    authorTitle = if (Utils.isFilled(intent.getStringExtra("USER_USERNAME"))) intent.getStringExtra("USER_USERNAME") else ""

                    if (Utils.isNetworkAvailable(baseContext)) {
                        populateHeader()
                    }

                }
                data.equals("FROM_FOLLOWER_LIST", true) -> {
                    // Opening from a follower notification also clears the badge and, when online,
                    // reports the notification through fetchNotifications.
                    NotificationHelper.clearBadge()
                    userId = intent.getLongExtra("UID", 0)
                    userName = intent.getStringExtra("UNAME")
                    authorImage = if (Utils.isFilled(intent.getStringExtra("PHOTO_LINK"))) intent.getStringExtra("PHOTO_LINK") else ""
                    authorTitle = if (Utils.isFilled(intent.getStringExtra("USER_USERNAME"))) intent.getStringExtra("USER_USERNAME") else ""
                    val notiId  = intent.getIntExtra("NOTI_ID",0)

                    if (Utils.isNetworkAvailable(baseContext)) {
                        populateHeader()
                        fetchNotifications(notiId,loginUtil.userId)
                    }

                }
                data.equals("FROM_NEW_FRIEND", true) -> {

                    userId = intent.getLongExtra("UID", 0)
                    userName = intent.getStringExtra("UNAME")

                    if (Utils.isNetworkAvailable(baseContext)) {
                        populateHeader()
                    }

                }
            }
        }

        // Author mode: author_id, UID and the serialized MyAuthor are read. A malformed eb_noti_id
        // throws NumberFormatException in toLong, and this try then also skips loadAuthorInfo,
        // loadProfile and the badge clear.
        if (!getIntent().getBooleanExtra("true", false)) {
            try {

                authorId = getIntent().getLongExtra("author_id", 0)
                userId = getIntent().getLongExtra("UID", 0)

                if (getIntent().hasExtra("Authordata"))
                    author = getIntent().getSerializableExtra("Authordata") as MyAuthor

                val ebNotiID = getIntent().getStringExtra("eb_noti_id")

                if (Utils.isFilled(ebNotiID)) {
                    checkReadStatus(loginUtil.userId, ebNotiID!!.toLong())
                }

                if (author != null) {
                    loadAuthorInfo()
                }
                // Always loads with the dialog, after the intent's author data has filled the
                // header.
                loadProfile(false)

                NotificationHelper.clearBadge()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (getIntent().getBooleanExtra("true", false)) {

            // User mode titles the four sections with userName, in label-first order for English
            // locales and name-first otherwise. Without a name only the bites and stories titles
            // get generic texts.
            if (Utils.isFilled(userName)) {

                if (loginUtil.effectiveLocale.startsWith("en")) {
                    findViewById<AppCompatTextView>(ResourceIds.bitesTitle).text =
                        String.format("%s %s", getString(R.string.bites_from), userName)
                    findViewById<AppCompatTextView>(ResourceIds.storiesTitle).text =
                        String.format("%s %s", getString(R.string.stories_by), userName)
                    findViewById<AppCompatTextView>(ResourceIds.seriesTitle).text =
                        String.format("%s %s", getString(R.string.series_by), userName)
                    findViewById<AppCompatTextView>(ResourceIds.booksTitle).text =
                        String.format("%s %s", getString(R.string.book_by), userName)
                } else {
                    findViewById<AppCompatTextView>(ResourceIds.bitesTitle).text =
                        String.format("%s %s", userName, getString(R.string.bites_from))
                    findViewById<AppCompatTextView>(ResourceIds.storiesTitle).text =
                        String.format("%s %s", userName, getString(R.string.stories_by))
                    findViewById<AppCompatTextView>(ResourceIds.seriesTitle).text =
                        String.format("%s %s", userName, getString(R.string.series_by))
                    findViewById<AppCompatTextView>(ResourceIds.booksTitle).text =
                        String.format("%s %s", userName, getString(R.string.book_by))
                }
            } else {
                findViewById<AppCompatTextView>(ResourceIds.bitesTitle).text =
                    getString(R.string.eBite)
                findViewById<AppCompatTextView>(ResourceIds.storiesTitle).text =
                    getString(R.string.drawer_all_books_new)
            }
        } else {

            // Author mode titles all four sections with author.name, in the same locale-dependent
            // order as user mode.
            if (loginUtil.effectiveLocale.startsWith("en")) {
                findViewById<AppCompatTextView>(ResourceIds.bitesTitle).text =
                    String.format("%s %s", getString(R.string.bites_from), author!!.name)
                findViewById<AppCompatTextView>(ResourceIds.storiesTitle).text =
                    String.format("%s %s", getString(R.string.stories_by), author!!.name)
                findViewById<AppCompatTextView>(ResourceIds.seriesTitle).text =
                    String.format("%s %s", getString(R.string.series_by), author!!.name)
                findViewById<AppCompatTextView>(ResourceIds.booksTitle).text =
                    String.format("%s %s", getString(R.string.book_by), author!!.name)
            } else {
                findViewById<AppCompatTextView>(ResourceIds.bitesTitle).text =
                    String.format("%s %s", author!!.name, getString(R.string.bites_from))
                findViewById<AppCompatTextView>(ResourceIds.storiesTitle).text =
                    String.format("%s %s", author!!.name, getString(R.string.stories_by))
                findViewById<AppCompatTextView>(ResourceIds.seriesTitle).text =
                    String.format("%s %s", author!!.name, getString(R.string.series_by))
                findViewById<AppCompatTextView>(ResourceIds.booksTitle).text =
                    String.format("%s %s", author!!.name, getString(R.string.book_by))
            }
        }

        findViewById<AppCompatTextView>(ResourceIds.myAccountText).setOnClickListener {

            onMyAccountClick(this,it)
        }

        findViewById<AppCompatImageView>(ResourceIds.visheshIcon).setOnClickListener {

            onVisheshClick(this,it)

        }

        findViewById<RelativeLayout>(ResourceIds.authorBooksLayout).setOnClickListener {

            openAuthorBooks(it)
        }

        findViewById<RelativeLayout>(ResourceIds.ebookListLayout).setOnClickListener {

            openEbookList(it)

        }

        findViewById<RelativeLayout>(ResourceIds.seriesLayout).setOnClickListener {

            onSeriesClick(this,it)
        }

        findViewById<RelativeLayout>(ResourceIds.bitesLayout).setOnClickListener {

            // Passes the activity's intent, which onBitesClick flags, while it starts a separate
            // intent.
            onBitesClick(this,intent,it)

        }

        findViewById<ExpandableTextView>(ResourceIds.aboutText)

            .setListener(object : ExpandableTextView.ExpandListener {
                // The read-more toggle is shown only when the about text was actually trimmed.
                override fun onTrimmed() {
                    findViewById<AppCompatTextView>(ResourceIds.readMoreToggle).visibility = View.VISIBLE
                }

                override fun onNotTrimmed() {
                    findViewById<AppCompatTextView>(ResourceIds.readMoreToggle).visibility = View.GONE
                }

                override fun onExpanded() {
                    // onExpanded passes true, which sets the read-more text and icon; onCollapsed
                    // passes false, which sets the read-less ones.
                    toggleReadMore(findViewById<AppCompatTextView>(ResourceIds.readMoreToggle), true)
                }

                override fun onCollapsed() {
                    toggleReadMore(findViewById<AppCompatTextView>(ResourceIds.readMoreToggle), false)
                }

            })
        findViewById<AppCompatTextView>(ResourceIds.readMoreToggle).setOnClickListener {
            onExpandClick(this,it)
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_profile_sharing, menu)
        // Both items are stored for later network callbacks; loadProfile and the block calls
        // change their titles and visibility.
        menuItem = menu.findItem(R.id.menu_blocking)
        blockMenuItem = menu.findItem(R.id.menu_sharing)
        // Only the isUserBlocked value at the time the menu is created is applied here; later
        // changes are applied by loadProfile directly on the stored items.
        if (isUserBlocked) {
            blockMenuItem!!.isVisible = false
            menuItem!!.isVisible = false
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // The dialog is dismissed only when the activity is not finishing, for example during a
        // configuration-change destroy; a finishing activity leaves it as it is.
        if (!isFinishing) {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.menu_blocking -> showBlockDialog()
            R.id.menu_sharing -> {
                // Sharing is ignored while `blocked`; otherwise it goes through the storage
                // permission check first.
                if (!blocked)
                    requestStoragePermission()
            }
        }

        // The super result is returned for every item, including the ones handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Picks the same read permission the requests used, so the rationale check looks at the
        // permission that was actually asked for.
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                Manifest.permission.READ_MEDIA_IMAGES
            else
                Manifest.permission.READ_EXTERNAL_STORAGE
        // Code 1111 is shared by the download, share and menu-share requests. Only the first
        // result is inspected, and an empty array counts as denied.
        if (requestCode == 1111) {

            // Permission denied and no rationale may be shown any more: show the storage notice
            if ((grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                && !ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    permission
                ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                ToastUtils.showPermissionDenied(this, "Storage")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a Firebase screen_view on every resume, named "User Profile" with this class as the
        // screen class.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "User Profile")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, ProfileNewActivity::class.java.simpleName)
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    companion object {
        /**
         * Log tag used by onBitesClick.
         */
        private val TAG: String = ProfileNewActivity::class.java.simpleName

        private fun setReadMoreState(textView: TextView?, isCollapsed: Boolean) {
            // A true isCollapsed shows the read-more text and icon; false shows read-less.
            if (isCollapsed) {
                textView!!.setText(R.string.detail_read_more)
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_read_more, 0, 0, 0)
            }
            else {
                textView!!.setText(R.string.detail_read_less)
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_read_less, 0, 0, 0)
            }
        }

        // Switches the toggle's text and icon between "read more" and "read less".
        private fun toggleReadMore(view: TextView, isReadMore: Boolean) {
            if (isReadMore) {
                view.setText(R.string.detail_read_more)
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_read_more, 0, 0, 0)
            }else{
                view.setText(R.string.detail_read_less)
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_read_less, 0, 0, 0)
            }
        }

    }
}
