/*
 * Shows a paged list of users, either the accounts a given user follows or the signed-in user's
 * blocked accounts, chosen in onCreate by the LIST_TYPE extra. Each page comes from an enqueued
 * Retrofit call with offset loadedCount and limit pageSize. The first successful page builds a
 * FollowingListAdapter over the users list, and later pages are appended to that same list. The
 * adapter's load-more callback appends a null row as a loading indicator and sets loading, and the
 * response handler strips that row with removeLoader before appending the new page. Follow taps
 * call the follow API and drop the row when the server reports it unfollowed, while block-list
 * taps confirm and then call the unblock API.
 */
package com.bralevia.matrubharti.bites

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.analytics.HitBuilders
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.bralevia.matrubharti.HomeActivity
import com.bralevia.matrubharti.MatrubhartiApplication
import com.bralevia.matrubharti.ProfileNewActivity
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.bites.callback.CallbackFollowUser
import com.bralevia.matrubharti.bites.callback.CallbackFollowingList
import com.bralevia.matrubharti.bites.callback.CallbackUserProfile
import com.bralevia.matrubharti.bites.objects.User
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.BitesAPI

import app.base.BaseActivity

import app.dialog.LoaderDialog
import app.screen.ProgressDialogHolder

import adapters.FollowingListAdapter


import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserFollowingListActivity : BaseActivity() {
    /**
     * These view properties call findViewById on every access rather than caching the view.
     */
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val adContainer: FrameLayout get() = findViewById(R.id.adContainer)
    private val recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
    private val txtErrorMsg: TextView get() = findViewById(R.id.txtErrorMsg)

    private var loadingDialog: LoaderDialog? = null
    private var session: UserPrefs? = null
    /**
     * The list shared with the adapter, where null entries are loading-indicator rows. On the
     * first page it is replaced by the response's list before the adapter is built, so the adapter
     * receives that new reference.
     */
    private var users: MutableList<User?>? = ArrayList()
    private var selectedUser: User? = null
    private var adapter: FollowingListAdapter? = null
    /**
     * The user whose following list is requested. It is read from the UID extra only in following
     * mode and stays 0 otherwise.
     */
    private var userId: Long = 0
    /**
     * Number of real rows held after the last page, used as the next request offset. Decrements
     * after an unfollow keep it aligned with the server.
     */
    private var loadedCount: Int = 0
    /**
     * Server-reported total from the last page response. More pages are requested only while it
     * exceeds loadedCount.
     */
    private var totalCount: Int = 0
    /**
     * True from the moment a load-more request adds its null row until removeLoader clears it.
     * Response handlers check it to decide whether to strip that row.
     */
    private var loading = false;
    private var pageSize = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_following_list)
        loadingDialog = LoaderDialog(this)
        session = UserPrefs(this@UserFollowingListActivity)
        // For example, on a phone the first request is offset 0 with limit 13, and if 13 rows
        // arrive the next request is offset 13 with limit 13.
        pageSize = if (Utils.isTablet(this)) 18 else 13
        ProgressDialogHolder.init(this)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            // Enabling home-as-up makes the toolbar arrow arrive in onOptionsItemSelected as
            // android.R.id.home.
            supportActionBar!!.displayOptions =
                (ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_SHOW_TITLE or ActionBar.DISPLAY_HOME_AS_UP)
        }
        // Records a screen view under the activity's simple class name with the application's
        // analytics tracker.
        val application: MatrubhartiApplication = application as MatrubhartiApplication
        val tracker = application.tracker
        tracker.setScreenName(UserFollowingListActivity::class.java.simpleName)
        tracker.send(HitBuilders.ScreenViewBuilder().build())


        // The container stays hidden unless the session's isPlanActive flag is true, and in that
        // case a new AdView is created and loaded into it.
        val adContainer = findViewById<LinearLayout>(R.id.adContainer)
        if (adContainer != null) {
            // Initially hide the container
            adContainer.visibility = View.GONE

            if (session!!.isPlanActive) {
                // Show the container; the hidden AdView stays invisible until it loads
                adContainer.visibility = View.VISIBLE

                // Clearing old children keeps the container holding a single AdView.
                if (adContainer.childCount > 0) adContainer.removeAllViews()
                val adView = AdView(this)
                adView.adUnitId = getString(R.string.banner_ad_unit_id)

                // Start with AdView hidden, will be shown in listener
                adView.adListener = AdVisibilityListener(adView)
                adView.visibility = View.GONE

                adContainer.addView(adView)
                loadBannerAd(adView)
            }
        }


        recyclerView.setItemAnimator(DefaultItemAnimator())
        recyclerView.layoutManager = LinearLayoutManager(baseContext)
        recyclerView.setHasFixedSize(false)
        // String?.equals with ignoreCase returns false for a null extra, so if LIST_TYPE is
        // missing or unrecognised, neither list is loaded.
        val i: Intent = getIntent()
        val userType: String? = i.getStringExtra("LIST_TYPE")
        if (userType.equals("FOLLOWING_LIST", true)) {
            userId= i.getLongExtra("UID",0)
            title = getString(R.string.title_following_list)
            // loadedCount is still 0 here, so the first page starts at offset 0.
            loadFollowingList(loadedCount, pageSize)
        }else if (userType.equals("BLOCKING_LISTS", true)) {
            title = getString(R.string.drawer_blocklist)
            loadBlockedUsers(loadedCount, pageSize)
        }
    }

    /**
     * Requests a page of blocked users, posting a User whose login_user_id is the signed-in user.
     * Unlike loadFollowingList, it shows the loading dialog for every page, not only the first.
     */
    private fun loadBlockedUsers(offset: Int, limit: Int) {

        if (!isFinishing) {
            loadingDialog!!.show()
        }

        val bitesApi = ApiFactory.createBitesApi()
        val param = User()
        param.login_user_id = session!!.userId
        bitesApi.blockList(
            param,
            offset,
            limit,
            "YOUR_SECURITY_KEY",
            session!!.effectiveLocale
        ).enqueue(object : Callback<CallbackFollowingList> {

            // On a network failure the dialog is dismissed and a generic error toast is shown.
            override fun onFailure(call: Call<CallbackFollowingList>, t: Throwable) {
                t.printStackTrace()
                if (!isFinishing) {
                    if (loadingDialog != null && loadingDialog?.isShowing == true) loadingDialog?.dismiss()
                }
                showToastRes(R.string.msg_something_wrong)
            }

            override fun onResponse(
                call: Call<CallbackFollowingList>,
                response: Response<CallbackFollowingList>
            ) {
                if (!isFinishing) {
                    if (loadingDialog != null && loadingDialog?.isShowing == true) loadingDialog?.dismiss()
                }
                // As in the following list, the loader row goes before the page is appended.
                if (loading) {
                    removeLoader()
                }
                if (response.isSuccessful) {
                    if (response.body()!!.isSuccess) {
                        totalCount = response.body()!!.count
                        val data = response.body()!!.data
                        // An empty or null list marks the first page, which replaces the list and
                        // builds the adapter. Otherwise the page is appended; for example, 13 rows
                        // plus 13 new ones notifies an insert at start 13 of 13 items, and
                        // loadedCount becomes 26.
                        if (users != null && users!!.size != 0) {
                            val start = users!!.size
                            users!!.addAll(data)
                            adapter!!.notifyItemRangeInserted(start, data.size)
                        } else {
                            users = data
                            setupBlockListAdapter()
                        }

                        // Counted after removeLoader has run, so the null indicator row is never
                        // included in the offset.
                        loadedCount = users!!.size
                        adapter!!.resetLoadingState()

                        recyclerView.visibility = View.VISIBLE
                    } else {
                        recyclerView.visibility = View.GONE
                        txtErrorMsg.visibility = View.VISIBLE
                        txtErrorMsg.text = response.body()!!.message
                    }
                }
            }
        })
    }

    /**
     * Requests a page of the accounts that userId follows, on behalf of the signed-in user. The
     * blocking dialog appears only for offset 0, and later pages rely on the null indicator row
     * instead.
     */
    private fun loadFollowingList(offset: Int, limit: Int) {
        if (offset == 0) {
            loadingDialog!!.show()
        }
        // This local session shadows the field for the rest of this method.
        val session = UserPrefs(this@UserFollowingListActivity)
        val bitesApi: BitesAPI = ApiFactory.createBitesApi()
        bitesApi.getFollowingList(
            session.userId,
            userId,
            offset,
            limit,
            "android",
            "YOUR_SECURITY_KEY",
            session.effectiveLocale
        ).enqueue(object : Callback<CallbackFollowingList> {
            override fun onFailure(call: Call<CallbackFollowingList>, t: Throwable) {
                if (!isFinishing) {
                    if (loadingDialog != null && loadingDialog?.isShowing == true) loadingDialog?.dismiss()
                }
                showToastRes(R.string.msg_something_wrong)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<CallbackFollowingList>,
                response: Response<CallbackFollowingList>
            ) {
                if (!isFinishing) {
                    if (loadingDialog != null && loadingDialog?.isShowing == true) loadingDialog?.dismiss()
                }
                if (loading) {
                    removeLoader()
                }
                // Any exception while handling the body, such as a null body reached through !!,
                // is caught and printed. The finally block then resets the adapter's loading state
                // and dismisses the dialog whatever the outcome.
                try {
                    if (response.isSuccessful) {
                        if (response.body()!!.isSuccess) {
                            totalCount = response.body()!!.count
                            val data = response.body()!!.data
                            if (users != null && users!!.size != 0) {
                                val start = users!!.size
                                users!!.addAll(data)
                                adapter!!.notifyItemRangeInserted(start, data.size)
                            } else {
                                users = data
                                setupFollowingAdapter()
                            }

                            loadedCount = users!!.size
                            adapter!!.resetLoadingState()
                        } else {
                            // A failed page with no rows shown opens the no-following dialog,
                            // whose OK button leaves the screen. If rows are already listed, the
                            // failure leaves them as they are.
                            if (users == null || users?.size == 0) {
                                showMessageDialog(false, "")
                            }
                        }
                    } else {
                        if (!isFinishing) {
                            if (loadingDialog != null && loadingDialog?.isShowing == true) loadingDialog?.dismiss()
                        }
                        showToastRes(R.string.msg_something_wrong)
                    }
                } catch (e: Exception) {
                    if (!isFinishing) {
                        if (loadingDialog != null && loadingDialog?.isShowing == true) loadingDialog?.dismiss()
                    }
                    e.printStackTrace()
                } finally {
                    if (adapter != null) adapter!!.resetLoadingState()
                    if (!isFinishing) {
                        if (loadingDialog != null && loadingDialog?.isShowing == true) loadingDialog?.dismiss()
                    }
                }
            }
        })
    }

    /**
     * Builds the block-list adapter, passing true as the fourth argument. Only the follow button
     * does anything here, item and menu taps are ignored, and a divider decoration is added that
     * the following list does not get.
     */
    private fun setupBlockListAdapter() {
        adapter = FollowingListAdapter(baseContext, users, recyclerView, true)
        adapter!!.setOnLoadMoreListener {
            loadMoreBlockedUsers()
        }

        adapter!!.setItemListener(object : FollowingListAdapter.OnItemListener {
            override fun onFollowClick(user: User, followLay: View, position: Int) {
                // selectedUser is read later by the confirm button to get block_user_id.
                selectedUser = users!![position]
                if (Utils.isNetworkAvailable(baseContext)) {
                    showUnblockDialog(position)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onItemClick(v: View, position: Int) {

            }

            override fun onMenuClick(v: View, position: Int) {
            }

        })

        val itemDecor = DividerItemDecoration(recyclerView.context, LinearLayout.VERTICAL)
        itemDecor.setDrawable(
            ContextCompat.getDrawable(
                recyclerView.context,
                R.drawable.divider_follow
            )!!
        )
        recyclerView.addItemDecoration(itemDecor)
        recyclerView.adapter = adapter
    }

    /**
     * Requests the next blocked page only while the server total exceeds what is loaded. For
     * example, with total 30 and loaded 26 it requests offset 26. With total 26 and loaded 26 it
     * only clears the indicator and resets the adapter.
     */
    private fun loadMoreBlockedUsers() {
        try {
            if (totalCount > 0 && totalCount > loadedCount) {
                // Any leftover indicator row is removed first, so only one null row is added.
                removeLoader()
                // A null row shows the loading indicator at the end of the list
                users!!.add(null)

                adapter!!.notifyItemInserted(users!!.size - 1)

                // Set after the null row is in place so the response handler knows to remove it.
                loading = true
                loadBlockedUsers(loadedCount, pageSize)
            } else {
                if (adapter != null) {
                    removeLoader()
                    adapter?.resetLoadingState()
                }
            }
        } catch (e: Exception) {
            // Any exception, such as a null users list or adapter, removes the indicator row so
            // the list does not keep a spinner.
            removeLoader()
            e.printStackTrace()
        }
    }

    /**
     * Builds the following-list adapter. Item and menu taps both open the tapped user's profile,
     * and the follow button sends that user's id to followUser together with the row position used
     * for removal.
     */
    private fun setupFollowingAdapter() {
        adapter = FollowingListAdapter(baseContext, users, recyclerView)
        adapter!!.setOnLoadMoreListener {
            loadMoreFollowing()
        }

        adapter!!.setItemListener(object : FollowingListAdapter.OnItemListener {
            override fun onItemClick(v: View, position: Int) {
                selectedUser = users!![position]
                openUserProfile(selectedUser)
            }

            override fun onFollowClick(user: User, followLay: View, position: Int) {
                selectedUser = users!![position]
                if (Utils.isNetworkAvailable(baseContext)) {
                    followUser(user.getUserId(), position)
                } else {
                    showToastRes(R.string.msg_no_internet)
                }
            }

            override fun onMenuClick(v: View, position: Int) {
                selectedUser = users!![position]
                openUserProfile(selectedUser)
            }

        })

        recyclerView.adapter = adapter
    }

    /**
     * Same paging rule as loadMoreBlockedUsers, but it fetches the next page of the following
     * list.
     */
    private fun loadMoreFollowing() {
        try {
            if (totalCount > 0 && totalCount > loadedCount) {
                removeLoader()
                // A null row shows the loading indicator at the end of the list
                users!!.add(null)

                adapter!!.notifyItemInserted(users!!.size - 1)

                loading = true
                loadFollowingList(loadedCount, pageSize)
            } else {
                if (adapter != null) {
                    removeLoader()
                    adapter?.resetLoadingState()
                }
            }
        } catch (e: Exception) {
            removeLoader()
            e.printStackTrace()
        }

    }

    /**
     * Shows a non-cancelable dialog with either the given message or msg_no_following. Its OK
     * button calls onBackPressed, which in following mode opens HomeActivity.
     */
    private fun showMessageDialog(showMessage: Boolean, message: String) {

        val builder = MaterialAlertDialogBuilder(this)
        if(showMessage)
        {
            builder.setMessage(message)
            builder.setCancelable(false).setPositiveButton(R.string.msg_ok) { dialog, id ->
                onBackPressed()
            }.create().show()
        }else{
            builder.setMessage(R.string.msg_no_following)
            builder.setCancelable(false).setPositiveButton(R.string.msg_ok) { dialog, id ->
                onBackPressed()
            }.create().show()
        }

    }

    /**
     * Opens ProfileNewActivity with the user's name, id, photo, description and languages as
     * extras, but only when a network is available; otherwise it shows the no-internet toast.
     */
    private fun openUserProfile(user: User?) {
        if (Utils.isNetworkAvailable(baseContext)) {
            val go = Intent(baseContext, ProfileNewActivity::class.java)
            go.putExtra("LIST_DATA", "FROM_LIKE_LIST")
            go.putExtra("UNAME", user!!.userName)
            go.putExtra("UID", user.userId)
            go.putExtra("PHOTO_LINK", user.user_photo)
            go.putExtra("USER_USERNAME", user.user_desc)
            go.putExtra("LANGUAGES", user.languages)
            go.putExtra("true", true)
            startActivity(go)
        } else {
            showToastRes(R.string.msg_no_internet)
        }
    }

    // Removes the null loading-indicator rows from the list
    private fun removeLoader() {
        Log.d("getFollowing", "removeLoader")

        loading = false

        // Null rows are only ever appended at the end, so the removed range starts at the new
        // size. For example, 27 rows including one null leave 26, which notifies the removal of 1
        // item at position 26; with no null rows the count is 0.
        if (users != null) {
            val currentSize = users!!.size
            users!!.removeAll(setOf(null))
            val newSize = users!!.size
            if (adapter != null) {
                adapter?.notifyItemRangeRemoved(newSize, currentSize - newSize)
            }
        }

    }

    /**
     * The confirm button unblocks the user recorded in selectedUser and removes the row at
     * position. The network is checked again when confirming because time can pass while the
     * dialog is open.
     */
    private fun showUnblockDialog(position: Int) {
        val alert: Dialog =
            MaterialAlertDialogBuilder(this).setMessage(R.string.alert_unblock_user)
                .setCancelable(false).setPositiveButton(
                    R.string.msg_yes_publish
                ) { dialog, id ->
                    dialog.dismiss()
                    if (Utils.isNetworkAvailable(this)) {
                        unblockUser2(selectedUser!!.block_user_id, position)
                    } else {
                        showToastRes(R.string.msg_no_internet)
                    }
                }.setNegativeButton(
                    R.string.msg_no_publish
                ) { dialog, id ->
                    dialog.dismiss()
                }.create()

        if (!isFinishing) {
            alert.show()
        }
    }

    /**
     * Posts a User carrying the signed-in id and the blocked id. On success it shows the server
     * message, drops the row at position and refreshes the adapter.
     */
    private fun unblockUser2(blockUserId: Long, position: Int) {
        if (!isFinishing) loadingDialog!!.show()
        val bitesApi: BitesAPI = ApiFactory.createBitesApi()
        val user = User()
        user.login_user_id = session!!.userId
        user.setUser_id(blockUserId)
        bitesApi.unblockUser(user, "YOUR_SECURITY_KEY", session!!.effectiveLocale)
            .enqueue(object : Callback<CallbackUserProfile> {
                override fun onFailure(call: Call<CallbackUserProfile>, t: Throwable) {
                    t.printStackTrace()
                    if (!isFinishing) {
                        if (loadingDialog != null && loadingDialog?.isShowing == true) loadingDialog?.dismiss()
                    }
                    showToastRes(R.string.msg_something_wrong)
                }

                override fun onResponse(
                    call: Call<CallbackUserProfile>,
                    response: Response<CallbackUserProfile>
                ) {
                    if (!isFinishing) {
                        if (loadingDialog != null && loadingDialog?.isShowing == true) loadingDialog?.dismiss()
                    }
                    if (response.isSuccessful) {
                        if (response.body()!!.isSuccess) {
                            showToast2(response.body()!!.message)
                            if (users != null && users!!.size > 0) {
                                // Removal happens only when the list has rows, using the position
                                // captured at tap time.
                                users!!.removeAt(position)
                            }
                            Log.d("getFollowing", "getFollowing==" + users!!.size)
                            Log.d("getFollowing", "following_list_user_adapter==" + adapter!!.getItemCount())
                            if (adapter != null) {
                                adapter?.notifyItemRemoved(position);
                                adapter?.notifyDataSetChanged();
                            }
                            recyclerView.requestLayout()
                            // Once the last row is gone, the empty text is msg_no_block_list,
                            // shown only when the server's message is filled, not the server
                            // message itself.
                            if (users == null || users!!.size == 0) {

                                if (!isFinishing) {
                                    if (loadingDialog != null && loadingDialog?.isShowing == true) loadingDialog?.dismiss()
                                }
                                if (Utils.isFilled(response.body()!!.message)) {
                                    txtErrorMsg.visibility = View.VISIBLE
                                    txtErrorMsg.setText(R.string.msg_no_block_list)
                                }
                            }
                        } else if (Utils.isFilled(response.body()!!.message)) {
                            showToast2(response.body()!!.message)
                        }
                    }
                }
            })
    }


    /**
     * Sends a follow request for userId. The response's user_info.is_followed tells whether the
     * user is still followed. A network failure only dismisses the dialog, with no toast.
     */
    private fun followUser(userId: Long, position: Int) {
        if (!isFinishing) {
            loadingDialog!!.show()
        }
        val session = UserPrefs(this@UserFollowingListActivity)
        val bitesApi = ApiFactory.createBitesApi()
        bitesApi.follow(
            session.userId, userId,"android",
            "YOUR_SECURITY_KEY", session.effectiveLocale
        )
            .enqueue(object : Callback<CallbackFollowUser> {

                override fun onFailure(call: Call<CallbackFollowUser>, t: Throwable) {
                    t.printStackTrace()
                    if (!this@UserFollowingListActivity.isFinishing) {
                        if (loadingDialog != null && loadingDialog?.isShowing == true) loadingDialog?.dismiss()
                    }
                }

                override fun onResponse(
                    call: Call<CallbackFollowUser>,
                    response: Response<CallbackFollowUser>
                ) {
                    if (!this@UserFollowingListActivity.isFinishing) {
                        if (loadingDialog != null && loadingDialog?.isShowing == true) loadingDialog?.dismiss()
                    }
                    if (response.isSuccessful) {
                        if (response.body()!!.isSuccess) {
                            val userFollowed = response.body()!!.data.user_info
                            Log.d("getFollowing","UserName==" + userFollowed.userName)
                            Log.d("getFollowing","UserFollowing==" + userFollowed.is_followed)
                            // Unfollowing removes the row and decrements both counters so the next
                            // page offset stays aligned with the server. For example, with 26
                            // loaded, one unfollow makes it 25, so the next request starts at 25
                            // and the row that shifted up on the server is not skipped.
                            if (!userFollowed.is_followed) {
                                loadedCount--;
                                totalCount--;
                                Log.d("getFollowing","getFollowing==" + users!!.size)
                                if (users != null && users!!.size > 0) {
                                    users?.removeAt(position);
                                }
                                Log.d("getFollowing","getFollowing==" + users!!.size)
                                Log.d("getFollowing","following_list_user_adapter==" + adapter!!.getItemCount())
                                if (adapter != null) {
                                    adapter?.notifyItemRemoved(position);
                                    adapter?.notifyDataSetChanged();
                                }
                                recyclerView.requestLayout()
                                Log.d("getFollowing","following_list_user_adapter==" + adapter!!.getItemCount())
                            }

                            // An empty list after the change opens the no-following dialog, which
                            // leaves the screen.
                            if (users == null || users!!.size == 0) {
                                if (!this@UserFollowingListActivity.isFinishing) {
                                    if (loadingDialog != null && loadingDialog?.isShowing == true) loadingDialog?.dismiss()
                                }
                                showMessageDialog(false, "")
                            }
                            if (!this@UserFollowingListActivity.isFinishing) {
                                if (loadingDialog != null && loadingDialog?.isShowing == true) loadingDialog?.dismiss()
                            }
                            Log.d("DATAFF", "SuccessFF")
                        }
                    }
                }
            })
    }

    /**
     * Block-list mode uses the default back behaviour. Any other mode, including a missing extra,
     * opens HomeActivity with TAB_TO_OPEN 3 and finishes this activity.
     */
    override fun onBackPressed() {

        val userType: String? = intent.getStringExtra("LIST_TYPE")
        if (userType.equals("BLOCKING_LISTS", true)) {
            super.onBackPressed()
        } else {
            val go = Intent(this@UserFollowingListActivity, HomeActivity::class.java)
            go.putExtra("TAB_TO_OPEN", 3)
            startActivity(go)
            finish()
        }
    }

    /**
     * The toolbar up arrow is routed through onBackPressed, and the superclass result is still
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Keeps the banner AdView gone until an ad loads and hides it again on a load failure. As a
     * nested class rather than an inner one, it holds only the AdView and no reference to the
     * activity.
     */
    class AdVisibilityListener(private val adView: AdView) : AdListener() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            super.onAdFailedToLoad(adError)
            adView.visibility = View.GONE
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            adView.visibility = View.VISIBLE
        }
    }

}
