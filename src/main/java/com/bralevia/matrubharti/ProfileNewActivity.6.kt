package com.bralevia.matrubharti

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.transition.TransitionManager
import android.view.MenuItem
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.bralevia.matrubharti.bites.BitesCardActivity
import com.bralevia.matrubharti.bites.BitesNewPostActivity
import com.bralevia.matrubharti.bites.callback.CallbackUserProfile
import com.bralevia.matrubharti.bites.objects.PostList
import com.bralevia.matrubharti.bites.objects.User
import com.bralevia.matrubharti.bookshelf.BookListActivity
import com.bralevia.matrubharti.common.AppUtils
import com.bralevia.matrubharti.common.ImageOptions
import com.bralevia.matrubharti.common.MessageHelper
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.objects.BooksSeries
import com.bralevia.matrubharti.objects.MyAuthor
import com.bralevia.matrubharti.objects.eBook
import com.bralevia.matrubharti.widget.ExpandableTextView
import com.bralevia.matrubharti.ws.ApiFactory
import app.base.BaseActivity
import app.dialog.LoaderDialog
import app.screen.BitesMenu
import app.share.ShareHelper
import de.hdodenhof.circleimageview.CircleImageView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

class ProfileNewActivity : BaseActivity() {

    private var postCount = 0
    private var currentPage = 0
    private var searchQuery: String? = null
    private lateinit var loginUtil: UserPrefs
    private var progressDialog: LoaderDialog? = null
    private var dataCache: MessageHelper? = null
    private var userId: Long = 0
    private var userName: String? = null
    private var authorImage: String? = null
    private var authorTitle: String? = null
    private var popupWindow: PopupWindow? = null
    private var authorId: Long = 0
    private var blockMenuItem: MenuItem? = null
    private var blocked = false
    private var posts: MutableList<PostList?>? = ArrayList()
    private var selectedPost: PostList = PostList()
    private var ebooks: ArrayList<eBook> = ArrayList()
    private var ebookList: ArrayList<eBook> = ArrayList()
    private var seriesList: ArrayList<BooksSeries> = ArrayList()
    private var author: MyAuthor? = MyAuthor()
    private var downloadPath: String = ""

    companion object {
        private val TAG: String = ProfileNewActivity::class.java.simpleName
    }

    private fun openAuthorBooks(view: View) {
        // Without a network, a toast is shown. With a network but a blocked author, nothing
        // happens and no message is shown.
        if (AppUtils.isNetworkAvailable(baseContext)) {
            if (!blocked) {
                val intent = Intent(baseContext, BookListActivity::class.java)
                // The author's raw book data is converted into an eBook list; author is
                // force-unwrapped, so this screen needs a loaded author.
                val list: ArrayList<eBook> = AppUtils.booksData(author!!.bookData, 0)
                intent.putExtra("extraBookList", list)
                // The author id is passed as a String, built by concatenating it onto an empty
                // string.
                intent.putExtra("extraContentId", "" + author!!.id)
                intent.putExtra("extraContentTitle", findViewById<AppCompatTextView>(R.id.tvAuthorBooksTitle).text)
                intent.putExtra("sort_by", 5)
                intent.putExtra("carosuel_id", 0)
                startActivity(intent)
            }
        } else {
            showToastRes(R.string.msg_no_internet)
        }
    }

    /**
     * Unlike openAuthorBooks, this passes the already prepared ebookList directly instead of
     * converting author data.
     */
    private fun openEbookList(view: View) {
        if (AppUtils.isNetworkAvailable(baseContext)) {
            if (!blocked) {
                val intent = Intent(baseContext, BookListActivity::class.java)
                intent.putExtra("extraBookList", ebookList)
                intent.putExtra("extraContentId", "" + author!!.id)
                intent.putExtra("extraContentTitle", findViewById<AppCompatTextView>(R.id.tvEbooksTitle).text)
                intent.putExtra("sort_by", 5)
                intent.putExtra("carosuel_id", 0)
                startActivity(intent)
            }
        } else {
            showToastRes(R.string.msg_no_internet)
        }
    }

    /**
     * -------------------- STORAGE PERMISSION --------------------
     */
    private fun requestStoragePermission() {
        // Android 13 (TIRAMISU) replaced READ_EXTERNAL_STORAGE with the granular
        // READ_MEDIA_IMAGES, so the permission asked for depends on the running SDK level.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13+
            if (ContextCompat.checkSelfPermission(baseContext, permission)
                != PackageManager.PERMISSION_GRANTED
            ) {
                // Request code 1111 is the same on both branches, so whatever handles the
                // permission result sees one code regardless of SDK level.
                ActivityCompat.requestPermissions(this, arrayOf(permission), 1111)
            } else {
                AppUtils.showShareSheet(this, downloadPath)
            }
        } else { // Android 12 or below
            // On Android 12 and below both the read and the write storage permissions must be
            // granted before the share sheet opens; if either is missing, both are requested
            // together.
            if (ContextCompat.checkSelfPermission(baseContext, permission) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(baseContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                AppUtils.showShareSheet(this, downloadPath)
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1111
                )
            }
        }
    }

    /**
     * -------------------- API CALL --------------------
     */
    private fun fetchNotifications(page: Int, lastId: Long) {
        val api = ApiFactory.createBitesApi()

        // page is widened to Long for the API, and lastId is passed through unchanged together
        // with the user's effective locale.
        api.readNotifications(page.toLong(), lastId, "android", "API_KEY_PLACEHOLDER", loginUtil.effectiveLocale)
            .enqueue(ProfileNotificationsCallback())
    }

    /**
     * -------------------- UI METHODS --------------------
     */
    private fun populateHeader() {
        setTitle(userName)
        findViewById<AppCompatTextView>(R.id.toolBarTitle).text = userName

        // The description is parsed as HTML and shown only when authorTitle has content; otherwise
        // the view keeps its layout visibility.
        if (AppUtils.isFilled(authorTitle)) {
            findViewById<ExpandableTextView>(R.id.tvAuthorDescription).visibility = View.VISIBLE
            findViewById<ExpandableTextView>(R.id.tvAuthorDescription).text = Html.fromHtml(authorTitle)
            findViewById<ExpandableTextView>(R.id.tvAuthorDescription).setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        }

        if (AppUtils.isFilled(authorImage)) {
            Glide.with(baseContext)
                .applyDefaultRequestOptions(ImageOptions.profileOptions)
                .load(authorImage)
                .into(findViewById<CircleImageView>(R.id.ivAuthorProfile)!!)
        }

        // The profile is reloaded with false after the header is filled from the cached fields, so
        // the header shows before fresh data arrives.
        loadProfile(false)
    }

    private fun showBlockDialog() {
        val builder = MaterialAlertDialogBuilder(this)
        // The dialog message and the action taken on OK both follow the current blocked flag, so
        // one dialog handles both blocking and unblocking.
        if (blocked) {
            builder.setMessage(R.string.alert_unblock_user)
        } else {
            builder.setMessage(R.string.alert_block_user)
        }
        builder.setCancelable(false)

        builder.setPositiveButton(R.string.msg_ok) { dialogInterface, _ ->
            dialogInterface.dismiss()
            // Connectivity is checked only after OK is pressed, not when the dialog opens.
            if (AppUtils.isNetworkAvailable(this)) {
                if (blocked) {
                    unblockUser()
                } else {
                    blockUser()
                }
            } else {
                showToastRes(R.string.msg_no_internet)
            }
        }

        builder.setNegativeButton(R.string.cancel) { dialogInterface, _ ->
            dialogInterface.dismiss()
        }

        val alertDialog = builder.create()
        // The dialog is shown only while the activity is not finishing, because showing a window
        // for a finishing activity can fail.
        if (!isFinishing) {
            alertDialog.show()
        }
    }

    private fun showPostMenu(view: View?, type: Int, post: PostList?) {
        // post is force-unwrapped, so a null post throws here before any menu is built.
        val userId = post!!.userInfo.userId
        val userSaved = post.isUserSaved

        val bitesMenu = BitesMenu(this)
        bitesMenu.showMenu(view, post.postId, type, userId, userSaved, post.wordId)
        popupWindow = bitesMenu.popupWindow

        bitesMenu.setSaveListener(SavePostListener(post))

        bitesMenu.setDeleteListener(DeletePostListener(post, this))
        bitesMenu.setEditListener { position ->
            if (posts != null && posts!!.size > 0 && position < posts!!.size) {
                val postItem = posts!![position]
                // Post types 9 and 10 open in the card screen
                if (!postItem!!.postType.equals("9", true) && !postItem.postType.equals("10", true)) {
                    val intent = Intent(applicationContext, BitesNewPostActivity::class.java)
                    intent.putExtra("post_data", posts!![position])
                    startActivity(intent)
                } else {
                    val intent = Intent(applicationContext, BitesCardActivity::class.java)
                    intent.putExtra("post_data", posts!![position])
                    startActivity(intent)
                }
            }
        }
        bitesMenu.setCopyUrlListener { position ->
            if (posts != null && posts!!.size > 0 && position < posts!!.size) {
                val postItem = posts!![position]
                ShareHelper(this, postItem).share()
            }
        }
    }

    private fun unblockUser() {
        // A userId of 0 is treated as "no profile loaded", so nothing is sent to the server.
        if (userId == 0L) {
            return
        }

        if (!isFinishing) {
            // progressDialog is dereferenced without a null check here, so it must be assigned
            // before an unblock can be triggered.
            progressDialog!!.show()
        }

        val api = ApiFactory.createBitesApi()
        val user = User()

        user.setLogin_user_id(loginUtil.userId)
        user.setUser_id(userId)

        api.unblockUser(user, "API_KEY_PLACEHOLDER", loginUtil.effectiveLocale)
            .enqueue(object : Callback<CallbackUserProfile> {
                override fun onFailure(
                    call: Call<CallbackUserProfile>,
                    t: Throwable
                ) {
                    t.printStackTrace()
                    if (!isFinishing && progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }

                    showToastRes(R.string.msg_something_wrong)
                }

                override fun onResponse(
                    call: Call<CallbackUserProfile>,
                    response: Response<CallbackUserProfile>
                ) {
                    // The loader is dismissed only while the activity is alive and the dialog
                    // exists, so a response that lands after the screen closes does not touch a
                    // finished window.
                    if (!isFinishing && progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }

                    // Every interactive section is made clickable again as soon as any response
                    // arrives, before the body is checked, so a failed unblock still leaves these
                    // views clickable.
                    findViewById<AppCompatTextView>(R.id.toolBarSubTitle).isClickable = true
                    findViewById<SwipeRefreshLayout>(R.id.swipeR).isClickable = true
                    findViewById<ConstraintLayout>(R.id.layoutOverViewBooks).isClickable =
                        true
                    findViewById<ConstraintLayout>(R.id.layoutSeries).isClickable = true
                    findViewById<ConstraintLayout>(R.id.layoutAllBooks).isClickable = true
                    findViewById<RelativeLayout>(R.id.relFollowers).isClickable = true
                    findViewById<RelativeLayout>(R.id.relFollowing).isClickable = true
                    findViewById<RelativeLayout>(R.id.relPosts).isClickable = true
                    findViewById<AppCompatImageView>(R.id.svBtnPostFilter).isClickable =
                        true

                    // This repeats the dismissal above; once the first check has dismissed the
                    // dialog, isShowing is false and this block does nothing.
                    if (!isFinishing && progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }

                    // The block state changes only when the HTTP call succeeds and the body
                    // reports success; any other outcome leaves blocked as true and only shows the
                    // server message, if there is one.
                    if (response.isSuccessful) {
                        if (response.body()!!.isSuccess) {
                            showToast2(response.body()!!.message)
                            blocked = false
                            menuItem!!.setTitle(R.string.block)
                            // The fade transition is started before the visibility changes so that
                            // the follow button and the filter icon fade in instead of appearing
                            // abruptly.
                            TransitionManager.beginDelayedTransition(
                                findViewById<SwipeRefreshLayout>(R.id.swipeR),
                                createFadeTransition()
                            )
                            findViewById<AppCompatTextView>(R.id.tvFollow).visibility =
                                View.VISIBLE
                            findViewById<AppCompatImageView>(R.id.svBtnPostFilter).visibility =
                                View.VISIBLE
                            updateActionVisibility()
                        } else {
                            if (AppUtils.isFilled(response.body()!!.message)) {
                                showToast2(response.body()!!.message)
                            }
                        }
                    }
                }
            })
    }

}
