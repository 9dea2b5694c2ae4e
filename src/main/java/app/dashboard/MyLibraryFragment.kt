/*
 * Shows the signed-in user's saved library, either stories or books depending on strType, as a
 * list or a grid, and lets the user sort, filter and delete entries. Entries are read from the
 * local EbookDatabase using the current sort and filter indexes. Each reload replaces bookList,
 * then refreshList either notifies the existing LibraryListAdapter or builds a new one. The select
 * button toggles a selection mode tied to a contextual ActionMode that uses this fragment as its
 * callback, and sorting and filtering are refused while it is active. Deleting needs confirmation
 * and a network connection, sends the chosen book ids to the server, and removes files, rows and
 * database records only after the server reports success.
 */
package app.dashboard

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapters.LibraryListAdapter
import app.bites.db.EbookDatabase
import app.dialog.LoaderDialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.bookshelf.BookDetailActivity
import com.bralevia.matrubharti.bookshelf.MyLibraryActivity
import com.bralevia.matrubharti.common.AppPrefs
import com.bralevia.matrubharti.common.CustomItemAnimator
import com.bralevia.matrubharti.common.FileUtils
import com.bralevia.matrubharti.common.MessageHelper
import com.bralevia.matrubharti.common.ToastUtils
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.isFilled
import com.bralevia.matrubharti.common.isNetworkAvailable
import com.bralevia.matrubharti.common.pickEbookAt
import com.bralevia.matrubharti.objects.MyLibrary
import com.bralevia.matrubharti.objects.eBook
import com.bralevia.matrubharti.vishesh.UpgradePlanActivity
import com.bralevia.matrubharti.widget.MessageView
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.callback.CallbackSimple

import java.io.File

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own ActionMode.Callback, so the delete menu and the end of selection mode are
 * handled here rather than in a separate object.
 */
class MyLibraryFragment : Fragment(), ActionMode.Callback {
    private var userPrefs: UserPrefs? = null
    private var database: EbookDatabase? = null
    private var messageHelper: MessageHelper? = null
    private var loadingDialog: LoaderDialog? = null
    /**
     * Content kind read from the arguments: 0 selects the stories wording for the empty message,
     * and any other value selects the books wording; it is also passed to every database query.
     */
    private var strType = 0
    private var actionMode: ActionMode? = null
    /**
     * Holds AppPrefs.isGridView, not a device-size check; when true, refreshList uses a grid
     * layout.
     */
    private var isTablet = false
    private var isSelectionMode = false
    /**
     * Index of the checked item in R.array.my_library_sort, passed straight to getLibraryBooks and
     * used to pre-check the dialog; filterType below works the same way with
     * R.array.my_library_filter.
     */
    private var sortType = 0
    private var filterType = 0

    private var adapter: LibraryListAdapter? = null

    private var gridColumnCount = 2
    /**
     * Row positions in this list are the same indexes the adapter reports as selected, so
     * deleteBooks and removeDeletedBooks index it by those values.
     */
    private var bookList: ArrayList<MyLibrary>? = ArrayList()
    private var bookFilePath = ""

    /**
     * Only strType is read back from the arguments; if no arguments were set it stays 0, which
     * selects stories.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            strType = requireArguments().getInt("strType")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every helper used by setupViews is created here with `!!` access later on, so
        // onCreateView must finish before onViewCreated runs setupViews.
        val view = inflater.inflate(R.layout.fragment_my_library_activity, container, false)
        messageHelper = MessageHelper(activity)
        database = EbookDatabase(activity)
        userPrefs = UserPrefs(requireContext())
        loadingDialog = LoaderDialog(activity)
        bookFilePath = FileUtils.getBookFilePath(activity)
        // The column count comes from a resource integer, so it can differ by configuration; it
        // applies only when the grid layout is chosen.
        gridColumnCount = resources.getInteger(R.integer.book_grid_count)
        isTablet = AppPrefs.isGridView(requireContext())

        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(strType: Int, strWsCalled: Boolean): MyLibraryFragment {
            return MyLibraryFragment().apply {
                arguments =
                    Bundle().apply {
                        putInt("strType", strType)
                        putBoolean("strWsCalled", strWsCalled)
                    }

            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The custom animator is set before setupViews attaches the adapter, so the first rows and
        // later notifyItemRemoved calls both use it.
        requireView().findViewById<RecyclerView>(R.id.rv_library_list).itemAnimator =
            CustomItemAnimator()
        setupViews()
    }

    /**
     * When the page is hidden during selection, the action mode is finished so its delete bar does
     * not stay over another page.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser && isSelectionMode) {
            if (actionMode != null) {
                actionMode!!.finish()
                actionMode = null
            }
            isSelectionMode = false
        }
    }

    /**
     * Loads the list once and picks a state for the select button and the list. When the data is
     * not yet loaded and the device is online with rows present, the button is disabled. In every
     * other case it is enabled. An empty list that is already loaded, or any empty list while
     * offline, goes straight to the empty message instead of refreshList.
     */
    private fun setupViews() {
        bookList = database!!.getLibraryBooks(userPrefs!!.userId, sortType, filterType, strType)
        if (MyLibraryActivity.dataLoaded || !isNetworkAvailable(context) || bookList!!.size <= 0) {
            // Not loaded, online and empty: refreshList still runs, and with zero rows it hides
            // the list and shows the empty message.
            if (!MyLibraryActivity.dataLoaded && isNetworkAvailable(context) && bookList!!.size <= 0) {
                requireView().findViewById<AppCompatImageView>(R.id.iv_select).isEnabled = true
                requireView().findViewById<AppCompatImageView>(R.id.iv_select).isSelected = false
                adapter = null
                refreshList()
            } else if (bookList!!.size > 0) {
                //enable select button
                requireView().findViewById<AppCompatImageView>(R.id.iv_select).isEnabled = true
                requireView().findViewById<AppCompatImageView>(R.id.iv_select).isSelected = false

                // Clearing adapter makes refreshList build a new adapter and layout manager
                // instead of just notifying the old one.
                adapter = null
                refreshList()
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.iv_select).isEnabled = true
                requireView().findViewById<AppCompatImageView>(R.id.iv_select).isSelected = false
                requireView().findViewById<RecyclerView>(R.id.rv_library_list).visibility = View.GONE

                if (strType == 0) {
                    requireView().findViewById<MessageView>(R.id.msg_view)
                        .showErrorResId(R.string.msg_no_stories_found_my_library)
                } else {
                    requireView().findViewById<MessageView>(R.id.msg_view)
                        .showErrorResId(R.string.msg_no_books_found_my_library)
                }
            }
        } else {
            //disable select button
            requireView().findViewById<AppCompatImageView>(R.id.iv_select).isEnabled = false
            requireView().findViewById<AppCompatImageView>(R.id.iv_select).isSelected = false
            adapter = null
            refreshList()
        }


        requireView().findViewById<LinearLayoutCompat>(R.id.layout_sort).setOnClickListener {
            onSortClick(
                it
            )
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_filter).setOnClickListener { view1: View? ->
            onFilterClick(
                view1
            )
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_select).setOnClickListener { view1: View? ->
            onSelectClick(
                view1
            )
        }
    }

    /**
     * Sorting is blocked during selection because reordering bookList would change which rows the
     * selected positions refer to.
     */
    private fun onSortClick(view: View?) {
        if (!isSelectionMode) {
            MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.my_library_sort_title)
                .setSingleChoiceItems(
                    R.array.my_library_sort,
                    sortType
                ) { di: DialogInterface, n: Int ->
                    onSortSelected(
                        di,
                        n
                    )
                }
                .create()
                .show()
        } else {
            messageHelper!!.showResMessage(R.string.msg_sorting_delete)
        }
    }

    /**
     * bookList now points to a new list object, so the adapter must be given it through
     * setLibraries. Otherwise notifyDataSetChanged in refreshList would only redraw the list the
     * adapter already holds.
     */
    private fun onSortSelected(dialog: DialogInterface, n: Int) {
        sortType = n
        dialog.dismiss()
        bookList = database!!.getLibraryBooks(userPrefs!!.userId, sortType, filterType, strType)
        if (adapter != null) {
            adapter!!.setLibraries(bookList)
        }
        refreshList()
    }

    /**
     * Blocked during selection for the same reason as sorting.
     */
    private fun onFilterClick(view: View?) {
        if (!isSelectionMode) {
            MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.my_library_filter_title)
                .setSingleChoiceItems(
                    R.array.my_library_filter,
                    filterType
                ) { di: DialogInterface, n: Int ->
                    onFilterSelected(
                        di,
                        n
                    )
                }
                .create()
                .show()
        } else {
            messageHelper!!.showResMessage(R.string.msg_filter_delete)
        }
    }

    private fun onFilterSelected(dialog: DialogInterface, n: Int) {
        filterType = n
        dialog.dismiss()
        bookList = database!!.getLibraryBooks(userPrefs!!.userId, sortType, filterType, strType)
        if (adapter != null) {
            adapter!!.setLibraries(bookList)
        }
        refreshList()
    }

    /**
     * Toggles selection mode: turning it on starts the action mode, and turning it off finishes
     * the one already running. It does nothing when the list is empty.
     */
    private fun onSelectClick(view: View?) {
        if (bookList!!.size > 0 && bookList != null) {
            isSelectionMode = !isSelectionMode
            if (isSelectionMode) {
                if (bookList!!.size > 0 && bookList != null) {
                    actionMode = requireActivity().startActionMode(this)
                    actionMode!!.setTitle(R.string.title_msg_library)
                }
            } else {
                actionMode!!.finish()
                actionMode = null
            }
            if (adapter != null) {
                adapter!!.setSelectionMode(isSelectionMode)
            }
            requireView().findViewById<AppCompatImageView>(R.id.iv_select).isEnabled = true
            requireView().findViewById<AppCompatImageView>(R.id.iv_select).isSelected =
                isSelectionMode
        }
    }

    /**
     * Returning true is required for the action mode to start; the menu holds the delete action.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.menu_my_library_delete, menu)
        return true
    }

    /**
     * Returning false tells the framework the menu was not changed, so it is not redrawn on each
     * invalidate.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return false
    }

    /**
     * For the delete item it returns true whether or not anything was selected. With no selection
     * it only shows a toast; otherwise it opens a confirmation dialog that cannot be dismissed by
     * tapping outside it.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        if (item.itemId == R.id.action_delete) {
            if (adapter != null && adapter!!.selectedCount > 0) {
                MaterialAlertDialogBuilder(requireActivity()).setTitle(R.string.app_name)
                    .setCancelable(false).setMessage(R.string.msg_confirm_delete)
                    .setPositiveButton(
                        R.string.msg_yes_publish
                    ) { di: DialogInterface, n: Int -> onDeleteConfirmed(di, n) }
                    .setNegativeButton(
                        R.string.msg_no_publish
                    ) { di: DialogInterface, n: Int -> this.dismissDialog(di, n) }.create()
                    .show()
            } else {
                ToastUtils.showToast(requireContext(), R.string.msg_dialog_delete_library)
            }
            return true
        }
        return false
    }

    /**
     * Runs however the mode ends: from the system close button, from onSelectClick, from
     * setUserVisibleHint or from removeDeletedBooks. It is the one place that resets selection
     * state and the select button.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        actionMode = null
        isSelectionMode = false
        if (adapter != null) {
            adapter!!.setSelectionMode(isSelectionMode)
        }
        // the view may already be gone when the action mode ends
        if (view?.findViewById<AppCompatImageView>(R.id.iv_select) != null) {
            requireView().findViewById<AppCompatImageView>(R.id.iv_select).isEnabled = true
            requireView().findViewById<AppCompatImageView>(R.id.iv_select).isSelected =
                isSelectionMode
        }
    }

    /**
     * The selected positions are read when the user confirms, so a selection change while the
     * dialog is open cannot alter what gets deleted.
     */
    private fun onDeleteConfirmed(d: DialogInterface, n: Int) {
        if (isNetworkAvailable(context)) {
            deleteBooks(userPrefs!!.userId, adapter!!.selectedItemIds)
        } else {
            messageHelper!!.showResMessage(R.string.msg_no_internet)
        }
    }


    /**
     * Turns selected positions into server book ids joined by commas; for example, positions [0,
     * 2] holding book ids 11 and 37 send "11,37". selectedList keeps the matching MyLibrary
     * objects so the callback removes the same books.
     */
    private fun deleteBooks(userId: Long, selectedIds: List<Int>) {
        if (!requireActivity().isFinishing) loadingDialog!!.show()
        val booksIdList = ArrayList<Long>()
        val selectedList = ArrayList<MyLibrary>()
        for (id in selectedIds) {
            booksIdList.add(bookList!![id].bookId)
            selectedList.add(bookList!![id])
        }
        val bookIds = TextUtils.join(",", booksIdList)
        val matrubhartiAPI = ApiFactory.createMatrubhartiApi()
        matrubhartiAPI.bookDelete(
            userId,
            bookIds,
            "android",
            "YOUR_COMPANY_PASSWORD",
            userPrefs!!.effectiveLocale
        ).enqueue(object : Callback<CallbackSimple?> {
            // On a network failure nothing is removed locally and the selection stays, so the user
            // can retry.
            override fun onFailure(call: Call<CallbackSimple?>, t: Throwable) {
                // The loader is dismissed only while the fragment is still attached and its
                // activity is not finishing, because the reply can arrive after the screen has
                // gone.
                if (activity != null && !requireActivity().isFinishing && loadingDialog != null && loadingDialog!!.isShowing) loadingDialog!!.dismiss()
                messageHelper!!.showResMessage(R.string.msg_try_again)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<CallbackSimple?>,
                response: Response<CallbackSimple?>
            ) {
                if (activity != null && !requireActivity().isFinishing && loadingDialog != null && loadingDialog!!.isShowing) loadingDialog!!.dismiss()
                if (response.isSuccessful) {
                    val message: String = response.body()!!.message
                    // Local removal happens only when the body reports success. A failure flag
                    // shows the server message if it is not empty, and an HTTP error shows a
                    // generic retry message.
                    if (response.body()!!.isSuccess) {
                        removeDeletedBooks(selectedList, selectedIds, message)
                    } else {
                        if (isFilled(message)) messageHelper!!.showTextMessage(message)
                    }
                } else {
                    messageHelper!!.showResMessage(R.string.msg_try_again)
                }
            }
        })
    }

    /**
     * For each deleted book, removes its cache entry named after the book id, its downloaded file
     * and its library database record, and drops its row from the list. Each book is wrapped in
     * its own try, so an exception on one book does not stop the rest.
     */
    private fun removeDeletedBooks(
        list: List<MyLibrary>,
        selectedIds: List<Int>,
        message: String
    ) {
        for (i in list.indices) {
            try {
                if (File(requireContext().cacheDir, "" + list[i].bookId).exists()) {
                    File(requireContext().cacheDir, "" + list[i].bookId).delete()
                }
                // delete the downloaded book file
                val book = File(bookFilePath + list[i].bookFile)
                if (book.exists()) {
                    if (book.delete()) Log.e("", "")
                }
                // delete the book file through FileUtils
                FileUtils.deleteFile(bookFilePath, list[i].bookFile)
                // Each earlier removal shifts later rows up by one, so the i-th original position
                // is offset by i. For example, positions [1, 4, 6] are removed at 1, then 3, then
                // 4. This only lines up when selectedIds are in ascending order.
                bookList!!.removeAt(selectedIds[i] - i)
                adapter!!.notifyItemRemoved(selectedIds[i] - i)

                // delete book from the library database
                database!!.deleteFromLibrary(list[i].bookId, userPrefs!!.userId)
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }
        adapter!!.setSelectionMode(false)
        adapter!!.clearSelection()
        // Finishing the mode triggers onDestroyActionMode, which resets isSelectionMode and the
        // select button.
        actionMode?.finish()
        // The reply can arrive after the view is destroyed, and refreshList calls requireView, so
        // it is skipped in that case.
        if (view != null) refreshList()
        if (isFilled(message)) messageHelper!!.showTextMessage(message)
    }


    /**
     * With rows present, it either notifies the existing adapter or, when adapter is null, picks a
     * grid or linear layout and builds a new adapter with the current selection mode. With no
     * rows, it hides the list and shows the empty message that matches strType.
     */
    private fun refreshList() {
        if (bookList!!.size > 0) {
            if (adapter != null) {
                Log.e("MyLibraryFragment$strType", "mAdapter != null")
                adapter!!.notifyDataSetChanged()
                if (!requireView().findViewById<RecyclerView>(R.id.rv_library_list).isShown) {
                    requireView().findViewById<RecyclerView>(R.id.rv_library_list).visibility =
                        View.VISIBLE
                    if (requireView().findViewById<MessageView>(R.id.msg_view).isErrorShown) requireView().findViewById<MessageView>(
                        R.id.msg_view
                    ).hideError()
                }
            } else {
                Log.e("MyLibraryFragment$strType", "mAdapter != null elsee")
                if (isTablet) {
                    val layoutManager =
                        GridLayoutManager(
                            activity,
                            gridColumnCount
                        )
                    requireView().findViewById<RecyclerView>(R.id.rv_library_list).layoutManager =
                        layoutManager
                } else {
                    val layoutManager =
                        LinearLayoutManager(activity)
                    requireView().findViewById<RecyclerView>(R.id.rv_library_list).layoutManager =
                        layoutManager
                }
                // The adapter receives the same list object as bookList, which is why
                // removeDeletedBooks can remove from bookList and then notify the adapter by
                // position.
                adapter = LibraryListAdapter(bookList, isTablet, isSelectionMode)
                Log.e("MyLibraryFragment$strType", "mAdapter != null elsee" + adapter!!.itemCount)
                adapter!!.setItemClickListener(object : LibraryListAdapter.ItemClickListener {
                    // Opens the detail screen with a one-item list holding only the tapped book,
                    // so the position extra is 0 and the list is read at index 0. The sort_by
                    // extra is fixed at 8.
                    override fun onItemClick(book: MyLibrary, position: Int) {
                        Log.e("MyLibraryFragment$strType", "BookDetailActivityNew  SORT_MY_LIBRARY")
                        val booksList = ArrayList<eBook>()
                        booksList.add(book.toEbook())
                        val intent =
                            Intent(context, BookDetailActivity::class.java)
                        intent.putExtra("extraPosition", 0) // TODO always 0
                        intent.putExtra(
                            "extraBookList",
                            pickEbookAt(booksList, 0)
                        ) // TODO always get 0 index
                        intent.putExtra("sort_by", 8)
                        startActivity(intent)

                    }

                    override fun onLogoClick(view: View, position: Int) {
                        val intent = Intent(
                            view.context,
                            UpgradePlanActivity::class.java
                        )
                        startActivity(intent)
                    }

                })
                // Each selection change in the adapter retitles the action mode with the current
                // count.
                adapter!!.setSelectionListener {
                    updateActionTitle()
                }
                requireView().findViewById<RecyclerView>(R.id.rv_library_list).adapter = adapter
            }
            requireView().findViewById<RecyclerView>(R.id.rv_library_list).visibility = View.VISIBLE
            if (requireView().findViewById<MessageView>(R.id.msg_view).isErrorShown) requireView().findViewById<MessageView>(
                R.id.msg_view
            ).hideError()
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_library_list).visibility = View.GONE
            if (strType == 0) {
                requireView().findViewById<MessageView>(R.id.msg_view)
                    .showErrorResId(R.string.msg_no_stories_found_my_library)
            } else {
                requireView().findViewById<MessageView>(R.id.msg_view)
                    .showErrorResId(R.string.msg_no_books_found_my_library)
            }
        }
    }

    /**
     * Update Title of ActionMode when selection changes.
     */
    private fun updateActionTitle() {
        // Has no effect outside selection mode, when actionMode is null. For example, 3 selected
        // books give the title "3 " followed by the single-book string, and 0 selected restores
        // the default library title.
        if (actionMode != null && adapter != null) {
            if (adapter!!.selectedCount > 0) {
                actionMode!!.setTitle(adapter!!.selectedCount.toString() + " " + getString(R.string.msg_title_single_book))
            } else {
                actionMode!!.setTitle(R.string.title_msg_library)
            }
        }
    }

    /**
     * Handler for the negative button: it only closes the dialog, so the selection and the action
     * mode stay as they were.
     */
    private fun dismissDialog(dialog: DialogInterface, n: Int) {
        dialog.dismiss()
    }
}
