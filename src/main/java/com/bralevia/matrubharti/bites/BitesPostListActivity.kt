/*
 * Shows a scrolling list of short posts, or of story categories, and picks the mode from the extra
 * the launching intent carries: one user's posts, a dashboard category list, the viewer's saved
 * posts, posts liked by a user, or posts of a category or hashtag. Each post mode pairs a setup
 * method, which binds a BiteFeedAdapter to the shared postList, with a load method that fetches
 * pages of ten through Retrofit and a load-more method that appends a null placeholder row before
 * asking for the next offset. The shared loadedCount and totalCount fields decide that offset and
 * when paging stops.
 */
package com.bralevia.matrubharti.bites

import app.screen.BitesActions
import app.screen.BitesMenu
import adapters.BiteFeedAdapter
import adapters.BookCategoryAdapter
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.base.ResourceIds
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.analytics.HitBuilders
import com.google.firebase.analytics.FirebaseAnalytics
import com.bralevia.matrubharti.FullImagePreviewActivity
import com.bralevia.matrubharti.MatrubhartiApplication
import com.bralevia.matrubharti.ProfileNewActivity
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.bites.callback.CallbackListOfPost
import com.bralevia.matrubharti.bites.objects.PostList
import com.bralevia.matrubharti.bites.objects.VideoDownloadModel
import com.bralevia.matrubharti.bites.service.DownloadVideoService
import com.bralevia.matrubharti.bookshelf.BookListActivity
import com.bralevia.matrubharti.common.FileUtils
import com.bralevia.matrubharti.common.MessageHelper
import com.bralevia.matrubharti.common.ToastUtils
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.objects.MyCategory
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.callback.CallbackCategoryList
import com.bralevia.matrubharti.ws.request.RequestDashboard
import app.dialog.LoaderDialog
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.share.ShareHelper

/**
 * One instance serves a single mode for its whole lifetime. Opening another category, hashtag or
 * mention starts a fresh instance of this same class through startActivity rather than reloading
 * this one, so each mode's fields are only ever set once per screen.
 */
class BitesPostListActivity : BaseActivity() {

    /**
     * Replaced by every setup*Adapter call. When a first-page response swaps postList for a new
     * list object, the hashtag and user modes call their setup method again, so the adapter is
     * built around the list the activity now holds and the listeners are attached again.
     */
    private var postAdapter: BiteFeedAdapter? = null
    private var categoryAdapter: BookCategoryAdapter? = null
    /**
     * Rows of the current post mode. A null entry is a load-more placeholder appended before a
     * page request and removed when the response arrives. Every listener reads the post at
     * postList[position], so adapter positions must stay equal to list indices.
     */
    private var postList: MutableList<PostList?> = ArrayList()
    /**
     * Rows of the dashboard category mode. It follows the same null-placeholder convention as
     * postList and is handed to BookCategoryAdapter in setupCategoryAdapter.
     */
    private var categoryList: MutableList<MyCategory?> = ArrayList()
    /**
     * The post most recently touched by any listener. The save listener in showPostActions writes
     * the new saved flag into this object, so it has to still be the post whose menu was opened.
     */
    private var selectedPost: PostList? = null
    private var progressDialog: LoaderDialog? = null
    private var loginUtil: UserPrefs? = null
    /**
     * Number of real entries held after the last successful response. Every load-more call sends
     * it as the next start offset. For example, with 20 posts loaded, the next request asks for
     * start 20 and limit 10.
     */
    private var loadedCount = 0
    /**
     * Total reported by the server's count field. A load-more request goes out only while
     * loadedCount is below it. When it stays 0, most modes send no further page request.
     */
    private var totalCount = 0
    /**
     * Read from CAT_ID in the hashtag/category mode. Screens opened from a mention put 0 here and
     * rely on the HASHTAG extra instead.
     */
    private var catId: Long = 0
    private var catTitle: String? = null
    /**
     * A blank or whitespace-only value makes loadHashtagPosts call the category endpoint with
     * catId. Any other value is sent in a JSON body to the hashtag endpoint. The trim is done
     * before the check, so a value of spaces counts as blank.
     */
    private var hashtag: String? = ""
    /**
     * Set to true when a null placeholder is appended in the category, user, liked and saved
     * modes. Their response handlers strip nulls only while it is true and then reset it. The
     * hashtag mode does not use it.
     */
    private var isLoadingMore = false
    /**
     * The id sent to the user-posts endpoint (from extraContentId) or to the liked-posts endpoint
     * (from UID_FROM_LIKED_POST). It stays 0 when neither extra is present.
     */
    private var contentId: Long = 0
    private var userName: String? = null
    /**
     * When true, onBackPressed finishes the activity directly instead of going through the default
     * back handling.
     */
    private var finishOnBack: Boolean = false
    /**
     * Passed unchanged as the startIndex argument of every category page request.
     */
    private var startIndex: Int = 0
    /**
     * True only in the saved-posts mode. There, a save result from the post menu removes the row
     * instead of just updating the post's saved flag.
     */
    private var isSavedList: Boolean = false

    /**
     * Intent extras are tested in a fixed order: extraBookList, DASHBOARD_CATEGORY_LIST,
     * classType, UID_FROM_LIKED_POST, then the hashtag/category fallback. The first one present
     * decides the mode, so an intent carrying two of these keys behaves as the earlier one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bites_post_list)

        loginUtil = UserPrefs(this)
        progressDialog = LoaderDialog(this)

        // A screen-view hit goes to the application's analytics tracker on every creation, which
        // includes recreation after a configuration change such as rotation.
        val matrubhartiApplication = application as MatrubhartiApplication
        val tracker = matrubhartiApplication.tracker
        tracker.setScreenName(BitesPostListActivity::class.java.getSimpleName())
        tracker.send(HitBuilders.ScreenViewBuilder().build())
        // The ad container starts hidden and gets a banner only when isPlanActive is true. Any
        // children already inside are removed first, so exactly one AdView sits in the container.
        // If the layout has no adContainer, the whole ad block is skipped.
        val adContainer = findViewById<LinearLayout>(R.id.adContainer)
        if (adContainer != null) {
            adContainer.visibility = View.GONE
            if (loginUtil!!.isPlanActive) {
                adContainer.visibility = View.VISIBLE
                if (adContainer.childCount > 0) adContainer.removeAllViews()
                val adView = AdView(this)
                adView.setAdSize(AdSize.SMART_BANNER)
                adView.adUnitId = getString(R.string.banner_ad_unit_id)
                adView.adListener = PostListAdVisibilityListener(adView)
                // The banner is added hidden, and the load is started only after it is in the
                // container. PostListAdVisibilityListener is attached before loadAd, so it
                // receives every event of this request.
                adView.visibility = View.GONE
                adContainer.addView(adView)
                adView.loadAd(Utils.buildAdRequest())
            }
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The three display flags are combined with a bitwise or into one mask. The home-as-up
        // arrow this enables is handled in onOptionsItemSelected, which routes it to
        // onBackPressed.
        if (supportActionBar != null) supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE)

        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val divider: Drawable? = ContextCompat.getDrawable(this, R.drawable.divider_ebite_home)
        // The !! makes a missing divider drawable fail here at creation, before any row is drawn.
        itemDecoration.setDrawable(divider!!)
        findViewById<RecyclerView>(ResourceIds.recyclerView).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(ResourceIds.recyclerView).itemAnimator = DefaultItemAnimator()
        if (intent.hasExtra("extraBookList")) {
            // The passed list is emptied, so the posts are always fetched again
            postList = intent.getSerializableExtra("extraBookList") as ArrayList<PostList?>
            // Because the list is now empty, the isNotEmpty check on the next lines leaves
            // loadedCount at 0, and the branch always ends in loadUserPosts(0). That call shows
            // the progress dialog, and its first-page branch builds the adapter.
            postList.clear()
            totalCount = if (intent.hasExtra("extraBookTotalCount")) intent.getIntExtra("extraBookTotalCount", 0) else 0
            if (postList.isNotEmpty()) loadedCount = postList.size
            title = if (Utils.isFilled(intent.getStringExtra("extraContentTitle"))) intent.getStringExtra("extraContentTitle") else ""
            // The extra is read as a long with default 0. The string form of a long always has
            // digits, so contentId takes the extra's value, or 0 when the extra is absent.
            if (Utils.isFilled(intent.getLongExtra("extraContentId", 0).toString())) contentId = intent.getLongExtra("extraContentId", 0)
            if (postList.size > 0) setupUserPostAdapter() else loadUserPosts(loadedCount)
            Log.e(TAG, intent.getLongExtra("extraContentId", 0).toString() + " TAG " + contentId)
        } else if (intent.hasExtra("DASHBOARD_CATEGORY_LIST")) {
            // In dashboard category mode, loadedCount equals the size of the list passed in, so
            // the first load-more continues after those entries. If the list is empty, page 1 is
            // fetched at offset 0, and the response creates the adapter because categoryAdapter is
            // still null.
            totalCount = intent.getIntExtra("TOTAL_COUNT", 0)
            userName = intent.getStringExtra("UNAME")
            categoryList = intent.getSerializableExtra("DASHBOARD_CATEGORY_LIST") as ArrayList<MyCategory?>
            loadedCount = categoryList.size
            title = userName
            if (categoryList.size > 0) setupCategoryAdapter() else loadCategoryPage(1, startIndex, loadedCount)
        } else if (intent.hasExtra("classType")) {
            // In saved mode, the adapter is bound before loading because loadSavedPosts appends
            // into the existing postList rather than replacing it. When offline, no adapter is set
            // and no request is sent, so the list stays empty.
            if (Utils.isNetworkAvailable(baseContext)) {
                title = getString(R.string.saved_post)
                setupSavedPostAdapter()
                isSavedList = true
                loadSavedPosts(loadedCount)
            }
        } else if (intent.hasExtra("UID_FROM_LIKED_POST")) {
            // In liked mode, contentId holds the user whose liked posts are listed, and the user's
            // name becomes the title. As in saved mode, the adapter is bound first and
            // loadLikedPosts appends into it.
            contentId = intent.getLongExtra("UID_FROM_LIKED_POST", 0)
            userName = intent.getStringExtra("UNAME")

            intent.getStringExtra("LANGUAGES")

            if (Utils.isNetworkAvailable(baseContext)) {
                title = userName
                setupLikedPostAdapter()
                loadLikedPosts(loadedCount)
            }
        } else {
            // In the fallback mode, posts are listed for a category or hashtag. intent.extras!!
            // fails if the activity was started with no extras at all, and catTitle!! requires
            // CAT_TITLE. The action bar title becomes "#" followed by that title, e.g. CAT_TITLE
            // "poetry" gives "#poetry".
            val intent = intent
            catId = intent.getLongExtra("CAT_ID", 0)
            catTitle = intent.getStringExtra("CAT_TITLE")
            hashtag = intent.extras!!.getString("HASHTAG", "")
            if (Utils.isNetworkAvailable(baseContext)) {
                (supportActionBar!!).title = "#" + catTitle!!
                setupHashtagAdapter()
                loadHashtagPosts(loadedCount)
            }
        }
        (supportActionBar!!).setDisplayHomeAsUpEnabled(true)
    }

    private fun setupHashtagAdapter() {
        // Storage permission is chosen by API level: READ_MEDIA_IMAGES from API 33 and
        // READ_EXTERNAL_STORAGE below it. Each setup method and onRequestPermissionsResult repeat
        // this same choice, so a change to it must be made in all of them.
        val TAG_STORAGE_READ_PERMISSION = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        // The adapter is built on the current postList. When it asks for more rows,
        // loadMoreHashtagPosts appends a placeholder and requests the next page from loadedCount.
        postAdapter = BiteFeedAdapter(postList, this, findViewById<RecyclerView>(ResourceIds.recyclerView))
        postAdapter!!.setLoadMoreListener(object : BiteFeedAdapter.LoadMoreListener {
            override fun onLoadMore() {
                loadMoreHashtagPosts()
            }
        })
        postAdapter!!.setActionListener(object : BiteFeedAdapter.BiteActionListener {
            // The preferences object is created once per listener. onLikesClick reads the viewer's
            // id from it.
            private val userPrefs = UserPrefs(baseContext)

            override fun onShareClick(view: View, position: Int, type: String, packageName: String) {
                selectedPost = postList.get(position)
                val shareHelper = ShareHelper(this@BitesPostListActivity, selectedPost)
                // Sharing proceeds when the read permission is granted and, below API 33, the
                // write permission is granted too. Otherwise both are requested under code 1111,
                // which onRequestPermissionsResult checks. The share is not retried after a grant,
                // so the user must tap again.
                if (ContextCompat.checkSelfPermission(
                        this@BitesPostListActivity,
                        TAG_STORAGE_READ_PERMISSION
                    ) == PackageManager.PERMISSION_GRANTED && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(
                        this@BitesPostListActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED)
                ) {
                    // The type "Default" opens the general share sheet through Utils. Any other
                    // type, together with packageName, is passed to ShareHelper.shareToApp for a
                    // specific target app.
                    if (type == "Default") Utils.showShareSheet(this@BitesPostListActivity, selectedPost) else shareHelper.shareToApp(type, packageName)
                } else {
                    ActivityCompat.requestPermissions(this@BitesPostListActivity, arrayOf<String>(TAG_STORAGE_READ_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1111)
                }
            }

            override fun onPostClick(view: View, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    // The preview takes the first entry of postImages, so this tap expects at
                    // least one image entry. The author's name and the post text travel with it as
                    // extras.
                    selectedPost = postList.get(position)
                    val it = Intent(baseContext, FullImagePreviewActivity::class.java)
                    it.putExtra("extraImageTitle", selectedPost!!.userInfo.userName)
                    it.putExtra("extraImageLink", selectedPost!!.postImages.get(0).file_path)
                    it.putExtra("CONTENT", selectedPost!!.postContent)
                    startActivity(it)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onCategoryClick(view: View, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    selectedPost = postList.get(position)
                    // Already showing this category
                    if (Utils.isFilled(catId.toString()) && selectedPost!!.categoryId == catId) {
                        return
                    }
                    // A new instance is opened for the tapped post's category. On a hashtag
                    // screen, catId is 0, so only posts whose categoryId is also 0 stop at the
                    // check above.
                    val it = Intent(baseContext, BitesPostListActivity::class.java)
                    it.putExtra("CAT_ID", selectedPost!!.categoryId)
                    it.putExtra("CAT_TITLE", selectedPost!!.categoryTitle)
                    startActivity(it)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onDownloadClick(v: View?, position: Int) {
                // The permission request is made only when both the read and the write permission
                // are denied. If either one is granted, the download branch runs.
                if (ContextCompat.checkSelfPermission(
                        this@BitesPostListActivity,
                        TAG_STORAGE_READ_PERMISSION
                    ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        this@BitesPostListActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(this@BitesPostListActivity, arrayOf<String>(TAG_STORAGE_READ_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1111)
                } else {
                    selectedPost = postList.get(position)
                    // The file name's extension picks the route. For example, "clip.mp4" maps to
                    // "video/mp4", which contains "video" and goes to the service. "pic.jpg" maps
                    // to "image/jpeg", and an unknown extension yields null; both go to
                    // MediaDownloadTask.
                    val filedownloadUrl = selectedPost!!.postImages[0].file
                    val fileExtension = MimeTypeMap.getFileExtensionFromUrl(filedownloadUrl)
                    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
                    if (mimeType != null && mimeType.contains("video")) {
                        val downloadIntent: Intent
                        downloadIntent = Intent(baseContext, DownloadVideoService::class.java)
                        // The service receives the file_download URL, the file name and the
                        // author's username in one VideoDownloadModel extra.
                        // startForegroundService is used because from API 26 a background-started
                        // service must become a foreground service soon after it starts.
                        val downloadModel = VideoDownloadModel()
                        downloadModel.setFileUrl(selectedPost!!.postImages.get(0).file_download)
                        downloadModel.setFileName(selectedPost!!.postImages.get(0).file)
                        downloadModel.setUsername(selectedPost!!.userInfo.user_username)
                        downloadIntent.putExtra("VideoDownloadModel", downloadModel)
                        ContextCompat.startForegroundService(baseContext, downloadIntent)
                    } else {
                        // Non-video media is fetched by MediaDownloadTask using file_path instead
                        // of file_download. Running it on THREAD_POOL_EXECUTOR lets it proceed
                        // alongside other AsyncTasks instead of waiting in the serial default
                        // executor.
                        FileUtils.MediaDownloadTask(
                            this@BitesPostListActivity,
                            selectedPost!!.postImages.get(0).file_path,
                            selectedPost!!.userInfo.user_username,
                            selectedPost!!.postImages.get(0).file,
                            selectedPost!!.postType,
                            true
                        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    }
                }
            }

            override fun onMentionClick(view: View, position: Int, selectedHashtag: String) {
                if (Utils.isNetworkAvailable(view.context)) {
                    val hashtag = selectedHashtag.substring(1, selectedHashtag.length) // Remove #
                    // The first character of the tapped text is dropped whatever it is. The
                    // comparison ignores case, so tapping "#Travel" on the "travel" screen opens
                    // nothing.
                    if (!this@BitesPostListActivity.hashtag.equals(hashtag, ignoreCase = true)) {
                        val it = Intent(view.context, BitesPostListActivity::class.java)
                        // The 0 is stored as an Int extra. getLongExtra in onCreate then falls
                        // back to its default of 0 either way, and the non-blank HASHTAG sends the
                        // new screen to the hashtag endpoint.
                        it.putExtra("CAT_ID", 0)
                        it.putExtra("CAT_TITLE", hashtag)
                        it.putExtra("HASHTAG", hashtag)
                        startActivity(it)
                    }
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onUserNameClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                // A null entry is a load-more placeholder, so it opens no profile. Any real post
                // opens its author's profile.
                if (selectedPost != null) openUserProfile(selectedPost!!)
            }

            override fun onVideoClick(itemView: View?, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    selectedPost = postList.get(position)
                    val it = Intent(baseContext, BitesVideoDetailActivity::class.java)
                    it.putExtra("PostList", selectedPost)
                    startActivity(it)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onLikeToggled(post: PostList?, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    // Only the like request for postId is sent. This method does not touch the
                    // list or the adapter.
                    BitesActions.addLike2(post!!.postId, baseContext)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onReportClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                // The report tap opens the post's action menu. The same post is stored in
                // selectedPost, which the save listener later updates.
                showPostActions(view, position, selectedPost!!)
            }

            override fun onLikesClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                // The likers list opens only when the post has at least one like. UID carries the
                // viewing user's id, not the author's, and POST_ID names the post.
                if (selectedPost!!.totalLike != 0) {
                    val it = Intent(baseContext, FollowersListActivity::class.java)
                    it.putExtra("LIST_TYPE", "LIKE_LIST")
                    it.putExtra("UID", userPrefs.userId)
                    it.putExtra("POST_ID", selectedPost!!.postId)
                    startActivity(it)
                }
            }

            override fun onUserClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                if (selectedPost != null) openUserProfile(selectedPost!!)
            }

            override fun onCommentClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                // Tapping the comment action opens the comments screen with showKeyBoard set. The
                // count tap below opens the same screen without that flag.
                val intent = Intent(baseContext, BitesCommentActivity::class.java)
                intent.putExtra("PostList", selectedPost)
                intent.putExtra("showKeyBoard", true)
                startActivity(intent)
            }

            override fun onCommentsCountClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                val intent = Intent(baseContext, BitesCommentActivity::class.java)
                intent.putExtra("PostList", selectedPost)
                startActivity(intent)
            }
        })
        findViewById<RecyclerView>(ResourceIds.recyclerView).adapter = postAdapter
    }

    private fun setupUserPostAdapter() {
        val TAG_STORAGE_READ_PERMISSION = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        // This adapter follows the hashtag one, with three differences: load-more goes to
        // loadMoreUserPosts, category and mention taps always open a new screen, and both
        // author-tap handlers have empty bodies.
        postAdapter = BiteFeedAdapter(postList, this, findViewById<RecyclerView>(ResourceIds.recyclerView))
        postAdapter!!.setLoadMoreListener(object : BiteFeedAdapter.LoadMoreListener {
            override fun onLoadMore() {
                loadMoreUserPosts()
            }
        })
        postAdapter!!.setActionListener(object : BiteFeedAdapter.BiteActionListener {
            private val userPrefs = UserPrefs(baseContext)

            override fun onCategoryClick(view: View, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    selectedPost = postList.get(position)
                    // Unlike the hashtag mode, this handler does not compare against the current
                    // category before opening a screen for the tapped post's category.
                    val it = Intent(baseContext, BitesPostListActivity::class.java)
                    it.putExtra("CAT_ID", selectedPost!!.categoryId)
                    it.putExtra("CAT_TITLE", selectedPost!!.categoryTitle)
                    startActivity(it)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onMentionClick(view: View, position: Int, selectedHashtag: String) {
                if (Utils.isNetworkAvailable(view.context)) {
                    val hashtag = selectedHashtag.substring(1, selectedHashtag.length) // Remove #
                    // A mention here always starts a hashtag screen. The first character of the
                    // tapped text is dropped, and CAT_ID 0 with HASHTAG selects the hashtag
                    // endpoint.
                    val it = Intent(view.context, BitesPostListActivity::class.java)
                    it.putExtra("CAT_ID", 0)
                    it.putExtra("CAT_TITLE", hashtag)
                    it.putExtra("HASHTAG", hashtag)
                    startActivity(it)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onCommentClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                val intent = Intent(baseContext, BitesCommentActivity::class.java)
                intent.putExtra("PostList", selectedPost)
                intent.putExtra("showKeyBoard", true)
                startActivity(intent)
            }

            override fun onCommentsCountClick(v: View?, position: Int) {
                selectedPost = postList.get(position)
                val intent = Intent(baseContext, BitesCommentActivity::class.java)
                intent.putExtra("PostList", selectedPost)
                startActivity(intent)
            }

            override fun onLikeToggled(post: PostList?, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    BitesActions.addLike2(post!!.postId, baseContext)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onVideoClick(itemView: View?, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    selectedPost = postList.get(position)
                    val it = Intent(baseContext, BitesVideoDetailActivity::class.java)
                    it.putExtra("PostList", selectedPost)
                    startActivity(it)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onLikesClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                if (selectedPost!!.totalLike != 0) {
                    val it = Intent(baseContext, FollowersListActivity::class.java)
                    it.putExtra("LIST_TYPE", "LIKE_LIST")
                    it.putExtra("UID", userPrefs.userId)
                    it.putExtra("POST_ID", selectedPost!!.postId)
                    startActivity(it)
                }
            }

            override fun onDownloadClick(v: View?, position: Int) {
                if (ContextCompat.checkSelfPermission(
                        this@BitesPostListActivity,
                        TAG_STORAGE_READ_PERMISSION
                    ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        this@BitesPostListActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(this@BitesPostListActivity, arrayOf<String>(TAG_STORAGE_READ_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1111)
                } else {
                    // The post is read only after the permission check passes. When permission is
                    // requested instead, selectedPost keeps its previous value.
                    selectedPost = postList.get(position)
                    val filedownloadUrl = selectedPost!!.postImages[0].file
                    val fileExtension = MimeTypeMap.getFileExtensionFromUrl(filedownloadUrl)
                    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
                    if (mimeType != null && mimeType.contains("video")) {
                        val downloadIntent: Intent
                        downloadIntent = Intent(baseContext, DownloadVideoService::class.java)
                        val downloadModel = VideoDownloadModel()
                        downloadModel.setFileUrl(selectedPost!!.postImages.get(0).file_download)
                        downloadModel.setFileName(selectedPost!!.postImages.get(0).file)
                        downloadModel.setUsername(selectedPost!!.userInfo.user_username)
                        downloadIntent.putExtra("VideoDownloadModel", downloadModel)
                        ContextCompat.startForegroundService(baseContext, downloadIntent)
                    } else {
                        FileUtils.MediaDownloadTask(
                            this@BitesPostListActivity,
                            selectedPost!!.postImages.get(0).file_path,
                            selectedPost!!.userInfo.user_username,
                            selectedPost!!.postImages.get(0).file,
                            selectedPost!!.postType,
                            true
                        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    }
                }
            }

            override fun onUserNameClick(view: View, position: Int) {
            }

            override fun onUserClick(view: View, position: Int) {
            }

            override fun onPostClick(view: View, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    selectedPost = postList.get(position)
                    val it = Intent(baseContext, FullImagePreviewActivity::class.java)
                    it.putExtra("extraImageTitle", selectedPost!!.userInfo.userName)
                    it.putExtra("extraImageLink", selectedPost!!.postImages.get(0).file_path)
                    it.putExtra("CONTENT", selectedPost!!.postContent)
                    startActivity(it)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onShareClick(view: View, position: Int, type: String, packageName: String) {
                selectedPost = postList.get(position)
                val shareHelper = ShareHelper(this@BitesPostListActivity, selectedPost)
                if (ContextCompat.checkSelfPermission(
                        this@BitesPostListActivity,
                        TAG_STORAGE_READ_PERMISSION
                    ) == PackageManager.PERMISSION_GRANTED && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(
                        this@BitesPostListActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED)
                ) {
                    if (type == "Default") {
                        Utils.showShareSheet(this@BitesPostListActivity, selectedPost)
                    } else {
                        shareHelper.shareToApp(type, packageName)
                    }
                } else {
                    ActivityCompat.requestPermissions(this@BitesPostListActivity, arrayOf<String>(TAG_STORAGE_READ_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1111)
                }
            }

            override fun onReportClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                showPostActions(view, position, selectedPost!!)
            }
        })
        findViewById<RecyclerView>(ResourceIds.recyclerView).adapter = postAdapter
    }

    private fun setupLikedPostAdapter() {
        val TAG_STORAGE_READ_PERMISSION = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        // The liked-posts adapter appends into the list bound in onCreate. Load-more goes to
        // loadMoreLikedPosts, and author taps open the author's profile.
        postAdapter = BiteFeedAdapter(postList, this, findViewById<RecyclerView>(ResourceIds.recyclerView))
        postAdapter!!.setLoadMoreListener(object : BiteFeedAdapter.LoadMoreListener {
            override fun onLoadMore() {
                loadMoreLikedPosts()
            }
        })
        postAdapter!!.setActionListener(object : BiteFeedAdapter.BiteActionListener {
            private val userPrefs = UserPrefs(baseContext)

            override fun onCategoryClick(view: View, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    selectedPost = postList.get(position)
                    val it = Intent(baseContext, BitesPostListActivity::class.java)
                    it.putExtra("CAT_ID", selectedPost!!.categoryId)
                    it.putExtra("CAT_TITLE", selectedPost!!.categoryTitle)
                    startActivity(it)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onMentionClick(view: View, position: Int, selectedHashtag: String) {
                if (Utils.isNetworkAvailable(view.context)) {
                    val hashtag = selectedHashtag.substring(1, selectedHashtag.length) // Remove #
                    val it = Intent(view.context, BitesPostListActivity::class.java)
                    it.putExtra("CAT_ID", 0)
                    it.putExtra("CAT_TITLE", hashtag)
                    it.putExtra("HASHTAG", hashtag)
                    startActivity(it)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onCommentClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                val intent = Intent(baseContext, BitesCommentActivity::class.java)
                intent.putExtra("PostList", selectedPost)
                intent.putExtra("showKeyBoard", true)
                startActivity(intent)
            }

            override fun onCommentsCountClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                val intent = Intent(baseContext, BitesCommentActivity::class.java)
                intent.putExtra("PostList", selectedPost)
                startActivity(intent)
            }

            override fun onLikeToggled(post: PostList?, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    BitesActions.addLike2(post!!.postId, baseContext)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onVideoClick(itemView: View?, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    selectedPost = postList.get(position)
                    val it = Intent(baseContext, BitesVideoDetailActivity::class.java)
                    it.putExtra("PostList", selectedPost)
                    startActivity(it)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onLikesClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                if (selectedPost!!.totalLike != 0) {
                    val it = Intent(baseContext, FollowersListActivity::class.java)
                    it.putExtra("LIST_TYPE", "LIKE_LIST")
                    it.putExtra("UID", userPrefs.userId)
                    it.putExtra("POST_ID", selectedPost!!.postId)
                    startActivity(it)
                }
            }

            override fun onDownloadClick(v: View?, position: Int) {
                if (ContextCompat.checkSelfPermission(
                        this@BitesPostListActivity,
                        TAG_STORAGE_READ_PERMISSION
                    ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        this@BitesPostListActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(this@BitesPostListActivity, arrayOf<String>(TAG_STORAGE_READ_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1111)
                } else {
                    selectedPost = postList.get(position)
                    val filedownloadUrl = selectedPost!!.postImages[0].file
                    val fileExtension = MimeTypeMap.getFileExtensionFromUrl(filedownloadUrl)
                    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
                    if (mimeType != null && mimeType.contains("video")) {
                        val downloadIntent: Intent
                        downloadIntent = Intent(baseContext, DownloadVideoService::class.java)
                        val downloadModel = VideoDownloadModel()
                        downloadModel.setFileUrl(selectedPost!!.postImages.get(0).file_download)
                        downloadModel.setFileName(selectedPost!!.postImages.get(0).file)
                        downloadModel.setUsername(selectedPost!!.userInfo.user_username)
                        downloadIntent.putExtra("VideoDownloadModel", downloadModel)
                        ContextCompat.startForegroundService(baseContext, downloadIntent)
                    } else {
                        FileUtils.MediaDownloadTask(
                            this@BitesPostListActivity,
                            selectedPost!!.postImages.get(0).file_path,
                            selectedPost!!.userInfo.user_username,
                            selectedPost!!.postImages.get(0).file,
                            selectedPost!!.postType,
                            true
                        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    }
                }
            }

            override fun onUserNameClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                if (selectedPost != null) openUserProfile(selectedPost!!)
            }

            override fun onUserClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                if (selectedPost != null) openUserProfile(selectedPost!!)
            }

            override fun onPostClick(view: View, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    selectedPost = postList.get(position)
                    val it = Intent(baseContext, FullImagePreviewActivity::class.java)
                    it.putExtra("extraImageTitle", selectedPost!!.userInfo.userName)
                    it.putExtra("extraImageLink", selectedPost!!.postImages.get(0).file_path)
                    it.putExtra("CONTENT", selectedPost!!.postContent)
                    startActivity(it)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onShareClick(view: View, position: Int, type: String, packageName: String) {
                selectedPost = postList.get(position)
                val shareHelper = ShareHelper(this@BitesPostListActivity, selectedPost)
                if (ContextCompat.checkSelfPermission(
                        this@BitesPostListActivity,
                        TAG_STORAGE_READ_PERMISSION
                    ) == PackageManager.PERMISSION_GRANTED && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(
                        this@BitesPostListActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED)
                ) {
                    if (type == "Default") {
                        Utils.showShareSheet(this@BitesPostListActivity, selectedPost)
                    } else {
                        shareHelper.shareToApp(type, packageName)
                    }
                } else {
                    ActivityCompat.requestPermissions(this@BitesPostListActivity, arrayOf<String>(TAG_STORAGE_READ_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1111)
                }
            }

            override fun onReportClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                showPostActions(view, position, selectedPost!!)
            }
        })
        findViewById<RecyclerView>(ResourceIds.recyclerView).adapter = postAdapter
    }

    private fun setupCategoryAdapter() {
        // The category adapter shares categoryList with the load code. Its load-more callback and
        // its click callback both run on this activity.
        categoryAdapter = BookCategoryAdapter(categoryList, findViewById(ResourceIds.recyclerView))
        categoryAdapter!!.setLoadMoreListener(object : BookCategoryAdapter.CategoryLoadMoreListener {
            override fun onLoadMore() {
                if (Utils.isNetworkAvailable(baseContext)) {
                    try {
                        // Another page is fetched while the server total exceeds the loaded count.
                        // For example, with 30 total and 20 loaded, a null row is appended,
                        // isLoadingMore is set and the request uses offset 20. With 20 of 20, the
                        // adapter's load-more state is reset and no request goes out.
                        if (totalCount >= loadedCount + 1) {
                            categoryList.add(null)
                            categoryAdapter!!.notifyItemInserted(categoryList.size - 1)
                            isLoadingMore = true
                            loadCategoryPage(1, startIndex, loadedCount)
                        } else categoryAdapter?.resetLoadMoreState()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }
        })
        // A tapped category opens its book list through openBookList, which checks for a network
        // connection first.
        categoryAdapter!!.setOnCategoryClickListener { category, position ->
            openBookList(
                category,
                position
            )
        }
        findViewById<RecyclerView>(ResourceIds.recyclerView).adapter = categoryAdapter
    }

    private fun setupSavedPostAdapter() {
        val TAG_STORAGE_READ_PERMISSION = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        // The saved-posts adapter appends into the list bound in onCreate and uses
        // loadMoreSavedPosts for paging. Because isSavedList is true in this mode, an unsave from
        // the menu removes the row.
        postAdapter = BiteFeedAdapter(postList, this, findViewById<RecyclerView>(ResourceIds.recyclerView))
        postAdapter!!.setLoadMoreListener(object : BiteFeedAdapter.LoadMoreListener {
            override fun onLoadMore() {
                loadMoreSavedPosts()
            }
        })
        postAdapter!!.setActionListener(object : BiteFeedAdapter.BiteActionListener {
            private val userPrefs = UserPrefs(baseContext)

            override fun onCategoryClick(view: View, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    selectedPost = postList.get(position)
                    val it = Intent(baseContext, BitesPostListActivity::class.java)
                    it.putExtra("CAT_ID", selectedPost!!.categoryId)
                    it.putExtra("CAT_TITLE", selectedPost!!.categoryTitle)
                    startActivity(it)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onMentionClick(view: View, position: Int, selectedHashtag: String) {
                if (Utils.isNetworkAvailable(view.context)) {
                    val hashtag = selectedHashtag.substring(1, selectedHashtag.length) // Remove #
                    val it = Intent(view.context, BitesPostListActivity::class.java)
                    it.putExtra("CAT_ID", 0)
                    it.putExtra("CAT_TITLE", hashtag)
                    it.putExtra("HASHTAG", hashtag)
                    startActivity(it)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onCommentClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                val intent = Intent(baseContext, BitesCommentActivity::class.java)
                intent.putExtra("PostList", selectedPost)
                intent.putExtra("showKeyBoard", true)
                startActivity(intent)
            }

            override fun onCommentsCountClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                val intent = Intent(baseContext, BitesCommentActivity::class.java)
                intent.putExtra("PostList", selectedPost)
                startActivity(intent)
            }

            override fun onLikeToggled(post: PostList?, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    BitesActions.addLike2(post!!.postId, baseContext)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onVideoClick(itemView: View?, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    selectedPost = postList.get(position)
                    val it = Intent(baseContext, BitesVideoDetailActivity::class.java)
                    it.putExtra("PostList", selectedPost)
                    startActivity(it)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onLikesClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                if (selectedPost!!.totalLike != 0) {
                    val it = Intent(baseContext, FollowersListActivity::class.java)
                    it.putExtra("LIST_TYPE", "LIKE_LIST")
                    it.putExtra("UID", userPrefs.userId)
                    it.putExtra("POST_ID", selectedPost!!.postId)
                    startActivity(it)
                }
            }

            override fun onDownloadClick(v: View?, position: Int) {
                if (ContextCompat.checkSelfPermission(
                        this@BitesPostListActivity,
                        TAG_STORAGE_READ_PERMISSION
                    ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        this@BitesPostListActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(this@BitesPostListActivity, arrayOf<String>(TAG_STORAGE_READ_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1111)
                } else {
                    selectedPost = postList.get(position)
                    val filedownloadUrl = selectedPost!!.postImages[0].file
                    val fileExtension = MimeTypeMap.getFileExtensionFromUrl(filedownloadUrl)
                    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
                    if (mimeType != null && mimeType.contains("video")) {
                        val downloadIntent: Intent
                        downloadIntent = Intent(baseContext, DownloadVideoService::class.java)
                        val downloadModel = VideoDownloadModel()
                        downloadModel.setFileUrl(selectedPost!!.postImages.get(0).file_download)
                        downloadModel.setFileName(selectedPost!!.postImages.get(0).file)
                        downloadModel.setUsername(selectedPost!!.userInfo.user_username)
                        downloadIntent.putExtra("VideoDownloadModel", downloadModel)
                        ContextCompat.startForegroundService(baseContext, downloadIntent)
                    } else {
                        FileUtils.MediaDownloadTask(
                            this@BitesPostListActivity,
                            selectedPost!!.postImages.get(0).file_path,
                            selectedPost!!.userInfo.user_username,
                            selectedPost!!.postImages.get(0).file,
                            selectedPost!!.postType,
                            true
                        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    }
                }
            }

            override fun onUserNameClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                if (selectedPost != null) openUserProfile(selectedPost!!)
            }

            override fun onUserClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                if (selectedPost != null) openUserProfile(selectedPost!!)
            }

            override fun onPostClick(view: View, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    selectedPost = postList.get(position)
                    val it = Intent(baseContext, FullImagePreviewActivity::class.java)
                    it.putExtra("extraImageTitle", selectedPost!!.userInfo.userName)
                    it.putExtra("extraImageLink", selectedPost!!.postImages.get(0).file_path)
                    it.putExtra("CONTENT", selectedPost!!.postContent)
                    startActivity(it)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onShareClick(view: View, position: Int, type: String, packageName: String) {
                selectedPost = postList.get(position)
                val shareHelper = ShareHelper(this@BitesPostListActivity, selectedPost)
                if (ContextCompat.checkSelfPermission(
                        this@BitesPostListActivity,
                        TAG_STORAGE_READ_PERMISSION
                    ) == PackageManager.PERMISSION_GRANTED && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(
                        this@BitesPostListActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED)
                ) {
                    if (type == "Default") {
                        Utils.showShareSheet(this@BitesPostListActivity, selectedPost)
                    } else {
                        shareHelper.shareToApp(type, packageName)
                    }
                } else {
                    ActivityCompat.requestPermissions(this@BitesPostListActivity, arrayOf<String>(TAG_STORAGE_READ_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1111)
                }
            }

            override fun onReportClick(view: View, position: Int) {
                selectedPost = postList.get(position)
                showPostActions(view, position, selectedPost!!)
            }
        })
        findViewById<RecyclerView>(ResourceIds.recyclerView).adapter = postAdapter
    }

    private fun openBookList(category: MyCategory, position: Int) {
        if (Utils.isNetworkAvailable(baseContext)) {
            // The category id is converted to an Int and prefixed with an empty string, so
            // extraContentId travels as a String. An id that does not parse as an Int throws
            // NumberFormatException here. sort_by 3 and carosuel_id 0 are passed as given.
            val intent = Intent(baseContext, BookListActivity::class.java)
            intent.putExtra("sort_by", 3)
            intent.putExtra("carosuel_id", 0)
            intent.putExtra("extraContentId", "" + category.id.toString().toInt())
            intent.putExtra("extraContentTitle", category.name + "")
            startActivity(intent)
        } else {
            showToastRes(R.string.msg_no_internet)
        }
    }

    private fun showPostActions(v: View?, position: Int, post: PostList) {
        // The menu receives the post id, the row position, the author's id, the saved flag and
        // wordId. The listeners set after showMenu receive the outcome of the action the user
        // picks.
        val currentUserId = post.userInfo.userId
        val isUserSaved = post.isUserSaved
        val bitesMenu = BitesMenu(this)
        bitesMenu.showMenu(v, post.postId, position, currentUserId, isUserSaved, post.wordId)
        bitesMenu.setSaveListener(object : BitesMenu.OnSaveListener {
            override fun onSaveResult(isUserSaved: Boolean) {
                // In the saved list, every save result removes the row at the position captured
                // when the menu opened, whatever isUserSaved holds. If that empties the list, the
                // list is hidden and the no_saved_post message is shown.
                if (isSavedList) {
                    if (postList.size > 0) postList.removeAt(position)
                    if (postAdapter != null) postAdapter!!.notifyItemRemoved(position)
                    findViewById<RecyclerView>(ResourceIds.recyclerView).requestLayout()
                    if (postList.size == 0) {
                        showEmptyMessage(getString(R.string.no_saved_post))
                    }
                    if (!isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                } else {
                    // Outside the saved list, only the saved flag of selectedPost changes. That is
                    // the post stored by the onReportClick that opened this menu.
                    selectedPost!!.setIsUserSaved(isUserSaved)
                }
            }

            override fun onSaveFailed() {
            }
        })
        bitesMenu.setDeleteListener(object : BitesMenu.OnDeleteListener {
            override fun onDeleteSuccess(position: Int) {
                // A delete removes the row in every mode. When the last row goes, the message
                // shown is the no_saved_post text, whichever mode is active.
                if (postList.size > 0) postList.removeAt(position)
                if (postAdapter != null) postAdapter!!.notifyItemRemoved(position)
                findViewById<RecyclerView>(ResourceIds.recyclerView).requestLayout()
                if (postList.size == 0) {
                    showEmptyMessage(getString(R.string.no_saved_post))
                }
                if (!isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
            }

            override fun onDelete() {
            }
        })
        bitesMenu.setEditListener(object : BitesMenu.OnEditListener {
            // The edit and copy actions take the position reported by the menu and resolve it
            // against the current postList.
            override fun onEdit(p: Int) {
                openPost(p)
            }
        })

        bitesMenu.setCopyUrlListener(object : BitesMenu.OnCopyUrlListener {
            override fun onCopyUrl(position: Int) {
                showPostMenu(position)
            }
        })
    }

    private fun openPost(p: Int) {
        // The position is bounds-checked first, but a placeholder null at that index would still
        // fail on post!!. Post types "9" and "10" open BitesCardActivity, and any other type opens
        // BitesNewPostActivity. Both receive the post under "post_data".
        if (postList.size > 0 && p < postList.size) {
            val post = postList[p]
            if (post!!.postType.equals("9", ignoreCase = true) || post.postType.equals("10", ignoreCase = true)) {
                val intent = Intent(baseContext, BitesCardActivity::class.java)
                intent.putExtra("post_data", postList[p])
                startActivity(intent)
            } else {
                val intent = Intent(baseContext, BitesNewPostActivity::class.java)
                intent.putExtra("post_data", postList[p])
                startActivity(intent)
            }
        }
    }

    private fun showPostMenu(position: Int) {
        // Bounds-checked in the same way as openPost. The copy itself is done by
        // ShareHelper.copyToClipboard for the post at that position.
        if (postList.size > 0 && position < postList.size) {
            val post = postList[position]
            val shareHelper = ShareHelper(this, post)
            shareHelper.copyToClipboard()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item is reported as handled because true is always returned. Only the home
        // arrow does anything, and it goes through onBackPressed, so finishOnBack applies to it
        // too.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }

    private fun showEmptyMessage(emptyMessage: String) {
        // The list is hidden and the error layout shown. An empty message keeps whatever text
        // tvErrorMsg already holds, which is how callers that pass "" show the layout's own text.
        findViewById<RecyclerView>(ResourceIds.recyclerView).visibility = View.GONE
        val textView = findViewById<TextView>(R.id.tvErrorMsg)
        if (emptyMessage != "") {
            textView.text = emptyMessage
        }
        val missingLayout = findViewById<LinearLayout>(R.id.llErrorMsg)
        textView.visibility = View.VISIBLE
        missingLayout.visibility = View.VISIBLE
    }

    private fun openUserProfile(post: PostList) {
        // The profile screen receives the author's name, id and photo. USER_USERNAME carries
        // user_desc, and a boolean extra keyed "true" is set to true.
        val intent = Intent(baseContext, ProfileNewActivity::class.java)
        intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST")
        intent.putExtra("UNAME", post.userInfo.userName)
        intent.putExtra("UID", post.userInfo.userId)
        intent.putExtra("PHOTO_LINK", post.userInfo.user_photo)
        intent.putExtra("USER_USERNAME", post.userInfo.user_desc)
        intent.putExtra("true", true)
        startActivity(intent)
    }

    //region Load Posts
    private fun loadHashtagPosts(start: Int) {
        // The dialog is shown only for the first page and only while the activity is not
        // finishing. Later pages rely on the null placeholder row instead.
        if (!this@BitesPostListActivity.isFinishing && start == 0) {
            progressDialog!!.show()
        }
        val loginUtil = UserPrefs(baseContext)
        val mbEBiteAPI = ApiFactory.createBitesApi()
        // Without a hashtag the posts of the category are listed
        val requestCallback = if (hashtag!!.trim { it <= ' ' }
                .isEmpty()) {
            // The category endpoint receives the viewer's id, language, catId, the start offset
            // and a page size of 10 as separate arguments.
            mbEBiteAPI.getListPostByCategory(
                loginUtil.userId, loginUtil.lang,
                catId, start, 10, "android",
                "YOUR_APP_API_KEY", loginUtil.effectiveLocale
            )
        } else {
            // The hashtag endpoint takes the same paging fields in a JSON body: login_user_id,
            // languages, hashTag, start, limit 10 and device_type.
            val jsonObject = JSONObject()
            try {
                jsonObject.put("login_user_id", loginUtil.userId)
                jsonObject.put("languages", loginUtil.lang)
                jsonObject.put("hashTag", hashtag)
                jsonObject.put("start", start)
                jsonObject.put("limit", 10)
                jsonObject.put("device_type", "android")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val secureData = jsonObject.toString()
            // The JSON string is sent as the request body with a UTF-8 JSON media type.
            val body: RequestBody = secureData.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            mbEBiteAPI.getListPostByHashtag(body, "YOUR_APP_API_KEY", loginUtil.effectiveLocale)
        }
        requestCallback.enqueue(object : Callback<CallbackListOfPost?> {
            override fun onResponse(call: Call<CallbackListOfPost?>, response: Response<CallbackListOfPost?>) {
                try {
                    if (response.isSuccessful) {
                        // A null body makes the !! throw. The catch below then dismisses the
                        // dialog and prints the stack trace, and the list is left as it was.
                        if (response.body()!!.isSuccess) {
                            // A non-empty list means this is a load-more response. The last
                            // element is the placeholder added by loadMoreHashtagPosts and is
                            // removed before the new page is appended. For example, 20 posts plus
                            // a null become 20, the page adds 10, and loadedCount becomes 30.
                            if (postList.size > 0) {
                                postList.removeAt(postList.size - 1)
                                postAdapter!!.notifyItemRemoved(postList.size)
                                postAdapter!!.notifyDataSetChanged()
                                totalCount = response.body()!!.count
                                postList.addAll(response.body()!!.data)
                                MessageHelper.doNothingWith(this@BitesPostListActivity, response.body()!!.data)
                                postAdapter!!.notifyItemInserted(postList.size)
                                postAdapter!!.resetLoading()
                                loadedCount = postList.size
                                postAdapter!!.resetLoading()
                            } else {
                                // On the first page, postList is replaced by the response's own
                                // list. The old adapter is dropped, and setupHashtagAdapter builds
                                // a new one around the new list with all the listeners attached
                                // again.
                                totalCount = response.body()!!.count
                                loadedCount = 0
                                postList.clear()
                                postList = response.body()!!.data
                                MessageHelper.doNothingWith(this@BitesPostListActivity, response.body()!!.data)
                                if (postAdapter != null) {
                                    postAdapter!!.resetLoading()
                                    postAdapter = null
                                }
                                setupHashtagAdapter()
                                loadedCount = postList.size
                            }
                            if (!this@BitesPostListActivity.isFinishing && progressDialog != null
                                && progressDialog!!.isShowing
                            ) {
                                progressDialog!!.dismiss()
                            }
                            postAdapter!!.resetLoading()
                        } else {
                            // When the server reports no success, the list is hidden and the error
                            // layout is shown with its default text.
                            postAdapter?.resetLoading()
                            showEmptyMessage("")
                            findViewById<RecyclerView>(ResourceIds.recyclerView).visibility = View.GONE
                        }
                        postAdapter?.resetLoading()
                    } else {
                        showToastRes(R.string.msg_something_wrong)
                        if (!this@BitesPostListActivity.isFinishing && progressDialog != null
                            && progressDialog!!.isShowing
                        ) {
                            progressDialog!!.dismiss()
                        }
                    }
                    // After any response handled without an exception, the dialog is closed and
                    // the adapter's loading state is reset whenever an adapter exists.
                    if (postAdapter != null) {
                        if (!this@BitesPostListActivity.isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                        postAdapter!!.resetLoading()
                    }
                } catch (e: Exception) {
                    if (!this@BitesPostListActivity.isFinishing && progressDialog != null
                        && progressDialog!!.isShowing
                    ) {
                        progressDialog!!.dismiss()
                    }
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<CallbackListOfPost?>, t: Throwable) {
                // On a transport failure, the stack trace is printed, a generic toast is shown and
                // the dialog is closed. The list and counters stay as they were.
                t.printStackTrace()
                showToastRes(R.string.msg_something_wrong)
                if (!this@BitesPostListActivity.isFinishing && progressDialog != null
                    && progressDialog!!.isShowing
                ) {
                    progressDialog!!.dismiss()
                }
            }
        })
    }

    /**
     * The parameters startIndex and loadedCount shadow the fields of the same names, so field
     * writes in the callback use the this@ qualifier. Every call in this class passes 1 as i.
     */
    private fun loadCategoryPage(i: Int, startIndex: Int, loadedCount: Int) {
        val elifeAPI = ApiFactory.createMatrubhartiApi()
        elifeAPI.getDashboardCategoryList(
            RequestDashboard(loginUtil!!.userId, loginUtil!!.lang, 0, i, startIndex, "story", loadedCount, 10),
            "YOUR_APP_API_KEY", loginUtil!!.effectiveLocale
        ).enqueue(object : Callback<CallbackCategoryList?> {

            override fun onResponse(
                call: Call<CallbackCategoryList?>,
                response: Response<CallbackCategoryList?>
            ) {
                if (response.isSuccessful) {
                    val message = response.body()!!.message
                    // Placeholders are stripped before new rows are added. For example, 21 entries
                    // with one null become 20, and the adapter is told that one row was removed at
                    // index 20.
                    if (isLoadingMore) {
                        val removeCount = categoryList.size
                        categoryList.removeAll(setOf(null))
                        categoryAdapter!!.notifyItemRangeRemoved(categoryList.size, removeCount - categoryList.size)
                        isLoadingMore = false
                    }
                    // Only errorCode 1 counts as success. The page is appended, and if the
                    // intent's list was empty the adapter is created here for the first time.
                    // loadedCount is then set to the new list size for the next offset.
                    if (response.body()!!.errorCode == 1) {
                        this@BitesPostListActivity.totalCount = response.body()!!.count
                        categoryList.addAll(response.body()!!.detail)
                        if (categoryAdapter == null) setupCategoryAdapter() else categoryAdapter!!.notifyItemInserted(categoryList.size)
                        categoryAdapter!!.resetLoadMoreState()
                        this@BitesPostListActivity.loadedCount = categoryList.size
                        if (i == 1) {
                            this@BitesPostListActivity.totalCount = response.body()!!.count
                        }
                    }
                }
            }

            // A failed category request only prints the stack trace. No toast is shown and nothing
            // is changed.
            override fun onFailure(call: Call<CallbackCategoryList?>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    private fun loadMoreHashtagPosts() {
        if (Utils.isNetworkAvailable(baseContext)) {
            try {
                // Paging needs a known total above the loaded count. For example, with 25 total
                // and 20 loaded, a null row is appended and the request uses offset 20. With 20 of
                // 20, or a total of 0, only the adapter's loading state is reset.
                if (totalCount != 0 && totalCount > loadedCount) {
                    postList.add(null)
                    postAdapter!!.notifyItemInserted(postList.size - 1)
                    loadHashtagPosts(loadedCount)
                } else {
                    postAdapter?.resetLoading()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            showToastRes(R.string.msg_no_internet)
        }
    }

    private fun loadUserPosts(start: Int) {
        // The user-posts request asks for posts of the user in contentId, ten at a time from
        // start. The dialog is shown only for the first page.
        if (start == 0) progressDialog!!.show()
        val elifeAPI = ApiFactory.createBitesApi()
        val loginUtil = UserPrefs(baseContext)
        val requestCallback = elifeAPI.getPostByUsersInOther(
            loginUtil.userId,
            loginUtil.lang, contentId, start, 10, "android", "YOUR_APP_API_KEY", loginUtil.effectiveLocale
        )
        requestCallback.enqueue(object : Callback<CallbackListOfPost?> {
            override fun onResponse(call: Call<CallbackListOfPost?>, response: Response<CallbackListOfPost?>) {
                // The dialog is closed at the very start of every response, before any branch
                // runs.
                if (!this@BitesPostListActivity.isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                if (response.isSuccessful) {
                    if (response.body()!!.isSuccess) {
                        // For a non-empty list, all null placeholders are removed, the page is
                        // appended and loadedCount is set to the new size. For example, 10 posts
                        // plus a null become 10, then 20 after the append.
                        if (postList.size > 0) {
                            val removeCount = postList.size
                            postList.removeAll(setOf(null))
                            postAdapter!!.notifyItemRangeRemoved(postList.size, removeCount - postList.size)
                            isLoadingMore = false
                            totalCount = response.body()!!.count
                            postList.addAll(response.body()!!.data)
                            postAdapter!!.notifyItemInserted(postList.size)
                            postAdapter!!.resetLoading()
                            loadedCount = postList.size
                        } else {
                            // For an empty list, postList is replaced by the response's list and
                            // setupUserPostAdapter binds a new adapter around it.
                            totalCount = response.body()!!.count
                            postList = ArrayList()
                            postList = response.body()!!.data
                            loadedCount = postList.size
                            setupUserPostAdapter()
                        }
                        // The list is made visible again because an earlier empty result may have
                        // hidden it through showEmptyMessage.
                        findViewById<RecyclerView>(ResourceIds.recyclerView).visibility = View.VISIBLE
                    } else {
                        postAdapter?.resetLoading()
                        showEmptyMessage("")
                        findViewById<RecyclerView>(ResourceIds.recyclerView).visibility = View.GONE
                        if (!this@BitesPostListActivity.isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                } else {
                    postAdapter?.resetLoading()
                    showToastRes(R.string.msg_something_wrong)
                }
                if (!this@BitesPostListActivity.isFinishing && progressDialog != null && progressDialog!!.isShowing) progressDialog!!.dismiss()
            }

            override fun onFailure(call: Call<CallbackListOfPost?>, t: Throwable) {
                t.printStackTrace()
                if (!this@BitesPostListActivity.isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                showToastRes(R.string.msg_something_wrong)
            }
        })
    }

    private fun loadMoreUserPosts() {
        if (Utils.isNetworkAvailable(baseContext)) {
            try {
                if (totalCount != 0 && loadedCount < totalCount) {
                    // Within the paging check, the placeholder is added only if the total exceeds
                    // the current row count. The page request is sent either way. For example,
                    // with 25 total, 20 loaded and 20 rows, a placeholder is added and offset 20
                    // is requested.
                    if (totalCount >= postList.size + 1) {
                        postList.add(null)
                        postAdapter!!.notifyItemInserted(postList.size - 1)
                        isLoadingMore = true
                    }
                    loadUserPosts(loadedCount)
                } else {
                    postAdapter?.resetLoading()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            showToastRes(R.string.msg_no_internet)
        }
    }

    private fun loadLikedPosts(start: Int) {
        // The liked-posts request sends contentId as the user whose likes are listed, with offset
        // start and page size 10. The dialog is shown only for the first page.
        if (start == 0) progressDialog!!.show()
        val loginUtil = UserPrefs(baseContext)
        val elifeAPI = ApiFactory.createBitesApi()
        val requestCallback = elifeAPI.getListOfLikeList(contentId, start, 10, "android", "YOUR_APP_API_KEY", loginUtil.effectiveLocale)
        requestCallback.enqueue(object : Callback<CallbackListOfPost?> {
            override fun onResponse(call: Call<CallbackListOfPost?>, response: Response<CallbackListOfPost?>) {
                if (!this@BitesPostListActivity.isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                // Placeholders are removed before the success check, so a failed or unsuccessful
                // response still takes the placeholder row away.
                if (isLoadingMore) {
                    val removeCount = postList.size
                    postList.removeAll(setOf(null))
                    postAdapter!!.notifyItemRangeRemoved(postList.size, removeCount - postList.size)
                    isLoadingMore = false
                }
                if (response.isSuccessful) {
                    if (response.body()!!.isSuccess) {
                        // Each successful page is appended to the list bound in onCreate, so the
                        // first page needs no adapter rebuild. loadedCount then becomes the new
                        // list size.
                        this@BitesPostListActivity.totalCount = response.body()!!.count
                        postList.addAll(response.body()!!.data)
                        postAdapter!!.notifyItemInserted(postList.size)
                        postAdapter!!.resetLoading()
                        loadedCount = postList.size
                        if (!this@BitesPostListActivity.isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<CallbackListOfPost?>, t: Throwable) {
                if (!this@BitesPostListActivity.isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                t.printStackTrace()
                showToastRes(R.string.msg_something_wrong)
            }
        })
    }

    private fun loadSavedPosts(start: Int) {
        // The saved-posts request asks for the viewer's saved posts, ten at a time from start. The
        // dialog is shown only for the first page.
        if (start == 0) progressDialog!!.show()
        val loginUtil = UserPrefs(baseContext)
        val elifeAPI = ApiFactory.createBitesApi()
        val requestCallback = elifeAPI.getSavedList(
            loginUtil.userId,
            loginUtil.lang,
            start,
            10,
            "android",
            "YOUR_APP_API_KEY",
            loginUtil.effectiveLocale
        )
        requestCallback.enqueue(object : Callback<CallbackListOfPost?> {
            override fun onResponse(call: Call<CallbackListOfPost?>, response: Response<CallbackListOfPost?>) {
                if (!this@BitesPostListActivity.isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                // Placeholders are stripped in the same way as in loadLikedPosts, before the
                // response is checked.
                if (isLoadingMore) {
                    val removeCount = postList.size
                    postList.removeAll(setOf(null))
                    postAdapter!!.notifyItemRangeRemoved(postList.size, removeCount - postList.size)
                    isLoadingMore = false
                }
                if (response.isSuccessful) {
                    if (response.body()!!.isSuccess) {
                        this@BitesPostListActivity.totalCount = response.body()!!.count
                        postList.addAll(response.body()!!.data)
                        postAdapter!!.notifyItemInserted(postList.size)
                        postAdapter!!.resetLoading()
                        loadedCount = postList.size
                        if (!this@BitesPostListActivity.isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    } else {
                        // Any unsuccessful saved-list response, including one for a later page,
                        // hides the list and shows the no_saved_post message.
                        val emptyMessage = getString(R.string.no_saved_post)
                        showEmptyMessage(emptyMessage)
                    }
                }
            }

            override fun onFailure(call: Call<CallbackListOfPost?>, t: Throwable) {
                if (!this@BitesPostListActivity.isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                t.printStackTrace()
                showToastRes(R.string.msg_something_wrong)
            }
        })
    }

    private fun loadMoreLikedPosts() {
        if (Utils.isNetworkAvailable(baseContext)) {
            try {
                // Another page is requested only while the total exceeds the loaded count. For
                // example, with 20 total and 20 loaded, 20 >= 21 fails, so the loading state is
                // reset and no request goes out.
                if (totalCount >= loadedCount + 1) {
                    postList.add(null)
                    postAdapter!!.notifyItemInserted(postList.size - 1)
                    isLoadingMore = true
                    loadLikedPosts(loadedCount)
                } else {
                    postAdapter?.resetLoading()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            showToastRes(R.string.msg_no_internet)
        }
    }

    private fun loadMoreSavedPosts() {
        if (Utils.isNetworkAvailable(baseContext)) {
            try {
                // The saved-list paging follows the same rule. The null row and isLoadingMore set
                // here are cleared by loadSavedPosts when the response arrives.
                if (totalCount >= loadedCount + 1) {
                    postList.add(null)
                    postAdapter!!.notifyItemInserted(postList.size - 1)
                    isLoadingMore = true
                    loadSavedPosts(loadedCount)
                } else {
                    postAdapter?.resetLoading()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            showToastRes(R.string.msg_no_internet)
        }
    }

    //endregion
    override fun onResume() {
        super.onResume()
        // A SCREEN_VIEW event is logged on every resume with the fixed screen name "Category
        // Screen", whichever list mode is active.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Category Screen")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, BitesPostListActivity::class.java.getSimpleName())
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val TAG_STORAGE_READ_PERMISSION = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the first result is checked, which belongs to the read permission placed first
            // in the requested array. The toast appears only when neither permission would get a
            // rationale, which the platform reports after a permanent denial. No pending share or
            // download is resumed.
            1111 -> if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) if (!ActivityCompat.shouldShowRequestPermissionRationale(this, TAG_STORAGE_READ_PERMISSION) && !ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                ToastUtils.showPermissionDenied(this@BitesPostListActivity, "Storage")
            }
        }
    }

    override fun onBackPressed() {
        // When finishOnBack is false, the default back handling runs.
        if (finishOnBack) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * The simple class name is the log tag used by the Log.e call in onCreate.
         */
        private val TAG: String = BitesPostListActivity::class.java.getSimpleName()
    }
}
