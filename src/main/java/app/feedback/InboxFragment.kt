/*
 * Shows the signed-in user's inbox threads as a paged list fetched from the server, with
 * swipe-to-refresh, multi-select deletion and a one-time coach mark. onViewCreated sets up the
 * RecyclerView, the refresh handler and the scroll listener, then loadInbox requests the first
 * page at offset 0. A response at offset 0 replaces inboxList and binds a new adapter; later pages
 * are appended to inboxList in place. inboxList, loadedCount, totalCount and the loading flag are
 * shared by loadInbox, the scroll listener and onRefreshRequested, and they decide when the next
 * page is fetched. A long press starts an ActionMode through HomeActivity; confirming deletion
 * removes the rows locally and sends their thread ids to the server as one comma-joined string.
 */
package app.feedback

import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.bralevia.matrubharti.HomeActivity
import com.bralevia.matrubharti.InboxDetailActivity
import com.bralevia.matrubharti.MatrubhartiApplication
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.AppHelper
import com.bralevia.matrubharti.common.AppPrefs
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.isBlank
import com.bralevia.matrubharti.common.isFilled
import com.bralevia.matrubharti.common.isNetworkAvailable
import com.bralevia.matrubharti.vishesh.UpgradePlanActivity
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.callback.CallbackCommon
import com.bralevia.matrubharti.ws.callback.CallbackInboxList
import com.bralevia.matrubharti.ws.request.ReqInboxThreadList
import com.bralevia.matrubharti.ws.request.RequestInboxThreadDelete
import app.adapters.CommentAdapter
import app.adapters.InboxAdapter
import app.dialog.LoaderDialog
import app.net.callback.ActivityCallback
import smartdevelop.ir.eram.showcaseviewlib.GuideView
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity
import retrofit2.Call
import retrofit2.Response

/**
 * Inbox List Fragment
 * Shows list of inboxes
 */
class InboxFragment : BaseSearchFragment() {

    /**
     * Blocking loader shown only for first-page loads; both the success and the failure handler
     * dismiss it.
     */
    private var progressDialog: LoaderDialog? = null
    /**
     * Null until onCreateOptionsMenu runs, so responses that arrive earlier only store
     * unreadCount, and the badge is applied when the menu is created.
     */
    private var inboxCountItem: MenuItem? = null
    private var inboxCountView: TextView? = null
    /**
     * Unread total reported by the server; the badge caps it, so 150 shows "99+" and 0 hides the
     * menu item.
     */
    private var unreadCount: Int = 0
    /**
     * Server-reported thread total; 0 also means no page has loaded yet, and the scroll listener
     * then stops paging.
     */
    private var totalCount: Int = 0
    /**
     * Offset for the next page, taken from inboxList.size. With total 25 and pageSize 10, requests
     * go out at offsets 0, 10 and 20, and paging stops once loadedCount reaches 25.
     */
    private var loadedCount: Int = 0
    /**
     * Stops the scroll listener from issuing overlapping page requests. Responses, failures and a
     * refresh clear it. At the end of the list it stays true, so scrolling stays quiet until a
     * refresh.
     */
    private var loading: Boolean = false
    private var actionModeCallback: ActionModeCallback? = null
    /**
     * Non-null only while selection mode is active; onDestroyActionMode resets it so the next long
     * press starts a new mode.
     */
    private var actionMode: ActionMode? = null
    /**
     * Passed directly to InboxAdapter, so it is mutated in place and the adapter is then notified;
     * the selected ids returned by the adapter are indexes into this list.
     */
    private val inboxList = ArrayList<CallbackInboxList.Inbox>()
    private var inboxAdapter: InboxAdapter? = null
    private lateinit var session: UserPrefs
    /**
     * Used as the request limit, with loadedCount as the offset.
     */
    private val pageSize = 10

    // Threshold to pre-load next set of inbox
    private val preloadThreshold = 1
    /**
     * Kept so that appending a page does not refresh the adapter while the guide is on screen.
     */
    var tutorialPopup: GuideView? = null

    /**
     * The session and the loader need the activity, and onViewCreated and loadInbox use both, so
     * they are created first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = UserPrefs(requireActivity())
        progressDialog = LoaderDialog(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View = inflater.inflate(R.layout.fragment_inbox_list, container, false)
        // Needed for onCreateOptionsMenu to run and show the unread badge.
        setHasOptionsMenu(true)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val application = requireActivity().application as MatrubhartiApplication
        val mTracker = application.tracker
        mTracker.setScreenName(InboxFragment::class.java.simpleName)
        mTracker.send(HitBuilders.ScreenViewBuilder().build())
        val layoutManager: LinearLayoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rvInboxUserList).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rvInboxUserList).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setColorSchemeResources(
                R.color.swipeRefreshLayout_colorScheme_1,
                R.color.swipeRefreshLayout_colorScheme_2,
                R.color.swipeRefreshLayout_colorScheme_3,
                R.color.swipeRefreshLayout_colorScheme_4,
                R.color.swipeRefreshLayout_colorScheme_5, R.color.swipeRefreshLayout_colorScheme_6)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener { onRefreshRequested() }
        requireView().findViewById<RecyclerView>(R.id.rvInboxUserList).addOnScrollListener(InboxScrollListener(layoutManager))
        // If the view is re-created while this fragment instance lives on, inboxList keeps its
        // rows, and the adapter is rebound without a network call.
        if (inboxList.size > 0) {
            // inbox list is already populated, skip reloading it
            bindAdapter()
        } else if (isNetworkAvailable(requireContext())) {
            if (session.isLoggedIn) {
                loadInbox(loadedCount, pageSize)
            } else {
                showMessageRes(R.string.msg_no_internet)
            }
        } else {
            showMessageRes(R.string.msg_no_internet)
        }
        // startSelection depends on this callback, which exists only after the view has been set
        // up.
        actionModeCallback = ActionModeCallback()
    }

    // load inbox for paging purpose
    private fun loadInbox(currCount: Int, pageSize: Int) {
        // show loader at the beginning of list
        val progressDialog: LoaderDialog? = progressDialog
        // Only the first page (offset 0) shows the blocking loader; later pages use
        // pbInboxProgressBar at the end of the list, made visible by the scroll listener.
        if (progressDialog != null && !progressDialog.isShowing && currCount == 0) {
            progressDialog.show()
        }
        // The request carries the user id, the offset (currCount) and the page size.
        val call: Call<CallbackInboxList> = ApiFactory.createLiveMatrubhartiApi(activity).inboxThreadList(ReqInboxThreadList(session.userId, currCount, pageSize))
        call.enqueue(object : ActivityCallback<CallbackInboxList?>(activity) {
            // Clears loading so that a later scroll can retry, then switches to the not-found view
            // and stops both loaders.
            override fun handleFailure(call: Call<CallbackInboxList?>, t: Throwable) {
                t.printStackTrace()
                loading = false
                // The callback can arrive after the fragment has left its activity, so the view is
                // touched only while the activity is present and not finishing.
                if (getActivity() != null && !requireActivity().isFinishing()) {
                    requireView().findViewById<ProgressBar>(R.id.pbInboxProgressBar).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rvInboxUserList).visibility = View.GONE
                    requireView().findViewById<LinearLayoutCompat>(R.id.tvNotFound).visibility = View.VISIBLE
                    val dialog: LoaderDialog? = progressDialog
                    if (!requireActivity().isFinishing() && dialog != null) {
                        if (dialog!!.isShowing()) {
                            dialog.dismiss()
                        }
                    }
                    val swipeRefreshLayout: SwipeRefreshLayout? = requireView().findViewById(R.id.swipeContainer)
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing) {
                        swipeRefreshLayout.isRefreshing = false
                    }
                }
            }

            override fun handleResponse(call: Call<CallbackInboxList?>, response: Response<CallbackInboxList?>) {
                // The response may arrive after the fragment has been removed; returning early
                // keeps requireView and requireActivity from throwing.
                if (!isAdded) {
                    return
                }
                val swipeRefreshLayout: SwipeRefreshLayout? = getView()?.findViewById(R.id.swipeContainer)
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }

                // Hide Loader
                val dialog: LoaderDialog? = progressDialog
                if (!requireActivity().isFinishing() && dialog != null) {
                    if (dialog!!.isShowing()) {
                        dialog.dismiss()
                    }
                }
                // hide paging loader at the end of list
                requireView().findViewById<ProgressBar>(R.id.pbInboxProgressBar).visibility = View.GONE
                // There are three outcomes. HTTP success with isSuccess true updates the list and
                // counts. isSuccess false shows the error view only when the server message is
                // non-empty. An HTTP error always shows the error view.
                if (response.isSuccessful()) {
                    if (response.body()!!.isSuccess) {
                        // if first page then adapter need to be initialized and other if more pages.
                        if (currCount == 0) {
                            inboxList.clear()
                            inboxList.addAll(response.body()!!.data)
                            bindAdapter()

                            // wait for the list layout to show the tutorial
                            onRecyclerReady()
                        } else {
                            // add older inbox to existing list and refresh adapter
                            inboxList.addAll(response.body()!!.data)
                            // While the tutorial popup is showing, the notify call is skipped;
                            // onTutorialDismissed calls notifyDataSetChanged afterwards.
                            if (tutorialPopup != null) {
                                if (!tutorialPopup!!.isShowing()) inboxAdapter!!.notifyDataSetChanged()
                            } else inboxAdapter!!.notifyDataSetChanged()
                        }
                        totalCount = response.body()!!.total
                        unreadCount = response.body()!!.total_unread
                        // Taken from the list size rather than offset plus pageSize, so a short
                        // page of 7 rows at offset 20 gives 27.
                        loadedCount = inboxList.size

                        // update unread count in action-bar
                        if (inboxCountItem != null) {
                            // Same badge rule as in onCreateOptionsMenu, reapplied because the
                            // menu may already exist when the count changes.
                            if (isFilled(unreadCount.toString()) && unreadCount != 0) {
                                inboxCountItem!!.isVisible = true
                                if (unreadCount > 99) inboxCountView!!.text = ("99+") else inboxCountView!!.text = ("$unreadCount")
                            } else if (inboxCountItem != null) {
                                inboxCountItem!!.isVisible = false
                            }
                        }
                    } else {
                        // show error view
                        if (isFilled(response.body()!!.message)) {
                            requireView().findViewById<RecyclerView>(R.id.rvInboxUserList).visibility = View.GONE
                            requireView().findViewById<LinearLayoutCompat>(R.id.tvNotFound).visibility = View.VISIBLE
                        }
                    }
                    loading = false
                } else {
                    loading = false
                    // show error view
                    requireView().findViewById<RecyclerView>(R.id.rvInboxUserList).visibility = View.GONE
                    requireView().findViewById<LinearLayoutCompat>(R.id.tvNotFound).visibility = View.VISIBLE
                }
            }
        })
    }

    // delete the selected threads on server
    private fun deleteThreads(senderId: Long, selectedThreads: String) {
        // The result is ignored by InboxDeleteCallback; confirmDeleteSelection has already updated
        // the local list.
        val call: Call<CallbackCommon> = ApiFactory.createLiveMatrubhartiApi(activity).inboxThreadDelete(RequestInboxThreadDelete(senderId, selectedThreads))
        call.enqueue(InboxDeleteCallback(activity))
    }

    /**
     * The first call starts the ActionMode, which needs the host to be HomeActivity, or the cast
     * throws. It then hides the first action item, and every call toggles the given row.
     */
    private fun startSelection(position: Int) {
        if (actionMode == null) {
            actionMode = (requireActivity() as HomeActivity).startSupportActionMode(actionModeCallback!!)
            actionMode!!.menu.getItem(0).isVisible = false
        }
        updateSelection(position)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears the menu items already present before the badge menu is inflated.
        menu.clear()
        inflater.inflate(R.menu.menu_inbox_count, menu)
        inboxCountItem = menu.findItem(R.id.menu_inbox_countt)
        // The badge text lives inside the item's ConstraintLayout action view.
        inboxCountView = (inboxCountItem!!.actionView as ConstraintLayout).findViewById(R.id.tvTotalCountInboxToolbar)
        if (inboxCountItem != null && inboxCountView != null) {
            if (isFilled(unreadCount.toString()) && unreadCount != 0) {
                inboxCountItem!!.isVisible = true
                if (unreadCount > 99) inboxCountView!!.text = ("99+") else inboxCountView!!.text = ("$unreadCount")
            } else if (inboxCountItem != null) {
                inboxCountItem!!.isVisible = false
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                requireActivity().onBackPressed()
                return true
            }
            // Consumes taps on the badge item so nothing else handles them.
            R.id.menu_inbox_countt -> return true
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // Start and stop reports are paired with onStop for Google Analytics activity tracking.
        GoogleAnalytics.getInstance(requireActivity()).reportActivityStart(requireActivity())
    }

    override fun onStop() {
        GoogleAnalytics.getInstance(requireActivity()).reportActivityStop(requireActivity())
        super.onStop()
    }

    override fun onDestroy() {
        // Sends any hits still queued before the fragment is destroyed.
        GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits()
        super.onDestroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Sets the activity title when the fragment becomes visible; bindAdapter also calls this
        // with the current hint.
        if (isVisibleToUser && requireActivity() != null) {
            requireActivity().setTitle(R.string.title_inbox)
        }
    }

    override fun onResume() {
        super.onResume()
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Inbox")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, InboxFragment::class.java.simpleName)
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    override fun onPause() {
        super.onPause()
        // Finishing the mode runs onDestroyActionMode, which clears the selection, so no selection
        // survives leaving the screen.
        if (actionMode != null) {
            actionMode!!.finish()
        }
    }


    /**
     * Builds the id string from the selected rows. Positions [0, 2] with thread ids 11 and 35 give
     * "11,35" once the trailing comma is removed. Rows are collected first and removed with
     * removeAll, because removing by index inside the loop would shift later positions.
     */
    private fun confirmDeleteSelection(mode: ActionMode, dialog: DialogInterface) {
        val selectedInboxIds: List<Int> = inboxAdapter!!.getSelectedIds()
        val selectedInboxes = ArrayList<CallbackInboxList.Inbox?>()
        var selectedIds = ""
        for (currId in selectedInboxIds) {
            selectedIds = selectedIds + inboxList[currId].thread_id + ","
            selectedInboxes.add(inboxList[currId])
        }
        // No server request is sent when nothing is selected.
        if (selectedIds.isNotEmpty()) {
            selectedIds = selectedIds.substring(0, selectedIds.length - 1)
            deleteThreads(session.userId, selectedIds)
        }
        inboxList.removeAll(selectedInboxes)
        inboxAdapter!!.notifyDataSetChanged()
        // When the last row is deleted, the empty-state view replaces the list.
        if (inboxList.size == 0) {
            requireView().findViewById<RecyclerView>(R.id.rvInboxUserList).visibility = View.GONE
            requireView().findViewById<LinearLayoutCompat>(R.id.tvNotFound).visibility = View.VISIBLE
        }
        // Finishing the mode clears the adapter's selection through onDestroyActionMode.
        mode.finish()
        dialog.dismiss()
    }

    /**
     * Each call creates a new adapter over inboxList. A long press always toggles selection. A
     * plain tap toggles only when rows are already selected, and the separate click listener
     * routes taps to onInboxItemClicked.
     */
    private fun bindAdapter() {
        if (inboxList.size > 0) {
            inboxAdapter = InboxAdapter(requireActivity(), inboxList, object : CommentAdapter.CommentClickListener {
                override fun onItemLongClick(position: Int) {
                    // invoke start-selection mode in activity when long click occurs on item
                    if (position >= 0) {
                        startSelection(position)
                    }

                }

                override fun onItemClick(position: Int) {
                    // start selection mode when other items are already selected
                    if (position >= 0 && inboxAdapter!!.getSelectedCount() > 0) {
                        startSelection(position)
                    }
                }
            })
            inboxAdapter!!.setClickListener { inbox ->
                onInboxItemClicked(inbox)
            }
            requireView().findViewById<RecyclerView>(R.id.rvInboxUserList).adapter = inboxAdapter

            // show inbox recyclerview if there's at least one inbox
            requireView().findViewById<RecyclerView>(R.id.rvInboxUserList).visibility = View.VISIBLE
            requireView().findViewById<LinearLayoutCompat>(R.id.tvNotFound).visibility = View.GONE
            // Reapplies the title for the current visibility after the list appears.
            setUserVisibleHint(userVisibleHint)
        } else {
            // hide recyclerview when no inbox to show
            requireView().findViewById<RecyclerView>(R.id.rvInboxUserList).visibility = View.GONE
            requireView().findViewById<LinearLayoutCompat>(R.id.tvNotFound).visibility = View.VISIBLE
        }
    }

    private fun onInboxItemClicked(inbox: CallbackInboxList.Inbox) {
        if (isNetworkAvailable(requireContext())) {

            // The thread opens only when a membership plan exists and its isShowVisheshLogo flag
            // is set; otherwise the upgrade screen opens.
            if (session.membershipPlan != null && session.membershipPlan!!.isShowVisheshLogo) {
                requireActivity().setTitle(R.string.title_inbox)
                val intent: Intent = Intent(requireActivity(), InboxDetailActivity::class.java)
                intent.putExtra("author_id", inbox.user_id)
                intent.putExtra("author_Name", inbox.user_name)
                intent.putExtra("Author_img", inbox.image)
                intent.putExtra("extraUserPhoto", inbox.userPhoto)
                intent.putExtra("thread_id", inbox.thread_id)
                startActivity(intent)

                // update total inbox count in session
                if (inboxCountItem != null && inboxCountItem!!.isVisible() && !inbox.unread_count.equals("0", true)) {
                    if (!inboxCountView!!.getText().toString().equals("0", true)) {
                        val intInboxCount: Int = AppPrefs.getNotiInboxCount(requireContext())
                        if (intInboxCount > 0) {
                            val newCount: Int = intInboxCount - 1
                            inboxCountView!!.setText(newCount.toString())
                            AppPrefs.setNotiInboxCount(requireContext(), newCount)
                        }
                    }
                    // The badge hides once its text reaches "0". The thread is then marked read
                    // locally, so its row stops showing as unread.
                    if (inboxCountView!!.getText().toString().equals("0", true)) {
                        inboxCountItem!!.isVisible = false
                    }
                    inbox.unread_count = "0"
                    inboxAdapter!!.refresh()
                }

            } else {
                startActivity(Intent(requireContext(), UpgradePlanActivity::class.java))
            }
        } else {
            showToastRes(R.string.msg_no_internet)
        }
    }

    private fun onRecyclerReady() {
        // The coach mark appears only while the stored flag is blank. The layout listener removes
        // itself after the first layout pass, so the tutorial is tried once per first-page load.
        if (requireContext() != null && isBlank(AppHelper.getInboxHomeCoachmark(requireContext()))) {
            requireView().findViewById<RecyclerView>(R.id.rvInboxUserList).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // show tutorial on item in recyclerview
                    showTutorial()
                    requireView().findViewById<RecyclerView>(R.id.rvInboxUserList).viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    /**
     * A refresh ends any selection and resets paging; loadInbox at offset 0 then replaces the
     * list.
     */
    private fun onRefreshRequested() {
        if (isNetworkAvailable(requireContext())) {
            if (actionMode != null) {
                actionMode!!.finish()
            }

            // reset paging to 0 and reload inbox when manually refreshing
            loading = false
            loadedCount = 0
            loadInbox(loadedCount, pageSize)
        } else {
            // Stops the refresh spinner, which would otherwise keep spinning while offline.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setRefreshing(false)
            showToastRes(R.string.msg_no_internet)
        }
    }

    private inner class InboxScrollListener internal constructor(private val manager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val totalItemCount: Int = manager.itemCount
            val lastVisibleItem: Int = manager.findLastVisibleItemPosition()
            // Fires when the last visible index plus the threshold reaches the item count. With 10
            // rows and threshold 1, the fetch starts once index 9 is visible (10 <= 10).
            if (!loading && totalItemCount <= lastVisibleItem + preloadThreshold) {
                if (isNetworkAvailable(requireContext())) {
                    // check if there's next set of Inbox to load
                    if (totalCount != 0 && loadedCount < totalCount) {
                        loading = true
                        requireView().findViewById<ProgressBar>(R.id.pbInboxProgressBar).visibility = View.VISIBLE
                        loadInbox(loadedCount, pageSize)
                    } else {
                        // reached end of the list
                        loading = true
                    }
                } else {
                    // Offline, loading is set so the toast is not repeated on every scroll event;
                    // a refresh clears it.
                    loading = true
                    showToastRes(R.string.msg_no_internet)
                }
            }
        }
    }

    // tint drawables white
    private fun tintDrawable(drawable: Drawable?) {
        if (drawable != null) {
            // mutate keeps the color filter from changing other users of the same drawable
            // resource.
            drawable.mutate()
            drawable.setColorFilter(-0x1, PorterDuff.Mode.SRC_ATOP)
        }
    }

    private inner class ActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.menu_action_mode, menu)
            // Only the first two action items are tinted, so the action-mode menu must define at
            // least two items.
            tintDrawable(menu.getItem(0).icon)
            tintDrawable(menu.getItem(1).icon)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Returning false tells the ActionMode that the menu was not changed.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            var result: Boolean = false
            when (item.itemId) {
                R.id.action_delete -> {
                    // The dialog cannot be dismissed by tapping outside; only the positive button
                    // deletes the rows.
                    MaterialAlertDialogBuilder(requireActivity())
                            .setTitle(R.string.delete_conversation)
                            .setCancelable(false).setMessage(R.string.wont_back_conversation)
                            .setPositiveButton(R.string.detail_btn_delete) { dialog, which -> confirmDeleteSelection(mode, dialog) }
                            .setNegativeButton(R.string.cancel) { dialog, which -> dialog.dismiss() }
                            .create().show()
                    result = true
                }
            }
            return result
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Runs however the mode ends, whether by delete, pause, refresh or deselecting every
            // row, so the selection is always cleared.
            inboxAdapter!!.clearSelection()
            actionMode = null
        }
    }

    /**
     * Zero selected rows ends the mode; otherwise the mode title shows the selected count.
     */
    private fun updateSelection(position: Int) {
        inboxAdapter!!.toggleSelection(position)
        val count: Int = inboxAdapter!!.getSelectedCount()
        if (count == 0) {
            actionMode!!.finish()
        } else {
            actionMode!!.setTitle(count.toString())
            actionMode!!.invalidate()
        }
    }

    /**
     * A static nested class holding no fragment reference; failures are only logged.
     */
    private class InboxDeleteCallback(activity: FragmentActivity?) : ActivityCallback<CallbackCommon?>(activity) {
        override fun handleFailure(call: Call<CallbackCommon?>, t: Throwable) {
            t.printStackTrace()
        }

        override fun handleResponse(call: Call<CallbackCommon?>, response: Response<CallbackCommon?>) {
            // nothing to do once the threads are deleted
        }
    }

    private fun showTutorial() {
        // Targets the first row and shows the guide only if that row is laid out and the fragment
        // is visible and attached.
        val viewHolder = requireView().findViewById<RecyclerView>(R.id.rvInboxUserList).findViewHolderForAdapterPosition(0)
        if (isVisible && isAdded && viewHolder != null && viewHolder is InboxAdapter.InboxViewHolder) {
            tutorialPopup = GuideView.Builder(requireContext())
                    .setTitle(getString(R.string.delete_conver))
                    .setContentText(getString(R.string.long_press_user))
                    .setGravity(Gravity.center)
                    .setDismissType(DismissType.anywhere)
                    .setTargetView(viewHolder.itemView)
                    .setContentTextSize(14)
                    .setTitleTextSize(16)
                    .setGuideListener { v -> onTutorialDismissed(v) }
                    .build()
            tutorialPopup!!.show()
        }
    }

    /**
     * Storing "true" makes the blank check in onRecyclerView readiness fail from now on, so the
     * tutorial is not shown again. The notify call shows any rows appended while the popup was up.
     */
    private fun onTutorialDismissed(v: View?) {
        // tutorial is dismissed, avoid it for further sessions
        if (isVisible && isAdded && requireContext() != null) {
            AppHelper.setInboxHomeCoachmark(requireContext(), true.toString())
            inboxAdapter!!.notifyDataSetChanged()
        }
    }
}
