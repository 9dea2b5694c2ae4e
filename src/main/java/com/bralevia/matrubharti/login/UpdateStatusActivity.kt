/*
 * Lets the user edit a short status text and save it through the bites web service. onCreate sets
 * up a toolbar with a close icon and adds a banner ad only when userPrefs.isPlanActive is true. It
 * also prefills the edit field from the USER_STATUS extra, or else from the saved preference. On
 * submit, the keyboard is hidden and the network is checked; submitStatus then shows the loader
 * and enqueues saveStatus. When the reply succeeds, the status is stored in prefs and returned
 * under the aboutUs extra with RESULT_OK. messageHelper, userPrefs and progressDialog are created
 * in onCreate, and every later handler dereferences them with !!.
 */
package com.bralevia.matrubharti.login

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.ActionBar
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.appbar.MaterialToolbar
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.bites.callback.CallbackUserProfile
import com.bralevia.matrubharti.common.MessageHelper
import com.bralevia.matrubharti.common.StringUtils
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.buildAdRequest
import com.bralevia.matrubharti.common.hideKeyboardForView
import com.bralevia.matrubharti.common.isBlank
import com.bralevia.matrubharti.common.isNetworkAvailable
import com.bralevia.matrubharti.common.setSingleLineInput
import com.bralevia.matrubharti.common.symbolFilter
import com.bralevia.matrubharti.ws.ApiFactory
import app.base.BaseActivity
import app.base.ResourceIds
import app.dialog.LoaderDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateStatusActivity : BaseActivity() {
    private var messageHelper: MessageHelper? = null
    private var userPrefs: UserPrefs? = null
    private var progressDialog: LoaderDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_status)
        messageHelper = MessageHelper(this)
        userPrefs = UserPrefs(this)
        progressDialog = LoaderDialog(this)
        // Stays empty when the launching intent has no USER_STATUS extra; if the extra is present
        // but holds null, the !! throws.
        var userStatus = ""
        if (intent.hasExtra("USER_STATUS")) {
            userStatus = intent.getStringExtra("USER_STATUS")!!
        }
        setSupportActionBar(findViewById<MaterialToolbar>(ResourceIds.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE
            )
            findViewById<MaterialToolbar>(ResourceIds.toolbar).setNavigationIcon(R.drawable.ic_toolbar_close)
            title = resources.getString(R.string.eb_title_activity_status_update)
        }

        // The container starts hidden and is shown only for an active plan; any earlier children
        // are removed so that exactly one AdView is added.
        val adContainer = findViewById<LinearLayout?>(R.id.adContainer)
        adContainer?.let { container ->
            container.visibility = View.GONE
            if (userPrefs!!.isPlanActive) {
                container.visibility = View.VISIBLE
                if (container.childCount > 0) {
                    container.removeAllViews()
                }
                val adView = AdView(this)
                adView.setAdSize(AdSize.SMART_BANNER)
                adView.adUnitId = getString(R.string.banner_ad_unit_id)
                adView.adListener = object : AdListener() {
                    override fun onAdFailedToLoad(errorCode: LoadAdError) {
                        super.onAdFailedToLoad(errorCode)
                        adView.visibility = View.GONE
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        adView.visibility = View.VISIBLE
                    }
                }
                // The AdView starts hidden and only onAdLoaded reveals it, so a failed load leaves
                // the container holding an invisible view.
                adView.visibility = View.GONE
                container.addView(adView)
                adView.loadAd(buildAdRequest())
            }
        }


        // Filters run in array order, so symbolFilter acts before the 500-character limit is
        // applied.
        findViewById<EditText>(ResourceIds.edtContent).filters = arrayOf(symbolFilter, InputFilter.LengthFilter(500))
        findViewById<EditText>(ResourceIds.edtContent).setSingleLineInput()
        // The intent value wins, and prefs fill in only when it is blank; a NullPointerException
        // in this block is printed and the field is left as it was.
        try {
            findViewById<EditText>(ResourceIds.edtContent).setText(userStatus)
            // If status is blank, get from saved prefs
            if (findViewById<EditText>(ResourceIds.edtContent).text.toString().isBlank()) {
                findViewById<EditText>(ResourceIds.edtContent).setText(userPrefs!!.userStatus)
            }
        } catch (ne: NullPointerException) {
            ne.printStackTrace()
        }
        findViewById<Button>(ResourceIds.btnSubmit).setOnClickListener { view: View -> onSubmitClicked(this, view) }
    }

    private fun onSubmitClicked(activity: UpdateStatusActivity, view: View) {
        activity.hideKeyboardForView(activity.findViewById<EditText>(ResourceIds.edtContent))
        if (activity.isNetworkAvailable) {
            // trim removes every character at or below space from both ends, so "  hi\n" is sent
            // as "hi"; with no network only a toast appears and nothing is sent.
            submitStatus(activity.findViewById<EditText>(ResourceIds.edtContent).text.toString().trim { it <= ' ' })
        } else {
            messageHelper!!.showToastRes(R.string.msg_no_internet)
        }
    }

    private fun submitStatus(status: String) {
        // The loader is skipped for a finishing activity, and both callbacks repeat this check
        // before dismissing it.
        if (!this.isFinishing) progressDialog!!.show()

        // enqueue runs the request asynchronously, and Retrofit on Android delivers the callbacks
        // below on the main thread after this method has returned.
        ApiFactory.createBitesApi()
            .saveStatus(
                userPrefs!!.userId,
                status,
                "YOUR_WS_KEY",
                userPrefs!!.getEffectiveLocale(),
            )
            .enqueue(object : Callback<CallbackUserProfile> {
                // A network or conversion failure shows the generic error and dismisses the loader
                // if it is still visible; the activity stays open.
                override fun onFailure(call: Call<CallbackUserProfile>, t: Throwable) {
                    t.printStackTrace()
                    messageHelper!!.showResMessage(R.string.msg_something_wrong)
                    if (!this@UpdateStatusActivity.isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                }

                override fun onResponse(
                    call: Call<CallbackUserProfile>,
                    response: Response<CallbackUserProfile>
                ) {
                    if (!this@UpdateStatusActivity.isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    // A non-2xx reply does nothing beyond dismissing the loader; on 2xx the body
                    // is dereferenced with !!, and isSuccess decides between saving and showing
                    // the server message, falling back to the generic error when that message is
                    // blank.
                    if (response.isSuccessful) {
                        val message = response.body()!!.message
                        if (response.body()!!.isSuccess) {
                            // Update user preferences with new status
                            userPrefs!!.userStatus = status
                            messageHelper!!.showToastText(getString(R.string.updatedsuccess))
                            // The caller reads the new status under the key aboutUs, and prefs
                            // already hold it for the next open without an extra.
                            val returnIntent = Intent().apply {
                                putExtra("aboutUs", status)
                            }
                            setResult(RESULT_OK, returnIntent)
                            finish()
                        } else if (StringUtils.isNotBlank(message)) {
                            messageHelper!!.showTextMessage(message)
                        } else {
                            messageHelper!!.showResMessage(R.string.msg_something_wrong)
                        }
                    }
                }
            })
    }

    override fun onBackPressed() {
        // Hides the keyboard for the edit field before the default back handling closes the
        // activity.
        this.hideKeyboardForView(findViewById<EditText>(ResourceIds.edtContent))
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val id = menuItem.itemId
        // The toolbar's close icon arrives as android.R.id.home and goes through onBackPressed, so
        // the keyboard is hidden as well; super still receives the item.
        if (id == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(menuItem)
    }
}
