/*
 * Lists the published episodes of one author's novel series and sends each episode card to a
 * preview, book detail or update screen. The published story arrives as a serializable intent
 * extra written by launch, and its series_id drives fetchSeriesDetail. That request's response
 * fills seriesList and a new EbookSeriesAdapter, or switches to the empty-state views when nothing
 * is published. The fetch runs in onCreate, and again in onResume only while the companion flag
 * reloadOnResume is true. A banner ad is added only when the plan check passes, and Google
 * Analytics is told about start, stop and teardown.
 */
package com.bralevia.matrubharti.author

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdView
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.material.appbar.MaterialToolbar
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.UpdatePublishedActivity
import com.bralevia.matrubharti.bookshelf.BookDetailActivity
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.isFilled
import com.bralevia.matrubharti.common.isNetworkAvailable
import com.bralevia.matrubharti.objects.DraftStory
import com.bralevia.matrubharti.objects.EbookSeries
import com.bralevia.matrubharti.objects.PublishedStory
import com.bralevia.matrubharti.objects.eBook
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.callback.CallbackSeriesDetail
import com.bralevia.matrubharti.ws.request.ReqAuthorNovelDetail

import app.base.BaseActivity
import app.base.ResourceIds
import app.dialog.LoaderDialog
import app.author.drafts.EbookSeriesAdapter
import app.net.callback.ActivityCallback

import retrofit2.Call
import retrofit2.Response

class AuthorNovelDetailActivity : BaseActivity(), EbookSeriesAdapter.Listener {

    /**
     * Stays null when the launching intent lacks the "mPublishedStory" extra; then no title is set
     * and no fetch is made.
     */
    private var story: PublishedStory? = null
    /**
     * Cleared before each successful response is copied in, so repeated fetches do not stack
     * duplicate episodes.
     */
    private var seriesList = ArrayList<EbookSeries>()
    private var session: UserPrefs? = null
    private var progressDialog: LoaderDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_author_novel_detail)
        session = UserPrefs(this)
        progressDialog = LoaderDialog(this)
        seriesList = ArrayList()

        // The key must match the one written by launch in the companion object.
        if (intent.hasExtra("mPublishedStory")) {
            story = intent.getSerializableExtra("mPublishedStory") as PublishedStory?
        }

        // setupToolbar reads story to set the title, so it has to run after the extra is read.
        setupToolbar()

        val adContainer = findViewById<LinearLayout>(R.id.adContainer)
        if (adContainer != null) {
            adContainer.visibility = View.GONE
            // The container stays GONE unless isPlanActive returns true.
            if (session!!.isPlanActive()) {
                adContainer.visibility = View.VISIBLE
                // Clearing first keeps the container from holding more than one AdView.
                if (adContainer.childCount > 0) {
                    adContainer.removeAllViews()
                }
                val adView = AdView(this)
                adView.adUnitId = getString(R.string.banner_ad_unit_id)
                adView.adListener = AuthorNovelAdListener(adView)
                // Starts hidden; AuthorNovelAdListener shows it only after an ad actually loads.
                adView.visibility = View.GONE
                adContainer.addView(adView)
                loadBannerAd(adView)
            }
        }

        // Vertical list with dividers drawn along the layout manager's orientation.
        findViewById<RecyclerView>(ResourceIds.recyclerView).itemAnimator = DefaultItemAnimator()
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ResourceIds.recyclerView).layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(
            findViewById<RecyclerView>(ResourceIds.recyclerView).context,
            layoutManager.orientation
        )
        findViewById<RecyclerView>(ResourceIds.recyclerView).addItemDecoration(dividerItemDecoration)

        // Offline, only a toast is shown and the list keeps its initial layout state.
        if (this.isNetworkAvailable) {
            // A null story or an unfilled series_id means no request and no message.
            if (story != null && isFilled(story!!.series_id)) {
                fetchSeriesDetail(story!!.series_id)
            }
        } else {
            showToastRes(R.string.msg_no_internet)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<MaterialToolbar>(ResourceIds.toolbar))

        findViewById<MaterialToolbar>(ResourceIds.toolbar).setNavigationIcon(R.drawable.ic_toolbar_back)
        findViewById<MaterialToolbar>(ResourceIds.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        if (story != null && isFilled(story!!.series_id)) {
            title = story!!.seriesTitle
        }

    }

    override fun onPreviewClick(series: EbookSeries) {
        // The episode is wrapped in a DraftStory, with its numeric series id turned into text, and
        // handed to the preview screen.
        AuthorPreviewStoryActivity.startPreview(
            this, DraftStory(
                series.ebook_id,
                series.ebook_story_content_id,
                "" + series.ebook_series_id,
                series.ebook_title,
                series.ebook_title_eng
            ), series.ebook_story_content_id, ",", false
        )
    }

    override fun onBookDetailClick(series: EbookSeries) {
        // BookDetailActivity receives a one-element eBook list built from this episode's id and
        // title under "extraBookList".
        if (this.isNetworkAvailable) {
            val intent = Intent(this, BookDetailActivity::class.java)
            val booksList = ArrayList<eBook>()
            booksList.add(eBook(series.ebook_id, series.ebook_title))
            intent.putExtra("extraBookList", booksList)
            startActivity(intent)
        } else {
            showToastRes(R.string.msg_no_internet)
        }
    }

    /**
     * open when user click update on card
     */
    override fun onUpdateClick(series: EbookSeries) {
        // The update screen is keyed only by the episode's ebook_id under "extraBookId"; offline
        // it shows a toast instead.
        if (this.isNetworkAvailable) {
            val intent = Intent(this, UpdatePublishedActivity::class.java)
            intent.putExtra("extraBookId", series.ebook_id)
            startActivity(intent)
        } else {
            showToastRes(R.string.msg_no_internet)
        }
    }

    /**
     * call api to get series detail
     */
    private fun fetchSeriesDetail(seriesId: String) {
        // No loader is shown on a finishing activity, but the request is still sent.
        if (!isFinishing) {
            progressDialog!!.show()
        }
        // Needs a non-null language in UserPrefs; the !! throws before any request is built if it
        // is missing.
        val callbackWrapper =
            ReqAuthorNovelDetail(session!!.userId, seriesId, session!!.lang!!)
        val call = ApiFactory.createLiveMatrubhartiApi(this).getSeriesDetail(callbackWrapper)
        call.enqueue(object : ActivityCallback<CallbackSeriesDetail>(this) {
            override fun handleResponse(call: Call<CallbackSeriesDetail>, response: Response<CallbackSeriesDetail>) {
                try {
                    // A 2xx reply with isSuccess fills the list; isSuccess false shows the server
                    // message, or a generic error if it is blank; a non-2xx reply shows a generic
                    // toast.
                    if (response.isSuccessful) {
                        if (response.body()!!.isSuccess) {
                            seriesList.clear()
                            // A successful reply with null or empty publishedContent leaves the
                            // list empty, and setSeriesAdapter then shows the no-episode message.
                            if (response.body()!!.data.publishedContent != null && response.body()!!.data.publishedContent!!.size > 0) {
                                seriesList.addAll(response.body()!!.data.publishedContent!!)
                            }
                            setSeriesAdapter(seriesList)
                        } else {
                            if (isFilled(response.body()!!.message)) {
                                showErrorMessage(response.body()!!.message)
                            } else {
                                showErrorRes(R.string.msg_something_wrong)
                            }
                        }
                    } else {
                        showToastRes(R.string.msg_something_wrong)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    if (!isFinishing && progressDialog != null && progressDialog!!.isShowing) progressDialog!!.dismiss()
                }
            }

            // Network or conversion failures close the loader and show a generic toast, leaving
            // the current list unchanged.
            override fun handleFailure(call: Call<CallbackSeriesDetail>, t: Throwable) {
                t.printStackTrace()
                if (!isFinishing && progressDialog != null && progressDialog!!.isShowing) progressDialog!!.dismiss()
                showToastRes(R.string.msg_something_wrong)
            }
        })

    }

    /**
     * set series adapter
     */
    private fun setSeriesAdapter(seriesList: List<EbookSeries>) {
        // An empty list shows the empty state with no_episode_published. A non-empty list gets a
        // fresh adapter on every fetch, with this activity as its click listener.
        if (seriesList.isNotEmpty()) {
            val adapter = EbookSeriesAdapter(this, seriesList)
            adapter.setListener(this)
            findViewById<RecyclerView>(ResourceIds.recyclerView).adapter = adapter
            showSeriesContent()
        } else {
            showEmptyMessage(getString(R.string.no_episode_published))
        }
    }

    /**
     * This and showEmptyMessage toggle the same four views in opposite ways, so either the list or
     * the empty state is visible.
     */
    private fun showSeriesContent() {
        findViewById<TextView>(ResourceIds.tvEmptyMessage).visibility = View.GONE
        findViewById<TextView>(ResourceIds.tvEmptyTitle).visibility = View.GONE
        findViewById<ImageView>(ResourceIds.ivEmpty).visibility = View.GONE
        findViewById<RecyclerView>(ResourceIds.recyclerView).visibility = View.VISIBLE
    }

    private fun showEmptyMessage(message: String) {
        findViewById<TextView>(ResourceIds.tvEmptyTitle).visibility = View.VISIBLE
        findViewById<TextView>(ResourceIds.tvEmptyMessage).visibility = View.VISIBLE
        findViewById<ImageView>(ResourceIds.ivEmpty).visibility = View.VISIBLE
        findViewById<RecyclerView>(ResourceIds.recyclerView).visibility = View.GONE
        findViewById<TextView>(ResourceIds.tvEmptyMessage).text = message
    }

    override fun onDestroy() {
        // The same guarded dismissal as in the callbacks, so a loader still showing when the
        // activity is destroyed is closed.
        if (!isFinishing && progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        // Asks Google Analytics to send locally stored hits before the activity is torn down.
        GoogleAnalytics.getInstance(this).dispatchLocalHits()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Returns true for every item, so menu events never reach the superclass.
        return true
    }

    override fun onResume() {
        super.onResume()
        if (reloadOnResume) {
            // The flag is cleared before the fetch, so each time it is set causes only one reload;
            // being static, it is shared by every instance.
            reloadOnResume = false
            if (this.isNetworkAvailable) {
                if (story != null && isFilled(story!!.series_id)) {
                    fetchSeriesDetail(story!!.series_id)
                }
            } else {
                showToastRes(R.string.msg_no_internet)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with reportActivityStop in onStop, so analytics sees each visible period of this
        // screen.
        GoogleAnalytics.getInstance(this).reportActivityStart(this)
    }

    override fun onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this)
        super.onStop()
    }

    companion object {
        /**
         * Exposed as a plain static field for Java callers that set it to request a reload.
         */
        @JvmField
        var reloadOnResume = false

        /**
         * launch [AuthorNovelDetailActivity] screen
         *
         * @param context    Context
         * @param story      story object
         */
        @JvmStatic
        fun launch(context: Context, story: PublishedStory?) {
            val intent = Intent(context, AuthorNovelDetailActivity::class.java)
            // The story is stored as Serializable, matching the getSerializableExtra read in
            // onCreate; a null story leads to an empty screen.
            intent.putExtra("mPublishedStory", story)
            context.startActivity(intent)
        }
    }
}
