/*
 * Shows one of two paged user lists in a RecyclerView, chosen by the LIST_TYPE intent extra: a
 * following list for the user id passed as UID, or the signed-in user's block list. Each Retrofit
 * callback either replaces the shared users list and builds a fresh adapter (first page) or
 * appends to it (later pages). The adapter's load-more listener then requests the next page from
 * currentOffset. While a page loads, a null entry sits at the end of users as a footer row;
 * removeLoader strips it before new rows are added. Follow and unblock calls remove the tapped row
 * in place, and an emptied list leads to a dialog or an error message.
 */
package com.bralevia.matrubharti.ebite

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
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
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.ToastUtils
import com.bralevia.matrubharti.common.AppUtils
import com.bralevia.matrubharti.dialog.LoadingDialog
import com.bralevia.matrubharti.ebite.callback.CallbackFollowUser
import com.bralevia.matrubharti.ebite.callback.CallbackFollowingList
import com.bralevia.matrubharti.ebite.callback.CallbackUserProfile
import com.bralevia.matrubharti.ebite.adapter.FollowingUserAdapter
import com.bralevia.matrubharti.ebite.helper.ActivityHelper
import com.bralevia.matrubharti.ebite.objects.User
import com.bralevia.matrubharti.BaseActivity
import com.bralevia.matrubharti.ws.ApiClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen-level state below is shared by the request callbacks and the adapter listeners, all of
 * which run on the main thread through Retrofit's enqueue.
 */
class FollowingUserListActivity : BaseActivity() {
    /**
     * Progress dialog created in onCreate; every call site null-checks it and checks isFinishing
     * before dismissing it.
     */
    private var loader: LoadingDialog? = null
    /**
     * Preferences read for the login user id and auth token. loadBlockList and unblockUser2 use
     * this field, while loadFollowingList and followUser build their own local UserPrefs.
     */
    private var session: UserPrefs? = null
    /**
     * Row most recently tapped, taken from users at the adapter position; the unblock dialog reads
     * its block id after the user confirms.
     */
    private var selectedUser: User? = null
    /**
     * Replaced on each first-page response; the `!!` calls in the callbacks assume a first page
     * has already created it.
     */
    private var adapter: FollowingUserAdapter? = null
    /**
     * Id of the user whose following list is fetched; it stays 0 unless the FOLLOWING_LIST branch
     * in onCreate reads UID.
     */
    private var userId: Long = 0
    /**
     * Offset for the next page request; set to users.size after each page and reduced by one when
     * an unfollow removes a row.
     */
    private var currentOffset = 0
    /**
     * Total item count reported by the server. Load-more only fires while it is positive and
     * greater than currentOffset.
     */
    private var totalCount = 0
    /**
     * True from the moment a footer row is added until removeLoader clears it, so the callbacks
     * know whether to strip that footer.
     */
    private var loading = false
    /**
     * Loaded users in display order; null elements are only the temporary loading footer.
     */
    private var users: MutableList<User?> = ArrayList()
    /**
     * Initial value is replaced in onCreate with 18 on tablets or 13 otherwise, before the first
     * request.
     */
    private var pageSize = 10

    /**
     * Requests the block list. Its success path builds the adapter through setupFollowingAdapter,
     * whose load-more listener calls back into this method, so block-list pages chain through
     * these two methods.
     */
    private fun loadBlockList(offset: Int, limit: Int) {

        // Shows the loader on every page request, including load-more pages, unless the activity
        // is closing.
        if (!this.isFinishing) {
            loader!!.show()
        }
        val service = ApiClient.getApi()

        // The request body is a User that carries only the login user id.
        val u = User()
        u.setLogin_user_id(session!!.getLoginUserId())

        service.blockList(
            u,
            "YOUR_API_KEY",
            session!!.getAuthToken()
        ).enqueue(object : Callback<CallbackFollowingList> {
            override fun onFailure(call: Call<CallbackFollowingList>, t: Throwable) {
                t.printStackTrace()
                if (!this@FollowingUserListActivity.isFinishing && loader != null && loader!!.isShowing) {
                    loader!!.dismiss()
                }
                ToastUtils.showToast(baseContext, R.string.msg_something_wrong)
                // A failed load-more page still has its footer row, so it is removed here;
                // setLoaded lets the adapter trigger load-more again.
                if (this@FollowingUserListActivity.loading) {
                    removeLoader()
                }
                adapter?.setLoaded()
            }

            override fun onResponse(
                call: Call<CallbackFollowingList>,
                response: retrofit2.Response<CallbackFollowingList>
            ) {
                if (!this@FollowingUserListActivity.isFinishing && loader != null && loader!!.isShowing) {
                    loader!!.dismiss()
                }
                // Strips the footer before the new page is appended, so the insert range below
                // starts right after the real rows. Example: 13 users plus a footer become 13, and
                // the next 13 rows are inserted at positions 13 to 25.
                if (this@FollowingUserListActivity.loading) {
                    removeLoader()
                }
                if (response.isSuccessful) {
                    if (response.body()!!.isSuccess()) {
                        this@FollowingUserListActivity.totalCount = response.body()!!.getCount()
                        val newUsers = response.body()!!.getData()
                        // A non-empty list means this is a later page and gets an in-place append;
                        // an empty list means the first page, which replaces the list and builds a
                        // new adapter.
                        if (this@FollowingUserListActivity.users != null && this@FollowingUserListActivity.users.size != 0) {
                            val start = this@FollowingUserListActivity.users.size
                            this@FollowingUserListActivity.users.addAll(newUsers)
                            adapter!!.notifyItemRangeInserted(start, newUsers.size)
                        } else {
                            this@FollowingUserListActivity.users = newUsers.toMutableList<User?>()
                            setupFollowingAdapter()
                        }
                        // The next offset is the count of loaded rows. Example: pages of 13 with
                        // totalCount 30 give offsets 13, 26 and then 30, at which point load-more
                        // stops asking.
                        this@FollowingUserListActivity.currentOffset = this@FollowingUserListActivity.users.size
                        adapter!!.setLoaded()
                        findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.VISIBLE)
                    } else {
                        findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.GONE)
                        this@FollowingUserListActivity.findViewById<AppCompatTextView>(R.id.error_message_following_list)
                            .setVisibility(View.VISIBLE)
                        this@FollowingUserListActivity.findViewById<AppCompatTextView>(R.id.error_message_following_list)
                            .setText(response.body()!!.getMessage())
                    }
                }
            }
        })
    }

    /**
     * Requests one page of the users that userId follows. Its first page builds the adapter
     * through setupBlockingAdapter, whose load-more listener calls this method again with
     * currentOffset.
     */
    private fun loadFollowingList(offset: Int, limit: Int) {

        // Only the first page shows the full-screen loader; later pages rely on the footer row
        // added by the load-more listener.
        if (offset == 0) {
            loader!!.show()
        }

        // A local UserPrefs that shadows the session field for this request.
        val session = UserPrefs(this)

        val service = ApiClient.getApi()

        service.getFollowingList(
            session.getLoginUserId(),
            userId,
            offset,
            limit,
            "android",
            "YOUR_API_KEY",
            session.getAuthToken()
        ).enqueue(object : Callback<CallbackFollowingList> {
            override fun onFailure(call: Call<CallbackFollowingList>, t: Throwable) {
                if (!this@FollowingUserListActivity.isFinishing && loader != null && loader!!.isShowing) {
                    loader!!.dismiss()
                }
                ToastUtils.showToast(baseContext, R.string.msg_something_wrong)
                t.printStackTrace()
                if (this@FollowingUserListActivity.loading) {
                    removeLoader()
                }
                adapter?.setLoaded()
            }

            override fun onResponse(
                call: Call<CallbackFollowingList>,
                response: Response<CallbackFollowingList>
            ) {
                if (!this@FollowingUserListActivity.isFinishing && loader != null && loader!!.isShowing) {
                    loader!!.dismiss()
                }
                if (this@FollowingUserListActivity.loading) {
                    removeLoader()
                }
                // The whole response handling is wrapped so that an exception, such as a null body
                // under `!!`, is logged, and the finally block still resets the adapter's loading
                // flag and dismisses the loader.
                try {
                    if (response.isSuccessful) {
                        if (response.body()!!.isSuccess()) {
                            this@FollowingUserListActivity.totalCount = response.body()!!.getCount()
                            val newUsers = response.body()!!.getData()
                            if (this@FollowingUserListActivity.users != null && this@FollowingUserListActivity.users.size != 0) {
                                val start = this@FollowingUserListActivity.users.size
                                this@FollowingUserListActivity.users.addAll(newUsers)
                                adapter!!.notifyItemRangeInserted(start, newUsers.size)
                            } else {
                                this@FollowingUserListActivity.users = newUsers.toMutableList<User?>()
                                setupBlockingAdapter()
                            }
                            this@FollowingUserListActivity.currentOffset =
                                this@FollowingUserListActivity.users.size
                            adapter!!.setLoaded()
                        } else if (this@FollowingUserListActivity.users != null) {
                            if (this@FollowingUserListActivity.users.size == 0) {
                                showEmptyDialog(false, "")
                            }
                        } else {
                            showEmptyDialog(false, "")
                        }
                    } else {
                        if (!this@FollowingUserListActivity.isFinishing && loader != null && loader!!.isShowing) {
                            loader!!.dismiss()
                        }
                        ToastUtils.showToast(baseContext, R.string.msg_something_wrong)
                    }
                } catch (e: Exception) {
                    if (!this@FollowingUserListActivity.isFinishing && loader != null && loader!!.isShowing) {
                        loader!!.dismiss()
                    }
                    e.printStackTrace()
                } finally {
                    adapter?.setLoaded()
                    if (!this@FollowingUserListActivity.isFinishing && loader != null && loader!!.isShowing) {
                        loader!!.dismiss()
                    }
                }
            }
        })
    }

    /**
     * Builds the adapter for the block-list flow with the extra true argument. It adds a divider
     * decoration, and its action button opens the unblock confirmation.
     */
    private fun setupFollowingAdapter() {
        adapter = FollowingUserAdapter(
            this@FollowingUserListActivity.baseContext,
            this@FollowingUserListActivity.users,
            findViewById<RecyclerView>(R.id.recyclerView),
            true
        )
        // The adapter calls this when it wants more rows. It only requests another page while rows
        // remain on the server, and otherwise just clears the adapter's loading state.
        adapter!!.setOnLoadMoreListener({
            try {
                if (this@FollowingUserListActivity.totalCount > 0 && this@FollowingUserListActivity.totalCount > this@FollowingUserListActivity.currentOffset) {
                    // Clears any leftover footer before adding a new one, so there is at most one
                    // null row in users.
                    removeLoader()
                    // null entry stands for the loading footer row
                    this@FollowingUserListActivity.users.add(null)
                    adapter!!.notifyItemInserted(this@FollowingUserListActivity.users.size - 1)
                    // Set before the request so that both the success and failure callbacks remove
                    // the footer added here.
                    this@FollowingUserListActivity.loading = true
                    this@FollowingUserListActivity.loadBlockList(
                        this@FollowingUserListActivity.currentOffset,
                        pageSize
                    )
                } else if (adapter != null) {
                    removeLoader()
                    adapter!!.setLoaded()
                }
            } catch (exception: Exception) {
                removeLoader()
                exception.printStackTrace()
            }
        })
        // In this list only the action button responds; item and photo taps do nothing.
        adapter!!.setOnItemClickListener(object :
            FollowingUserAdapter.ItemClickListener {
            override fun onActionClick(aUser: User, view: View, position: Int) {
                // The user comes from the activity's list at this position, not from the aUser
                // argument. The position is kept for removing the row after the unblock call.
                selectedUser = this@FollowingUserListActivity.users[position]
                if (AppUtils.isOnline(baseContext)) {
                    showUnblockDialog(position)
                } else {
                    ToastUtils.showToast(baseContext, R.string.msg_no_internet)
                }
            }

            override fun onItemClick(view: View, position: Int) {

            }

            override fun onPhotoClick(view: View, position: Int) {

            }
        })
        // The divider decoration and the drawable both use the RecyclerView's own context. The
        // `!!` assumes the divider_follow drawable resolves.
        val dividerItemDecoration = DividerItemDecoration(
            this@FollowingUserListActivity.findViewById<RecyclerView>(
                R.id.recyclerView
            ).context,
            androidx.recyclerview.widget.RecyclerView.VERTICAL
        )
        val drawable = ContextCompat.getDrawable(
            this@FollowingUserListActivity.findViewById<RecyclerView>(R.id.recyclerView).context,
            R.drawable.divider_follow
        )
        dividerItemDecoration.setDrawable(drawable!!)
        this@FollowingUserListActivity.findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(dividerItemDecoration)
        this@FollowingUserListActivity.findViewById<RecyclerView>(R.id.recyclerView)
            .setAdapter(adapter)
    }

    /**
     * Builds the adapter for the following-list flow without a divider. Row and photo taps open
     * the profile, and the action button sends a follow call for that row.
     */
    private fun setupBlockingAdapter() {
        adapter = FollowingUserAdapter(
            this@FollowingUserListActivity.baseContext,
            this@FollowingUserListActivity.users,
            findViewById<RecyclerView>(R.id.recyclerView)
        )
        // Same paging rule as the other adapter, but it calls loadFollowingList for the next page.
        adapter!!.setOnLoadMoreListener({
            try {
                if (this@FollowingUserListActivity.totalCount > 0 && this@FollowingUserListActivity.totalCount > this@FollowingUserListActivity.currentOffset) {
                    removeLoader()
                    // null entry stands for the loading footer row
                    this@FollowingUserListActivity.users.add(null)
                    adapter!!.notifyItemInserted(this@FollowingUserListActivity.users.size - 1)
                    this@FollowingUserListActivity.loading = true
                    this@FollowingUserListActivity.loadFollowingList(
                        this@FollowingUserListActivity.currentOffset,
                        pageSize
                    )
                } else if (adapter != null) {
                    removeLoader()
                    adapter!!.setLoaded()
                }
            } catch (exception: Exception) {
                removeLoader()
                exception.printStackTrace()
            }
        })
        adapter!!.setOnItemClickListener(object :
            FollowingUserAdapter.ItemClickListener {

            override fun onItemClick(view: View, position: Int) {
                selectedUser = this@FollowingUserListActivity.users[position]
                openProfile(selectedUser)
            }

            // Sends the user id from the callback argument to followUser, while selectedUser and
            // the position come from the activity's list.
            override fun onActionClick(user: User, view: View, position: Int) {
                selectedUser = this@FollowingUserListActivity.users[position]
                if (AppUtils.isOnline(baseContext)) {
                    followUser(user.getUserId(), position)
                } else {
                    ToastUtils.showToast(baseContext, R.string.msg_no_internet)
                }
            }

            override fun onPhotoClick(view: View, position: Int) {
                selectedUser = this@FollowingUserListActivity.users[position]
                openProfile(selectedUser)
            }
        })
        this@FollowingUserListActivity.findViewById<RecyclerView>(R.id.recyclerView)
            .setAdapter(adapter)
    }

    /**
     * Shows a dialog that cannot be cancelled. With hasMessage false it shows the fixed
     * no-following text, and its OK button runs onBackPressed, so dismissing it always leaves this
     * screen.
     */
    private fun showEmptyDialog(hasMessage: Boolean, message: String) {
        val builder = MaterialAlertDialogBuilder(this@FollowingUserListActivity)
        if (hasMessage) {
            builder.setMessage(message)
        } else {
            builder.setMessage(R.string.msg_no_following)
        }
        builder.setCancelable(false)
            .setPositiveButton(R.string.msg_ok) { _, _ ->
                this@FollowingUserListActivity.onBackPressed()
            }.create().show()
    }

    /**
     * Opens the profile screen with the user's name, id, photo, description and languages as
     * extras, but only while online. The `!!` throws if a null footer entry is passed in.
     */
    private fun openProfile(user: User?) {
        if (AppUtils.isOnline(this@FollowingUserListActivity.baseContext)) {
            val upIntent = Intent(
                this@FollowingUserListActivity.baseContext,
                ProfileNewActivity::class.java
            )
            upIntent.putExtra("LIST_DATA", "FROM_LIKE_LIST")
            upIntent.putExtra("UNAME", user!!.getUserName())
            upIntent.putExtra("UID", user.getUserId())
            upIntent.putExtra("PHOTO_LINK", user.getUser_photo())
            upIntent.putExtra("USER_USERNAME", user.getUser_desc())
            upIntent.putExtra("LANGUAGES", user.getLanguages())
            // Boolean.toString(true) gives the key "true", so this adds an extra named "true" with
            // the value true.
            upIntent.putExtra(java.lang.Boolean.toString(true), true)
            this@FollowingUserListActivity.startActivity(upIntent)
        } else {
            ToastUtils.showToast(baseContext, R.string.msg_no_internet)
        }
    }

    /**
     * Removes every null footer entry and tells the adapter about them as one range at the end.
     * Example: 14 entries with one trailing null become 13, and the call notifies removal at
     * position 13 with count 1. It also resets loading whether or not a footer was present.
     */
    private fun removeLoader() {
        Log.d("getFollowing", "removeLoader")
        loading = false
        if (users != null) {
            val size = users.size
            // removeAll with setOf(null) removes every null, not only the last one, so the range
            // notification assumes the footers sit at the tail.
            users.removeAll(setOf(null))
            val sizeAfter = users.size
            if (adapter != null)
                adapter!!.notifyItemRangeRemoved(sizeAfter, size - sizeAfter)
        }
    }


    /**
     * Asks for confirmation before unblocking. Yes re-checks connectivity and then calls
     * unblockUser2 with selectedUser's block id and the tapped position; No only closes the
     * dialog.
     */
    private fun showUnblockDialog(position: Int) {
        val builder = MaterialAlertDialogBuilder(this@FollowingUserListActivity)
            .setMessage(resources.getString(R.string.alert_unblock_user)).setCancelable(false)
            .setPositiveButton(R.string.msg_yes_publish) { dialog, _ ->
                dialog.dismiss()

                if (AppUtils.isOnline(this@FollowingUserListActivity)) {
                    // selectedUser was set by the action click, so this dialog must only open
                    // after that assignment.
                    unblockUser2(selectedUser!!.getBlock_user_id(), position)
                } else {
                    ToastUtils.showToast(baseContext, R.string.msg_no_internet)
                }
            }.setNegativeButton(
                R.string.msg_no_publish
            ) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        if (!this@FollowingUserListActivity.isFinishing) {
            dialog.show()
        }
    }

    /**
     * Sends the unblock request with a User body holding the login user id and the target id. On
     * success it drops the row at position and updates the adapter; if no rows remain, the empty
     * block-list text is shown.
     */
    private fun unblockUser2(userId: Long, position: Int) {

        if (!this@FollowingUserListActivity.isFinishing) {
            loader!!.show()
        }

        val service = ApiClient.getApi()
        val u = User()
        u.setLogin_user_id(session!!.getLoginUserId())
        u.setUser_id(userId)

        service.unblockUser(
            u,
            "YOUR_API_KEY",
            session!!.getAuthToken()
        ).enqueue(object : Callback<CallbackUserProfile> {
            override fun onFailure(call: Call<CallbackUserProfile>, t: Throwable) {
                t.printStackTrace()
                if (!this@FollowingUserListActivity.isFinishing && loader != null && loader!!.isShowing) {
                    loader!!.dismiss()
                }
                ToastUtils.showToast(baseContext, R.string.msg_something_wrong)
            }

            override fun onResponse(
                call: Call<CallbackUserProfile>,
                response: retrofit2.Response<CallbackUserProfile>
            ) {
                if (!this@FollowingUserListActivity.isFinishing && loader != null && loader!!.isShowing) {
                    loader!!.dismiss()
                }
                if (response.isSuccessful) {
                    if (response.body()!!.isSuccess()) {
                        ToastUtils.showToastMessage(
                            this@FollowingUserListActivity.baseContext,
                            response.body()!!.getMessage()
                        )
                        // The row is removed by its stored position, so that position must still
                        // point at the same user when the response arrives.
                        if (this@FollowingUserListActivity.users != null && this@FollowingUserListActivity.users.size > 0) {
                            this@FollowingUserListActivity.users.removeAt(position)
                        }

                        Log.d(
                            "getFollowing",
                            "getFollowing==" + this@FollowingUserListActivity.users.size
                        )
                        Log.d(
                            "getFollowing",
                            "following_list_user_adapter==" + adapter!!.getItemCount()
                        )

                        // notifyItemRemoved is followed by a full notifyDataSetChanged, so every
                        // row rebinds with its new position.
                        if (adapter != null) {
                            adapter!!.notifyItemRemoved(position)
                            adapter!!.notifyDataSetChanged()
                        }

                        this@FollowingUserListActivity.findViewById<RecyclerView>(R.id.recyclerView)
                            .requestLayout()
                        // While rows remain there is nothing else to do; the code below only runs
                        // once the last row has been removed.
                        if (this@FollowingUserListActivity.users != null && this@FollowingUserListActivity.users.size != 0) {
                            return
                        }

                        if (!this@FollowingUserListActivity.isFinishing && loader != null && loader!!.isShowing) {
                            loader!!.dismiss()
                        }

                        // The empty-list text is a fixed string resource, but it is only shown
                        // when the server's message is non-empty.
                        if (AppUtils.isNotEmpty(response.body()!!.getMessage())) {
                            this@FollowingUserListActivity.findViewById<AppCompatTextView>(R.id.error_message_following_list)
                                .setVisibility(View.VISIBLE)
                            this@FollowingUserListActivity.findViewById<AppCompatTextView>(R.id.error_message_following_list)
                                .setText(R.string.msg_no_block_list)
                        }
                    } else {
                        if (AppUtils.isNotEmpty(response.body()!!.getMessage())) {
                            ToastUtils.showToastMessage(
                                this@FollowingUserListActivity.baseContext,
                                response.body()!!.getMessage()
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * Sends a follow request for a row in the following list. If the response says the user is no
     * longer followed, that row is removed and the paging counters are reduced by one.
     */
    private fun followUser(userId: Long, position: Int) {

        if (!this@FollowingUserListActivity.isFinishing) {
            loader!!.show()
        }

        val session = UserPrefs(this)

        val service = ApiClient.getApi()

        service.follow(
            session.getLoginUserId(),
            userId,
            "android",
            "YOUR_API_KEY",
            session.getAuthToken()
        ).enqueue(object : Callback<CallbackFollowUser> {
            override fun onFailure(call: Call<CallbackFollowUser>, t: Throwable) {
                t.printStackTrace()
                if (!this@FollowingUserListActivity.isFinishing && loader != null && loader!!.isShowing) {
                    loader!!.dismiss()
                }
            }

            override fun onResponse(
                call: Call<CallbackFollowUser>,
                response: Response<CallbackFollowUser>
            ) {
                // The loader is hidden as soon as any response arrives, and an error response
                // shows the generic failure toast.
                if (!this@FollowingUserListActivity.isFinishing && loader != null && loader!!.isShowing) {
                    loader!!.dismiss()
                }
                // The toast check comes first and the success handling runs separately; a null
                // body on an HTTP success would throw here at `!!`.
                if (!response.isSuccessful || !response.body()!!.isSuccess()) {
                    ToastUtils.showToast(baseContext, R.string.msg_something_wrong)
                }
                if (response.isSuccessful) {
                    if (response.body()!!.isSuccess()) {
                        val info = response.body()!!.getData().user_info

                        Log.d("getFollowing", "UserName==" + info.getUserName())
                        Log.d("getFollowing", "UserFollowing==" + info.is_followed())

                        // Only an unfollow result removes the row; a result that still shows the
                        // user as followed leaves the list as it is.
                        if (!info.is_followed()) {
                            // The server list shrinks by one, so both counters move back by one to
                            // keep the next page from skipping a user. Example: currentOffset 26
                            // and totalCount 30 become 25 and 29, and load-more then asks for
                            // offset 25.
                            currentOffset = currentOffset - 1
                            totalCount = totalCount - 1
                            Log.d(
                                "getFollowing",
                                "getFollowing==" + this@FollowingUserListActivity.users.size
                            )

                            if (this@FollowingUserListActivity.users != null && this@FollowingUserListActivity.users.size > 0) {
                                this@FollowingUserListActivity.users.removeAt(position)
                            }

                            Log.d(
                                "getFollowing",
                                "getFollowing==" + this@FollowingUserListActivity.users.size
                            )
                            Log.d(
                                "getFollowing",
                                "following_list_user_adapter==" + adapter!!.getItemCount()
                            )

                            if (adapter != null) {
                                adapter!!.notifyItemRemoved(position)
                                adapter!!.notifyDataSetChanged()
                            }

                            this@FollowingUserListActivity.findViewById<RecyclerView>(R.id.recyclerView)
                                .requestLayout()
                            Log.d(
                                "getFollowing",
                                "following_list_user_adapter==" + adapter!!.getItemCount()
                            )
                        }
                        // Unfollowing the last visible row opens the empty dialog, which leaves
                        // the screen when confirmed.
                        if (this@FollowingUserListActivity.users == null || this@FollowingUserListActivity.users.size == 0) {
                            if (!this@FollowingUserListActivity.isFinishing && loader != null && loader!!.isShowing) {
                                loader!!.dismiss()
                            }

                            showEmptyDialog(false, "")
                        }
                        if (!this@FollowingUserListActivity.isFinishing && loader != null && loader!!.isShowing) {
                            loader!!.dismiss()
                        }
                        Log.d("DATAFF", "SuccessFF")
                    }
                }
            }
        })

    }

    /**
     * The block list returns to the previous screen as usual. Any other list type, including a
     * missing extra, opens HomeActivity with TAB_TO_OPEN 3 and finishes this activity.
     */
    override fun onBackPressed() {
        // Kotlin's equals on a nullable String returns false for a null extra here instead of
        // throwing.
        if (intent.getStringExtra("LIST_TYPE")
                .equals("BLOCKING_LISTS", ignoreCase = true)
        ) {
            super.onBackPressed()
        } else {
            val in_home = Intent(this@FollowingUserListActivity, HomeActivity::class.java)
            in_home.putExtra("TAB_TO_OPEN", 3)
            startActivity(in_home)
            finish()
        }
    }

    /**
     * The loader and session are created before any request, because both load methods use them.
     * The RecyclerView's layout manager and animator are set before the first page request is
     * sent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_following_list)

        loader = LoadingDialog(this)
        session = UserPrefs(this)
        // Each page request asks for this many rows: 18 on tablets and 13 otherwise.
        pageSize =
            if (AppUtils.isTablet(this@FollowingUserListActivity)) 18 else 13

        ActivityHelper.setUp(this)

        val toolbar = findViewById<Toolbar>(com.github.dhaval2404.imagepicker.R.id.toolbar)
        setSupportActionBar(toolbar)

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE
            )
            ViewCompat.setElevation(toolbar, 10f)
        }

        val application = application as MatrubhartiApplication
        val mTracker = application.getDefaultTracker()
        mTracker.setScreenName(FollowingUserListActivity::class.java.simpleName)
        mTracker.send(HitBuilders.ScreenViewBuilder().build())

        // The ad container starts hidden and is only shown when the session allows ads. Old
        // children are removed first, so only one banner is ever attached.
        val adContainer: LinearLayout? = findViewById(R.id.ad)
        if (adContainer != null) {
            adContainer.visibility = View.GONE
            if (session!!.shouldShowAds()) {
                adContainer.visibility = View.VISIBLE
                if (adContainer.childCount > 0) {
                    adContainer.removeAllViews()
                }

                // The banner is added hidden, and BannerAdListener shows it only after an ad
                // loads.
                val banner = AdView(this)
                banner.adUnitId = getString(R.string.banner_ad_unit_id)
                banner.adListener = BannerAdListener(banner)
                banner.visibility = View.GONE
                adContainer.addView(banner)
                loadBannerAd(banner)
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).setItemAnimator(
            DefaultItemAnimator()
        )
        findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(
            LinearLayoutManager(
                baseContext
            )
        )
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(false)

        // Only FOLLOWING_LIST and BLOCKING_LISTS start a request, compared without regard to case;
        // any other value leaves the list empty with just the toolbar and ads set up.
        val in_data = intent
        val listType = in_data.getStringExtra("LIST_TYPE")
        if (listType.equals("FOLLOWING_LIST", ignoreCase = true)) {
            // UID defaults to 0 when the extra is missing, and that value is sent as the target
            // user of the following-list request.
            userId = in_data.getLongExtra("UID", 0)

            setTitle(getString(R.string.title_following_list))
            loadFollowingList(currentOffset, pageSize)
        } else if (listType.equals("BLOCKING_LISTS", ignoreCase = true)) {
            setTitle(getString(R.string.drawer_blocklist))
            loadBlockList(currentOffset, pageSize)
        }
    }

    /**
     * The toolbar's up button runs the same navigation as the back button, and the method still
     * returns the superclass result afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the banner only once an ad has loaded and hides it again if loading fails, so an empty
     * banner never takes up space in the container.
     */
    private class BannerAdListener(private val adView: AdView) : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            adView.visibility = View.GONE
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            adView.visibility = View.VISIBLE
        }
    }
}
