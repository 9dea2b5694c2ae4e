/*
 * Edits a status text of up to 500 characters and saves it through the Ebite API. The text starts
 * from the USER_STATUS extra, or from the stored about-us value when that is empty. Done hides the
 * keyboard and trims the text, then posts it with the stored user id and token while a loading
 * dialog shows. On success the text is saved to prefs and returned as the aboutUs extra with
 * RESULT_OK, and the activity finishes.
 */
package com.bralevia.matrubharti.ebite

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.core.j.x
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.bralevia.matrubharti.BaseActivity
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.AppUtils
import com.bralevia.matrubharti.common.MessageHelper
import com.bralevia.matrubharti.common.StringUtils
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.dialog.LoadingDialog
import com.bralevia.matrubharti.ebite.callback.CallbackUserProfile
import com.bralevia.matrubharti.ws.ApiClient
import kotlinx.android.synthetic.main.activity_update_status.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateStatusActivity : BaseActivity() {
    /**
     * These are created in onCreate and later dereferenced with !!, so no code here may use them
     * before onCreate.
     */
    private var messageHelper: MessageHelper? = null
    private var progressDialog: LoadingDialog? = null
    private var prefs: UserPrefs? = null

    private fun onDoneClick(v: View) {

        AppUtils.hideKeyboard(this, etTextStatus)

        if (AppUtils.isNetworkAvailable(this)) {

            // trim leading and trailing whitespace and control characters
            val sequence = etTextStatus.text.toString()
            // The trim runs in two phases: startIndex first skips characters at or below space,
            // then endIndex moves back the same way. For "  hi " start ends at 2 and end at 3,
            // giving "hi". Input that is all whitespace leaves startIndex past endIndex and yields
            // an empty string.
            var startIndex = 0
            var endIndex = sequence.length - 1
            var startFound = false

            while (startIndex <= endIndex) {
                val index: Int = if (startFound) endIndex else startIndex
                // Every code unit up to U+0020 counts, control characters included, as with
                // String.trim.
                val match = sequence.get(index) <= ' '
                if (!startFound) {
                    if (!match) startFound = true else startIndex += 1
                } else {
                    if (!match) break
                    endIndex -= 1
                }
            }

            // endIndex is inclusive, hence the + 1.
            val trimText = sequence.subSequence(startIndex, endIndex + 1)
                .toString()

            saveStatus(trimText)
        } else {
            messageHelper!!.showWarning(R.string.msg_no_internet)
        }
    }

    private fun saveStatus(trimText: String) {
        if (!isFinishing) {
            progressDialog!!.show()
        }

        val ebiteAPI = ApiClient.getEbiteApi()
        val user_id = prefs!!.getUserId()

        // Arguments are in the order the API method takes them: user id, trimmed text, a fixed key
        // string and the stored token.
        val call = ebiteAPI.saveStatus(
            user_id,
            trimText, "EBITE_API_KEY_PLACEHOLDER", prefs!!.getToken()
        )
        call.enqueue(object : Callback<CallbackUserProfile> {
            override fun onResponse(
                call: Call<CallbackUserProfile>,
                response: Response<CallbackUserProfile>
            ) {

                // The dialog is dismissed before the outcome is checked, so it closes on every
                // response; the guards avoid dismissing a dialog that is not showing.
                if (!this@UpdateStatusActivity.isFinishing &&
                    progressDialog != null && progressDialog!!.isShowing
                ) {
                    progressDialog!!.dismiss()
                }

                // A non-2xx response only closes the dialog and shows no message.
                if (response.isSuccessful) {

                    var mMessage: String = response.body()!!.message

                    if (response.body()!!.isSuccess) {
                        prefs!!.setAboutUs(trimText)
                        messageHelper!!.showSuccess(getString(R.string.updatedsuccess))

                        val intent = Intent()
                        intent.putExtra("aboutUs", trimText)
                        setResult(Activity.RESULT_OK, intent)

                        finish()

                    } else if (StringUtils.isNotEmpty(mMessage)) {
                        messageHelper!!.showErrorMessage(mMessage)
                    } else {
                        messageHelper!!.showError(R.string.msg_something_wrong)
                    }
                }
            }

            override fun onFailure(call: Call<CallbackUserProfile>, t: Throwable) {
                // A network or conversion failure shows the generic error, then closes the dialog
                // under the same guard as onResponse.
                t.printStackTrace()
                messageHelper!!.showError(R.string.msg_something_wrong)
                if (!this@UpdateStatusActivity.isFinishing &&
                    progressDialog != null && progressDialog!!.isShowing
                ) {
                    progressDialog!!.dismiss()
                }
            }

        })
    }


    override fun onBackPressed() {
        AppUtils.hideKeyboard(this, etTextStatus)
        super.onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_status)
        messageHelper = MessageHelper(this)
        prefs = UserPrefs(this)
        progressDialog = LoadingDialog(this)

        // A missing extra yields an empty string, which the emptiness check below replaces with
        // the stored about-us text.
        val userStatus = if (intent.hasExtra("USER_STATUS")) {
            intent.getStringExtra("USER_STATUS")!!
        } else {
            ""
        }

        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.displayOptions =
                ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE
            toolbar.setNavigationIcon(R.drawable.ic_action_close)
            x.x0(toolbar, 10f)
            title = resources.getString(R.string.eb_title_activity_status_update)
        }


        // The layout's ad container stays hidden unless ads are enabled in prefs.
        if (ad != null) {
            ad.visibility = View.GONE
            if (prefs!!.isAdsEnabled()) {

                ad.visibility = View.VISIBLE

                if (ad.childCount > 0) {
                    ad.removeAllViews()
                }
                val adView = AdView(this)
                adView.setAdSize(AdSize.SMART_BANNER)
                adView.adUnitId = getString(R.string.banner_ad_unit_id)

                val adListener = BannerAdListener(adView)
                adView.adListener = adListener
                // The banner starts GONE and BannerAdListener reveals it only after a load, so a
                // failed load leaves no blank space.
                adView.visibility = View.GONE
                ad.addView(adView)

                adView.loadAd(AppUtils.buildAdRequest())
            }
        }

        etTextStatus.filters = arrayOf(AppUtils.textFilter, InputFilter.LengthFilter(500))
        AppUtils.setupEditText(etTextStatus)

        try {

            etTextStatus.setText(userStatus)

            if (AppUtils.isEmpty(etTextStatus.text.toString())) {
                etTextStatus.setText(prefs!!.getAboutUs())
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        btn_done.setOnClickListener { v -> onDoneClick(v) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The up arrow, shown as a close icon, goes through onBackPressed so that the keyboard is
        // hidden first.
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

}
