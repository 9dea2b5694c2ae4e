/*
 * Shows the signed-in user's account screen (profile header, counts, author stats, membership
 * banner and rows that open other screens) and runs the logout sequence. onCreate fills the header
 * from the user row in the local bite database and the author block from LoginCache. Every
 * onResume with a network then calls fetchProfile, which rewrites that cache and row and rebinds
 * the header, and setupViews, which wires the rows and builds the Google client. Most taps land in
 * onClick and go through startActivityWithNetCheck. Logout runs in order: confirmation dialog,
 * fetchInitialData, then performLogout, which clears stored state and opens LoginActivity.
 */
package com.bralevia.matrubharti

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.bumptech.glide.Glide
import com.facebook.login.LoginManager
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.bralevia.matrubharti.author.AuthorHomeActivity
import com.bralevia.matrubharti.bites.BitesListActivity
import com.bralevia.matrubharti.bites.BitesPostListActivity
import com.bralevia.matrubharti.bites.FollowersListActivity
import com.bralevia.matrubharti.bites.MyAnalyticsActivity
import com.bralevia.matrubharti.bites.UserFollowingListActivity
import com.bralevia.matrubharti.bites.callback.CallbackBasicInfo
import com.bralevia.matrubharti.bites.objects.User
import com.bralevia.matrubharti.bites.objects.eBite
import com.bralevia.matrubharti.bites.service.CompressVideoService
import com.bralevia.matrubharti.bookshelf.MyAuthorFavCatActivity
import com.bralevia.matrubharti.common.AppPrefs
import com.bralevia.matrubharti.common.FileUtils
import com.bralevia.matrubharti.common.ImageOptions
import com.bralevia.matrubharti.common.MessageHelper
import com.bralevia.matrubharti.common.StringUtils
import com.bralevia.matrubharti.common.ToastUtils
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.login.LoginActivity
import com.bralevia.matrubharti.login.UpdateStatusActivity
import com.bralevia.matrubharti.service.MusicService
import com.bralevia.matrubharti.vishesh.ActivePlanActivity
import com.bralevia.matrubharti.vishesh.OrderListActivity
import com.bralevia.matrubharti.vishesh.SubscriptionPlanListActivity
import com.bralevia.matrubharti.vishesh.UpgradePlanActivity
import com.bralevia.matrubharti.vishesh.service.DownloadVideoVisheshService
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.callback.CallbackInitialData
import com.bralevia.matrubharti.ws.callback.CallbackProfile
import com.bralevia.matrubharti.ws.request.RequestInitialData
import com.bralevia.matrubharti.ws.request.RequestMyAccount

import de.hdodenhof.circleimageview.CircleImageView

import app.base.BaseActivity
import app.dialog.LoaderDialog
import app.bites.db.BiteDatabaseHelper
import app.format.CacheHelper
import app.format.AppPrefs as ContestPrefs
import app.format.LoginCache
import app.format.NumberFormatter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.File
import java.io.IOException

/**
 * Implements View.OnClickListener so that one onClick handles every view registered with
 * setOnClickListener(this).
 */
class MyAccountActivity : BaseActivity(), View.OnClickListener {

    /**
     * Adds the verified badge to the name in bindUser when user_is_verified is 1.
     */
    private lateinit var verifiedBadgeHelper: MessageHelper
    /**
     * Local database that holds the user row. It is read in onCreate, replaced after each profile
     * fetch or edit result, and cleared on logout.
     */
    private lateinit var dbHelper: BiteDatabaseHelper
    /**
     * Loader shown by fetchInitialData. Each network callback below dismisses it only while the
     * activity is not finishing and the loader is showing.
     */
    private var progressDialog: LoaderDialog? = null
    /**
     * Source of the user id, locale, plan and name used in requests and views. It is replaced by a
     * fresh UserPrefs after each edit result.
     */
    private lateinit var loginUtil: UserPrefs
    /**
     * Built in setupViews and connected in onStart. performLogout uses it to sign out of Google
     * only while it is connected.
     */
    private var googleApiClient: GoogleApiClient? = null
    /**
     * These three fields hold the string forms of the counts, written by bindUser. onClick
     * compares them with "0" to decide whether a list opens, and they stay null until a user is
     * bound.
     */
    private var followersCount: String? = null
    private var followingCount: String? = null
    private var postCount: String? = null
    /**
     * Holds the last profile payload. onCreate applies its author info before any network reply
     * arrives, and fetchProfile overwrites it.
     */
    private var profileCache: LoginCache? = null
    /**
     * Current profile. It is null until onCreate loads a stored row or fetchProfile succeeds, and
     * while it is null the edit results and the profile button do nothing.
     */
    private var user: User? = null

    /**
     * Text for the share menu item. It keeps the empty default until a profile with a filled
     * share_content is bound.
     */
    private var shareContent: String = ""
    /**
     * Set by a profile edit result so that onBackPressed reports RESULT_OK to the caller.
     */
    private var profileEdited: Boolean = false
    /**
     * Ticket-update flag from the profile payload. bindUser uses it to show or hide the iv_mark
     * dot.
     */
    private var ticketUpdates: Boolean = false

    /**
     * Listens for the local broadcast "feedbackRead". It is registered at the end of onCreate and
     * unregistered in onDestroy.
     */
    private val feedbackReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The isDestroyed check keeps findViewById from running on a torn-down activity.
            if (!isDestroyed) {
                // The flag is cleared before the check below, so on receipt the mark is hidden.
                ticketUpdates = false
                findViewById<AppCompatImageView>(R.id.iv_mark).visibility =
                    if (ticketUpdates) View.VISIBLE else View.GONE
            }
        }
    }


    /**
     * Writes the user into the header views and the count fields. It is called from onCreate,
     * fetchProfile and both edit results, so it runs repeatedly on the same views.
     */
    private fun bindUser(user: User) {
        if (ticketUpdates) {
            findViewById<AppCompatImageView>(R.id.iv_mark).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.iv_mark).visibility = View.GONE
        }
        findViewById<AppCompatTextView>(R.id.tvName).apply {
            text = user.userName
            if (user.user_is_verified == 1) {
                verifiedBadgeHelper.addVerifiedBadge(this@MyAccountActivity.findViewById<AppCompatTextView>(R.id.tvName))
            }
        }
        findViewById<AppCompatTextView>(R.id.tvUserId).apply {
            text = "@" + user.user_username
        }
        // Html.fromHtml turns markup into plain text before it is stored as the user status; for
        // example "<b>Hi</b>" becomes "Hi".
        val userDesc = Html.fromHtml(user.user_desc).toString()
        loginUtil.userStatus = userDesc
        findViewById<AppCompatTextView>(R.id.tvPostValue).apply {
            // The count is also kept as a string. A post total of 0 gives "0", which makes a tap
            // on llBites do nothing.
            text = Utils.formatCount(user.no_of_post.toLong())
            postCount = "" + user.no_of_post
        }
        findViewById<AppCompatTextView>(R.id.tvFollowerValue).apply {
            text = Utils.formatCount(user.no_of_follower)
            followersCount = "" + user.no_of_follower
        }
        findViewById<AppCompatTextView>(R.id.tvFollowingValue).apply {
            text = Utils.formatCount(user.no_of_following)
            followingCount = "" + user.no_of_following
        }
        // Only a filled value replaces shareContent, so an earlier value survives a profile
        // without one.
        if (Utils.isFilled(user.share_content)) {
            shareContent = user.share_content
        }
        // A tap on the avatar reaches onClick, which opens the full image preview.
        findViewById<CircleImageView>(R.id.ivUserProfile).apply {
            setOnClickListener(this@MyAccountActivity)
        }
        // A valid URL loads the photo with the profile request options, and anything else shows
        // the round placeholder. Exceptions from Glide are printed and the image view stays as it
        // was.
        try {
            if (StringUtils.isValidUrl(user.user_photo)) {
                Glide.with(applicationContext).applyDefaultRequestOptions(ImageOptions.profileOptions)
                    .load(user.user_photo)
                    .into(findViewById<CircleImageView>(R.id.ivUserProfile))
            } else {
                Glide.with(applicationContext)
                    .load(R.drawable.ic_placeholder_user_round)
                    .into(findViewById<CircleImageView>(R.id.ivUserProfile))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // btnProfile is wired here rather than in setupViews, so it responds as soon as a user is
        // bound, even offline.
        findViewById<CardView>(R.id.btnProfile).setOnClickListener(this)
    }

    /**
     * The dialog cannot be cancelled, so only Yes or No closes it. Yes hands off to
     * onLogoutConfirmed, which checks the network before starting logout.
     */
    private fun showLogoutDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.logout_title)
            .setMessage(R.string.logout_confirmation)
            .setCancelable(false)
            .setPositiveButton(R.string.msg_yes_publish) { dialog: DialogInterface, which: Int -> onLogoutConfirmed(this, dialog, which) }
            .setNegativeButton(R.string.msg_no_publish) { dialog: DialogInterface, which: Int -> onLogoutDismissed(dialog, which) }
            .show()


    }

    /**
     * First step of logout after confirmation. It shows the loader, clears local bite data and the
     * "jsonVisheshDash" cache entry, then asks the initial-data endpoint for the user's active
     * flag, which performLogout uses to choose the next screen.
     */
    private fun fetchInitialData() {
        // The loader is shown only if the activity is alive and the loader is not already showing.
        // It stays up through performLogout, whose callbacks dismiss it.
        if (!isFinishing && !isDestroyed && progressDialog != null && !progressDialog!!.isShowing) progressDialog!!.show()
        val userPrefs = UserPrefs(this)

        // These clears run before the request is sent, so they still apply when the request fails
        // and logout stops there.
        BiteDatabaseHelper(this).clearAll()
        CacheHelper(this).clearCache("jsonVisheshDash")
        val api = ApiFactory.createMatrubhartiApi()
        val call = api.initialData(
            RequestInitialData(userPrefs.userId.toString(), userPrefs.lang),
            "YOUR_API_SECRET",
            userPrefs.effectiveLocale
        )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // A non-success HTTP status shows a retry message, dismisses the loader and ends
                // logout without calling performLogout.
                if (response.isSuccessful) {
                    var responseString: String? = null
                    try {
                        // An IOException shows a retry message, dismisses the dialog and ends
                        // the logout here.
                        responseString = response.body()!!.string()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        showToastRes(R.string.msg_try_again)
                        if (!isFinishing && progressDialog != null && progressDialog!!.isShowing) progressDialog!!.dismiss()
                        return
                    }
                    // The raw body is parsed with Gson and userInfo.isActive is passed on; for
                    // example, false sends performLogout into its inactive-account branch.
                    val callbackBasicInfo =
                        Gson().fromJson(responseString, CallbackInitialData::class.java)
                    performLogout(callbackBasicInfo.userInfo.isActive)
                } else {
                    showToastRes(R.string.msg_try_again)
                    if (!isFinishing && progressDialog != null && progressDialog!!.isShowing) progressDialog!!.dismiss()
                }
            }

            // A network failure shows a message and dismisses the progress dialog opened above.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                t.printStackTrace()
                if (!isFinishing && progressDialog != null && progressDialog!!.isShowing) progressDialog!!.dismiss()
                ToastUtils.showToast(applicationContext, R.string.msg_something_wrong)
            }
        })
    }


    /**
     * Reports whether the user table has at least one row, since moveToFirst returns false on an
     * empty cursor. The cursor and the database are both closed before returning.
     */
    private fun hasUserInDb(): Boolean {
        val dbHelper = dbHelper
        val db: SQLiteDatabase = dbHelper.readableDatabase
        val selectQuery = "SELECT * FROM " + eBite.TABLE_USER
        val cursor: Cursor = db.rawQuery(selectQuery, null)
        val hasUserData: Boolean = cursor.moveToFirst()
        cursor.close()
        db.close()
        return hasUserData
    }

    /**
     * Fetches the profile on each online onResume. On a success body it stores the payload in
     * profileCache, updates the author views, builds a User from the payload, saves it as the only
     * stored row and rebinds the header.
     */
    private fun fetchProfile() {
        val api = ApiFactory.createMatrubhartiApi()
        api.getUserProfile(
            "YOUR_API_SECRET",
            loginUtil.effectiveLocale,
            RequestMyAccount(
                loginUtil.userId,
                applicationContext.packageName,
                Utils.getDeviceName()
            )
        ).enqueue(object : Callback<CallbackProfile?> {
            override fun onResponse(
                call: Call<CallbackProfile?>,
                response: Response<CallbackProfile?>
            ) {
                try {
                    try {
                        if (response.isSuccessful) {
                            // A successful HTTP response whose body is null or not a success
                            // changes nothing and shows no message; only the finally block runs.
                            if (response.body() != null && response.body()!!.isSuccess) {

                                // profileCache is set in onCreate, which runs before onResume
                                // starts this call.
                                profileCache!!.login = response.body()!!.data
                                // fetch author info
                                applyAuthorInfo(response.body()!!.data)
                                // This is read before bindUser below, which uses it to show or
                                // hide the mark.
                                ticketUpdates = response.body()!!.data.isTicket_updates
                                val login: CallbackProfile.Login = response.body()!!.data
                                val user = User()
                                this@MyAccountActivity.user = user
                                user.setUser_id(login.userId)
                                user.setUser_name(login.userName)
                                user.user_username = login.user_username
                                user.user_desc = login.user_desc
                                // Payload counts are converted with toInt and toLong to fit the
                                // User fields.
                                user.no_of_post = login.total_post.toInt()
                                user.no_of_follower = login.no_of_follower.toLong()
                                user.no_of_following = login.no_of_following.toLong()
                                user.user_photo = login.user_photo
                                user.author_id = login.author_id.toLong()
                                user.userCoins = login.userCoins
                                user.user_is_verified = login.user_is_verified
                                // openFullImagePreview shows the picture stored in prefs here, not
                                // the one on the user field.
                                loginUtil.setNewUserPicture(login.user_photo)
                                user.share_content = login.share_content

                                // Clearing before saving leaves a single stored user, which
                                // loadUser reads in the next onCreate.
                                dbHelper.clearUser()
                                dbHelper.saveUser(user)
                                bindUser(user)
                            }
                        } else {

                            ToastUtils.showToast(
                                applicationContext,
                                R.string.msg_something_wrong
                            )
                        }
                    } catch (e: Exception) {
                        // Exceptions thrown while mapping or binding are printed here, and the
                        // finally block below still dismisses the loader.
                        e.printStackTrace()
                    }
                } finally {
                    if (!isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                }
            }

            // A failed request dismisses any showing loader and shows msg_something_wrong. The
            // header keeps the stored data bound in onCreate.
            override fun onFailure(call: Call<CallbackProfile?>, t: Throwable) {
                t.printStackTrace()
                if (!isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                ToastUtils.showToast(applicationContext, R.string.msg_something_wrong)
            }
        })
    }

    /**
     * Runs on each online onResume. It hides or shows the membership row and plan icon, wires the
     * rows to onClick, sets the upgrade price text, picks one of the plan banners, then builds a
     * new Google client.
     */
    private fun setupViews() {
        // For free content, the member row stays hidden and gets no click listener.
        if (loginUtil.isFreeContent) {
            findViewById<RelativeLayout>(R.id.rlMemberInfo).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivPlanIcon).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rlMemberInfo).setOnClickListener(this)
            findViewById<RelativeLayout>(R.id.rlMemberInfo).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.ivPlanIcon).visibility = View.VISIBLE
            // If no plan is stored, getMembershipPlan()!! throws. The catch prints the error and
            // leaves the icon without an image.
            try {
                Glide.with(findViewById<AppCompatImageView>(R.id.ivPlanIcon).context)
                    .load(loginUtil.getMembershipPlan()!!.planImage)
                    .into(findViewById<AppCompatImageView>(R.id.ivPlanIcon))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // always show the What's in Vishesh section for user
        findViewById<CardView>(R.id.rl_what_vishesh).visibility = View.VISIBLE

        findViewById<CardView>(R.id.rl_what_vishesh).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.rlGiftMembership).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_edit_profile).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_change_language).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlUpdateAbout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlNotification).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlMyOrder).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlBlockUser).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlFeedback).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlLegal).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_privacy_policy).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_terms_use).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_refund_policy).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_rate_us).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlAuthorList).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlMyFavorite).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlSavedPost).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlCategories).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlAccountAnalytics).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnLogout).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.llBites).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.llFollowers).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.llFollowing).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlImageUser).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.llBookPublished).setOnClickListener(this)

        // The minimum plan price is inserted into the string resource as text.
        findViewById<TextView>(R.id.tvGetVishesh).text =
            getString(
                R.string.upgrade_to_vishesh_starting_from_10,
                "" + loginUtil.planMinPriceRounded
            )
        findViewById<CardView>(R.id.containerBookVishesh).setOnClickListener { view: View ->
            openSubscriptionPlans(
                this@MyAccountActivity,
                view
            )
        }

        // renew banner when the plan can be renewed, otherwise the upgrade card unless the plan shows the Vishesh logo
        if (loginUtil.getMembershipPlan() != null && loginUtil.getMembershipPlan()!!
                .isShowRenewButton
        ) {
            // The bold span runs from the first occurrence of the day count to the end of the
            // message; with days "5", it starts at the first "5" in the formatted text.
            val days = loginUtil.getMembershipPlan()!!.daysLeft.toString()
            val str = getString(R.string.plan_expiry_msg, days)
            val tv = SpannableStringBuilder(str)
            tv.setSpan(StyleSpan(Typeface.BOLD), str.indexOf(days), str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tvPlanExpiry).text = tv
            // tvRenew gets a listener only in this branch; the listener opens ActivePlanActivity.
            findViewById<TextView>(R.id.tvRenew).setOnClickListener(this)
            findViewById<CardView>(R.id.containerBookVisheshActive).visibility = View.VISIBLE
            findViewById<CardView>(R.id.containerBookVishesh).visibility = View.GONE
        } else if (loginUtil.getMembershipPlan() != null && !loginUtil.getMembershipPlan()!!
                .isShowVisheshLogo
        ) {
            findViewById<CardView>(R.id.containerBookVisheshActive).visibility = View.GONE
            findViewById<CardView>(R.id.containerBookVishesh).visibility = View.VISIBLE
        } else {
            findViewById<CardView>(R.id.containerBookVisheshActive).visibility = View.GONE
            findViewById<CardView>(R.id.containerBookVishesh).visibility = View.GONE
        }


        // Google account client, used to sign out on logout
        val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
        // A new client is built on each setupViews call and replaces the old reference. onStart
        // connects whichever client is current.
        googleApiClient =
            GoogleApiClient.Builder(this).addApi(Auth.GOOGLE_SIGN_IN_API, builder.build()).build()
    }


    /**
     * Second step of logout. It tells the server to log the user out with the push key, then on a
     * success body wipes local state and leaves for LoginActivity. isActive, from
     * fetchInitialData, chooses between a fresh login task and the inactive-account page.
     */
    private fun performLogout(isActive: Boolean) {
        val loginSession = UserPrefs(this)
        val api = ApiFactory.createMatrubhartiApi()
        api.logout(
            loginSession.userId,
            "android",
            AppPrefs.getPushKey(this),
            "YOUR_API_SECRET",
            loginSession.effectiveLocale
        )
            .enqueue(object : Callback<CallbackBasicInfo?> {
                override fun onResponse(
                    call: Call<CallbackBasicInfo?>,
                    response: Response<CallbackBasicInfo?>
                ) {
                    try {
                        if (response.isSuccessful) {
                            // A successful HTTP response with a null or failing body does no
                            // cleanup; it only dismisses the loader further down.
                            if (response.body() != null && response.body()!!.isSuccess) {
                                // clearing local details
                                val userPrefs = UserPrefs(this@MyAccountActivity)
                                userPrefs.clear()

                                //  local db
                                dbHelper.clearUser()

                                // logout from facebook
                                val loginManager = LoginManager.getInstance()
                                loginManager.logOut()

                                // logout from google account
                                if (googleApiClient != null && googleApiClient!!.isConnected) Auth.GoogleSignInApi.signOut(
                                    googleApiClient
                                )

                                // clear video compression models
                                AppPrefs.setVideoCompressionModels(
                                    this@MyAccountActivity,
                                    ""
                                )

                                // The contest word id and the popup, gender and date-of-birth
                                // times are reset to 0 along with the rating values below, so the
                                // next sign-in starts from defaults.
                                ContestPrefs.setContestWordId(
                                    applicationContext,
                                    0L
                                )

                                AppPrefs.setBookWritePopupTime(
                                    applicationContext,
                                    0L
                                )

                                // clear rating time
                                AppPrefs.setRatingTime(
                                    applicationContext,
                                    0L
                                )
                                AppPrefs.setGenderTime(
                                    applicationContext,
                                    0L
                                )
                                AppPrefs.setDobTime(
                                    applicationContext,
                                    0L
                                )

                                // Clear Bite count before rating
                                AppPrefs.setBiteCountForRating(
                                    applicationContext,
                                    0
                                )

                                // Clear book count for rating and inspire writer
                                AppPrefs.setBookCountForRating(
                                    applicationContext,
                                    0
                                )
                                AppPrefs.setBookCountForInspireWriter(
                                    applicationContext,
                                    0
                                )

                                //  Reset Time Spent in Vishesh
                                AppPrefs.setVisheshTimeSpentForRating(
                                    applicationContext,
                                    0L
                                )

                                //clear file
                                FileUtils.clearDirectory(File(FileUtils.getAppPath(this@MyAccountActivity)))

                                // clear the cache data
                                CacheHelper(applicationContext).clearOldCaches()

                                // disable compression for bites
                                CompressVideoService.uploadActive = false

                                // stop player, compression and download services after logout
                                stopService(
                                    Intent(
                                        applicationContext,
                                        MusicService::class.java
                                    )
                                )
                                // Each service is stopped with its own intent, so stopping one
                                // does not depend on the others running.
                                stopService(
                                    Intent(
                                        applicationContext,
                                        CompressVideoService::class.java
                                    )
                                )
                                stopService(
                                    Intent(
                                        applicationContext,
                                        DownloadVideoVisheshService::class.java
                                    )
                                )

                                //cancel all notifications
                                val notificationManager = getSystemService(
                                    NOTIFICATION_SERVICE
                                ) as NotificationManager
                                // cancelAll removes every notification this app has posted,
                                // including any left by the services stopped above.
                                notificationManager.cancelAll()
                                // Active accounts get a new task: CLEAR_TASK together with
                                // NEW_TASK removes every activity below. The prefs are then
                                // cleared once more after finish.
                                if (isActive) {
                                    val intent = Intent(this@MyAccountActivity, LoginActivity::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(intent)
                                    finish()
                                    UserPrefs(this@MyAccountActivity).clear()
                                }
                                else {
                                    // Inactive accounts see msg_inactive, and LoginActivity opens
                                    // with page 2 on top of the existing task before this screen
                                    // finishes.
                                    showErrorRes(R.string.msg_inactive)
                                    val intent = Intent(this@MyAccountActivity, LoginActivity::class.java)
                                    intent.putExtra("page", 2)
                                    startActivity(intent)
                                    finish()
                                }
                            }
                        } else {
                            ToastUtils.showToast(
                                applicationContext,
                                R.string.msg_something_wrong
                            )
                        }
                        // The loader is dismissed on every path that reaches this point, including
                        // the non-success cases.
                        if (!isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    } catch (e: Exception) {
                        // An exception in the cleanup stops the remaining steps at that point;
                        // only the loader is dismissed here.
                        if (!isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                        e.printStackTrace()
                    }
                }

                // A failed logout call leaves prefs, sessions and services as they are, but the
                // bite data and dashboard cache cleared by fetchInitialData stay cleared.
                override fun onFailure(call: Call<CallbackBasicInfo?>, t: Throwable) {
                    t.printStackTrace()
                    if (!isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    ToastUtils.showToast(applicationContext, R.string.msg_something_wrong)
                }
            })
    }

    /**
     * Opens cls only when a network is available and otherwise shows msg_no_internet. A non-null
     * type travels as the "classType" extra; for example "favorite", "author" or "category" for
     * MyAuthorFavCatActivity.
     */
    private fun startActivityWithNetCheck(cls: Class<*>, type: String?) {
        if (Utils.isNetworkAvailable(baseContext)) {
            val intent = Intent(this, cls)
            type?.let { intent.putExtra("classType", it) }
            startActivity(intent)
        } else {
            ToastUtils.showToast(baseContext, R.string.msg_no_internet)
        }
    }

    /**
     * Applies the same network check to screens that return data. Request code 200 is the profile
     * edit and 100 is the about text, and both are handled in onActivityResult.
     */
    private fun startActivityForResultWithNetCheck(cls: Class<*>, requestCode: Int) {
        if (Utils.isNetworkAvailable(baseContext)) {
            startActivityForResult(Intent(this, cls), requestCode)
        } else {
            ToastUtils.showToast(baseContext, R.string.msg_no_internet)
        }
    }

    /**
     * Uses the name and picture stored in prefs rather than the user field, so the preview shows
     * the picture last saved by fetchProfile.
     */
    private fun openFullImagePreview() {
        if (Utils.isNetworkAvailable(this)) {
            val intent = Intent(this, FullImagePreviewActivity::class.java)
            intent.putExtra(
                "extraImageTitle",
                loginUtil.userName
            )
            intent.putExtra(
                "extraImageLink",
                loginUtil.getNewUserPicture()
            )
            startActivity(intent)
        } else {
            ToastUtils.showToast(this, R.string.msg_no_internet)
        }
    }

    /**
     * Saves the author id in prefs. When isIs_author is set it shows both author blocks with the
     * book, download, read and rating counts; otherwise it hides both. It is called from onCreate
     * with cached data and from fetchProfile with fresh data.
     */
    private fun applyAuthorInfo(login: CallbackProfile.Login) {
        loginUtil.authorId = login.author_id.toLong()
        if (login.isIs_author) {
            findViewById<LinearLayout>(R.id.containerPublishedBook).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.containerAccountAuthor).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvPublish).text =
                NumberFormatter.format(login.total_books.toInt())
            findViewById<AppCompatTextView>(R.id.tvTransaction).text =
                NumberFormatter.format(login.downloadedBooks)
            findViewById<AppCompatTextView>(R.id.tvReadCount).text =
                NumberFormatter.format(login.total_views.toInt())
            findViewById<AppCompatTextView>(R.id.tvRateCount).text =
                NumberFormatter.format(login.total_ratings.toInt())
            findViewById<RatingBar>(R.id.ratingBar).rating = login.total_ratings.toFloat()
        } else {
            findViewById<LinearLayout>(R.id.containerPublishedBook).visibility = View.GONE
            findViewById<LinearLayout>(R.id.containerAccountAuthor).visibility = View.GONE
        }
    }

    /**
     * Handles results from the two screens started with a request code. Results other than
     * RESULT_OK, and null intents, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // The about screen returns its text as the "aboutUs" extra. The text is set on
                // user, shown, and saved as the only stored row.
                100 -> {
                    if (data != null && user != null) {
                        loginUtil = UserPrefs(this)
                        // user is set by onCreate or fetchProfile; with no cached user and no
                        // finished fetch, the result is skipped and onResume refreshes the profile.
                        user!!.user_desc = data.getStringExtra("aboutUs")
                        bindUser(user!!)
                        dbHelper.clearUser()
                        dbHelper.saveUser(user)
                    }
                }

                // An edit result sets profileEdited, then copies the name, photo and birth date
                // from the extras into user, rebinds the header and replaces the stored row.
                200 -> {
                    if (data != null && user != null) {
                        profileEdited = true
                        loginUtil = UserPrefs(this)
                        user!!.setUser_name(data.getStringExtra("name"))
                        user!!.user_photo = data.getStringExtra("profile")
                        user!!.user_birth_date = data.getStringExtra("dateOfBirth")
                        bindUser(user!!)
                        dbHelper.clearUser()
                        dbHelper.saveUser(user)
                    }
                }
            }
        }
    }

    /**
     * Reports RESULT_OK only after a profile edit during this visit; the empty intent carries no
     * data.
     */
    override fun onBackPressed() {
        val intent = Intent()
        if (profileEdited) {
            setResult(RESULT_OK, intent)
        } else {
            setResult(RESULT_CANCELED, intent)
        }
        finish()
    }

    /**
     * Dispatches every view registered with this activity as listener. Ids without a branch do
     * nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvRenew -> {
                startActivityWithNetCheck(
                    ActivePlanActivity::class.java,
                    null
                )
            }

            R.id.rl_what_vishesh -> {
                startActivityWithNetCheck(
                    UpgradePlanActivity::class.java,
                    null
                )
            }

            // The avatar and its surrounding layout open the same preview.
            R.id.ivUserProfile, R.id.rlImageUser -> {
                openFullImagePreview()
            }

            // Needs a network and a loaded user; while user is null the tap does nothing. The
            // name, photo, description, id and languages are passed as extras.
            R.id.btnProfile -> {
                if (Utils.isNetworkAvailable(baseContext)) {
                    user?.let {
                        val intent = Intent(v.context, ProfileNewActivity::class.java)
                        intent.putExtra(
                            "LIST_DATA",
                            "FROM_MY_ACCOUNT"
                        )
                        intent.putExtra("UNAME", it.userName)
                        intent.putExtra("PHOTO_LINK", it.user_photo)
                        intent.putExtra("USER_USERNAME", it.user_desc)
                        intent.putExtra("UID", it.userId)
                        intent.putExtra("LANGUAGES", it.languages)
                        intent.putExtra("true", true)
                        startActivity(intent)
                    }
                } else {
                    ToastUtils.showToast(baseContext, R.string.msg_no_internet)
                }
            }

            R.id.rl_change_language -> {
                startActivityWithNetCheck(
                    LanguageSelectionActivity::class.java,
                    null
                )
            }

            R.id.rl_edit_profile -> {
                startActivityForResultWithNetCheck(ProfileEditActivity::class.java, 200)
            }

            R.id.rlUpdateAbout -> {
                startActivityForResultWithNetCheck(UpdateStatusActivity::class.java, 100)
            }

            // Opens the list only when the post count is known and not "0", for example "12".
            // Before bindUser runs, postCount is null and the tap is ignored.
            R.id.llBites -> {
                if (postCount != null && postCount != "0") {
                    startActivityWithNetCheck(BitesListActivity::class.java, null)
                }

            }

            R.id.rlNotification -> {
                startActivityWithNetCheck(NotificationSettingActivity::class.java, null)
            }

            // The block list reuses UserFollowingListActivity with LIST_TYPE "BLOCKING_LISTS", and
            // its network check is done inline.
            R.id.rlBlockUser -> {
                if (Utils.isNetworkAvailable(baseContext)) {
                    val intent = Intent(this, UserFollowingListActivity::class.java)
                    intent.putExtra("LIST_TYPE", "BLOCKING_LISTS")
                    startActivity(intent)
                } else {
                    ToastUtils.showToast(baseContext, R.string.msg_no_internet)
                }
            }

            R.id.rlSavedPost -> {
                startActivityWithNetCheck(
                    BitesPostListActivity::class.java,
                    "savedList"
                )
            }

            R.id.rlMyFavorite -> {
                startActivityWithNetCheck(
                    MyAuthorFavCatActivity::class.java,
                    "favorite"
                )
            }

            R.id.rlAuthorList -> {
                startActivityWithNetCheck(
                    MyAuthorFavCatActivity::class.java,
                    "author"
                )
            }

            R.id.rlCategories -> {
                startActivityWithNetCheck(
                    MyAuthorFavCatActivity::class.java,
                    "category"
                )
            }

            R.id.rlMyOrder -> {
                startActivityWithNetCheck(
                    OrderListActivity::class.java,
                    null
                )
            }

            R.id.rlFeedback -> {
                startActivityWithNetCheck(FeedbackActivity::class.java, null)
            }

            R.id.btnLogout -> {
                showLogoutDialog()
            }

            // The network is checked first. If no app handles the market intent,
            // ActivityNotFoundException is raised and answered with msg_play_store_not_found.
            R.id.rl_rate_us -> {
                try {
                    if (Utils.isNetworkAvailable(baseContext)) {
                        startActivity(
                            MessageHelper.createMarketIntent(
                                this
                            )
                        )
                    } else {
                        showErrorRes(R.string.msg_no_internet)
                    }
                } catch (ex: ActivityNotFoundException) {
                    showToastRes(R.string.msg_play_store_not_found)
                }
            }

            // This and the three legal links below open in whatever app handles ACTION_VIEW for
            // the URL, with no network check.
            R.id.rl_terms_use -> {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(ApiFactory.termsOfUseUrl)
                    )
                )
            }

            R.id.rl_privacy_policy -> {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(ApiFactory.privacyPolicyUrl)
                    )
                )
            }

            R.id.rlLegal -> {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ApiFactory.aboutUsUrl)))
            }

            R.id.rl_refund_policy -> {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ApiFactory.refundPolicyUrl)))
            }

            R.id.rlMemberInfo -> {
                startActivityWithNetCheck(
                    ActivePlanActivity::class.java,
                    null
                )
            }

            // Opens FollowersListActivity for the signed-in id only when the count is known,
            // non-empty and not "0". A follower count of 0 makes the tap silent.
            R.id.llFollowers -> {
                if (Utils.isNetworkAvailable(baseContext)) {
                    if (followersCount != null && followersCount!!.isNotEmpty() && followersCount != "0") {
                        val intent = Intent(this, FollowersListActivity::class.java)
                        intent.putExtra("LIST_TYPE", "FOLLOWER_LIST")
                        intent.putExtra("UID", loginUtil.userId)
                        startActivity(intent)
                    }
                } else {
                    ToastUtils.showToast(baseContext, R.string.msg_no_internet)
                }
            }

            // Follows the same rule as followers, with LIST_TYPE "FOLLOWING_LIST" and the
            // following count.
            R.id.llFollowing -> {
                if (Utils.isNetworkAvailable(baseContext)) {
                    if (followingCount != null && followingCount!!.isNotEmpty() && followingCount != "0") {
                        val followingIntent =
                            Intent(this, FollowersListActivity::class.java)
                        followingIntent.putExtra(
                            "LIST_TYPE",
                            "FOLLOWING_LIST"
                        )
                        followingIntent.putExtra("UID", loginUtil.userId)
                        startActivity(followingIntent)
                    }
                } else {
                    ToastUtils.showToast(baseContext, R.string.msg_no_internet)
                }
            }

            R.id.llBookPublished -> {
                startActivityWithNetCheck(
                    AuthorHomeActivity::class.java,
                    "bookPublished"
                )
            }

            R.id.rlGiftMembership -> {
                startActivityWithNetCheck(
                    GiftMembershipIntroActivity::class.java,
                    null
                )
            }

            R.id.rlAccountAnalytics -> {
                startActivityWithNetCheck(
                    MyAnalyticsActivity::class.java,
                    null
                )
            }
        }
    }

    /**
     * Fills the screen from stored data before any request: the stored user row, cached author
     * info, the version text and the toolbar. Network data arrives later through onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_account)
        verifiedBadgeHelper = MessageHelper(this)
        dbHelper = BiteDatabaseHelper(this)
        progressDialog = LoaderDialog(this)
        loginUtil = UserPrefs(applicationContext)
        profileCache = LoginCache(this)
        // loadUser runs only when the table has a row, so user stays null on a device with no
        // stored profile.
        if (hasUserInDb()) {
            user = dbHelper.loadUser()
            bindUser(user!!)
        }
        // apply cached author info
        if (profileCache!!.login != null) applyAuthorInfo(
            profileCache!!.login!!
        )
        findViewById<AppCompatTextView>(R.id.tvVersion).text =
            getString(R.string.settings_app_version, Utils.getVersionName())
        // configure toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            // Home-as-up is enabled with an empty title. updateTitleOnScroll shows the user name
            // once scrollY reaches 365.
            supportActionBar!!.displayOptions =
                ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE
            title = ""
        }
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            updateTitleOnScroll(
                this@MyAccountActivity,
                v,
                scrollX,
                scrollY,
                oldScrollX,
                oldScrollY
            )
        }
        // This registration pairs with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(feedbackReceiver, IntentFilter("feedbackRead"))
    }

    /**
     * Inflates the share, analytics and feedback items handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_profile, menu)
        return true
    }

    /**
     * Sends pending Google Analytics hits, then removes the feedback receiver. An unregister error
     * is printed and super.onDestroy still runs.
     */
    override fun onDestroy() {
        GoogleAnalytics.getInstance(this).dispatchLocalHits()
        try {
            if (feedbackReceiver != null) {
                LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(feedbackReceiver)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Returns true for every item, including ids not listed. Home behaves like Back, so the result
     * code from onBackPressed is set.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.action_share -> {
                if (Utils.isNetworkAvailable(baseContext)) {
                    // Shares shareContent, which is empty until a profile with share_content is
                    // bound.
                    Utils.showShareSheet(this, shareContent)
                }else {
                    ToastUtils.showToast(baseContext, R.string.msg_no_internet)
                }
            }

            R.id.action_analytics -> {
                if (Utils.isNetworkAvailable(baseContext)) {
                    startActivityWithNetCheck(
                        MyAnalyticsActivity::class.java,
                        null
                    )
                }else {
                    ToastUtils.showToast(baseContext, R.string.msg_no_internet)
                }
            }

            R.id.action_feedback -> {
                startActivityWithNetCheck(FeedbackActivity::class.java, null)
            }
        }
        return true
    }

    /**
     * Logs a screen view, then refreshes when online. Offline, setupViews is skipped, so the rows
     * it wires keep the listeners from an earlier online resume; on a first offline resume they
     * have none.
     */
    override fun onResume() {
        super.onResume()
        // Obtain the FirebaseAnalytics instance.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "My Account")
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, MyAccountActivity::class.java.simpleName)
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)

        if (Utils.isNetworkAvailable(this)) { // get account information
            fetchProfile()
            setupViews()
        } else {
            findViewById<AppCompatImageView>(R.id.ivPlanIcon).visibility = View.GONE
            showErrorRes(R.string.msg_no_internet)
        }
    }

    /**
     * onStart runs before onResume, so on the first start googleApiClient is still null and
     * nothing connects. Later starts connect the client built by the last setupViews and report
     * the activity start.
     */
    override fun onStart() {
        super.onStart()
        if (Utils.isNetworkAvailable(this) && googleApiClient != null) {
            googleApiClient!!.connect()
            GoogleAnalytics.getInstance(this).reportActivityStart(this)
        }
    }

    /**
     * The helpers take the activity as a parameter and reach its private members, which a
     * companion object is allowed to access.
     */
    companion object {

        /**
         * Logout continues only with a network; without one, only an error is shown. The dialog
         * closes by itself after the button press.
         */
        private fun onLogoutConfirmed(activity: MyAccountActivity, dialog: DialogInterface, which: Int) {
            if (Utils.isNetworkAvailable(activity)) {
                activity.fetchInitialData()
            } else {
                activity.showErrorRes(R.string.msg_no_internet)
            }
        }

        /**
         * No only dismisses the dialog; nothing else changes.
         */
        private fun onLogoutDismissed(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }


        /**
         * Opens the plan list from the upgrade card, using the tapped view's context.
         */
        private fun openSubscriptionPlans(activity: MyAccountActivity, view: View) {
            activity.startActivity(Intent(view.context, SubscriptionPlanListActivity::class.java))
        }

        /**
         * Switches the toolbar title on scroll depth: scrollY 200 clears it, and scrollY 365 or
         * more shows the user name from prefs.
         */
        private fun updateTitleOnScroll(
            activity: MyAccountActivity, v: NestedScrollView,
            scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int
        ) {
            if (scrollY < 365) {
                activity.title = ""
            } else {
                activity.title = activity.loginUtil.userName
            }
        }
    }
}
