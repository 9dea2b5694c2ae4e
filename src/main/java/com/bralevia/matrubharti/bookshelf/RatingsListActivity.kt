/*
 * Shows a paged list of ratings for one book, fetched from the live API by user id and book id,
 * with an optional banner ad above it. onCreate reads the intent extras, sets up the toolbar and
 * the ad, then requests the first page or shows a no-internet message. fetchRatings handles both
 * the first page and later pages. When the list is empty it shows the loader, and its callback
 * replaces the list and rebuilds the adapter through bindRatings. When the list is not empty,
 * loadMore has already appended a null placeholder, and the callback removes that placeholder and
 * appends the new page. offset and totalCount are shared by loadMore and the callback and decide
 * whether another page is requested.
 */
package com.bralevia.matrubharti.bookshelf

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.RatingAdapter
import app.base.BaseActivity
import app.base.ResourceIds
import app.dialog.LoaderDialog
import app.net.callback.ActivityCallback
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.analytics.HitBuilders
import com.google.android.material.appbar.MaterialToolbar
import com.bralevia.matrubharti.MatrubhartiApplication
import com.bralevia.matrubharti.ProfileNewActivity
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.buildAdRequest
import com.bralevia.matrubharti.common.isFilled
import com.bralevia.matrubharti.common.isNetworkAvailable
import com.bralevia.matrubharti.objects.BookDetail
import com.bralevia.matrubharti.widget.MessageView
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.callback.ResRatingList
import com.bralevia.matrubharti.ws.request.ReqRatingList
import retrofit2.Call
import retrofit2.Response

class RatingsListActivity:BaseActivity(){

    private var progressDialog: LoaderDialog? = null
    private lateinit var session: UserPrefs
    /**
     * Count of real ratings loaded so far and the start index of the next request. It is set to
     * ratings.size only after the placeholder row is removed, so the placeholder is never counted.
     */
    private var offset = 0
    private var bookId: Long = 0
    /**
     * Total number of ratings reported by the server. It stays 0 until a successful response, and
     * loadMore stops requesting once offset reaches it.
     */
    private var totalCount: Int = 0
    private var ratingsAdapter: RatingAdapter? = null
    /**
     * List handed to the adapter. It holds a trailing null while a later page loads, and each
     * successful first-page response replaces it with a new list object.
     */
    private var ratings: ArrayList<BookDetail.Ratings?> = arrayListOf()
    /**
     * Default page size, overwritten in onCreate from the book_limit integer resource.
     */
    private var pageSize = 25
    private var authorId:Long = 0

    /**
     * Click handler attached in bindRatings. The positions it receives index straight into
     * ratings.
     */
    private var onItemClickListener = object: RatingAdapter.RatingClickListener{
        override fun onReplyClick(view: View, position: Int) {
            val intent = Intent(this@RatingsListActivity,
                    RatingReplyActivity::class.java)
            intent.putExtra("rating",ratings[position] as Parcelable)
            intent.putExtra("extraBookId",bookId)
            // Request code 101 is matched in onActivityResult, so returning from the reply screen
            // with RESULT_OK reloads the list.
            startActivityForResult(intent,101)
        }

        override fun onItemClick(view: View, position: Int) {
            val i = Intent(this@RatingsListActivity, ProfileNewActivity::class.java)
            i.putExtra("LIST_DATA", "FROM_COMMENT_LIST")
            i.putExtra("UID", ratings[position]!!.userId.toLong())
            i.putExtra("UNAME", ratings[position]!!.userName)
            i.putExtra("USER_USERNAME", ratings[position]!!.description)
            i.putExtra("PHOTO_LINK", ratings[position]!!.user_photo)
            i.putExtra("true", true)
            startActivity(i)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if(resultCode == android.app.Activity.RESULT_OK){
            when(requestCode){
                101->{
                    if(isNetworkAvailable(this)){
                        // Resetting offset and clearing the list sends fetchRatings down its
                        // first-page path, which shows the loader, replaces the list and rebuilds
                        // the adapter.
                        offset = 0
                        ratings.clear()
                        fetchRatings(offset,pageSize)
                    }else{
                        findViewById<MessageView>(ResourceIds.messageView).showErrorResId(R.string.msg_no_internet)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ratings_list)
        session = UserPrefs(this)
        // The page size comes from the book_limit resource, so the initial 25 applies only until
        // this line runs.
        pageSize = resources.getInteger(R.integer.book_limit)
        bookId = intent.getLongExtra("extraBookId",0)
        authorId = intent.getLongExtra("author_id",0)

        val title = intent.getStringExtra("extraBookTitle")

        val app = application as MatrubhartiApplication
        val mTracker = app.tracker
        mTracker.setScreenName(RatingsListActivity::class.java.simpleName)
        mTracker.send(HitBuilders.ScreenViewBuilder()
            .build())


        setSupportActionBar(findViewById<MaterialToolbar>(ResourceIds.toolbar))
        supportActionBar?.run {
            displayOptions = ActionBar.DISPLAY_SHOW_HOME.or(ActionBar.DISPLAY_HOME_AS_UP).or(ActionBar.DISPLAY_SHOW_TITLE)
            (findViewById<MaterialToolbar>(ResourceIds.toolbar)).setNavigationIcon(R.drawable.ic_toolbar_close)
        }

        // The ad container starts hidden and is shown only when session.isPlanActive is true.
        // Existing children are removed first so that at most one AdView sits in the container.
        val adContainerRating=findViewById<LinearLayout>(R.id.adContainer)
        if (adContainerRating != null) {
            adContainerRating.visibility = View.GONE
            if (session.isPlanActive) {
                adContainerRating.visibility = View.VISIBLE
                if (adContainerRating.childCount > 0)
                    adContainerRating.removeAllViews()

                val adViewTop = AdView(this)
                adViewTop.adSize = AdSize.SMART_BANNER
                adViewTop.adUnitId = getString(R.string.banner_ad_unit_id)
                adViewTop.adListener =
                    RatingsBannerAdListener(
                        adViewTop
                    )

                // The AdView stays GONE until RatingsBannerAdListener makes it visible on a
                // successful load, so a failed load leaves only the empty container.
                adViewTop.visibility = View.GONE

                adContainerRating.addView(adViewTop)
                adViewTop.loadAd(buildAdRequest())
            }
        }
        // Falls back to the generic all-ratings title when no book title extra was passed.
        if (title.isFilled())
            setTitle(title)
        else
            setTitle(R.string.title_activity_all_rating)
        progressDialog = LoaderDialog(this)
        findViewById<RecyclerView>(ResourceIds.recyclerView).itemAnimator = DefaultItemAnimator()
        if (ratings.size > 0) {
            bindRatings()
        } else if (isNetworkAvailable(this)) {
            fetchRatings(offset,pageSize)
        } else {
            findViewById<MessageView>(ResourceIds.messageView).showErrorResId(R.string.msg_no_internet)
        }
    }

    /**
     * Creates a new layout manager and adapter over the current ratings list and routes the
     * adapter's load-more callback to loadMore. An empty list instead hides the RecyclerView and
     * shows the no-record message.
     */
    private fun bindRatings() {
        if (ratings.size > 0) {
            val mLayoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(ResourceIds.recyclerView).layoutManager = mLayoutManager
            ratingsAdapter = RatingAdapter(this@RatingsListActivity,findViewById<RecyclerView>(ResourceIds.recyclerView),ratings,authorId)
            ratingsAdapter?.let {
                it.setLoadMoreListener(object : RatingAdapter.LoadMoreListener {
                    override fun onLoadMore() {
                        loadMore()
                    }
                })
                findViewById<RecyclerView>(ResourceIds.recyclerView).adapter = ratingsAdapter
                findViewById<RecyclerView>(ResourceIds.recyclerView).visibility = View.VISIBLE
                // Clears any earlier no-internet or retry message once there are rows to show.
                if (findViewById<MessageView>(ResourceIds.messageView).isErrorShown)
                    findViewById<MessageView>(ResourceIds.messageView).hideError()

                it.setItemClickListener(onItemClickListener)
            }

        } else {
            findViewById<RecyclerView>(ResourceIds.recyclerView).visibility = View.GONE
            findViewById<MessageView>(ResourceIds.messageView).showErrorResId(R.string.rating_no_record_found)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadMore() {
        // Worked example with totalCount 60 and a page size of 25: pages bring offset to 25, then
        // 50, then 60. At 60 the check offset >= totalCount only resets the adapter's loading
        // state and sends no request.
        if (totalCount == 0 || offset >= totalCount) {
            ratingsAdapter?.resetLoading()
        } else {
            // null entry shows the loading row at the end of the list
            ratings.add(null)
            ratingsAdapter!!.notifyItemInserted(ratings.size - 1)

            if (isNetworkAvailable(this@RatingsListActivity))
                fetchRatings(offset,pageSize)
            else {
                ratings.removeAt(ratings.size - 1)
                // After removeAt, ratings.size equals the index the placeholder held, which is why
                // that value is passed to notifyItemRemoved.
                ratingsAdapter!!.notifyItemRemoved(ratings.size)
                ratingsAdapter!!.resetLoading()
                showToastRes(R.string.msg_no_internet)
            }
        }
    }

    private fun fetchRatings(offset: Int,limit:Int) {

        // The loader and the hidden RecyclerView apply only to the first page. Later pages rely on
        // the placeholder row instead.
        if (ratings.size <= 0) {
            findViewById<RecyclerView>(ResourceIds.recyclerView).visibility = View.GONE
            // Skipping show() while the activity is finishing avoids attaching a dialog to a
            // window that is going away.
            if (!isFinishing)
                progressDialog!!.show()
        }
        val request = ReqRatingList(session.userId, bookId, offset, limit)

        ApiFactory.createLiveMatrubhartiApi(this).ratingList(request).enqueue(object : ActivityCallback<ResRatingList>(this) {

            override fun handleFailure(call: Call<ResRatingList>, t: Throwable) {
                t.printStackTrace()
                // With items present, the failure came from a load-more request, so only the
                // trailing placeholder is removed. With none, the loader is dismissed and a retry
                // message replaces the list.
                if (ratings.size > 0) {
                    ratings.removeAt(ratings.size - 1)
                    ratingsAdapter!!.notifyItemRemoved(ratings.size)
                } else {
                    findViewById<RecyclerView>(ResourceIds.recyclerView).visibility = View.GONE
                    if (!this@RatingsListActivity.isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    findViewById<MessageView>(ResourceIds.messageView).showErrorResId(R.string.msg_try_again)
                }
            }

            override fun handleResponse(call: Call<ResRatingList>,
                                        response: Response<ResRatingList>) {
                // A non-empty list at response time means this was a later page, since first-page
                // requests always start from an empty list.
                if (ratings != null && ratings.size > 0) {
                    // drop the loading row added by loadMore()
                    ratings.removeAt(ratings.size - 1)
                    ratingsAdapter!!.notifyItemRemoved(ratings.size)
                    ratingsAdapter!!.notifyDataSetChanged()
                    if (response.isSuccessful) {
                        val serverMessage = response.body()!!.message
                        if (response.body()!!.success) {
                            totalCount = response.body()!!.count
                            ratings.addAll(response.body()!!.data)
                            // offset follows the real item count. For example, 25 loaded ratings
                            // plus a 25-item page gives an offset of 50.
                            this@RatingsListActivity.offset = ratings.size

                            ratingsAdapter!!.notifyItemInserted(ratings.size)
                        } else if (ratings != null) {
                            // A failed later page is reported as a toast only when the server sent
                            // a non-empty message.
                            if (ratings.size > 0 && serverMessage.isFilled()) {
                                showToast2(serverMessage)
                            }
                        }
                    }
                    // resetLoading runs for every later-page outcome, including HTTP errors, so
                    // the adapter can ask for more again.
                    ratingsAdapter!!.resetLoading()
                } else {

                    if (!this@RatingsListActivity.isFinishing && progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }

                    if (response.isSuccessful) {
                        val serverMessage = response.body()!!.message
                        if (response.body()!!.success) {
                            totalCount = response.body()!!.count
                            // A new list object replaces the old one. The existing adapter, which
                            // was built on the previous list, is reset and dropped before
                            // bindRatings builds a new adapter on this list.
                            ratings = ArrayList(response.body()!!.data)
                            ratingsAdapter?.let {
                                it.resetLoading()
                                ratingsAdapter = null
                            }
                            bindRatings()
                            this@RatingsListActivity.offset = ratings.size
                        } else if (serverMessage.isFilled()) {
                            findViewById<RecyclerView>(ResourceIds.recyclerView).visibility = View.GONE
                            findViewById<MessageView>(ResourceIds.messageView).showErrorText(serverMessage)
                        }
                    }
                }
            }

        })
    }
}
