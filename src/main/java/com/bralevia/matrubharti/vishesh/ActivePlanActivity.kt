/*
 * Shows the user's active membership plan and offers a way to renew or upgrade it. onCreate first
 * uses locally stored membership data from UserPrefs to fill the "starting from" text and pick
 * between the renew card, the upgrade card, or neither. It then calls loadActivePlan, which
 * fetches the plan from the server, parses it with Gson into CallbackActivePlan, and hands the
 * model to bindPlan to fill the detail views. A LoaderDialog is shown during the request and
 * dismissed, when still showing, on each outcome path. Both the upgrade card and the bottom button
 * open SubscriptionPlanListActivity.
 */
package com.bralevia.matrubharti.vishesh

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView

import app.base.BaseActivity
import app.dialog.LoaderDialog

import com.bumptech.glide.Glide
import com.google.android.material.appbar.MaterialToolbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.AppHelper
import com.bralevia.matrubharti.common.ToastUtils
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.vishesh.model.ActivePlanModel
import com.bralevia.matrubharti.vishesh.model.CallbackActivePlan
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.VisheshAPI
import com.bralevia.matrubharti.ws.request.RequestUserActivePlan

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActivePlanActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned at the start of onCreate, before setupToolbar and loadActivePlan read it, so later
     * reads never hit an uninitialised lateinit.
     */
    private lateinit var session: UserPrefs
    /**
     * Nullable even though onCreate always creates it, which is why every show and dismiss below
     * checks it first.
     */
    private var progressDialog: LoaderDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_active_plan)

        session = UserPrefs(this)
        progressDialog = LoaderDialog(this)

        setupToolbar()

        // The stored rounded minimum price is turned into text by concatenating it with an empty
        // string before being used as the format argument, so a value of 10 fills the placeholder
        // as "10".
        val minPlanAmount = session.planMinPriceRounded
        findViewById<TextView>(R.id.tvUpgradeStartingFrom).text=getString(R.string.upgrade_to_vishesh_starting_from_10, "" + minPlanAmount)
        findViewById<CardView>(R.id.upgradeToVisheshCardView).setOnClickListener { openPlanListFromCard(it) }

        /**
         *     show Renew Vishesh Membership Warning
         */
        if (session.membershipPlan?.isShowRenewButton() == true){
            // This branch is reached only when a stored plan exists; with no stored plan the else
            // branch's null test handles it.
            val cat = session.membershipPlan!!.daysLeft.toString()
            val fullText = getString(R.string.plan_expiry_msg, cat)
            val spannable = SpannableStringBuilder(fullText)
            // Bolding starts at the first occurrence of the days text. For example, daysLeft 5
            // gives cat "5", and everything from the first "5" to the end of the message is bold.
            val start = fullText.indexOf(cat)
            // Bold from the days count to the end of the message
            val end = fullText.length
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tvExpiryMsg).text=spannable
            findViewById<CardView>(R.id.renewVisheshCard).visibility=View.VISIBLE
            findViewById<CardView>(R.id.upgradeToVisheshCardView).visibility=View.GONE
        }else{
            // This is reached when there is no stored plan or it needs no renewal. A stored plan
            // that hides the Vishesh logo gets the upgrade offer. No stored plan, or a plan that
            // shows the logo, hides both cards.
            if (session.membershipPlan != null && !session.membershipPlan!!.isShowVisheshLogo) {
                findViewById<CardView>(R.id.renewVisheshCard).visibility=View.GONE
                findViewById<CardView>(R.id.upgradeToVisheshCardView).visibility=View.VISIBLE
            }else{
                findViewById<CardView>(R.id.renewVisheshCard).visibility=View.GONE
                findViewById<CardView>(R.id.upgradeToVisheshCardView).visibility=View.GONE
            }
        }

        findViewById<TextView>(R.id.nestedAccessTitle).visibility=View.GONE

        // This runs after the card choice above, so the locally derived cards are already set
        // before the server-based details arrive.
        loadActivePlan(this)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning from the plan list logs another screen view.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "My Active Plan")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, ActivePlanActivity::class.java.simpleName)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    /* ---------------------------------- region Api Call ---------------------------------- */

    private fun loadActivePlan(context: Context) {
        // Without a network connection, no request is made and only the no-internet toast is
        // shown.
        if (Utils.isNetworkAvailable(context)) {
            // The dialog is shown only if not already visible, so repeated loads do not stack it.
            if (progressDialog != null && !progressDialog!!.isShowing) {
                progressDialog!!.show()
            }
            val apiInterface: VisheshAPI = ApiFactory.createVisheshApi()
            val userId = session.getUserId()

            val input = RequestUserActivePlan(userId)
            // The request sends a key string, the session's effective locale and a body carrying
            // the user id. Retrofit on Android delivers the callbacks below on the main thread, so
            // they may touch views directly.
            apiInterface.userActivePlan("YOUR_API_KEY", session.effectiveLocale,input)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        t.printStackTrace()
                        // The dialog is dismissed only while the activity is not finishing, then a
                        // generic error toast is shown for the transport failure.
                        if (!this@ActivePlanActivity.isFinishing && progressDialog != null) {
                            if (progressDialog!!.isShowing) progressDialog!!.dismiss()
                        }
                        ToastUtils.showToast(context, getString(R.string.msg_something_wrong))
                    }

                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        try {
                            if (!this@ActivePlanActivity.isFinishing && progressDialog != null) {
                                if (progressDialog!!.isShowing) progressDialog!!.dismiss()
                            }
                            if (response.isSuccessful) {
                                // A null body throws here. Like parse and bind errors, it falls
                                // into the catch below, which dismisses the dialog but shows no
                                // toast.
                                val body = response.body()!!

                                // The body stream is read once by string(), so it cannot be read
                                // again after this point.
                                val mainResponse = Gson().fromJson<CallbackActivePlan>(body.string(), CallbackActivePlan::class.java)

                                val model = mainResponse.getActivePlanModel()
                                // bindPlan runs inside the try, so view errors such as a bad
                                // colour string are caught by the same handler.
                                bindPlan(model)
                            } else {
                                // An HTTP error status gets the generic error toast but leaves the
                                // views as onCreate set them.
                                ToastUtils.showToastRes(context, R.string.msg_something_wrong)
                            }
                        } catch (e: Exception) {
                            if (!this@ActivePlanActivity.isFinishing && progressDialog != null) {
                                if (progressDialog!!.isShowing) progressDialog!!.dismiss()
                            }
                            e.printStackTrace()
                        }
                    }
                })
        } else {
            if (!this@ActivePlanActivity.isFinishing && progressDialog != null) {
                if (progressDialog!!.isShowing) progressDialog!!.dismiss()
            }
            ToastUtils.showToast(context, getString(R.string.msg_no_internet))
        }
    }

    /* ---------------------------------- region View Click ---------------------------------- */
    //region View Click
    private fun openPlanListFromButton(v: View) {
        // This is the listener for btnUpgradeNow, set in bindPlan. It opens the same screen as the
        // card.
        startActivity(Intent(v.context, SubscriptionPlanListActivity::class.java))
    }

    /**
     * This is the listener for the upgrade card, set in onCreate.
     */
    private fun openPlanListFromCard(v: View) {
        startActivity(Intent(v.context, SubscriptionPlanListActivity::class.java))
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_toolbar_back)
        // The toolbar's back icon delegates to onBackPressed through navigateBack.
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener { view: View? ->
            navigateBack(
                view
            )
        }
        setTitle(R.string.active_plan_detail)
    }

    private fun navigateBack(view: View?) {
        onBackPressed()
    }


    /**
     * Fills the plan detail views from the server model. Each optional row is hidden when its
     * value is "0" or null, and the details card is hidden when no row remains. The action
     * button's label and visibility are then set from the two server flags.
     */
    private fun bindPlan(model: ActivePlanModel) {

        findViewById<TextView>(R.id.tvPlanTitle).text = model.getPlan_name()
        findViewById<TextView>(R.id.tvPlanDesc).text = model.getPlan_desc()
        // The colour string must be in a form Color.parseColor accepts, such as "#RRGGBB".
        // Otherwise it throws and the caller's catch stops the rest of the binding.
        findViewById<CardView>(R.id.cvPlanCard).setCardBackgroundColor(
            Color.parseColor(model.getPlan_bg_color())
        )
        Glide.with(findViewById<AppCompatImageView>(R.id.ivPlanImage).context)
            .load(model.getPlan_image())
            .into(findViewById<AppCompatImageView>(R.id.ivPlanImage))


        // Show/hide each item
        if (model.getFree_paperback_books().equals("0", ignoreCase = true)) {
            // A count of "0" hides the books row. Otherwise it shows used over total, for example
            // "3" and "5" give "3/5".
            findViewById<LinearLayoutCompat>(R.id.llPlanItemBooks).visibility = View.GONE
        } else {
            findViewById<LinearLayoutCompat>(R.id.llPlanItemBooks).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPlanItemBooks).text = "${model.getFree_paperback_books()}/${model.getTotal_free_paperback_books()}"
        }

        if (model.getFree_event_passes().equals("0", ignoreCase = true)) {
            // The event pass row follows the same rule as books: "0" hides it, any other value
            // shows count/total.
            findViewById<LinearLayoutCompat>(R.id.llPlanItemExpoPass).visibility = View.GONE
        } else {
            findViewById<LinearLayoutCompat>(R.id.llPlanItemExpoPass).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPlanItemExpoPass).text = "${model.getFree_event_passes()}/${model.getTotal_free_event_passes()}"
        }

        if (model.getPlan_purchased_on() == null) {
            // A missing purchase date hides its row. A present one is shown through
            // AppHelper.formatDate.
            findViewById<LinearLayoutCompat>(R.id.llPlanItemActivePlan).visibility = View.GONE
        } else {
            findViewById<LinearLayoutCompat>(R.id.llPlanItemActivePlan).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPlanActivePlan).text =
                AppHelper.formatDate(model.getPlan_purchased_on())
        }

        if (model.getPlan_expiring_on() == null) {
            // A missing expiry date hides its row. A present one is formatted the same way as the
            // purchase date.
            findViewById<LinearLayoutCompat>(R.id.llPlanItemExpiring).visibility = View.GONE
        } else {
            findViewById<LinearLayoutCompat>(R.id.llPlanItemExpiring).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPlanExpiring).text =
                AppHelper.formatDate(model.getPlan_expiring_on())
        }

        // Hide parent if all children are hidden
        if (findViewById<LinearLayoutCompat>(R.id.llPlanItemBooks).visibility == View.VISIBLE ||
            findViewById<LinearLayoutCompat>(R.id.llPlanItemExpoPass).visibility == View.VISIBLE ||
            findViewById<LinearLayoutCompat>(R.id.llPlanItemActivePlan).visibility == View.VISIBLE ||
            findViewById<LinearLayoutCompat>(R.id.llPlanItemExpiring).visibility == View.VISIBLE
        ) {
            // The details card stays visible if at least one of the four rows is visible. It is
            // only hidden when all four are gone.
            findViewById<CardView>(R.id.cvPlanDetails).visibility = View.VISIBLE
        } else {
            findViewById<CardView>(R.id.cvPlanDetails).visibility = View.GONE
        }


        // show Upgrade Plan Info
        //header Upgrade Plan Info
        findViewById<TextView>(R.id.tvUpgradePlanTitle).text = model.getUpgrade_plan_title()
        findViewById<TextView>(R.id.tvUpgradePlanDesc).text = model.getUpgrade_plan_desc()
        // The button appears if either flag is set. When both are set, the renew label wins over
        // the upgrade label.
        if (model.isShow_upgrade_now() || model.isShow_renew_button()){
            if (model.isShow_renew_button()){
                findViewById<AppCompatButton>(R.id.btnUpgradeNow).text=getString(R.string.renew)
            }else{
                findViewById<AppCompatButton>(R.id.btnUpgradeNow).text=getString(R.string.upgrade_plan)
            }
            findViewById<AppCompatButton>(R.id.btnUpgradeNow).visibility=View.VISIBLE
        }else{
            findViewById<AppCompatButton>(R.id.btnUpgradeNow).visibility=View.GONE
        }




        //Click Event
        findViewById<AppCompatButton>(R.id.btnUpgradeNow).setOnClickListener { openPlanListFromButton(it) }

    }

    // Click Event
    override fun onClick(v: View) {
        // No view id is handled here. The cards, toolbar and button each use their own lambda
        // listeners set above.
        when (v.id) {
        }
    }
}
