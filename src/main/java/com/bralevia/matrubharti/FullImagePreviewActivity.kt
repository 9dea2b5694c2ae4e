/*
 * Shows an image full screen with a title and optional HTML text, all taken from intent extras.
 * onCreate reads the title, link and content extras, sets the toolbar title (falling back to the
 * app name), renders the content as HTML in a scrollable TextView and passes content and title to
 * TouchImageView. The image link is then loaded with Glide, or the placeholder drawable is shown
 * when there is no link. Both the back key and the toolbar up arrow reset `content` to an empty
 * string.
 */
package com.bralevia.matrubharti

import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import app.base.BaseActivity
import app.base.ResourceIds
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.analytics.HitBuilders
import com.bralevia.matrubharti.common.StringUtils
import com.bralevia.matrubharti.common.isFilled
import com.bralevia.matrubharti.widget.TouchImageView

class FullImagePreviewActivity : BaseActivity() {
    private var imageTitle: String? = null
    private var imageLink: String? = null
    private var content: String? = null


    /**
     * The default back handling runs first, and `content` is reset afterwards.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        content = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_image_preview)
        if (intent.hasExtra("extraImageTitle")) {
            imageTitle = intent.getStringExtra("extraImageTitle")
        }
        if (intent.hasExtra("extraImageLink")) {
            imageLink = intent.getStringExtra("extraImageLink")
        }

        if (intent.hasExtra("CONTENT")) {
            content = intent.getStringExtra("CONTENT")
        }

        val application = application as MatrubhartiApplication
        val tracker = application.tracker
        tracker.setScreenName(FullImagePreviewActivity::class.java.simpleName)
        tracker.send(HitBuilders.ScreenViewBuilder()
                .build())

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarFullImage))
        supportActionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE)

        // An empty or missing title falls back to the app name.
        if (StringUtils.isNotEmpty(imageTitle)) {
            title = imageTitle
        } else {
            setTitle(R.string.app_name)
        }
        // Lets long content scroll inside the TextView itself.
        findViewById<TextView>(ResourceIds.contentText).movementMethod = ScrollingMovementMethod()
        // HTML is set only when content is filled; otherwise the TextView keeps whatever the
        // layout gave it.
        if (isFilled(content)) {
            findViewById<TextView>(ResourceIds.contentText).text = Html.fromHtml(content)
        }

        // Content and title go to the image view even when they are null.
        findViewById<TouchImageView>(ResourceIds.touchImage).setContent(content)
        findViewById<TouchImageView>(ResourceIds.touchImage).setImageTitle(imageTitle)

        if (StringUtils.isNotEmpty(imageLink)) {
            // The placeholder shows while the image loads and again if it fails;
            // skipMemoryCacheOf(false) leaves memory caching on.
            Glide.with(this).load(imageLink)
                    .apply(RequestOptions.skipMemoryCacheOf(false).placeholder(R.drawable.ic_placeholder_square)
                             .error(R.drawable.ic_placeholder_square))
                    .into(findViewById<TouchImageView>(ResourceIds.touchImage))
        } else {
            Glide.with(this).load(R.drawable.ic_placeholder_square)
                    .into(findViewById<TouchImageView>(ResourceIds.touchImage))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle hit press on toolbar back icon
        if (item.itemId == android.R.id.home) {
            // Cleared here before onBackPressed, which clears it again after the default handling.
            content = ""
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
