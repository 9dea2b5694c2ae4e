/*
 * Shows a pager of video posts, filling it first from cached JSON if the cache returns any, then
 * from a paged network request whose parsed list replaces or extends the shared postList.
 * requestVideos enqueues a VideoListCallback, which parses the response, updates postList, the
 * cache and the counters, and then creates or refreshes the pager adapter through setupPager.
 * Selecting the last loaded page asks for the next page, using loadedCount as the start offset.
 * The companion object holds postList, the adapter, the players and the positions, and they
 * outlive any single activity instance. Two local broadcast receivers change comment counts and
 * follow flags in postList and redraw the affected pages.
 */
package com.bralevia.matrubharti.bites.swipeableVideosV2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.SparseArray
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.gson.Gson
import com.bralevia.matrubharti.MatrubhartiApplication
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.bites.callback.CallbackGetFavoriteList
import com.bralevia.matrubharti.bites.objects.PostList
import com.bralevia.matrubharti.common.MessageHelper
import com.bralevia.matrubharti.common.StringUtils
import com.bralevia.matrubharti.common.ToastUtils
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.request.RequestVideoList
import app.format.CacheHelper
import app.screen.BitesActions
import app.video.VideoAdapter
import com.bralevia.matrubharti.databinding.ActivityBitesReelsBinding
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BitesSwappableVideosActivity : AppCompatActivity() {

    private lateinit var binding: ActivityBitesReelsBinding
    /**
     * Number of posts held after the last response, used as the start offset of the next page
     * request; with 20 posts loaded the next request asks from start 20.
     */
    private var loadedCount: Int = 0
    /**
     * Total count reported by the server; paging stops once the selected page index reaches
     * totalVideos - 1.
     */
    private var totalVideos: Int = 0

    /**
     * Handles one page response: replace = true resets postList and the cache to the new first
     * page, false appends to the existing list.
     */
    class VideoListCallback(
        private val replace: Boolean, private val activity: BitesSwappableVideosActivity,
    ) : Callback<ResponseBody> {

        override fun onResponse(
            call: Call<ResponseBody>,
            response: Response<ResponseBody>,
        ) {
            try {
                if (response.isSuccessful) {
                    // Reached only for successful HTTP responses; string() reads the whole body
                    // once, and the same text is parsed and also cached unchanged.
                    val jsonText = response.body()!!.string()
                    val gson = Gson()
                    val favoritesList = gson.fromJson(jsonText, CallbackGetFavoriteList::class.java)
                    // A parsed response whose isSuccess flag is false shows a toast and leaves the
                    // list as it is.
                    if (favoritesList.isSuccess) {
                        try {

                            if (replace) {
                                //reset
                                activity.totalVideos = favoritesList.count
                                postList.clear()
                                // The cast assumes the parsed data is an ArrayList; if it is not,
                                // the ClassCastException is caught by the inner catch and the list
                                // stays cleared.
                                postList =
                                    favoritesList.data as ArrayList<PostList>
                                MessageHelper.doNothingWith(activity, favoritesList.data)
                                // Stored under the key loadInitialVideos reads, so the next launch
                                // can show this first page before any network reply.
                                activity.cacheStore!!.saveCachedText(
                                    "json_dashboardvideo0",
                                    jsonText
                                )
                                // Set new adapter
                                activity.setupPager()
                                // After a reset, loadedCount matches the list size, so a first
                                // page of 10 makes the next request start at 10.
                                activity.loadedCount = postList.size
                            } else {
                                // Append
                                if (postList.isNotEmpty()) {
                                    val startPos = postList.size
                                    val newData = favoritesList.data
                                    activity.totalVideos = favoritesList.count
                                    postList.addAll(newData)
                                    MessageHelper.doNothingWith(activity, favoritesList.data)
                                    // With 10 posts held and 10 new ones, this reports positions
                                    // 10 to 19 as inserted. If the adapter has been cleared, the
                                    // !! throws and the inner catch absorbs it.
                                    pagerAdapter!!.notifyItemRangeInserted(startPos, newData.size)
                                } else {
                                    postList.clear()
                                    postList =
                                        favoritesList.data as ArrayList<PostList>
                                    MessageHelper.doNothingWith(activity, favoritesList.data)
                                    activity.cacheStore!!.saveCachedText(
                                        "json_dashboardvideo0",
                                        jsonText
                                    )
                                    // Set new adapter
                                    activity.setupPager()
                                }
                                activity.loadedCount = postList.size
                            }
                            // Runs after either path: a showing popup is dismissed, and otherwise
                            // BitesActions.dismissPopup is called with the activity.
                            val popupWindow = activity.popupWindow
                            if (popupWindow != null && popupWindow.isShowing) {
                                popupWindow.dismiss()
                            } else {
                                BitesActions.dismissPopup(activity)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        ToastUtils.show(activity, R.string.msg_something_wrong)
                    }
                }
            } catch (e: Exception) {
                // Catches failures from reading the body or parsing the JSON; non-successful HTTP
                // statuses fall through with no message.
                e.printStackTrace()
            }
        }

        /**
         * Transport failures, and calls cancelled in onDestroy, end here and change nothing.
         */
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        }
    }

    private var popupWindow: PopupWindow? = null
    /**
     * Each enqueued call is recorded so onDestroy can cancel requests still in flight; entries are
     * not removed when a call completes.
     */
    private val pendingCalls = ArrayList<Call<ResponseBody>>()

    /**
     * start is the server offset of the page and replace chooses reset or append in the callback.
     * Offline, no request is made and only a toast is shown.
     */
    private fun requestVideos(start: Int, replace: Boolean, showProgress: Boolean) {
        if (Utils.isNetworkAvailable(this)) {
            userPrefs = UserPrefs(this)
            // Language, user id and locale come from a fresh UserPrefs, which also replaces the
            // userPrefs field.
            var service = ApiFactory.createBitesApi()
            var request = RequestVideoList()
            request.languages = userPrefs!!.lang
            request.start = start
            request.login_user_id = userPrefs!!.userId
            val call =
                service.getVideoPost(
                    request,
                    "YOUR_API_KEY",
                    userPrefs!!.effectiveLocale,
                    "application/javascript"
                )
            pendingCalls.add(call)
            call.enqueue(
                VideoListCallback(
                    replace,
                    this,
                )
            )
        } else {
            ToastUtils.show(this, R.string.msg_no_internet)
        }
    }

    /**
     * The first call builds the adapter over postList, registers the paging listener and attaches
     * the adapter; later calls only notify the existing adapter that its data changed.
     */
    private fun setupPager() {
        // Both checks matter: pagerAdapter is shared and nulled in onDestroy, while binding
        // belongs to this instance, so a new instance always goes through the else branch.
        if (pagerAdapter != null && binding.viewPager.adapter != null) {
            pagerAdapter!!.notifyDataSetChanged()
        } else {
            binding.viewPager.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
            pagerAdapter = VideoAdapter(
                this, postList,
                videoPreparedListener = object : VideoAdapter.VideoPreparedListener {},
                applicationContext as MatrubhartiApplication,
                UserPrefs(this)
            )

            // Registered only in the else branch, so each pager gets one listener.
            binding.viewPager.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                private var selectedPage: Int = 0
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                }

                // Example: totalVideos 25 with 20 posts loaded; selecting position 19 (size - 1,
                // and not 24) requests start = 20 as an append. Selecting 24 with all 25 loaded
                // requests nothing.
                override fun onPageSelected(position: Int) {
                    selectedPage = position
                    if (totalVideos
                        > selectedPage
                    ) {
                        // New videos exist, load them for the last item
                        if (selectedPage == postList.size - 1 &&
                            selectedPage != totalVideos - 1
                        ) {
                            requestVideos(
                                loadedCount, false,
                                showProgress = false
                            )
                        }
                    }
                    super.onPageSelected(position)
                }
            })
            binding.viewPager.adapter = pagerAdapter
        }
    }

    /**
     * Static state shared by every instance of this activity; pagerAdapter can be set only from
     * inside this class.
     */
    companion object {
        var postList: ArrayList<PostList> = ArrayList()
        var pagerAdapter: VideoAdapter? = null
            private set
        /**
         * The lifecycle methods below control the player stored under the key currentPosition.
         */
        val players: SparseArray<SimpleExoPlayer> = SparseArray()
        /**
         * -1 stands for no page.
         */
        var currentPosition: Int = -1
        var lastPosition: Int = -1
        var isAutoPlayEnabled: Boolean = false

        /**
         * Needs a live adapter; after onDestroy has nulled pagerAdapter the !! throws.
         */
        fun refreshCurrentPage() {
            pagerAdapter!!.refreshItem(currentPosition) // Trigger refresh
        }
    }

    private var cacheStore: CacheHelper? = null
    private var userPrefs: UserPrefs? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_bites_reels)
        binding = ActivityBitesReelsBinding.inflate(layoutInflater)
        // The binding root replaces the layout set by the previous setContentView.
        setContentView(binding.root)
        userPrefs = UserPrefs(applicationContext)
        cacheStore = CacheHelper(applicationContext)
        // Runs before the receivers are registered, so broadcasts sent during loading are not
        // received.
        loadInitialVideos()
        // Register broadcast receiver
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(epostReceiver, IntentFilter("epostUpdate"))
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(followReceiver, IntentFilter("followUpdate"))
    }

    /**
     * Both branches of the resumed-state check run the same steps: with action 103, the first post
     * whose postId matches gets its comment count changed and its page redrawn.
     */
    private val epostReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!this@BitesSwappableVideosActivity.lifecycle.currentState
                    .isAtLeast(Lifecycle.State.RESUMED)
            ) {
                val message: String? = intent.getStringExtra("message")
                val subAction = intent.getStringExtra("subAction")
                // Defaults to -1 when the extra is absent; the !! throws if the intent carries no
                // extras at all.
                val postId: Long = intent.extras!!.getLong("EPOST_ID", -1)
                //handle action
                val action = intent.extras!!.getInt("action")
                // size holds the last index, so the loop visits indexes 0 through size and an
                // empty list skips it.
                val size: Int = postList.size - 1
                if (size >= 0) {
                    var i = 0
                    while (true) {
                        val data: PostList = postList.get(i)
                        if (action == 103
                            && data.postId == postId
                        ) {
                            // A count of 4 becomes 5 when subAction is "add" and 3 for any other
                            // value, including null, since Kotlin's nullable equals returns false
                            // for null.
                            data.totalComment =
                                (if (subAction.equals("add")
                                ) data.totalComment + 1 else data.totalComment - 1)
                            isAutoPlayEnabled = true;
                            lastPosition = i;
                            // Passing the post as payload lets the adapter rebind that item in
                            // part instead of recreating it.
                            pagerAdapter!!.notifyItemChanged(i, data)
                            break
                        }
                        if (i == size) {
                            break
                        }
                        i++
                    }
                }
            } else {
                val message: String? = intent.getStringExtra("message")
                val subAction = intent.getStringExtra("subAction")
                val postId: Long = intent.extras!!.getLong("EPOST_ID", -1)
                //handle action
                val action = intent.extras!!.getInt("action")
                val size: Int = postList.size - 1
                if (size >= 0) {
                    var i = 0
                    while (true) {
                        val data: PostList = postList.get(i)
                        if (action == 103
                            && data.postId == postId
                        ) {
                            data.totalComment =
                                (if (subAction.equals("add")
                                ) data.totalComment + 1 else data.totalComment - 1)
                            isAutoPlayEnabled = true;
                            lastPosition = i;
                            pagerAdapter!!.notifyItemChanged(i, data)
                            break
                        }
                        if (i == size) {
                            break
                        }
                        i++
                    }
                }
            }
        }
    }

    /**
     * Unlike the comment receiver, every post by the matching user is updated, not just the first
     * one.
     */
    private val followReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!this@BitesSwappableVideosActivity.lifecycle.currentState
                    .isAtLeast(Lifecycle.State.RESUMED)
            ) {
                val userId: Long = intent.getLongExtra("UID", 0)
                val action = intent.extras!!.getString("action")
                for (i in 0 until postList.size) {
                    val data: PostList = postList.get(i)
                    if (data.userInfo.userId == userId) {
                        // Only the exact action "follow" marks the user as followed; any other
                        // value, or a missing one, clears the flag.
                        data.userInfo.setIs_followed(action == "follow")
                        isAutoPlayEnabled = true;
                        lastPosition = i;
                        pagerAdapter!!.notifyItemChanged(
                            i,
                            data
                        )
                    }
                }
            } else {
                // Extract userId and action from the broadcast intent
                val userId: Long = intent.getLongExtra("UID", 0)
                val action = intent.extras!!.getString("action")
                for (i in 0 until postList.size) {
                    val data: PostList = postList.get(i)
                    if (data.userInfo.userId == userId) {
                        data.userInfo.setIs_followed(action == "follow")
                        isAutoPlayEnabled = true;
                        lastPosition = i;
                        // lastPosition was just set to i, so this notifies the same item as the
                        // other branch.
                        pagerAdapter!!.notifyItemChanged(
                            lastPosition,
                            data
                        )
                    }
                }
            }
        }
    }
    /**
     * Stops the player under currentPosition before the default back handling finishes the
     * activity.
     */
    override fun onBackPressed() {
        // Stop the current player
        if (players.size() > 0)
            players[currentPosition].stop()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps callbacks from running against this destroyed instance; cancelled calls
        // reach the empty onFailure.
        for (pending in pendingCalls) {
            pending.cancel()
        }
        pendingCalls.clear()
        // Cleared so the next instance builds a new adapter in setupPager instead of notifying
        // this one.
        pagerAdapter = null;
        // The rest of the shared state is cleared only when players were created. With none,
        // postList and the positions carry over to the next instance.
        if (players.size() != 0) {
            players.clear()
            isAutoPlayEnabled = false;
            lastPosition = -1;
            currentPosition = -1;
            postList.clear();
        }
        // Unregister broadcast receivers
        try {
            if (epostReceiver != null) {
                // Undoes the registrations made in onCreate; the catch keeps a failed unregister
                // from stopping destruction.
                LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(epostReceiver)
            }
            if (followReceiver != null) {
                LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(followReceiver)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pauses the current player so playback stops while the activity is hidden.
     */
    override fun onPause() {
        super.onPause()
        if (players.size() > 0)
            players[currentPosition].pause()
    }

    /**
     * Resumes the player under currentPosition whenever the activity comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        if (players.size() > 0)
            players[currentPosition].play()
    }

    override fun onStop() {
        super.onStop()
        if (players.size() > 0)
            players[currentPosition].pause()
    }

    /**
     * With cached text, its first page is shown at once and then refreshed from offset 0 in
     * replace mode; a cached response whose isSuccess flag is false triggers no request.
     */
    private fun loadInitialVideos() {
        // Check cache
        var cachedReelsJson = cacheStore!!.getTextWithin("json_dashboardvideo0", 24)
        if (StringUtils.isNotEmpty(cachedReelsJson)) {
            // Use cached data
            val gson = Gson()
            val favoritesList =
                gson.fromJson(cachedReelsJson, CallbackGetFavoriteList::class.java)
            if (favoritesList.isSuccess) {
                postList = favoritesList.data as ArrayList<PostList>
                setupPager()
                // Set after setupPager, so the refresh always starts from offset 0 whatever size
                // the cached page had.
                loadedCount = 0
                if (Utils.isNetworkAvailable(this)) {
                    requestVideos(
                        loadedCount, true,
                        showProgress = false
                    )
                } else {
                    ToastUtils.show(this, R.string.msg_no_internet)
                }
            }
        } else {
            // Without a cache the shared list is emptied so posts from an earlier instance are not
            // shown, and the first page is requested in replace mode.
            postList.clear()
            if (Utils.isNetworkAvailable(this)) {
                loadedCount = 0
                requestVideos(0, true, true)
            } else {
                ToastUtils.showText(this, getString(R.string.msg_no_internet))
            }
        }
    }

}
