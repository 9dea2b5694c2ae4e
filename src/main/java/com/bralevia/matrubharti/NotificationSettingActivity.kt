/*
 * Lets the user switch three notification preferences and keeps their values on the server.
 * onCreate wires each switch to its handler. If a network is available, it then fetches the
 * current values and sets the switches from them; without a network it only shows a toast, and the
 * switches keep their layout defaults. Each toggle sends one update request with a preference key
 * taken from string resources and "1" when checked or "0" when not. Both kinds of request carry
 * the stored user id, the device type "android" and the effective locale.
 */
package com.bralevia.matrubharti

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import app.base.BaseActivity
import app.base.ResourceIds
import app.dialog.LoaderDialog
import com.google.android.material.appbar.MaterialToolbar
import com.bralevia.matrubharti.common.ToastUtils
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.isNetworkAvailable
import com.bralevia.matrubharti.objects.NotificationStatus
import com.bralevia.matrubharti.ws.ApiFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationSettingActivity : BaseActivity() {
    companion object {
        /**
         * Also used by UpdateStatusCallback as the tag for its log line.
         */
        val TAG = NotificationSettingActivity::class.java.simpleName
    }

    /**
     * Supplies the user id and locale for every request. It is set in onCreate, so any use before
     * that throws.
     */
    private lateinit var loginUtil: UserPrefs
    /**
     * Created in onCreate; onDestroy dismisses it if it is still showing.
     */
    private var progressDialog: LoaderDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_setting)

        loginUtil = UserPrefs(baseContext)
        progressDialog = LoaderDialog(this)

        setSupportActionBar(findViewById<MaterialToolbar>(ResourceIds.toolbar))
        if (supportActionBar != null) {
            // show home, home-as-up and title
            supportActionBar!!.setDisplayOptions(
                    14)
            setTitle(R.string.notifications)
        }

        findViewById<SwitchCompat>(ResourceIds.favCategorySwitch)
                .setOnCheckedChangeListener { buttonView, isChecked ->
                    onFavCategoryToggled(buttonView, isChecked)
                }

        findViewById<SwitchCompat>(ResourceIds.birthdaySwitch)
                .setOnCheckedChangeListener { buttonView, isChecked ->
                    onBirthdayToggled(buttonView, isChecked)
                }

        findViewById<SwitchCompat>(ResourceIds.favAuthorSwitch)
                .setOnCheckedChangeListener { buttonView, isChecked ->
                    onFavAuthorToggled(buttonView, isChecked)
                }

        // Only the initial fetch checks the network; toggles send their updates without checking.
        if (isNetworkAvailable(baseContext)) {
            fetchNotificationStatus()
        } else {
            ToastUtils.showToast(baseContext, R.string.msg_no_internet)
        }
    }

    override fun onDestroy() {
        if (!isFinishing && progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
        super.onDestroy()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun fetchNotificationStatus() {
        // The fetch request sets only the user id and device type; the item fields are left unset.
        val status = NotificationStatus()
        status.login_user_id = loginUtil.userId
        status.device_type = "android"
        val api = ApiFactory.createMatrubhartiApi()
        api.getNotiStatus(status, "YOUR_API_KEY", loginUtil.effectiveLocale)
                .enqueue(object : Callback<NotificationStatus> {
                    // On failure the stack trace is printed and the switches keep whatever state
                    // they had.
                    override fun onFailure(call: Call<NotificationStatus>, t: Throwable) {
                        t.printStackTrace()
                    }

                    override fun onResponse(call: Call<NotificationStatus>, response: Response<NotificationStatus>) {
                        if (response.isSuccessful) {
                            val status = response.body()!!
                            // An errorcode of 1 is treated as success. Any other code, or an
                            // unsuccessful HTTP status, leaves the switches unchanged. Each flag
                            // is compared with "1" ignoring case, so "1" checks its switch and any
                            // other value unchecks it.
                            if (status.errorcode == 1) {
                                Log.e(TAG, "Success")
                                // Changing isChecked here fires the listener registered in
                                // onCreate. Each switch whose value actually changes therefore
                                // also sends an update request carrying its new value.
                                findViewById<SwitchCompat>(ResourceIds.favCategorySwitch)!!.isChecked =
                                        response.body()!!.data.run { block_noti_fav_cat.equals("1", true) }
                                findViewById<SwitchCompat>(ResourceIds.favAuthorSwitch)!!.isChecked =
                                        response.body()!!.data.run { block_noti_fav_author.equals("1", true) }
                                findViewById<SwitchCompat>(ResourceIds.birthdaySwitch)!!.isChecked =
                                        response.body()!!.data.run { block_noti_author_bday.equals("1", true) }
                            }
                        }
                    }
                })
    }

    /**
     * The checked state maps straight to the value sent: checked sends "1", unchecked sends "0".
     * buttonView is not read.
     */
    private fun onFavCategoryToggled(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            updateNotificationStatus(getString(R.string.block_noti_fav_cat), "1")
        } else {
            updateNotificationStatus(getString(R.string.block_noti_fav_cat), "0")
        }
        loginUtil = UserPrefs(baseContext)
    }

    private fun onBirthdayToggled(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            updateNotificationStatus(getString(R.string.block_noti_author_bday), "1")
        } else {
            updateNotificationStatus(getString(R.string.block_noti_author_bday), "0")
        }
        loginUtil = UserPrefs(baseContext)

    }

    private fun onFavAuthorToggled(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            updateNotificationStatus(getString(R.string.block_noti_fav_author), "1")
        } else {
            updateNotificationStatus(getString(R.string.block_noti_fav_author), "0")
        }
        loginUtil = UserPrefs(baseContext)
    }

    /**
     * Sends the update without waiting for it. UpdateStatusCallback only logs the reply, so a
     * failed update still leaves the switch showing the new state.
     */
    private fun updateNotificationStatus(item_type: String, item_value: String) {
        val status = NotificationStatus()
        status.login_user_id = loginUtil.userId
        status.device_type = "android"
        status.item_type = item_type
        status.item_value = item_value

        val api = ApiFactory.createMatrubhartiApi()
        api.UpdateNotiStatus(status, "YOUR_API_KEY", loginUtil.effectiveLocale)
                .enqueue(UpdateStatusCallback())
    }
}
