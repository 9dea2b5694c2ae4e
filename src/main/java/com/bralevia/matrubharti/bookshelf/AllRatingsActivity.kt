/*
 * Shows every rating of one book in a paged list, reading the book id, author id and title from
 * the launching intent. onCreate sets up the toolbar, screen tracking and an optional banner, then
 * fetchRatings asks the server for the first page. Whether ratings is empty decides how a response
 * is handled: empty means a first page that replaces the list and builds a fresh adapter through
 * showRatings, and non-empty means a later page that onLoadMore asked for. ratings, offset and
 * totalCount are shared by these methods and the adapter's click handlers, so each response must
 * keep offset equal to the number of real ratings loaded.
 */
package com.bralevia.matrubharti.bookshelf

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.analytics.HitBuilders
import com.bralevia.matrubharti.BaseActivity
import com.bralevia.matrubharti.MatrubhartiApplication
import com.bralevia.matrubharti.ProfileNewActivity
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.adapter.RatingsAdapter
import com.bralevia.matrubharti.common.AppUtils
import com.bralevia.matrubharti.common.MessageHelper
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.dialog.LoadingDialog
import com.bralevia.matrubharti.objects.BookDetail
import com.bralevia.matrubharti.ws.ApiClient
import com.bralevia.matrubharti.ws.callback.CallbackRatingList
import kotlinx.android.synthetic.main.activity_ratings_list.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

class AllRatingsActivity : BaseActivity() {

    private var messageHelper: MessageHelper? = null
    private var prefManager: UserPrefs? = null
    private var progressDialog: LoadingDialog? = null
    /**
     * Index of the next rating to request; it is set to ratings.size after each successful page.
     */
    private var offset: Int = 0
    /**
     * Page size; onCreate overwrites it with the book_limit integer resource.
     */
    private var limit: Int = 25
    private var bookId: Long = 0
    private var authorId: Long = 0
    /**
     * Total that the server reports; while it is zero onLoadMore never fetches.
     */
    private var totalCount: Int = 0
    private var adapter: RatingsAdapter? = null
    /**
     * The same list object is handed to the adapter, and a null entry stands for the loading row
     * that onLoadMore appends.
     */
    private var ratings: ArrayList<BookDetail.Ratings?>? = ArrayList()

    /**
     * Builds a new adapter over the current ratings list, so it must run again whenever ratings is
     * replaced by a new list object; an empty list shows the no-record message instead.
     */
    private fun showRatings() {
        if (ratings!!.size > 0) {
            val linearLayoutManager = LinearLayoutManager(this)
            recyclerView.layoutManager = linearLayoutManager
            adapter = RatingsAdapter(recyclerView, ratings, baseContext, authorId)
            adapter!!.setOnLoadMoreListener { onLoadMore() }
            recyclerView.adapter = adapter
            recyclerView.visibility = View.VISIBLE
            if (message_layout.isMessageShown()) {
                message_layout.hideMessage()
            }
            // Click handlers look up ratings by adapter position, so they read whatever the list
            // holds at click time.
            adapter!!.setOnItemClickListener(object : RatingsAdapter.OnItemClickListener {
                override fun onProfileClick(view: View, position: Int) {
                    val i = Intent(this@AllRatingsActivity, ProfileNewActivity::class.java)
                    i.putExtra("LIST_DATA", "FROM_COMMENT_LIST")
                    i.putExtra("UID", ratings!![position]!!.userId.toLong())
                    i.putExtra("UNAME", ratings!![position]!!.userName)
                    i.putExtra("USER_USERNAME", ratings!![position]!!.description)
                    i.putExtra("PHOTO_LINK", ratings!![position]!!.user_photo)
                    i.putExtra("true", true)
                    startActivity(i)
                }

                override fun onReplyClick(view: View, position: Int) {
                    val i = Intent(this@AllRatingsActivity, RatingReplyActivity::class.java)
                    i.putExtra("rating", ratings!![position] as Parcelable)
                    i.putExtra("extraBookId", bookId)
                    // Request code 101 is matched in onActivityResult to reload the list after a
                    // reply.
                    startActivityForResult(i, 101)
                }
            })

        } else {
            recyclerView.visibility = View.GONE
            message_layout.showMessage(R.string.rating_no_record_found)
        }
    }

    /**
     * Example with limit 25 and totalCount 60: pages bring the list to 25, 50 and then 60, and
     * once offset is 60 the else branch only clears the adapter's loading flag.
     */
    private fun onLoadMore() {
        if (totalCount != 0 && offset < totalCount) {
            // a null item is shown as the loading row
            ratings!!.add(null)
            // The loading row is the last position, so it is announced at size - 1.
            adapter!!.notifyItemInserted(ratings!!.size - 1)
            if (AppUtils.isNetworkAvailable(this)) {
                fetchRatings(offset, limit)
            } else {
                // After the removal, size equals the index the loading row had, e.g. 26 items
                // become 25 and position 25 is reported removed.
                ratings!!.removeAt(ratings!!.size - 1)
                adapter!!.notifyItemRemoved(ratings!!.size)
                adapter!!.setLoaded()
                messageHelper!!.showToast(R.string.msg_no_internet)
            }
        } else {
            adapter?.setLoaded()
        }
    }

    private fun fetchRatings(offset: Int, limit: Int) {

        // An empty list means a first load, so the list is hidden and the blocking dialog is shown
        // unless the activity is closing.
        if (ratings == null || ratings!!.size <= 0) {
            recyclerView.visibility = View.GONE
            if (!isFinishing)
                progressDialog!!.show()
        }

        ApiClient.getApi().allRatingList(bookId, prefManager!!.getUserId(), offset, limit,"android" ,"API_KEY_PLACEHOLDER", prefManager!!.getAccessToken())
            .enqueue(object : Callback<CallbackRatingList> {
                override fun onResponse(
                    call: Call<CallbackRatingList>,
                    response: Response<CallbackRatingList>
                ) {
                    // Non-empty list: this response answers a load-more request, so the last
                    // entry, the null loading row, is removed first.
                    if (ratings != null && ratings!!.size > 0) {
                        // drop the loading row added by onLoadMore
                        ratings!!.removeAt(ratings!!.size - 1)
                        adapter!!.notifyItemRemoved(ratings!!.size)
                        adapter!!.notifyDataSetChanged()
                        // On an unsuccessful HTTP response, nothing is added and only the loading
                        // flag is cleared below.
                        if (response.isSuccessful) {
                            val message = response.body()!!.message
                            val success = response.body()!!.isSuccess
                            if (success) {
                                totalCount = response.body()!!.count
                                val lstTopic = response.body()!!.data

                                ratings!!.addAll(lstTopic)
                                // offset follows the real list size, e.g. 25 existing plus 25 new
                                // gives offset 50 for the next request.
                                this@AllRatingsActivity.offset = ratings!!.size
                                adapter!!.notifyItemInserted(ratings!!.size)
                            } else {
                                if (ratings != null) {
                                    if (ratings!!.size > 0) {
                                        if (AppUtils.isNotEmpty(message)) {
                                            messageHelper!!.showToastText(message)
                                        }
                                    }
                                }
                            }
                        }
                        // Clears the adapter's loading flag so that scrolling can trigger
                        // onLoadMore again.
                        adapter!!.setLoaded()
                    } else {
                        // First-page branch: the dialog shown at the start of fetchRatings is
                        // closed here.
                        if (!isFinishing) {
                            if (progressDialog != null && progressDialog!!.isShowing) {
                                progressDialog!!.dismiss()
                            }
                        }
                        if (response.isSuccessful) {
                            val message = response.body()!!.message
                            val success = response.body()!!.isSuccess
                            if (success) {
                                totalCount = response.body()!!.count
                                // Replaces the list object itself, so the old adapter would still
                                // point at the previous list.
                                ratings = response.body()!!.data

                                // The old adapter is discarded so that showRatings builds one
                                // bound to the new list.
                                if (adapter != null) {
                                    adapter!!.setLoaded()
                                    adapter = null
                                }
                                showRatings()

                                this@AllRatingsActivity.offset = ratings!!.size
                            } else {
                                // A server-side failure with a message hides the list and shows
                                // that text in place of it.
                                if (AppUtils.isNotEmpty(message)) {
                                    recyclerView.visibility = View.GONE
                                    message_layout.showMessageText(message)
                                }
                            }
                        }
                    }
                }

                // For a later page, the loading row is removed; for a first page, the dialog is
                // closed and a retry message replaces the list.
                override fun onFailure(call: Call<CallbackRatingList>, t: Throwable) {
                    t.printStackTrace()
                    if (ratings!!.size > 0) {
                        ratings!!.removeAt(ratings!!.size - 1)
                        adapter!!.notifyItemRemoved(ratings!!.size)
                    } else {
                        recyclerView.visibility = View.GONE
                        if (!isFinishing) {
                            if (progressDialog != null && progressDialog!!.isShowing) {
                                progressDialog!!.dismiss()
                            }
                        }
                        message_layout.showMessage(R.string.msg_try_again)
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A RESULT_OK from the reply screen resets paging to offset 0 and empties the list, so
        // fetchRatings takes its first-page path.
        if (resultCode == Activity.RESULT_OK && requestCode == 101){
            if (AppUtils.isNetworkAvailable(this)) {
                offset=0
                ratings!!.clear()
                fetchRatings(offset, limit)
            } else {
                message_layout.showMessage(R.string.msg_no_internet)
            }
        }

    }

    /**
     * Keeps the banner hidden until an ad has loaded, and hides it again when loading fails.
     */
    private class AdLoadListener(private val adView: AdView) : AdListener() {
        override fun onAdFailedToLoad(p0: LoadAdError) {
            super.onAdFailedToLoad(p0)
            adView.visibility = View.GONE
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            adView.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ratings_list)
        messageHelper = MessageHelper(this)
        prefManager = UserPrefs(this)
        // Both ids default to 0 when the intent lacks them.
        limit = resources!!.getInteger(R.integer.book_limit)
        bookId = intent.getLongExtra("extraBookId", 0)
        authorId = intent.getLongExtra("author_id", 0)
        val bookTitle = intent.getStringExtra("extraBookTitle")

        val mApp = application as MatrubhartiApplication
        val tracker = mApp.getTracker()
        tracker.setScreenName(AllRatingsActivity::class.java.simpleName)
        tracker.send(HitBuilders.ScreenViewBuilder().build())

        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_HOME or
                        ActionBar.DISPLAY_SHOW_TITLE or ActionBar.DISPLAY_HOME_AS_UP
            )

            toolbar.setNavigationIcon(R.drawable.ic_action_close)
            toolbar.setNavigationIconTint(ContextCompat.getColor(this,R.color.toolbar_icon_color_black_3))

            ViewCompat.setElevation(toolbar, 10f)
        }
        // The ad container stays hidden unless the user's preferences allow ads; old children are
        // removed so only one AdView is added.
        val mAdView: LinearLayout? = findViewById<LinearLayout>(R.id.ad)
        if (mAdView != null) {
            mAdView.visibility = View.GONE
            if(prefManager!!.shouldShowAds()){
                mAdView.visibility = View.VISIBLE
                if (mAdView.childCount > 0) {
                    mAdView.removeAllViews()
                }
                val adView = AdView(this)
                adView.setAdSize(AdSize.SMART_BANNER)
                adView.adUnitId = getString(R.string.banner_ad_unit_id)
                adView.adListener = AdLoadListener(adView)
                // The AdView starts hidden and AdLoadListener shows it on load.
                adView.visibility = View.GONE
                mAdView.addView(adView)
                adView.loadAd(AppUtils.getAdRequest())
            }
        }
        // Falls back to the generic title when no book title was passed.
        if (AppUtils.isNotEmpty(bookTitle)) {
            title = bookTitle
        } else {
            setTitle(R.string.title_activity_all_rating)
        }
        progressDialog = LoadingDialog(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        // With no loaded ratings, the first page is fetched when a network is available; otherwise
        // a no-internet message is shown.
        if (ratings!!.size > 0) {
            showRatings()
        } else {
            if (AppUtils.isNetworkAvailable(this)) {
                fetchRatings(offset, limit)
            } else {
                message_layout.showMessage(R.string.msg_no_internet)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's close icon acts as the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
