/*
 * Shows the maintenance layout and reports its use to Google Analytics through a tracker taken
 * from the application object in onCreate. The tracker field stays null until onCreate runs and is
 * then used with !!, so sendEvent works only after onCreate. The Up button logs a back event and
 * then goes back. onStart and onStop report the activity's visible lifetime, and onDestroy pushes
 * any hits still held locally.
 */
package com.bralevia.matrubharti

import android.os.Bundle
import android.view.MenuItem
import app.base.BaseActivity
import app.base.ResourceIds
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.android.material.appbar.MaterialToolbar

class MaintenanceActivity : BaseActivity() {
    private var tracker: Tracker? = null

    /**
     * Builds one event hit with a fixed category, this class's name, plus the given action and
     * label.
     */
    private fun sendEvent(action: String, label: String) {
        tracker!!.send(
            HitBuilders.EventBuilder()
                .setCategory("MaintenanceActivity")
                .setAction(action)
                .setLabel(label)
                .build()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintenance)

        tracker = (application as MatrubhartiApplication).getTracker()
        // The screen name is set on the tracker before the screen-view hit, so that hit and later
        // hits carry this screen's name.
        tracker!!.setScreenName(MaintenanceActivity::class.java.simpleName)
        tracker!!.send(HitBuilders.ScreenViewBuilder().build())

        setSupportActionBar(findViewById<MaterialToolbar>(ResourceIds.toolbar))
        if (supportActionBar != null) {
            // show home, home-as-up and title
            supportActionBar!!.setDisplayOptions(
                14)
        }
    }

    override fun onDestroy() {
        GoogleAnalytics.getInstance(this).dispatchLocalHits()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            sendEvent("Action", "Back")
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        GoogleAnalytics.getInstance(this).reportActivityStart(this)
    }

    override fun onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this)
        super.onStop()
    }
}
