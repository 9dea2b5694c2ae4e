package com.bralevia.matrubharti

import android.content.Intent
import android.os.Build
import android.transition.Fade
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import adapters.BiteFeedAdapter
import app.adapters.BookListAdapter
import app.adapters.SeriesAdapter
import app.base.BaseActivity
import app.base.ResourceIds
import app.dialog.LoaderDialog
import com.bralevia.matrubharti.bites.BitesPostListActivity
import com.bralevia.matrubharti.bites.FollowersListActivity
import com.bralevia.matrubharti.bites.objects.PostList
import com.bralevia.matrubharti.bookshelf.BookDetailActivity
import com.bralevia.matrubharti.bookshelf.BookListActivity
import com.bralevia.matrubharti.bookshelf.SeriesDetailActivity
import com.bralevia.matrubharti.common.AppHelper
import com.bralevia.matrubharti.common.MessageHelper
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.objects.BooksSeries
import com.bralevia.matrubharti.objects.MyAuthor
import com.bralevia.matrubharti.objects.eBook
import com.bralevia.matrubharti.vishesh.UpgradePlanActivity
import com.bralevia.matrubharti.widget.ExpandableTextView
import java.util.ArrayList

/**
 * Profile screen of a user
 */
class ProfileNewActivity : BaseActivity() {

    private var postCount = 0
    private var currentPage = 0
    private val pageLimit = 5
    private lateinit var loginUtil: UserPrefs
    private var progressDialog: LoaderDialog? = null
    private var dataCache: MessageHelper? = null
    private var userId: Long = 0
    private var threadId: Long = 0
    private var userName: String? = null
    private var authorImage: String? = null
    private var authorTitle: String? = null
    private var postAdapter: BiteFeedAdapter? = null
    private var posts: MutableList<PostList?>? = ArrayList()
    private var selectedPost: PostList = PostList()
    private var ebooks: ArrayList<eBook> = ArrayList()
    private var ebookList: ArrayList<eBook> = ArrayList()
    private var seriesList: ArrayList<BooksSeries>? = ArrayList()
    private var authorId: Long = 0
    private var author: MyAuthor = MyAuthor()
    var downloadPath: String = ""
    private var menuItem: MenuItem? = null
    private var blocked: Boolean = false

    companion object {
        private val TAG = ProfileNewActivity::class.java.simpleName

        /**
         * A readMoreState of true shows the "read more" text and icon, which means the text is
         * collapsed. False shows "read less". The icon goes in the left drawable slot.
         */
        private fun setReadMoreState(textView: TextView, readMoreState: Boolean) {
            if (readMoreState) {
                textView.setText(R.string.detail_read_more)
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_read_more, 0, 0, 0
                ) //<<For left side
            } else {
                textView.setText(R.string.detail_read_less)
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_read_less, 0, 0, 0
                )
            }
        }
    }

    /**
     * Paging guard for the post list. The next page is requested only when online, the profile is
     * not blocked, a post count is known, currentPage is below postCount and no swipe refresh is
     * running. Every other path calls resetLoading so the adapter can raise its load-more trigger
     * again.
     */
    private fun loadMorePosts(activity: ProfileNewActivity) {
        try {
            if (Utils.isNetworkAvailable(activity) && !activity.blocked) {
                // A postCount of 0 means the total is still unknown or empty, so no page is
                // requested.
                if (activity.postCount != 0) {
                    if (activity.currentPage < activity.postCount) {
                        if (!activity.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).isRefreshing) {
                            // A null entry is appended as a placeholder row for the loading
                            // footer, and the adapter is told about the new last index. For
                            // example, with 5 posts the null lands at index 5 and
                            // notifyItemInserted(5) is called before the next page is requested.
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
        val adapter = BookListAdapter(this@ProfileNewActivity, ebookList)
        adapter.setBookClickListener(object : BookListAdapter.OnBookClickListener {
            override fun onLogoClick(view: View, position: Int) {
                val intent: Intent = Intent(view.context, UpgradePlanActivity::class.java)
                startActivity(intent)
            }

            override fun onBookClick(book: eBook, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    if (!isBlocked(this@ProfileNewActivity)) {
                        val intent = Intent(baseContext, BookDetailActivity::class.java)
                        intent.putExtra("ebook_id", book.id)
                        intent.putExtra("extraPosition", position)
                        intent.putExtra(
                            "extraBookList",
                            Utils.pickEbookAt(ebookList, position)
                        )
                        // The sort_by value is different for each entry point: 8 for books, 1 for
                        // series detail and 5 for the posts and series lists.
                        intent.putExtra("sort_by", 8)
                        startActivity(intent)
                    }
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }
        })
        // The progress bar is hidden as soon as the adapter is attached, even when ebookList is
        // empty.
        findViewById<ProgressBar>(ResourceIds.booksProgressBar).setVisibility(View.GONE)
        findViewById<RecyclerView>(ResourceIds.booksRecyclerView).setAdapter(adapter)
    }

    private fun setupSeriesList() {
        val adapter = SeriesAdapter(this@ProfileNewActivity, seriesList)
        adapter.setSeriesClickListener(object : SeriesAdapter.OnSeriesClickListener {
            override fun onLogoClick(view: View, position: Int) {
                val intent: Intent = Intent(view.context, UpgradePlanActivity::class.java)
                startActivity(intent)
            }

            override fun onSeriesClick(book: BooksSeries, position: Int) {
                if (Utils.isNetworkAvailable(baseContext)) {
                    if (!isBlocked(this@ProfileNewActivity)) {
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
            fade = null
        }
        return fade
    }

    /*
    * COACHMARK CLICK
    */
    private fun onCoachmarkClick(activity: ProfileNewActivity, view: View) {
        // The coachmark is saved as seen before it is hidden, so it stays hidden on later visits.
        AppHelper.updateSetting(activity.baseContext, "profile_coachmark", "true")
        activity.findViewById<AppCompatImageView>(ResourceIds.coachmarkImage).setVisibility(View.GONE)
    }

    /*
   * POSTS CLICK
   */
    private fun onPostsClick(activity: ProfileNewActivity, view: View) {
        if (Utils.isNetworkAvailable(activity.baseContext)) {
            // The posts list opens only when the shown count is not the text "0". The comparison
            // ignores case. The followers and following checks below use a case-sensitive equals.
            if (!activity.findViewById<AppCompatTextView>(ResourceIds.postsCountText).text.toString()
                    .equals("0", true)
            ) {
                if (!activity.blocked) {
                    val intent = Intent(activity.baseContext, BitesPostListActivity::class.java)
                    val list: ArrayList<PostList> =
                        Utils.pickPostAt(activity.posts as ArrayList<PostList?>?, 0)
                    intent.putExtra("extraBookList", list)
                    intent.putExtra("extraContentId", activity.userId)
                    // The + "" turns a null userName into the text "null" and not a missing extra.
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
        if (Utils.isNetworkAvailable(activity.baseContext)) {
            if (!activity.blocked) {
                // A null or empty series list gives no navigation. The author id and series id are
                // taken from the first series, and the total count is the size of the list that is
                // loaded.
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
        activity.findViewById<ExpandableTextView>(ResourceIds.aboutText).toggle()
    }

    /*
    * FOLLOWERS CLICK
    */
    private fun onFollowersClick(activity: ProfileNewActivity, view: View) {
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
        if (Utils.isNetworkAvailable(activity)) {
            // Under currMod 2 every toggle calls followUser and also sends a local "followUpdate"
            // broadcast carrying UID and "follow" or "unfollow". The other branch sends no
            // broadcast and calls followUser only for a non-zero userId.
            if (activity.loginUtil.currMod == 2) {
                // The selected state of the button serves as the current follow state. Selected
                // means the user is being followed, so a tap switches it to unfollow.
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
                    // The 8px horizontal padding leaves room for the left icon while "following"
                    // is shown. The unfollow path sets the padding back to 0 and clears the
                    // drawable.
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
                // This expression only reads the selected state, and its value is discarded.
                activity.findViewById<AppCompatTextView>(ResourceIds.followButton).isSelected
            } else {
                if (activity.findViewById<AppCompatTextView>(ResourceIds.followButton).isSelected) {
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton)
                        .setText(R.string.eb_text_status_follow)
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton)
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton).isSelected = false
                    activity.findViewById<AppCompatTextView>(ResourceIds.followButton).setPadding(0, 0, 0, 0)
                    // A Long converted to a string is never empty, so the userId != 0L check is
                    // what keeps followUser from being called before a profile id is set.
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
        if (Utils.isNetworkAvailable(activity.baseContext)) {
            if (!activity.blocked) {
                // Posts and ebooks are cleared before loadProfile(true) runs, so the reload starts
                // from empty lists. The spinner is set after the reload is started. When the
                // profile is blocked, the spinner is turned off and no data is reloaded.
                activity.posts!!.clear()
                activity.ebookList.clear()
                activity.loadProfile(true)
                activity.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).setRefreshing(true)
            } else {
                activity.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).setRefreshing(false)
            }
        } else {
            // When offline, the refresh spinner is not changed here.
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
            // A null membershipPlan is treated the same as a plan without the logo flag, and both
            // lead to the upgrade screen.
            if (activity.loginUtil.membershipPlan != null && activity.loginUtil.membershipPlan!!.isShowVisheshLogo) {
                val intent = Intent(activity, InboxDetailActivity::class.java)
                // The profile's userId is passed as "author_id". The author image is sent under
                // two keys so either key can be read.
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

}
