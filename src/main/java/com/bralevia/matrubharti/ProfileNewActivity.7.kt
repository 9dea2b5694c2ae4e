package com.bralevia.matrubharti

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseActivity
import app.base.ResourceIds
import com.google.android.gms.ads.AdView
import com.google.android.gms.analytics.HitBuilders
import com.google.android.material.appbar.MaterialToolbar
import com.bralevia.matrubharti.bites.objects.PostList
import com.bralevia.matrubharti.common.AppHelper
import com.bralevia.matrubharti.common.MessageHelper
import com.bralevia.matrubharti.common.NotificationHelper
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.objects.BooksSeries
import com.bralevia.matrubharti.objects.MyAuthor
import com.bralevia.matrubharti.widget.ExpandableTextView
import app.dialog.LoaderDialog
import app.screen.ProgressDialogHolder

/**
 * This activity shows a user's or author's profile with lists of bites, stories, books and series.
 * The intent extras decide which identity is loaded and how the section titles are worded.
 */
class ProfileNewActivity : BaseActivity() {


    private lateinit var loginUtil: UserPrefs
    private lateinit var progressDialog: LoaderDialog
    private lateinit var dataCache: MessageHelper
    private var author: MyAuthor? = MyAuthor()
    private var authorId: Long = 0
    private var userId: Long = 0
    private var userName: String? = null
    private var authorImage: String? = null
    private var authorTitle: String? = null
    private var isBlocked = false
    private var postList: MutableList<PostList> = ArrayList()
    private var booksSeries: ArrayList<BooksSeries> = ArrayList()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_v2)
        dataCache = MessageHelper(this)
        loginUtil = UserPrefs(this)
        progressDialog = LoaderDialog(this)
        var intent = intent
        val userIDx = intent.getLongExtra("UID",0)
        // The viewed profile counts as the signed-in user's own when its UID extra matches the
        // stored user id. A missing UID reads as 0 and is compared like any other value.
        if (userIDx==loginUtil.userId)
            isBlocked = true

        // The coachmark is shown only while its stored preference is blank. With no base context
        // it stays hidden.
        if (baseContext != null) {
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
            // Screen views are reported under the class's simple name.
            it.setScreenName(ProfileNewActivity::class.java.simpleName)
            it.send(HitBuilders.ScreenViewBuilder().build())
        }



        //-----------------------------------Advertizement Code
        findViewById<LinearLayout>(R.id.adContainer)?.let {
            it.visibility = View.GONE
            if (loginUtil.isPlanActive) {
                it.visibility = View.VISIBLE
                if (it.childCount > 0) {
                    it.removeAllViews()
                }
                fun createAdView() = AdView(this).apply {
                    adUnitId = getString(R.string.banner_ad_unit_id)
                    adListener = ProfileAdListener(this)
                    // The new AdView starts hidden, and ProfileAdListener receives it to handle
                    // load results.
                    visibility = View.GONE
                }
                val adView = createAdView()
                it.addView(adView)
                loadBannerAd(adView)
            }
        }


        // ProgressDialogHolder.init is given this activity before any loading starts.
        ProgressDialogHolder.init(this)

        // The rating bar is display-only, so touches cannot change the shown rating.
        findViewById<RatingBar>(ResourceIds.ratingBar).setIsIndicator(true)


        // The about text starts hidden until profile data fills it.
        findViewById<ExpandableTextView>(ResourceIds.aboutText).visibility = View.GONE

        // Nested scrolling is off so these lists move with the outer scrolling parent instead of
        // scrolling on their own.
        findViewById<RecyclerView>(ResourceIds.storyList).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(ResourceIds.bookList).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(ResourceIds.seriesList).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(ResourceIds.biteList).isNestedScrollingEnabled = false


        // The bite list does not assume a fixed size, so content changes can resize it. The
        // horizontal lists below declare a fixed size.
        findViewById<RecyclerView>(ResourceIds.biteList).setHasFixedSize(false)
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
        // attached to only one RecyclerView at a time. The variable is reassigned rather than
        // shared.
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
            supportActionBar!!.displayOptions =
                ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE
            // A filled mAddNewTitle extra clears the toolbar title while keeping the home-as-up
            // arrow.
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



        // The boolean extra named "true" picks the source of identity. When it is set, the UID,
        // UNAME and LIST_DATA extras are read; otherwise author_id and Authordata are used.
        intent = getIntent()
        if (getIntent().getBooleanExtra("true", false)) {
            val data = intent.getStringExtra("LIST_DATA")
            // LIST_DATA is compared ignoring case. A null or unknown value matches no branch, so
            // userId stays 0 and no header is loaded.
            when {
                data.equals("FROM_COMMENT_LIST", true) || data.equals(
                    "FROM_MY_ACCOUNT", true
                ) -> {

                    // In this branch userId, name, photo and title are copied directly from the
                    // extras without any filled check.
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
                    // A blank or missing photo link or username is stored as "" rather than null.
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
                    // The badge is cleared even when offline, before the notification is fetched.
                    NotificationHelper.clearBadge()
                    userId = intent.getLongExtra("UID", 0)
                    userName = intent.getStringExtra("UNAME")
                    authorImage = if (Utils.isFilled(intent.getStringExtra("PHOTO_LINK"))) intent.getStringExtra("PHOTO_LINK") else ""
                    authorTitle = if (Utils.isFilled(intent.getStringExtra("USER_USERNAME"))) intent.getStringExtra("USER_USERNAME") else ""
                    val notiId  = intent.getIntExtra("NOTI_ID",0)

                    // The header and the notification lookup both run only with a network
                    // connection. Offline, nothing is fetched and there is no retry here.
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


        // This path is used when the "true" extra is absent or false. Any exception stops the
        // remaining steps, such as a non-numeric eb_noti_id failing toLong(). After that,
        // loadAuthorInfo, loadProfile and clearBadge are skipped, and the trace is only printed.
        if (!getIntent().getBooleanExtra("true", false)) {
            try {

                authorId = getIntent().getLongExtra("author_id", 0)
                userId = getIntent().getLongExtra("UID", 0)

                if (getIntent().hasExtra("Authordata"))
                    author = getIntent().getSerializableExtra("Authordata") as MyAuthor?


                val ebNotiID = getIntent().getStringExtra("eb_noti_id")

                if (Utils.isFilled(ebNotiID)) {
                    // The notification id is parsed as a Long only after Utils.isFilled passes.
                    checkReadStatus(loginUtil.userId, ebNotiID!!.toLong())
                }

                // author starts as an empty MyAuthor, so it is null only when the Authordata extra
                // itself carries null.
                if (author != null) {
                    loadAuthorInfo()
                }
                // loadProfile runs whether or not an author was passed in.
                loadProfile(false)

                NotificationHelper.clearBadge()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        if (getIntent().getBooleanExtra("true", false)) {

            if (Utils.isFilled(userName)) {

                // English puts the label before the name, for example "Stories by" + "Asha" gives
                // "Stories by Asha". Other locales put the name first, as "Asha Stories by", using
                // the translated string.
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
                // Without a name, only the bites and stories titles are replaced. The series and
                // books titles keep their layout text.
                findViewById<AppCompatTextView>(ResourceIds.bitesTitle).text =
                    getString(R.string.eBite)
                findViewById<AppCompatTextView>(ResourceIds.storiesTitle).text =
                    getString(R.string.drawer_all_books_new)
            }
        } else {

            // author!! throws here if Authordata was present but null, because this line sits
            // outside the try block.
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

            openAuthorBooks(this,it)
        }




        findViewById<RelativeLayout>(ResourceIds.ebookListLayout).setOnClickListener {

            openEbookList(this,it)

        }




        findViewById<RelativeLayout>(ResourceIds.seriesLayout).setOnClickListener {

            onSeriesClick(this,it)
        }



        findViewById<RelativeLayout>(ResourceIds.bitesLayout).setOnClickListener {

            // The bites click receives the intent as reassigned above, so it sees the same extras
            // used to choose the branch.
            onBitesClick(this,intent,it)

        }

        findViewById<ExpandableTextView>(ResourceIds.aboutText)

            .setListener(object : ExpandableTextView.ExpandListener {
                // The read-more toggle is visible only when the about text is actually trimmed.
                override fun onTrimmed() {
                    findViewById<AppCompatTextView>(ResourceIds.readMoreToggle).visibility = View.VISIBLE
                }

                override fun onNotTrimmed() {
                    findViewById<AppCompatTextView>(ResourceIds.readMoreToggle).visibility = View.GONE
                }

                override fun onExpanded() {
                    toggleReadMore(findViewById<AppCompatTextView>(ResourceIds.readMoreToggle), true)
                }


                override fun onCollapsed() {
                    toggleReadMore(findViewById<AppCompatTextView>(ResourceIds.readMoreToggle), false)
                }

            })
        // Tapping the toggle expands or collapses the text, and onExpanded or onCollapsed then
        // updates the toggle's label.
        findViewById<AppCompatTextView>(ResourceIds.readMoreToggle).setOnClickListener {
            onExpandClick(this,it)
        }


    }

    /**
     * toggleReadMore is static, so it needs no activity reference and works only on the view it is
     * given.
     */
    companion object {

        // Switches the toggle's text and icon between "read more" and "read less".
        private fun toggleReadMore(view: TextView, isReadMore: Boolean) {
            // isReadMore chooses both the text and the start icon together, so the two always
            // match.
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
