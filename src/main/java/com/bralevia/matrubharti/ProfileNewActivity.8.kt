package com.bralevia.matrubharti

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.core.app.ActivityCompat
import app.base.BaseActivity
import app.dialog.LoaderDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.bralevia.matrubharti.common.ToastUtils

class ProfileNewActivity : BaseActivity() {
    private var progressDialog: LoaderDialog? = null
    private var menuItem: MenuItem? = null
    private var isBlocked: Boolean = false
    private var blockMenuItem: MenuItem? = null
    private var blocked: Boolean = false


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_profile_sharing, menu)
        menuItem = menu.findItem(R.id.menu_blocking)
        blockMenuItem = menu.findItem(R.id.menu_sharing)
        // Items are looked up on every menu inflation, so the blocked state hides both sharing and
        // blocking each time the menu is rebuilt.
        if (isBlocked) {
            blockMenuItem!!.isVisible = false
            menuItem!!.isVisible = false
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // The loader is dismissed only when the activity is not finishing, which covers teardown
        // such as a configuration change.
        if (!isFinishing) {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.menu_blocking -> showBlockDialog()
            R.id.menu_sharing -> {
                // Sharing needs storage access; when blocked, the permission is never requested.
                if (!blocked)
                    requestStoragePermission()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The same permission must be chosen here as when the request was made, since
        // shouldShowRequestPermissionRationale is checked against this name.
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                Manifest.permission.READ_MEDIA_IMAGES
            else
                Manifest.permission.READ_EXTERNAL_STORAGE
        // Both the media permission for this API level and WRITE_EXTERNAL_STORAGE must be
        // non-rationale before the notice shows, so it appears only once the system will no longer
        // prompt for either.
        if (requestCode == 1111) {


            // Permission denied and no rationale may be shown any more: show the storage notice
            if ((grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                && !ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    permission
                ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                ToastUtils.showPermissionDenied(this, "Storage")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning from another screen or from the permission dialog
        // counts as another view.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "User Profile")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, ProfileNewActivity::class.java.simpleName)
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    companion object {
        /**
         * A null view throws here; callers must pass an attached TextView.
         */
        private fun setReadMoreState(view: TextView?, blnShowReadMore: Boolean) {
            if (blnShowReadMore) {
                view!!.setText(R.string.detail_read_more)
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_read_more, 0, 0, 0)
            } else {
                view!!.setText(R.string.detail_read_less)
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_read_less, 0, 0, 0)
            }
        }
    }


}
