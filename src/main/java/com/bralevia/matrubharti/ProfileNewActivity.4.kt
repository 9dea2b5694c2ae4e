package com.bralevia.matrubharti

import adapters.BiteFeedAdapter
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseActivity
import app.base.ResourceIds
import app.dialog.LoaderDialog
import app.screen.BitesActions
import app.share.ShareHelper
import com.bralevia.matrubharti.bites.BitesCommentActivity
import com.bralevia.matrubharti.bites.BitesPostListActivity
import com.bralevia.matrubharti.bites.BitesVideoDetailActivity
import com.bralevia.matrubharti.bites.FollowersListActivity
import com.bralevia.matrubharti.bites.objects.PostList
import com.bralevia.matrubharti.bites.objects.Post_Attachement
import com.bralevia.matrubharti.bites.objects.VideoDownloadModel
import com.bralevia.matrubharti.bites.service.CompressVideoService
import com.bralevia.matrubharti.bites.service.DownloadVideoService
import com.bralevia.matrubharti.common.FileUtils
import com.bralevia.matrubharti.common.MessageHelper
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.objects.BooksSeries
import com.bralevia.matrubharti.objects.MyAuthor
import com.bralevia.matrubharti.objects.eBook

class ProfileNewActivity : BaseActivity() {
    private lateinit var userName: String
    private var eb1: ArrayList<eBook> = ArrayList()
    private var eb2: ArrayList<BooksSeries> = ArrayList()


    private lateinit var popupWindow: PopupWindow
    private var postAdapter: BiteFeedAdapter? = null
    private lateinit var loginUtil: UserPrefs

    /**
     * The list is created empty and handed to the adapter, so it must be mutated in place rather
     * than replaced for the adapter to see new posts.
     */
    private var posts: MutableList<PostList>? = mutableListOf()
    /**
     * This holds the last tapped post and is overwritten by every click handler before use.
     */
    private var selectedPost: PostList? = PostList()
    private lateinit var dataCache : MessageHelper

    private var userId: Long = 0
    private lateinit var authorImage: String
    private lateinit var authorTitle: String

    private var authorId: Long = 0
    private lateinit var menuItem: MenuItem
    private var author = MyAuthor()
    private var postCount: Int = 0
    private lateinit var progressDialog : LoaderDialog


    companion object ReadMoreToggle {
        /**
         * When isOpen is true this shows the "read more" label and icon; when it is false it shows
         * "read less". Callers pass the current state, not the target state.
         */
        private fun setReadMoreState(textView: TextView?, isOpen: Boolean) {
            if (isOpen) {
                textView!!.setText(R.string.detail_read_more)
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_read_more, 0, 0, 0)
            } else {

                textView!!.setText(R.string.detail_read_less)
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_read_less, 0, 0, 0)
            }
        }

    }

    private fun setupPostList() {

        // The adapter shares the same posts list instance, so the index i in every callback below
        // refers to a position in this list. isMyPostList is always true on this screen.
        postAdapter = BiteFeedAdapter(
            posts, this,findViewById(
                ResourceIds.postRecyclerView),
            findViewById(ResourceIds.nestedScrollView), isMyPostList = true
        )

        // Every load-more trigger from the adapter is forwarded to loadMorePosts with this
        // activity as context.
        postAdapter!!.setLoadMoreListener { loadMorePosts(this) }

        // Every action except video clicks, like toggles and downloads checks that posts is
        // non-empty. Most actions also do nothing while isBlocked is true, so a blocked
        // relationship silences the feed without hiding it.
        postAdapter!!.setActionListener(object : BiteFeedAdapter.BiteActionListener {


            override fun onUserNameClick(view: View, i: Int) {
                if (Utils.isNetworkAvailable(this@ProfileNewActivity.baseContext)) {
                    if (posts!!.size> 0) {
                        selectedPost = posts!![i]
                        val clickedUserId = selectedPost!!.userInfo.userId
                        // A profile is opened only for another user. Clicking your own name, or
                        // any name while isBlocked, does nothing.
                        if (clickedUserId != loginUtil.userId && !isBlocked) {
                            // This also skips the profile already shown here, so the same profile
                            // is never stacked on top of itself.
                            if(selectedPost!!.userInfo.userId != userId) {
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

            override fun onCommentClick(view: View, i: Int) {
                if (Utils.isNetworkAvailable(this@ProfileNewActivity.baseContext)) {
                    if (posts!!.size > 0) {
                        // posts[i] can only be null if the list is allowed to hold nulls. No range
                        // check is done here, so i must already be a valid position.
                        if (posts!![i] != null) {
                            if (!isBlocked) {
                                selectedPost = posts!![i]
                                val intent = Intent(
                                    applicationContext,
                                    BitesCommentActivity::class.java
                                )
                                // The whole PostList is passed as an extra, so it has to stay
                                // serializable or parcelable for this to work.
                                intent.putExtra("PostList", selectedPost)
                                // This flag is the only difference from onCommentsCountClick:
                                // tapping "comment" opens the keyboard, while tapping the count
                                // just shows the thread.
                                intent.putExtra("showKeyBoard", true)
                                startActivity(intent)
                            }
                        }
                    }
                }else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onMentionClick(view: View, i: Int, selectedHashtag: String) {
                if (Utils.isNetworkAvailable(view.context)) {
                    if (!isBlocked) {
                        // The leading character, such as '#', is dropped. The list is then opened
                        // by hashtag, and CAT_ID 0 means no category is selected.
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

            // Reporting has no network check here; the connectivity handling is left to
            // handlePostClick.
            override fun onReportClick(view: View, i: Int) {
                if (posts!!.size > 0) {
                    if (i < posts!!.size) {
                        if (!isBlocked){
                            selectedPost = posts!![i]
                            handlePostClick(this@ProfileNewActivity,view,i,selectedPost)
                        }
                    }
                }
            }

            override fun onCommentsCountClick(view: View, i: Int) {
                if (Utils.isNetworkAvailable(this@ProfileNewActivity.baseContext)) {
                    if (posts!!.size > 0) {
                        if (posts!![i] != null) {
                            if (!isBlocked) {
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

            // This handler checks neither that the list is non-empty nor that the index is in
            // range before reading posts[i].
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

            override fun onLikesClick(view: View, i: Int) {
                if (Utils.isNetworkAvailable(this@ProfileNewActivity.baseContext)) {
                    if (posts!!.size > 0) {
                        if (i < posts!!.size) {
                            if (!isBlocked) {
                                selectedPost = posts!![i]
                                // The likers list opens only when the post has at least one like;
                                // a count of 0 ignores the tap.
                                if (selectedPost!!.totalLike != 0) {
                                    val intent = Intent(baseContext, FollowersListActivity::class.java)
                                    intent.putExtra("LIST_TYPE", "LIKE_LIST")
                                    // UID here is the logged-in user, not the profile owner, so
                                    // the list is built from the viewer's point of view.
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

            override fun onDownloadClick(view: View, i: Int) {
                //checking media file permission
                val PERMISSIONS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf<String>(Manifest.permission.READ_MEDIA_IMAGES)
                } else {
                    arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                // The permission request is skipped when either the media-read permission or the
                // write permission is granted; both must be denied before the user is asked.
                if (ContextCompat.checkSelfPermission(
                        this@ProfileNewActivity,
                        PERMISSIONS[0]
                    ) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                        this@ProfileNewActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Request code 1111 is shared by the download and share paths, so a permission
                    // result cannot tell which action asked for it. The click is not retried
                    // afterwards; the user has to tap again.
                    ActivityCompat.requestPermissions(
                        this@ProfileNewActivity,
                        arrayOf<String>(PERMISSIONS[0],
                            Manifest.permission.WRITE_EXTERNAL_STORAGE),1111
                    )
                } else {
                    if (posts!!.size> 0) {
                        if (i < posts!!.size) {
                            if (!isBlocked) {
                                selectedPost = posts!![i]
                                // The extension is taken from the first attachment's file name and
                                // mapped to a MIME type, which decides between the video service
                                // and the generic media task. For example, "clip.mp4" gives "mp4"
                                // and then "video/mp4".
                                val extension =
                                    MimeTypeMap.getFileExtensionFromUrl((selectedPost!!.postImages[0] as Post_Attachement).file)
                                val mimeType =
                                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                                // The match is case-sensitive, so only types that begin with
                                // lowercase "video" go to DownloadVideoService.
                                if (mimeType!!.startsWith("video", false)) {

                                    // While CompressVideoService reports an upload in progress, a
                                    // video download is not started and the user gets a wait
                                    // message instead.
                                    if (CompressVideoService.uploadActive){
                                        showToastRes(R.string.wait_for_compression)
                                    }else {
                                    selectedPost = posts!![i]
                                    val intent = Intent(view.context, DownloadVideoService::class.java)
                                    val videoDownloadModel = VideoDownloadModel()
                                    // The service receives file_download as its URL, while the
                                    // non-video branch below uses file_path. The two fields are
                                    // not interchangeable.
                                    videoDownloadModel.fileUrl =
                                        (selectedPost!!.postImages[0] as Post_Attachement).file_download
                                    videoDownloadModel.fileName =
                                        (selectedPost!!.postImages[0] as Post_Attachement).file
                                    videoDownloadModel.username = selectedPost!!.userInfo.user_username
                                    intent.putExtra("VideoDownloadModel", videoDownloadModel)
                                       // This runs as a foreground service so the download can
                                       // continue after the user leaves this screen.
                                       ContextCompat.startForegroundService(baseContext,intent)
                                    }
                                } else {
                                    // Images and other non-video media go through an AsyncTask on
                                    // the thread pool executor, so several downloads can run in
                                    // parallel instead of queuing on the serial executor.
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

            override fun onCategoryClick(view: View, i: Int) {
                if (Utils.isNetworkAvailable(this@ProfileNewActivity.baseContext)) {
                    if (posts!!.size> 0) {
                        if (i < posts!!.size) {
                            if (!isBlocked) {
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

            override fun onUserClick(view: View, i: Int) {
                if (Utils.isNetworkAvailable(this@ProfileNewActivity.baseContext)) {
                    if (posts!!.size> 0) {
                        if (i < posts!!.size) {
                            if (!isBlocked) {
                                selectedPost = posts!![i]
                                val clickedUserId = selectedPost!!.userInfo.userId
                                // Same rules as onUserNameClick: the logged-in user's own posts
                                // and the currently displayed profile never open a new profile
                                // screen.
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

            // Likes are sent by post id only, and the adapter is expected to have flipped the like
            // state on screen already. Nothing here updates the list.
            override fun onLikeToggled(post: PostList, i: Int) {
                if (Utils.isNetworkAvailable(this@ProfileNewActivity.baseContext)) {
                    if (!isBlocked) {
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
                            if (!isBlocked) {
                                selectedPost = posts!![i]
                                // The helper is built before the permission check. It is used only
                                // on the direct-to-app branch, after permissions are confirmed.
                                var sharHelper = ShareHelper(this@ProfileNewActivity, selectedPost)
                                // Unlike the download path, sharing asks for permissions when
                                // either one is missing, so both must be granted before anything
                                // is shared.
                                if (ContextCompat.checkSelfPermission(
                                        this@ProfileNewActivity,
                                        PERMISSIONS[0]
                                    ) != PackageManager.PERMISSION_GRANTED
                                    || ContextCompat.checkSelfPermission(
                                        this@ProfileNewActivity,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    ) != PackageManager.PERMISSION_GRANTED
                                ) {
                                    ActivityCompat.requestPermissions(
                                        this@ProfileNewActivity,
                                        arrayOf<String>(PERMISSIONS[0],
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE),1111)
                                } else {
                                    // "Default" (compared without case) opens the system share
                                    // sheet. Any other type is sent straight to that app's package
                                    // through ShareHelper.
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

            override fun onPostClick(view: View, i: Int) {
                if (Utils.isNetworkAvailable(this@ProfileNewActivity.baseContext)) {
                    if (posts!!.size> 0) {
                        if (i < posts!!.size) {
                            if (!isBlocked) {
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

        // Both the list and its refresh container are made visible only once the adapter and
        // listeners are in place.
        findViewById<RecyclerView>(ResourceIds.postRecyclerView).visibility = View.VISIBLE
        findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).visibility = View.VISIBLE
        // The adapter is attached last, so the first bind already has the action and load-more
        // listeners set.
        findViewById<RecyclerView>(ResourceIds.postRecyclerView).adapter = postAdapter
    }

}
