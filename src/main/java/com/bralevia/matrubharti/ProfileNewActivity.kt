package com.bralevia.matrubharti

import android.text.Html
import android.transition.TransitionManager
import android.view.MenuItem
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import adapters.BiteFeedAdapter
import app.base.BaseActivity
import app.dialog.LoaderDialog
import app.screen.BitesActions
import com.bralevia.matrubharti.bites.callback.CallbackListOfPost
import com.bralevia.matrubharti.bites.callback.CallbackUserProfile
import com.bralevia.matrubharti.bites.objects.PostList
import com.bralevia.matrubharti.bites.objects.User
import com.bralevia.matrubharti.common.MessageHelper
import com.bralevia.matrubharti.common.ToastUtils
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.objects.BooksSeries
import com.bralevia.matrubharti.objects.MyAuthor
import com.bralevia.matrubharti.objects.eBook
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.callback.CallbackEbookNotification
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileNewActivity : BaseActivity() {

    private  var postCount: Int = 0
    private var currentPage:Int = 0
    private val pageLimit = 10
    private var searchQuery: String? = null
    private  lateinit var loginUtil: UserPrefs
    private var progressDialog: LoaderDialog? = null
    private var dataCache: MessageHelper? = null
    private var userId : Long = 0
    private var threadId : Long = 0
     private var userName : String? = null
    private var authorImage : String? = null
    private var authorTitle : String? = null
    private var popupWindow: PopupWindow? = null
    private var postAdapter: BiteFeedAdapter? = null
    private var authorId:Long = 0
    private var author: MyAuthor = MyAuthor()
    private var downloadPath = ""
    private var menuItem: MenuItem? = null
    private var blockMenuItem: MenuItem? = null
    private var blocked : Boolean = false
    private var isBlocked= false
    private var posts: MutableList<PostList>? = mutableListOf()
    private var selectedPost=PostList()
    private var ebooks: ArrayList<eBook>? = arrayListOf()
    private var ebookList: ArrayList<eBook> = ArrayList()
    private var seriesList: ArrayList<BooksSeries>  = ArrayList()

    /**
     * A userId of 0 means no profile is loaded, so nothing is sent. The loader is shown only while
     * the activity is not finishing, and both callbacks dismiss it under the same condition.
     */
    private fun blockUser(){
        if (userId!=0L){
            if (!isFinishing) progressDialog!!.show()
            val eBookApi = ApiFactory.createBitesApi()
            val user = User()
            user.setLogin_user_id(loginUtil!!.userId)
            user.setUser_id(userId)
            eBookApi.blockUser(
                user,
                "YOUR_API_KEY",
                loginUtil!!.effectiveLocale
            ).enqueue(object : Callback<CallbackUserProfile?> {
                override fun onFailure(call: Call<CallbackUserProfile?>, t: Throwable) {
                    t.printStackTrace()
                    if (!isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    showToastRes(R.string.msg_something_wrong)

                }

                override fun onResponse(call: Call<CallbackUserProfile?>, response: Response<CallbackUserProfile?>) {
                    if (!isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    if (response.isSuccessful) {
                        // A successful block hides the follow text and the b_image view with a
                        // fade, and switches the menu title to unblock. This depends on menuItem
                        // already being set, or it throws.
                        if (response.body()!!.isSuccess) {
                            ToastUtils.showToast(this@ProfileNewActivity, Html.fromHtml(response.body()!!.message).toString())
                            TransitionManager.beginDelayedTransition(findViewById<SwipeRefreshLayout>(R.id.main_container),
                                getFadeTransition()
                            )
                            findViewById<AppCompatTextView>(R.id.f_text).setVisibility(View.INVISIBLE)
                            findViewById<AppCompatImageView>(R.id.b_image).setVisibility(View.INVISIBLE)
                            menuItem!!.setTitle(R.string.unblock)
                            // Only `blocked` is set here; `isBlocked` is left unchanged.
                            blocked = true
                        } else {
                            // A rejected request shows the server message only when it is filled;
                            // otherwise the failure is silent.
                            if (Utils.isFilled(response.body()!!.message)) showToast2(
                                response.body()!!.message
                            )
                        }
                    }
                }
            })
        }
    }

    /**
     * Only a server-side failure with a message is surfaced. A success response produces no
     * visible change.
     */
    private fun checkReadStatus(ebookId: Long, chapterId: Long) {
        val eBookApi = ApiFactory.createMatrubhartiApi()
        val check = eBookApi.checkReadStatus(
            ebookId,
            chapterId,
            "YOUR_API_KEY",
            loginUtil!!.effectiveLocale
        )
        check.enqueue(object : Callback<CallbackEbookNotification?> {
            override fun onFailure(call: Call<CallbackEbookNotification?>, t: Throwable) {
                t.printStackTrace()
                showToastRes(R.string.msg_try_again)
            }

            override fun onResponse(
                call: Call<CallbackEbookNotification?>,
                response: Response<CallbackEbookNotification?>
            ) {
                if (response.isSuccessful) {
                    val message = response.body()!!.message
                    if (!response.body()!!.isSuccess && Utils.isFilled(message)) showToast2(message)
                }
            }
        })
    }

    /**
     * The call sends the logged-in user as follower and the viewed userId as target, with
     * "android" as the platform value.
     */
    private fun followUser() {
        val eBookApi = ApiFactory.createBitesApi()
        val follow = eBookApi.follow(
            loginUtil!!.userId,
           userId,
            "android",
            "YOUR_API_KEY",
            loginUtil!!.effectiveLocale
        )
        follow.enqueue(ProfileFollowCallback())

    }

    private inner class ProfileFollowCallback : Callback<CallbackUserProfile?> {
        override fun onResponse(
            call: Call<CallbackUserProfile?>,
            response: Response<CallbackUserProfile?>
        ) {
            if (response.isSuccessful) {
                val callbackUserProfile = response.body()
                if (callbackUserProfile!!.isSuccess) {
                    ToastUtils.showToast(
                        this@ProfileNewActivity,
                        Html.fromHtml(callbackUserProfile.message).toString()
                    )
                    // Views are looked up after the response arrives, so null checks guard the
                    // case where this layout lacks them.
                    var followIcon: AppCompatTextView? = null
                    var profileName: AppCompatTextView? = null

                    profileName = findViewById(R.id.name)
                    followIcon = findViewById(R.id.f_text)
                    if (profileName != null) {
                        profileName.setTextColor(ContextCompat.getColor(applicationContext,R.color.grey9))
                    }
                    if (followIcon != null) {
                        followIcon.setTextColor(ContextCompat.getColor(applicationContext,R.color.grey9))
                    }
                    // postCount is increased only when the viewed profile belongs to the logged-in
                    // user.
                    if (loginUtil!!.userId == userId) {
                        postCount += 1
                    }

                } else if (Utils.isFilled(callbackUserProfile.message)) {
                    showToast2(callbackUserProfile.message)
                }
            }
        }

        override fun onFailure(call: Call<CallbackUserProfile?>, t: Throwable) {
            showToastRes(R.string.msg_try_again)
        }
    }
    /**
     * start is an item offset; callers pass currentPage, which holds an item count. limit is
     * normally pageLimit (10). Without a network connection nothing is requested and no callback
     * runs.
     */
    private fun loadPosts(start: Int, limit: Int) {
        try {
            if (Utils.isNetworkAvailable(applicationContext)) {
                if (Utils.isNetworkAvailable(applicationContext)) {
                    val eBookApi = ApiFactory.createBitesApi()
                    val call = eBookApi.getPostByUsersInOther(
                        loginUtil!!.userId, loginUtil!!.lang,
                        userId, start, limit,
                        "android", "YOUR_API_KEY", loginUtil!!.effectiveLocale
                    )
                    call.enqueue(object : Callback<CallbackListOfPost?> {
                        override fun onFailure(call: Call<CallbackListOfPost?>, t: Throwable) {
                            t.printStackTrace()
                            showToastRes(R.string.msg_something_wrong)
                        }

                        override fun onResponse(
                            call: Call<CallbackListOfPost?>,
                            response: Response<CallbackListOfPost?>
                        ) {
                            try {
                                if (response.isSuccessful) {
                                    if (response.body()!!.isSuccess) {
                                        // A non-empty list means a later page: the last item is
                                        // taken to be the loading row and is removed before the
                                        // new page is appended. An empty or null list is treated
                                        // as the first load and replaces everything below.
                                        if (posts != null && (posts)!!.size > 0) {
                                            // Next page: drop the trailing loading item, then append
                                            val initialSize = (posts)!!.size
                                            (posts)!!.removeAt((posts)!!.size - 1)
                                            // After the removal, size is the index where the
                                            // loading row was, so the removed range has length
                                            // initialSize - scrollPosition, normally 1. For
                                            // example, 11 items become 10, and one item at index
                                            // 10 is reported removed.
                                            val scrollPosition = (posts)!!.size
                                            postAdapter!!.notifyItemRangeRemoved(
                                                scrollPosition,
                                                initialSize - scrollPosition
                                            )
                                            // On later pages the total count is refreshed from the
                                            // server, but searchQuery is set only on the first
                                            // load.
                                            postCount =  response.body()!!.count
                                            val newP = response.body()!!.data
                                            MessageHelper.cachePosts(applicationContext, response.body()!!.data)
                                            (posts)!!.addAll(newP)
                                            postAdapter!!.notifyItemRangeInserted(
                                                postAdapter!!.itemCount,
                                                (posts)!!.size
                                            )
                                            postAdapter!!.resetLoading()
                                            // currentPage holds the number of posts loaded, not a
                                            // page index. After two pages of 10 it is 20, which
                                            // suits passing it back as the start offset for the
                                            // next request.
                                            currentPage = (posts)!!.size
                                        } else {
                                            postCount = response.body()!!.count
                                            searchQuery = response.body()!!.syncTime
                                            currentPage = 0
                                            if (posts != null) {
                                                (posts)!!.clear()
                                            }

                                            // The list is replaced by the response data rather
                                            // than filled in place, so the clear above empties the
                                            // old instance, not the new one. The cast assumes the
                                            // body's data is an ArrayList and throws otherwise;
                                            // the surrounding catch only prints that.
                                            posts = response.body()!!.data as ArrayList<PostList>
                                            MessageHelper.cachePosts(applicationContext, response.body()!!.data)

                                            if (postAdapter != null) {
                                                postAdapter!!.resetLoading()
                                            }
                                            // First load: the offset becomes the size of the first
                                            // page, e.g. 10 when a full page of pageLimit comes
                                            // back.
                                            currentPage = (posts)!!.size
                                        }
                                        // After any successful load, either this screen's own
                                        // popup is closed or, when it is absent or not showing,
                                        // BitesActions is asked to dismiss its popup.
                                        if (popupWindow != null) {
                                            if ((popupWindow)!!.isShowing) {
                                                (popupWindow)!!.dismiss()
                                            } else {

                                                BitesActions.dismissPopup(applicationContext)
                                            }
                                        } else {

                                            BitesActions.dismissPopup(applicationContext)
                                        }
                                    }
                                    // This reset runs on every successful HTTP response, including
                                    // when isSuccess is false, so the adapter's loading state does
                                    // not stay stuck after a rejected page.
                                    if (postAdapter != null) {
                                        postAdapter!!.resetLoading()
                                    }
                                } else {
                                    showToastRes(R.string.msg_something_wrong)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    companion object {
        private val TAG: String = ProfileNewActivity::class.java.simpleName

        /**
         * isCollapsed true shows the "read more" text and icon; false shows "read less". A null
         * textView throws.
         */
        private fun setReadMoreState(textView: TextView?, isCollapsed: Boolean) {
            if (isCollapsed) {
                textView!!.setText(R.string.detail_read_more)
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_read_more, 0, 0, 0)
            }
            else {
                textView!!.setText(R.string.detail_read_less)
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_read_less, 0, 0, 0)
            }
        }
    }
}
