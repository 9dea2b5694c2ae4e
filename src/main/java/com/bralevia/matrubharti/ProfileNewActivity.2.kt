package com.bralevia.matrubharti

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Typeface
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseActivity
import app.base.ResourceIds
import app.dialog.LoaderDialog
import app.format.NumberFormatter
import com.bumptech.glide.Glide
import com.bralevia.matrubharti.bites.objects.PostList
import com.bralevia.matrubharti.common.ImageOptions
import com.bralevia.matrubharti.common.MessageHelper
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.isFilled
import com.bralevia.matrubharti.common.isNetworkAvailable
import com.bralevia.matrubharti.objects.BooksSeries
import com.bralevia.matrubharti.objects.CommonProfile
import com.bralevia.matrubharti.objects.MyAuthor
import com.bralevia.matrubharti.widget.ExpandableTextView
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.callback.CallbackCommonProfile
import de.hdodenhof.circleimageview.CircleImageView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import util.dismissPopup

/**
 * Profile screen for a user or an author. One request to getCommonUserProfile fills the header,
 * the follow and block controls, the book, paid book and series sections, the post feed and the
 * counters.
 */
class ProfileNewActivity : BaseActivity() {
    private var progressDialog: LoaderDialog? = null
    private var dataCache: MessageHelper? = null
    private var loginUtil: UserPrefs? = null
    private var userId: Long = 0
    private var threadId: Long = 0
    private var userName: String? = null
    private var authorImage: String? = null
    private var authorTitle: String? = null
    private var authorId = 0L
    private var isBlocked = false

    private var posts: MutableList<PostList>? = ArrayList()
    private var currentPage = 0
    private var postCount = 0


    var selectedPost: PostList? = PostList()

    private var seriesList = ArrayList<BooksSeries>()
    private var author: MyAuthor? = MyAuthor()

    /**
     * Loads the profile and fills every section from a single response. When isLoadMore is true
     * the blocking progress dialog is not shown and the header controls are made clickable again.
     * The first load always shows the dialog, provided the activity is not finishing.
     */
    private fun loadProfile(isLoadMore: Boolean) {
        // The three per-section spinners are hidden before the request, so none of them stays
        // visible while the full-screen dialog or the swipe indicator is showing.
        findViewById<ProgressBar>(ResourceIds.book_pb_other).visibility = View.GONE
        findViewById<ProgressBar>(ResourceIds.paid_book_pb_other).visibility = View.GONE
        findViewById<ProgressBar>(ResourceIds.series_pb_other).visibility = View.GONE

        if (!isFinishing) {
            if (!isLoadMore) {
                progressDialog!!.show()
            }
        }


        if (baseContext.isNetworkAvailable()) {
            val loginUtil = UserPrefs(baseContext)
            val dataReq = CommonProfile()
            dataReq.login_user_id = loginUtil.userId
            // The boolean extra keyed "true" forces a lookup by userId, even if userId is still 0,
            // and sends author_id as 0.
            if (intent.getBooleanExtra("true", false)) {
                dataReq.user_id = userId
                dataReq.author_id = 0L
            } else {
                // A non-zero userId takes precedence over authorId. Exactly one of user_id and
                // author_id is sent non-zero, unless both fields are 0.
                if (userId != 0L) {
                    dataReq.user_id = userId
                    dataReq.author_id = 0L
                } else {
                    dataReq.user_id = 0L
                    dataReq.author_id = authorId
                }
            }
            // The language id and the effective locale both go with the request. The locale also
            // decides the word order of the "by" labels below.
            dataReq.lang_id = loginUtil.lang
            dataReq.device_type = "android"
            ApiFactory.createBitesApi().getCommonUserProfile(
                dataReq, "YOUR_API_KEY", loginUtil.effectiveLocale
            )
                .enqueue(object : Callback<CallbackCommonProfile?> {
                    // On a transport failure the spinners, the dialog and the swipe indicator are
                    // all cleared, so the screen does not stay in a loading state. A generic error
                    // toast follows.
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
                        // The follow button is made visible before the body is checked. The
                        // blocked and own-profile branches below may hide it again, so their order
                        // decides the final state.
                        findViewById<AppCompatTextView>(ResourceIds.follow_author).visibility = View.VISIBLE

                        try {
                            if (response.isSuccessful) {
                                if (response.body()!!.isSuccess) {

                                    // The block flag and the thread id are stored in fields before
                                    // any UI work. Later code and other handlers can then read
                                    // them even if a later step throws.
                                    isBlocked = response.body()!!.data.is_user_blocked
                                    threadId = response.body()!!.data.thread_id

                                    // For a blocked user the follow button is INVISIBLE rather
                                    // than GONE, so the header keeps its layout. The menu title
                                    // switches to "unblock".
                                    if (response.body()!!.data.is_user_blocked) {
                                        findViewById<AppCompatTextView>(ResourceIds.follow_author).visibility =
                                            View.INVISIBLE
                                        findViewById<AppCompatImageView>(ResourceIds.more_options).visibility =
                                            View.VISIBLE

                                        getMenuItem(this@ProfileNewActivity)!!.setTitle(R.string.unblock)
                                    } else {
                                        // Only a load-more or refresh call re-enables these
                                        // controls. The first load leaves their clickable state as
                                        // it already was.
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
                                        updateBlockUi()
                                        findViewById<AppCompatImageView>(ResourceIds.more_options).visibility =
                                            View.VISIBLE
                                        // The menu item from getMenuItem is dereferenced with !!,
                                        // so the options menu must already exist when this
                                        // response arrives. Otherwise the exception lands in the
                                        // catch below.
                                        getMenuItem(this@ProfileNewActivity)!!.setTitle(R.string.block)
                                    }

                                    if (response.body()!!.data.share_content.isFilled()) {
                                        setDownloadPath(response.body()!!.data.share_content)
                                    }
                                    // This reads the author name left by an earlier load. On the
                                    // first load author is a fresh MyAuthor, so the title is set
                                    // from user_name further down instead.
                                    if (author!!.name.isFilled()) {
                                        setTitle(author!!.name)
                                    }

                                    if (response.body()!!.data.user_name.isFilled()) {
                                        findViewById<AppCompatTextView>(ResourceIds.author_name).setText(
                                            response.body()!!.data.user_name
                                        )
                                        // The verified mark is applied only when user_is_verified
                                        // is exactly 1, and only when a user name came back.
                                        if (response.body()!!.data.user_is_verified == 1) {
                                            dataCache!!.setVerified(
                                                findViewById<AppCompatTextView>(
                                                    ResourceIds.author_name
                                                )
                                            )
                                        }
                                        // The user name overrides any title set just above from
                                        // the author name.
                                        title = response.body()!!.data.user_name
                                    }


                                    // A blocked profile without an author id only hides the options button
                                    if (response.body()!!.data.author_id.toString()
                                            .isFilled() && response.body()!!.data.author_id != 0L || !response.body()!!.data.is_user_blocked
                                    ) {
                                        // Kotlin binds && before ||. This branch therefore runs
                                        // when the author id is non-zero, or whenever the user is
                                        // not blocked. In the second case author.id can be set to
                                        // 0.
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


                                    // Each content section is shown only when its list is non-null
                                    // and non-empty. An empty or missing list hides the section
                                    // and also hides rcv_posts. The post block further down may
                                    // show rcv_posts again.
                                    if (response.body()!!.data.books != null && response.body()!!.data.books.size > 0) {
                                        findViewById<RecyclerView>(ResourceIds.books_rc).visibility =
                                            View.VISIBLE
                                        findViewById<RelativeLayout>(ResourceIds.books_rl).visibility =
                                            View.VISIBLE
                                        setAuthorBooks(response.body()!!.data.books)
                                        // The books, paid books and series blocks each overwrite
                                        // author.name and post_by1 in this order. The last
                                        // non-empty section wins. For example, if books and series
                                        // both carry a name, post_by1 ends up using the series
                                        // name.
                                        if (response.body()!!.data.books[0].author.isFilled()) {
                                            author!!.name = response.body()!!.data.books[0].author
                                            author!!.id = response.body()!!.data.author_id

                                            // English locales put the label before the name
                                            // ("label name"). All other locales put the name first
                                            // ("name label"), matching their word order.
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
                                        // loadBooks runs only after setAuthorBooks has supplied
                                        // the list.
                                        loadBooks()

                                    } else {
                                        findViewById<ProgressBar>(ResourceIds.book_pb_other).visibility =
                                            View.GONE
                                        findViewById<RelativeLayout>(ResourceIds.books_rl).visibility =
                                            View.GONE
                                        findViewById<RecyclerView>(ResourceIds.rcv_posts).visibility =
                                            View.GONE
                                    }

                                    if (response.body()!!.data.paid_books != null && response.body()!!.data.paid_books.size > 0) {
                                        findViewById<RecyclerView>(ResourceIds.paid_books_rc).visibility = View.VISIBLE
                                        findViewById<RelativeLayout>(ResourceIds.paid_books_rl).visibility = View.VISIBLE
                                        setEbookList(response.body()!!.data.paid_books)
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

                                        // paidBooksLoaded runs only after setEbookList has
                                        // supplied the paid list.
                                        paidBooksLoaded()
                                    } else {
                                        findViewById<ProgressBar>(ResourceIds.paid_book_pb_other).visibility = View.GONE
                                        findViewById<RelativeLayout>(ResourceIds.paid_books_rl).visibility = View.GONE
                                        findViewById<RecyclerView>(ResourceIds.rcv_posts).visibility = View.GONE
                                    }

                                    if (response.body()!!.data.series != null && response.body()!!.data.series.size > 0) {
                                        findViewById<RecyclerView>(ResourceIds.series_rc).visibility = View.VISIBLE
                                        findViewById<RelativeLayout>(ResourceIds.series_rl).visibility = View.VISIBLE
                                        setBooksSeries(response.body()!!.data.series)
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
                                        // seriesLoaded runs only after setBooksSeries has supplied
                                        // the series list.
                                        seriesLoaded()
                                    } else {
                                        findViewById<ProgressBar>(ResourceIds.series_pb_other).visibility = View.GONE
                                        findViewById<RelativeLayout>(ResourceIds.series_rl).visibility = View.GONE
                                        findViewById<RecyclerView>(ResourceIds.rcv_posts).visibility = View.GONE
                                    }

                                    if (response.body()!!.data.post != null && response.body()!!.data.post.size > 0) {
                                        findViewById<RelativeLayout>(ResourceIds.is_author_rl).visibility = View.VISIBLE
                                        findViewById<RecyclerView>(ResourceIds.rcv_posts).visibility = View.VISIBLE
                                        findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).visibility =
                                            View.VISIBLE
                                        // The post list from the response replaces the field
                                        // outright. It is not appended to earlier posts.
                                        posts = response.body()!!.data.post

                                        // userId is taken from the first post's userInfo and
                                        // dereferenced with !!. A post without userInfo throws
                                        // into the catch below. userId can be replaced again from
                                        // data.user_id further down.
                                        userId = response.body()!!.data.post[0].userInfo!!.userId
                                        userName = response.body()!!.data.post[0].userInfo!!.userName
                                        // total_post is converted with toInt, so values beyond the
                                        // Int range cannot be held here.
                                        postCount = response.body()!!.data.total_post.toInt()
                                        // currentPage holds the number of posts received, not a
                                        // page index. For example, 20 posts give currentPage 20.
                                        currentPage = posts!!.size
                                        // loadFeed runs after posts, userId, userName and the
                                        // counters are set.
                                        loadFeed()

                                    } else {
                                        findViewById<RecyclerView>(ResourceIds.rcv_posts).visibility = View.GONE
                                        findViewById<RelativeLayout>(ResourceIds.is_author_rl).visibility = View.GONE
                                    }
                                    // updateBlockUi runs again after the sections are filled, so
                                    // its outcome reflects the final isBlocked value.
                                    findViewById<AppCompatTextView>(ResourceIds.follow_author).visibility = View.VISIBLE
                                    updateBlockUi()

                                    // A Long's toString is never empty, so this test depends only
                                    // on user_id being non-zero.
                                    if (response.body()!!.data.user_id.toString().isFilled() && response.body()!!.data.user_id != 0L) {
                                        userId = response.body()!!.data.user_id
                                        userName = response.body()!!.data.user_name
                                        setImageUrl(response.body()!!.data.profile_photo)
                                        // Viewing one's own profile always hides the follow and
                                        // options controls. Another user's profile hides them only
                                        // when that user is blocked.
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
                                        updateBlockUi()
                                        // The selected state and the label both track
                                        // is_user_following. The leading icon appears only while
                                        // following.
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
                                            // Padding of 8 on each side applies only when the
                                            // leading icon is shown. Clearing the icon also resets
                                            // the padding to 0, because the view is reused across
                                            // refreshes.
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
                                        // A profile with user_id 0 is author-only. Both the menu
                                        // item and the block menu item are hidden, and the follow
                                        // state comes from is_author_following instead of
                                        // is_user_following.
                                        if (response.body()!!.data.user_id == 0L) {
                                            getMenuItem(this@ProfileNewActivity)!!.isVisible = false
                                            getBlockMenuItem(this@ProfileNewActivity)!!.isVisible = false
                                            // The own-author check compares the stored login
                                            // author id with the authorId the screen was opened
                                            // for.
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

                                    // For authors, the book sections are shown again when their
                                    // lists are non-empty. This covers the case where a branch
                                    // above hid them.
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

                                        // This listener is replaced by the one set after the
                                        // is_author block, since setOnClickListener keeps only the
                                        // latest listener.
                                        findViewById<CircleImageView>(ResourceIds.profile_image).setOnClickListener {
                                            if (this@ProfileNewActivity.isNetworkAvailable()) {
                                                val intent = Intent(this@ProfileNewActivity, FullImagePreviewActivity::class.java)
                                                intent.putExtra("extraImageTitle", getProfileTitle(this@ProfileNewActivity))
                                                intent.putExtra("extraImageLink", author!!.image)
                                                startActivity(intent)
                                            } else {
                                                showToastRes(R.string.msg_no_internet)
                                            }
                                        }
                                        // author.image is updated only from a non-empty photo
                                        // here. After this block it is overwritten
                                        // unconditionally.
                                        if (response.body()!!.data.profile_photo.isFilled()) {
                                            author!!.image = response.body()!!.data.profile_photo
                                        }

                                        findViewById<LinearLayout>(ResourceIds.is_author_layout).visibility = View.VISIBLE

                                    } else {
                                        findViewById<LinearLayout>(ResourceIds.is_author_layout).visibility = View.GONE
                                        // For non-authors the whole author layout is hidden. A
                                        // missing post list, rather than an empty one, also hides
                                        // every book section and the feed.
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

                                    // This final listener reads the response captured in this
                                    // callback, so a later refresh does not change which photo it
                                    // opens. With the "true" extra it opens the response photo
                                    // directly. Otherwise it needs both an author image and an
                                    // author name, and does nothing when either is empty.
                                    findViewById<CircleImageView>(ResourceIds.profile_image).setOnClickListener {
                                        if (this@ProfileNewActivity.isNetworkAvailable()) {
                                            if (intent.getBooleanExtra("true", false)) {
                                                val intent = Intent(this@ProfileNewActivity, FullImagePreviewActivity::class.java)
                                                intent.putExtra("extraImageTitle", getProfileTitle(this@ProfileNewActivity))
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

                                    // The profile photo is loaded through baseContext with the
                                    // shared profile options. The same URL is stored in
                                    // author.image, even when it is empty.
                                    Glide.with(baseContext).applyDefaultRequestOptions(ImageOptions.profileOptions)
                                        .load(response.body()!!.data.profile_photo)
                                        .into(findViewById<CircleImageView>(ResourceIds.profile_image))
                                    author!!.image = response.body()!!.data.profile_photo
                                    // Each counter animates from 0 up to its total over 2000 ms.
                                    // For example, 1200 followers pass through the formatted
                                    // values on the way to 1200. toString().toInt throws on a
                                    // non-integer total, and that exception ends up in the catch.
                                    val fc = ValueAnimator.ofInt(0, response.body()!!.data.total_followers.toString().toInt())
                                    // Assigning the animator's own interpolator keeps the default.
                                    // The other two counters copy it, so all three ease the same
                                    // way.
                                    fc.interpolator = fc.interpolator
                                    fc.duration = 2000
                                    fc.addUpdateListener { animation ->
                                        findViewById<AppCompatTextView>(ResourceIds.follower_count_text).text =
                                            NumberFormatter.format(animation.animatedValue.toString().toInt())
                                    }
                                    fc.start()

                                    val gc = ValueAnimator.ofInt(0, response.body()!!.data.total_following.toString().toInt())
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

                                    // The download, view, rating and book totals arrive as
                                    // strings. An empty value shows 0, and a non-integer value
                                    // throws from toInt into the catch.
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
                                        // The rating count is shown in parentheses, for example 42
                                        // is shown as "(42)". An empty value shows "(0)".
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

                                    // The average rating is parsed with toFloat. An empty value
                                    // resets the bar to 0, so a refresh does not keep a stale
                                    // rating.
                                    if (response.body()!!.data.avg_ratings.isFilled()) {
                                        findViewById<RatingBar>(ResourceIds.rb_user_rating).rating =
                                            response.body()!!.data.avg_ratings.toFloat()
                                    } else {
                                        findViewById<RatingBar>(ResourceIds.rb_user_rating).rating = 0f
                                    }

                                    // A user name is prefixed with "@". An empty one hides the
                                    // view entirely, and nothing in this method makes it visible
                                    // again.
                                    if (response.body()!!.data.user_username.isFilled()) {
                                        findViewById<AppCompatTextView>(ResourceIds.username_text).text =
                                            "@" + response.body()!!.data.user_username
                                    } else {
                                        findViewById<AppCompatTextView>(ResourceIds.username_text).visibility = View.GONE
                                    }
                                    // The description is parsed as HTML and shown in a normal
                                    // typeface. The typeface is set on both branches because the
                                    // view is reused across refreshes.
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
                                        // With no description, the default status text is shown in
                                        // italics.
                                        findViewById<ExpandableTextView>(ResourceIds.elipsis_text_view).visibility = View.VISIBLE
                                        findViewById<ExpandableTextView>(ResourceIds.elipsis_text_view).text =
                                            resources.getString(R.string.text_status_default)
                                        findViewById<ExpandableTextView>(ResourceIds.elipsis_text_view).setTypeface(
                                            Typeface.DEFAULT,
                                            Typeface.ITALIC
                                        )
                                    }
                                    // The dialog is dismissed only while the activity is not
                                    // finishing, and only if it exists and is showing.
                                    if (!isFinishing) {
                                        if (progressDialog != null) {
                                            if (progressDialog!!.isShowing) progressDialog!!.dismiss()
                                        }
                                    }
                                    findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).isRefreshing = false
                                    // An open popup is only closed; otherwise dismissPopup runs
                                    if (getPopupWindow(this@ProfileNewActivity) != null && getPopupWindow(this@ProfileNewActivity)!!.isShowing) {
                                        getPopupWindow(
                                            this@ProfileNewActivity
                                        )!!.dismiss()
                                        return
                                    }
                                    dismissPopup(baseContext)
                                } else {
                                    // isSuccess was false. The server message is shown when it is
                                    // non-empty, and the screen is then closed with onBackPressed.
                                    if (!isFinishing) {
                                        if (progressDialog != null) {
                                            if (progressDialog!!.isShowing) progressDialog!!.dismiss()
                                        }
                                    }
                                    findViewById<ProgressBar>(ResourceIds.book_pb_other).visibility = View.GONE
                                    findViewById<ProgressBar>(ResourceIds.paid_book_pb_other).visibility = View.GONE
                                    findViewById<ProgressBar>(ResourceIds.series_pb_other).visibility = View.GONE
                                    if (response.body()!!.message.isFilled()) showToast(response.body()!!.message)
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
                                // A non-2xx response only clears the loading state and shows the
                                // generic error. The screen stays open.
                                findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).isRefreshing = false
                                if (!isFinishing) {
                                    if (progressDialog != null) {
                                        if (progressDialog!!.isShowing) progressDialog!!.dismiss()
                                    }
                                }
                                showToastRes(R.string.msg_something_wrong)
                            }
                        } catch (e: Exception) {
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

            // Without a network the request is never made. Only the loading state is cleared
            // before the no-internet toast.
            findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).isRefreshing = false

            if (!isFinishing) {
                if (progressDialog != null) {
                    if (progressDialog!!.isShowing) progressDialog!!.dismiss()
                }
            }
            showToastRes(R.string.msg_no_internet)
        }
    }
}
