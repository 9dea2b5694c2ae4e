/*
 * Runs the search screen, which switches between a home panel of recent and trending searches and
 * a results area in the frameSearch container. Text typed into the search field adds a
 * SearchSuggestionFragment, while Enter, a tapped suggestion, a recent or trending tag, or a voice
 * result shows a SearchResultFragment for the selected tab. The userTyped flag is shared by the
 * text watcher, the click handlers and performSearch. Recent searches are stored per user through
 * AppPrefs, keyed by UserPrefs.userId. Voice input goes out and comes back under request code
 * 1017.
 */
package com.bralevia.matrubharti

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.SuggestionAdapter
import app.adapters.TrendingSearchAdapter
import app.base.BaseActivity
import app.base.ResourceIds
import app.feedback.SearchResultFragment
import app.feedback.SearchSuggestionFragment
import app.net.callback.ActivityCallback
import search.SearchSuggestionView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.bralevia.matrubharti.common.AppPrefs
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.extras.MyEditText
import com.bralevia.matrubharti.objects.SearchTrendingModel
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.MatrubhartiAPI
import com.bralevia.matrubharti.ws.request.ReqSearchHome
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import java.io.IOException
import java.util.Locale

/**
 * Receives the suggestion fragment's callbacks through SearchActionListener: a selected suggestion
 * runs a full search, while a submitted one only fills the field.
 */
class SearchListActivity : BaseActivity(), SearchSuggestionFragment.SearchActionListener {

    /**
     * Set in onAttachFragment whenever a SearchSuggestionFragment attaches, so it points at the
     * most recently attached one; the text watcher pushes each non-empty query to it.
     */
    private var searchFragment: SearchSuggestionView? = null


    // When set, the next text change opens the suggestion fragment
    private var userTyped = true
    /**
     * Assigned in onCreate before any listener or loader runs; it supplies the user id, language,
     * locale and current mode that the requests and stored searches depend on.
     */
    private lateinit var loginUtil: UserPrefs

    /**
     * Rebuilds the recent-search list from storage on every call, so it is rerun after a search is
     * added and after the list is deleted. A null list hides the whole section; a non-null empty
     * list still shows it.
     */
    private fun loadRecentSearches() {

        val arrayList = AppPrefs.getRecentSearches(
            this,
            loginUtil.userId
        )

        if (arrayList == null) {
            findViewById<LinearLayout>(ResourceIds.layoutRecentSearch).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(ResourceIds.layoutRecentSearch).visibility = View.VISIBLE
            val suggestionAdapter = SuggestionAdapter(arrayList)
            findViewById<RecyclerView>(ResourceIds.recyclerRecentSearch).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(ResourceIds.recyclerRecentSearch).adapter = suggestionAdapter
            // A tapped recent entry runs the same path as a typed search, including being added to
            // the recent list again.
            suggestionAdapter.setOnItemClickListener { _, _, item ->
                userTyped = false
                performSearch(item)
            }
        }
        // The delete dialog cannot be cancelled, so the user must choose. Yes removes the stored
        // list and reloads it, which hides the section if storage then returns null.
        findViewById<AppCompatImageView>(ResourceIds.imageDeleteRecent).setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setCancelable(false)
                .setTitle(R.string.recent_search)
                .setMessage(R.string.delete_recent_search)
                .setPositiveButton(R.string.msg_yes_publish) { dialog, _ ->
                    dialog.dismiss()
                    AppPrefs.removeRecentSearches(this, loginUtil.userId)
                    loadRecentSearches()
                }
                .setNegativeButton(R.string.msg_no_publish) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
                .show()
        }

    }

    /**
     * Fetches trending tags only when a network is available; the request carries the user id and
     * language, and the call passes the effective locale separately.
     */
    private fun loadTrendingSearches() {
        if (Utils.isNetworkAvailable(this)) {
            val requestCall = ReqSearchHome(loginUtil.userId, loginUtil.getLang())
            val api: MatrubhartiAPI = ApiFactory.createLiveMatrubhartiApi(this)
            val loginCall = api.getSearchHome(requestCall, loginUtil.getEffectiveLocale())
            loginCall.enqueue(object : ActivityCallback<ResponseBody>(this) {
                override fun handleResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // An unsuccessful HTTP status shows a generic error; a successful response
                    // with a null body does nothing.
                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            try {
                                // Reading the body with string() can throw IOException, which is
                                // caught below and shown as the generic error.
                                val trendingModel = Gson().fromJson(
                                    response.body()?.string(),
                                    SearchTrendingModel::class.java
                                )
                                // A null model or a null trendingData leaves the section's
                                // visibility unchanged. An empty list is still bound to the
                                // adapter and then hidden.
                                trendingModel?.trendingData?.let { data ->
                                    showTrendingTags(data)
                                    if (data.isEmpty())
                                        findViewById<LinearLayout>(ResourceIds.layoutTrendingSearch).visibility =
                                            View.GONE
                                    else
                                        findViewById<LinearLayout>(ResourceIds.layoutTrendingSearch).visibility =
                                            View.VISIBLE
                                }
                            } catch (ex: IOException) {
                                showToastRes(R.string.msg_something_wrong)
                                ex.printStackTrace()
                            }
                        }
                    } else
                        showToastRes(R.string.msg_something_wrong)

                }

                override fun handleFailure(call: Call<ResponseBody>, t: Throwable) {
                    showToastRes(R.string.msg_something_wrong)
                }
            })
        } else showToastRes(R.string.msg_no_internet)
    }

    /**
     * Maps the tab position to the LIST_TYPE sent to the result fragment. The tabs are added in
     * onCreate as books, people, videos and eBite, so position 0 becomes type 1, 1 becomes 3, 2
     * becomes 4 and 3 becomes 2. Any other position shows nothing. The recent list is reloaded
     * first so that a search just recorded appears.
     */
    private fun showSelectedTab() {
        loadRecentSearches()
        Utils.hideKeyboard(this)
        when (findViewById<TabLayout>(ResourceIds.tabSearch).selectedTabPosition) {
            0 -> showTabFragment(
                SearchResultFragment(),
                1
            )
            1 -> showTabFragment(
                SearchResultFragment(),

                3
            )
            2 -> showTabFragment(
                SearchResultFragment(),
                4
            )
            3 -> showTabFragment(
                SearchResultFragment(),
                2
            )
        }
    }

    /**
     * Replace removes whatever sits in frameSearch, including a suggestion fragment added by
     * showSearchFragment. The transaction is not put on the back stack, so the
     * popBackStackImmediate calls elsewhere do not undo it.
     */
    private fun showTabFragment(fragment: Fragment, selectedType: Int) {
        val bundle = Bundle()
        bundle.putInt("LIST_TYPE", selectedType)
        // The search key is read from the field at the time of the call, so callers must set the
        // text before switching tabs.
        bundle.putString("searchKey", findViewById<MyEditText>(ResourceIds.editSearch).text.toString())
        fragment.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.frameSearch, fragment)
        transaction.commit()
    }

    /**
     * The cast only works when the runtime list is an ArrayList; any other List class throws
     * ClassCastException here.
     */
    private fun showTrendingTags(trendingTagList: List<String>) {
        val trendingSearchAdapter = TrendingSearchAdapter(trendingTagList as ArrayList<String>)
        findViewById<RecyclerView>(ResourceIds.recyclerTrendingSearch).setHasFixedSize(true)
        findViewById<RecyclerView>(ResourceIds.recyclerTrendingSearch).isNestedScrollingEnabled = false
        // Row direction with wrapping lays the tags out left to right and continues them on new
        // lines, like chips.
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        findViewById<RecyclerView>(ResourceIds.recyclerTrendingSearch).layoutManager = flexboxLayoutManager
        findViewById<RecyclerView>(ResourceIds.recyclerTrendingSearch).adapter = trendingSearchAdapter
        trendingSearchAdapter.setListener { _, _, item ->
            userTyped = false
            performSearch(item)
        }

    }

    /**
     * Shows the results area and hides the home panel and the tabs, then adds a suggestion
     * fragment tagged "SearchFragment" on top of whatever is already in frameSearch. The add goes
     * through onAttachFragment, which updates searchFragment.
     */
    private fun showSearchFragment() {
        findViewById<FrameLayout>(ResourceIds.frameSearchContainer).visibility = View.VISIBLE
        findViewById<NestedScrollView>(ResourceIds.scrollSearchHome).visibility = View.GONE
        if (findViewById<TabLayout>(ResourceIds.tabSearch) != null) {
            findViewById<TabLayout>(ResourceIds.tabSearch).visibility = View.GONE
        }
        val bundle = Bundle()
        bundle.putString("searchKey", findViewById<MyEditText>(ResourceIds.editSearch).text.toString())
        bundle.putBoolean("isFromVoice", false)
        val fragment = SearchSuggestionFragment()
        fragment.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.frameSearch, fragment, "SearchFragment")
        transaction.commit()
    }

    /**
     * Starts the system speech recognizer in free-form mode using the device's default locale. If
     * no recognizer activity exists, the ActivityNotFoundException is caught and a toast is shown.
     */
    private fun startVoiceSearch() {
        try {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE,
                Locale.getDefault()
            )
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say Something...")
            startActivityForResult(intent, 1017)
        } catch (e: ActivityNotFoundException) {
            showToastRes(R.string.not_network_title)
        }

    }


    /**
     * setText fires the text watcher. Because the text is non-empty, the watcher opens the
     * suggestion fragment and hides the tabs. The tab row is therefore made visible only after
     * setText; moving it earlier would leave the tabs hidden.
     */
    private fun performSearch(text: String) {
        findViewById<MyEditText>(ResourceIds.editSearch).setText(text)
        findViewById<MyEditText>(ResourceIds.editSearch).setSelection(text.length)
        findViewById<TabLayout>(ResourceIds.tabSearch).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(ResourceIds.imageClearSearch).visibility = View.VISIBLE
        userTyped = true
        // showSelectedTab below replaces the fragments in frameSearch with a result fragment for
        // the current tab, using the text set above.
        supportFragmentManager.popBackStackImmediate()
        findViewById<FrameLayout>(ResourceIds.frameSearchContainer).visibility = View.VISIBLE
        findViewById<NestedScrollView>(ResourceIds.scrollSearchHome).visibility = View.GONE
        AppPrefs.addRecentSearch(this, text, loginUtil.userId)
        showSelectedTab()

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_list)
        loginUtil = UserPrefs(this)
        // Both branches change the panel visibility on every keystroke; the userTyped flag decides
        // when the suggestion fragment is opened.
        findViewById<MyEditText>(ResourceIds.editSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


                // Forwards the query only when a suggestion fragment has attached; before the
                // first one attaches, the text simply opens one below.
                if (s.isNotEmpty()) {
                    if (getSearchFragment() != null) {
                        this@SearchListActivity.getSearchFragment()?.onQueryChanged(s.toString())
                    }
                    userTyped = true

                    findViewById<AppCompatImageView>(ResourceIds.imageClearSearch).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(ResourceIds.imageVoiceSearch).visibility = View.GONE
                } else {
                    findViewById<AppCompatImageView>(ResourceIds.imageVoiceSearch).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(ResourceIds.imageClearSearch).visibility = View.GONE
                    userTyped = false
                    supportFragmentManager.popBackStackImmediate()
                    findViewById<FrameLayout>(ResourceIds.frameSearchContainer).visibility = View.GONE
                    findViewById<NestedScrollView>(ResourceIds.scrollSearchHome).visibility = View.VISIBLE

                }
                // The non-empty branch sets the flag and the empty branch clears it, so this block
                // runs for each non-empty change only and then resets the flag.
                if (userTyped) {
                    showSearchFragment()
                    userTyped = false
                }

            }

            override fun afterTextChanged(s: Editable) {
                if (s.toString().startsWith("https://")) {
                    findViewById<MyEditText>(ResourceIds.editSearch).setText("")
                }

            }
        })
        // Also triggered from onPostCreate through performClick, so the keyboard opens when the
        // screen starts.
        findViewById<MyEditText>(ResourceIds.editSearch).setOnClickListener { v ->
            userTyped = true
            Utils.showKeyboard(v.context, findViewById<MyEditText>(ResourceIds.editSearch))
        }
        // setText("") runs the watcher's empty branch, which restores the home panel and clears
        // userTyped; the flag is set again right after. If result tabs were showing, onBackPressed
        // also hides them.
        findViewById<AppCompatImageView>(ResourceIds.imageClearSearch).setOnClickListener {
            findViewById<AppCompatImageView>(ResourceIds.imageClearSearch).visibility = View.GONE
            findViewById<MyEditText>(ResourceIds.editSearch).setText("")
            userTyped = true
            supportFragmentManager.popBackStackImmediate()
            findViewById<FrameLayout>(ResourceIds.frameSearchContainer).visibility = View.GONE
            findViewById<NestedScrollView>(ResourceIds.scrollSearchHome).visibility = View.VISIBLE

            if (findViewById<TabLayout>(ResourceIds.tabSearch).visibility == View.VISIBLE) {
                onBackPressed()
            }

        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Enter starts a search only when the text is non-empty and does not begin with a space;
        // for example " cat" is ignored. This path records the key and shows results without
        // calling performSearch. Returning false leaves the key event unconsumed.
        findViewById<MyEditText>(ResourceIds.editSearch).setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                if (!findViewById<MyEditText>(ResourceIds.editSearch).text.toString().isEmpty() && !findViewById<MyEditText>(
                        ResourceIds.editSearch
                    ).text.toString().first().toString().equals(" ")
                ) {
                    val searchKey = findViewById<MyEditText>(ResourceIds.editSearch).text.toString()
                    AppPrefs.addRecentSearch(this, searchKey, loginUtil.userId)
                    userTyped = true
                    supportFragmentManager.popBackStackImmediate()
                    findViewById<TabLayout>(ResourceIds.tabSearch).visibility = View.VISIBLE
                    showSelectedTab()

                }
            }
            false
        }

        findViewById<AppCompatImageView>(ResourceIds.imageVoiceSearch).setOnClickListener { startVoiceSearch() }
        // The order in which the tabs are added fixes the positions that showSelectedTab maps to
        // list types.
        val tabList: TabLayout = findViewById(ResourceIds.tabSearch)
        tabList.addTab(tabList.newTab().setText(R.string.books))
        tabList.addTab(tabList.newTab().setText(R.string.people))
        tabList.addTab(tabList.newTab().setText(R.string.label_videos))
        tabList.addTab(tabList.newTab().setText(R.string.eBite))

        // Picks the opening tab from the stored mode: 1 selects videos, 2 selects eBite and
        // anything else selects books. This runs before the selection listener is registered, so
        // it does not trigger a search.
        when (loginUtil.getCurrMod()) {
            1 -> tabList.getTabAt(2)!!.select()
            2 -> tabList.getTabAt(3)!!.select()
            else -> tabList.getTabAt(0)!!.select()
        }

        // showSelectedTab is posted, so it runs after this callback returns; the tab row is
        // enabled again before that queued work runs.
        tabList.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val view = findViewById<TabLayout>(ResourceIds.tabSearch)
                view.isEnabled = false
                view.post {
                    showSelectedTab()
                }
                view.isEnabled = true
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}

        })

        // Trending tags load asynchronously, while recent searches are read straight from local
        // storage.
        loadTrendingSearches()
        loadRecentSearches()
    }


    /**
     * Returns null until a SearchSuggestionFragment has attached.
     */
    fun getSearchFragment(): SearchSuggestionView? {
        return searchFragment
    }


    override fun onSuggestionSelected(suggestion: String) {
        performSearch(suggestion.toString())

    }

    /**
     * Only fills the field and moves the cursor to the end. The resulting text change forwards the
     * suggestion to the suggestion fragment as a new query.
     */
    override fun onSuggestionSubmitted(suggestion: String) {
        findViewById<MyEditText>(ResourceIds.editSearch).setText(suggestion)
        findViewById<MyEditText>(ResourceIds.editSearch).setSelection(suggestion.length)

    }


    /**
     * Only request code 1017, matching startVoiceSearch, is handled. A cancelled result, missing
     * data or an empty result list is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1017) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                //data passed
                val result = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                if ((null == result) || result.size == 0) {
                    return
                }
                // The first recognizer result is taken as the query, and performSearch then shows
                // results for it.
                findViewById<MyEditText>(ResourceIds.editSearch).setText(result[0])
                performSearch(findViewById<MyEditText>(ResourceIds.editSearch).text.toString())
                val searchKey = findViewById<MyEditText>(ResourceIds.editSearch).text.toString()
                AppPrefs.addRecentSearch(this, searchKey, loginUtil.userId)
            }
        }
    }


    /**
     * Records each attaching SearchSuggestionFragment so the text watcher can reach it; other
     * fragment types are not tracked.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is SearchSuggestionFragment) {
            searchFragment = fragment
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen leaves the foreground, for example when the voice
        // recognizer opens.
        Utils.hideKeyboard(this)

    }

    override fun onResume() {
        super.onResume()
        // Logs a screen_view event on every resume, including returning from voice input, with the
        // screen name "Search" and this class's simple name.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val screenViewEvent = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, "Search")
            putString(
                FirebaseAnalytics.Param.SCREEN_CLASS,SearchListActivity::class.java.simpleName)
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, screenViewEvent)

    }

    /**
     * Back works in two levels. When the result tabs are visible, it returns to the home panel and
     * clears the field, which runs the watcher's empty branch; otherwise it closes the screen with
     * a slide animation.
     */
    override fun onBackPressed() {
        if (findViewById<TabLayout>(ResourceIds.tabSearch).visibility == View.VISIBLE) {
            userTyped = false
            supportFragmentManager.popBackStackImmediate()
            Utils.hideKeyboard(this)

            findViewById<TabLayout>(ResourceIds.tabSearch).visibility = View.GONE
            findViewById<FrameLayout>(ResourceIds.frameSearchContainer).visibility = View.GONE
            findViewById<NestedScrollView>(ResourceIds.scrollSearchHome).visibility = View.VISIBLE
            findViewById<MyEditText>(ResourceIds.editSearch).setText("")

        } else {

            finish()
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
            Utils.hideKeyboard(this)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // After a one-second delay, focuses the field and performs a click, which runs the click
        // listener that sets userTyped and shows the keyboard.
        findViewById<MyEditText>(ResourceIds.editSearch).postDelayed({
            val editText = findViewById<MyEditText>(ResourceIds.editSearch)
            editText.requestFocus()
            editText.performClick()
        }, 1000)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home item uses the same two-level back behaviour as the navigation icon.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


}
