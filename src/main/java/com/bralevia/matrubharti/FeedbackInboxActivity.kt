/*
 * Shows one support ticket conversation and lets the user post text with an optional image, either
 * opening a new ticket or continuing one passed in the intent. onCreate reads the intent, may add
 * a banner ad, builds a reverse-layout list over feedbackChatModels and then calls setupViews,
 * which shows the new-ticket screen or loads the first page through fetchMessages.
 * ChatScrollListener asks for further pages through the shared counters, ChatImageTarget and
 * onActivityResult set selectedFileUri, and the send button adds a local message before
 * sendFeedbackMessage uploads it. Messages pushed by local broadcast are inserted while the
 * activity is alive.
 */
package com.bralevia.matrubharti

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.bralevia.matrubharti.common.MessageHelper
import com.bralevia.matrubharti.common.ToastUtils
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.objects.FeedbackChatModel
import com.bralevia.matrubharti.objects.ViewTicketModel
import com.bralevia.matrubharti.widget.CustomLeftRoundImage
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.callback.CBFeedbackMsgSend
import com.bralevia.matrubharti.ws.callback.ResFeedbackMessages
import com.bralevia.matrubharti.ws.request.ReqFeedbackMessages

import de.hdodenhof.circleimageview.CircleImageView

import app.base.BaseActivity
import app.adapters.FeedbackChatAdapter
import app.net.callback.ActivityCallback
import app.media.ui.ImagePicker
import app.resids.ImagePickerHelper

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.Response

class FeedbackInboxActivity : BaseActivity(), ImagePicker.ImageLoader, ImagePicker.ImageSelectListener {
    private lateinit var loginUtil: UserPrefs
    private var deviceInfo: MessageHelper? = null

    private var viewTicketModel: ViewTicketModel? = null

    private lateinit var feedbackChatModels: MutableList<FeedbackChatModel>
    private lateinit var feedbackChatAdapter: FeedbackChatAdapter
    /**
     * Offset sent with the next page request; fetchMessages sets it to the adapter's item count,
     * so locally added and pushed messages count towards it too.
     */
    internal var loadedCount = 0
    /**
     * Total message count reported by the server; ChatScrollListener only fetches while it exceeds
     * loadedCount.
     */
    internal var totalCount = 0
    /**
     * Taken from the isNew intent extra; true shows the new-ticket screen and skips the initial
     * fetch.
     */
    private var isNew = true
    /**
     * Gate read by ChatScrollListener so only one page request runs at a time.
     */
    internal var canLoadMore = true
    /**
     * Pending attachment, set by ChatImageTarget or the 1011 activity result and cleared by the
     * clear button or after a send.
     */
    internal var selectedFileUri: Uri? = null

    /**
     * Sent as a form field with every message; starts as "0", becomes the passed ticket's id in
     * onCreate, and is replaced by the id the server returns after a send, so later sends in the
     * same screen reuse it.
     */
    private var ticketId: String? = "0"
    private var catId: String? = "0"
    private var category: String? = "0"

    /**
     * Requests a page of 20 messages starting at loadedCount for the ticket in viewTicketModel,
     * which must be set, so it is only reached for an existing ticket.
     */
    internal fun fetchMessages() {
        val messages = ReqFeedbackMessages(
                loginUtil.userId,
                viewTicketModel!!.ticket_id,
                loadedCount,
                20,
                "android"
        )
        val service = ApiFactory.createLiveMatrubhartiApi(this)
        service.feedbackMessages(messages).enqueue(object : ActivityCallback<ResFeedbackMessages>(this) {
            override fun handleFailure(call: Call<ResFeedbackMessages>, t: Throwable) {
                showToastRes(R.string.msg_something_wrong)
                findViewById<ProgressBar>(R.id.pbCenter).visibility = View.GONE
            }

            override fun handleResponse(call: Call<ResFeedbackMessages>, response: Response<ResFeedbackMessages>) {
                findViewById<ProgressBar>(R.id.pbCenter).visibility = View.GONE
                if (response.isSuccessful) {
                    // Each page is inserted at index 0 ahead of what is already loaded; in the
                    // reversed list index 0 is drawn at the bottom.
                    feedbackChatModels.addAll(0, response.body()!!.data)
                    feedbackChatAdapter.notifyDataSetChanged()
                    totalCount = response.body()!!.count
                    findViewById<ProgressBar>(R.id.pbBottom).visibility = View.GONE
                    loadedCount = feedbackChatAdapter.itemCount
                    // For example a count of 45 leaves loading enabled after 20 or 40 items and
                    // disables it once all 45 are held.
                    canLoadMore = totalCount != feedbackChatModels.size

                } else {
                    // An unsuccessful HTTP status only shows its message; the counters are left
                    // unchanged.
                    showToast2(response.message())
                }
            }
        })
    }

    /**
     * Uploads one message as multipart form fields plus an optional file; a File whose name is
     * empty means no attachment.
     */
    private fun sendFeedbackMessage(message: String, file: File) {

        val mGId = loginUtil.userId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        val mGType = "android".toRequestBody("text/plain".toMediaTypeOrNull())
        val mMsg = message.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        // A null ticketId or catId is turned by toString into the text null.
        val mType = ticketId.toString().toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val deviceName = Utils.getDeviceName().toString().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull(),
        )
        val osVersion = deviceInfo!!.appInfo.toString().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
        )
        val mPart = catId.toString().toRequestBody("multipart/form-data".toMediaTypeOrNull())

        var fileToUpload: MultipartBody.Part? = null
        // File("") from the send button has an empty name, so fileToUpload stays null and no
        // msg_file part is built.
        if (file.name.isNotEmpty()) {
            val filePart: RequestBody =
                    file.asRequestBody(
                            "multipart/form-data".toMediaTypeOrNull()
                    )
            // The file name is encoded to ISO-8859-1 bytes, which are then decoded as UTF-8 to
            // form the part's filename; plain ASCII names come through unchanged.
            fileToUpload =
                    MultipartBody.Part.createFormData(
                            "msg_file", String(
                            file.name.toByteArray(
                                    charset("ISO-8859-1")
                            ),
                            charset("UTF-8")
                    ), filePart
                    )
        }
        val service = ApiFactory.createLiveMatrubhartiApi(this)
        service.feedbackMessageSend(
                mGId,
                mType,
                mPart,
                mMsg,
                mGType,
                deviceName,
                osVersion,
                fileToUpload
        ).enqueue(object : ActivityCallback<CBFeedbackMsgSend>(this) {
            // Failure restores the send, add and clear controls that the send button hid, and
            // hides the upload spinner.
            override fun handleFailure(call: Call<CBFeedbackMsgSend>, t: Throwable) {
                showToastRes(R.string.msg_something_wrong)
                findViewById<FloatingActionButton>(R.id.btnSend).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.btnAdd).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.btnClear).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pbDialog).visibility = View.GONE
            }

            // A successful send shows the ticket id and stores it in ticketId; the controls are
            // restored whatever the status.
            override fun handleResponse(call: Call<CBFeedbackMsgSend>, response: Response<CBFeedbackMsgSend>) {
                if (response.isSuccessful) {
                    findViewById<AppCompatTextView>(R.id.txtTicketId).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.txtTicketId).text =
                            getString(R.string.ticket_id_no, response.body()!!.ticket_id)

                    ticketId = response.body()!!.ticket_id
                }
                findViewById<FloatingActionButton>(R.id.btnSend).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.btnAdd).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.btnClear).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pbDialog).visibility = View.GONE
            }
        })
    }

    /**
     * Only file: Uris yield a name, their last path segment; any other scheme returns an empty
     * string, and a null Uri throws.
     */
    internal fun getFileName(uri: Uri?): String {
        var result = ""
        if (uri!!.scheme == "file") {
            result = "${uri.lastPathSegment}"
        }
        return result
    }

    /**
     * Configures the new or existing ticket screen, builds the image picker and wires the add,
     * clear and send buttons.
     */
    private fun setupViews() {

        if (isNew) {
            // Swaps the support illustration 300 ms later on the main thread's queue.
            Handler().postDelayed({
                findViewById<AppCompatImageView>(R.id.imgSupport).setImageResource(R.drawable.feedback_phone)
            }, 300)
            findViewById<LinearLayoutCompat>(R.id.layoutNewTicket).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layoutExistingTicket).visibility = View.GONE
            // No fetch runs for a new ticket, so the centre spinner is hidden here instead of in
            // the fetchMessages callbacks.
            findViewById<ProgressBar>(R.id.pbCenter).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.txtTicketId).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txtTicketId).text = getString(
                    R.string.ticket_id_no,
                    viewTicketModel!!.ticket_id
            )
            findViewById<LinearLayoutCompat>(R.id.layoutNewTicket).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.layoutExistingTicket).visibility = View.VISIBLE
            // The fetch callbacks hide the centre spinner once the first page arrives or fails.
            fetchMessages()
        }
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Screen height in pixels is passed as the picker's max height.
        val height = displayMetrics.heightPixels
        //set ImagePicker in activity
        val imagePicker = ImagePicker.Builder("com.bralevia.matrubharti")
                .setMaxHeight(height)
                .enableCropping()
                .enableCamera()
                .build()

        findViewById<AppCompatImageView>(R.id.btnAdd).setOnClickListener {
            // Android 13 and later grant image reads through READ_MEDIA_IMAGES instead of
            // READ_EXTERNAL_STORAGE.
            val readPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                Manifest.permission.READ_MEDIA_IMAGES
            else
                Manifest.permission.READ_EXTERNAL_STORAGE

            // Write storage is checked only below Android 13; if any required permission is
            // missing, all three are requested under code 1118, whose result handler clicks this
            // button again on success.
            if ((ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(
                            this,
                            readPermission
                    ) != PackageManager.PERMISSION_GRANTED)
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED)
            ) {
                ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                                Manifest.permission.CAMERA,
                                readPermission,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        1118
                )
            } else {
                imagePicker.show(this.supportFragmentManager, "picker")
            }
        }

        findViewById<AppCompatImageView>(R.id.btnClear).setOnClickListener {
            findViewById<LinearLayoutCompat>(R.id.layChatImage).visibility = View.GONE
            // Clearing the Uri is what drops the attachment; the preview is only hidden.
            selectedFileUri = null
        }

        findViewById<FloatingActionButton>(R.id.btnSend).setOnClickListener {
            if (!(findViewById<AppCompatEditText>(R.id.edtMessage).text.toString().isEmpty()) || selectedFileUri != null) {

                // Controls stay hidden until sendFeedbackMessage's callback restores them, which
                // blocks a second send meanwhile.
                findViewById<FloatingActionButton>(R.id.btnSend).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.btnAdd).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.btnClear).visibility = View.GONE
                findViewById<ProgressBar>(R.id.pbDialog).visibility = View.VISIBLE
                // A local copy is added before the upload so it appears immediately, whatever the
                // server later answers.
                val feedback = FeedbackChatModel()
                feedback.msg_text = findViewById<AppCompatEditText>(R.id.edtMessage).text.toString()
                feedback.msg_created_on = "Now"
                feedback.msg_sender = "user"
                if (selectedFileUri != null) {
                    feedback.msg_file_name = selectedFileUri!!.toString()
                }

                feedbackChatModels.add(0, feedback)
                feedbackChatAdapter.notifyItemInserted(0)

                // Posting the scroll lets the insertion be laid out first.
                findViewById<RecyclerView>(R.id.listInbox).post {
                    findViewById<RecyclerView>(R.id.listInbox).scrollToPosition(0)
                }
                findViewById<LinearLayoutCompat>(R.id.layChatImage).visibility = View.GONE

                // After the first send a new ticket switches to the conversation layout.
                findViewById<LinearLayoutCompat>(R.id.layoutNewTicket).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.layoutExistingTicket).visibility = View.VISIBLE

                // Without an image an empty File is passed, which sendFeedbackMessage treats as no
                // attachment.
                if (selectedFileUri == null) {
                    sendFeedbackMessage(
                            findViewById<AppCompatEditText>(R.id.edtMessage).text.toString(),
                            File("")
                    )
                } else {
                    sendFeedbackMessage(
                            findViewById<AppCompatEditText>(R.id.edtMessage).text.toString(),
                            File(selectedFileUri!!.path!!)
                    )
                }
                // Input and attachment are cleared only after their values have been handed to
                // sendFeedbackMessage.
                findViewById<AppCompatEditText>(R.id.edtMessage).setText("")
                selectedFileUri = null

                // The returned extra is reload for a resolved ticket and shouldLoad for an open or
                // new one.
                val goTicketInbox = Intent()
                if (viewTicketModel != null) {
                    if (viewTicketModel!!.ticket_status.equals("resolved")) {
                        goTicketInbox.putExtra("reload", true)
                    } else {
                        goTicketInbox.putExtra("shouldLoad", true)
                    }
                } else {
                    goTicketInbox.putExtra("shouldLoad", true)
                }
                setResult(RESULT_OK, goTicketInbox)
            } else {
                showToastRes(R.string.feedback_msg_enter_message)
            }
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationIcon(
                R.drawable.ic_toolbar_back,
        )

        // The back arrow goes through onBackPressed so the keyboard is hidden first.
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        setTitle(R.string.help_and_feedback)
    }

    /**
     * Image loader for the picker: draws imageFile into imageView with Glide, doing nothing when
     * there is no view.
     */
    override fun loadImage(imageFile: File?, imageView: ImageView?) {
        if (imageView != null) {
            Glide.with(this)
                    .load(imageFile)
                    .into(imageView)
        }
    }

    /**
     * Picked images are decoded to a bitmap and passed to ChatImageTarget, which applies the size
     * limit and fills the preview.
     */
    override fun onImageSelected(uri: Uri?, tag: String?) {
        Glide.with(this)
                .asBitmap()
                .load(uri)
                .into(ChatImageTarget(uri, this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result 2404 puts the chosen file into the circular image view, with the placeholder used
        // while loading and on error.
        if (requestCode == 2404 && resultCode == Activity.RESULT_OK) {
            val f = ImagePickerHelper.getFileFromIntent(data)!!
            Glide
                    .with(this)
                    .load(f)
                    .placeholder(R.drawable.ic_placeholder_user_round)
                    .error(R.drawable.ic_placeholder_user_round)
                    .circleCrop()
                    .into(findViewById<CircleImageView>(R.id.circularImageView))
        }
        // Result 1011 uses the returned Uri directly as the attachment, with a fixed label instead
        // of getFileName.
        if (requestCode == 1011 && data != null) {
            findViewById<LinearLayoutCompat>(R.id.layChatImage).visibility = View.VISIBLE
            findViewById<CustomLeftRoundImage>(R.id.ivChatImage).setImageURI(data.data)
            findViewById<AppCompatTextView>(R.id.txtChatImageName).text = "JPEG_78544587454547"
            selectedFileUri = data.data
        }
    }

    override fun onBackPressed() {
        Utils.hideKeyboard(this@FeedbackInboxActivity)
        super.onBackPressed()
    }

    /**
     * Order matters: helpers are created before use, viewTicketModel and catId are read before the
     * list is built, and setupViews runs last because it may call fetchMessages, which needs the
     * list and adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_inbox)
        deviceInfo = MessageHelper(this)
        loginUtil = UserPrefs(this)

        setupToolbar()
        isNew = intent.getBooleanExtra("isNew", true)

        val layAdView = findViewById<LinearLayout>(R.id.adContainer)
        if (layAdView != null) {
            layAdView.visibility = View.GONE
            // The banner is added only when the user's plan is active; it stays GONE until
            // BannerAdListener reports a load.
            if (loginUtil.isPlanActive) {
                layAdView.visibility = View.VISIBLE
                if (layAdView.childCount > 0) {
                    layAdView.removeAllViews()
                }
                val adView = AdView(this)
                adView.setAdSize(AdSize.SMART_BANNER)
                adView.adUnitId = getString(R.string.banner_ad_unit_id)
                adView.adListener = BannerAdListener(adView)
                adView.visibility = View.GONE
                layAdView.addView(adView)
                adView.loadAd(Utils.buildAdRequest())
            }
        }

        if (!isNew) {
            // The data extra must hold a ViewTicketModel; otherwise the cast throws.
            viewTicketModel = intent.extras?.get("data") as ViewTicketModel
            ticketId = viewTicketModel!!.ticket_id

            // Resolved tickets hide the message box behind an info panel; txtHideMessage brings
            // the box back.
            if (viewTicketModel!!.ticket_status.equals("resolved")) {
                findViewById<LinearLayoutCompat>(R.id.layMsgBox).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.layInfoMessage).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayoutCompat>(R.id.layInfoMessage).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.layMsgBox).visibility = View.VISIBLE
            }
        }

        findViewById<AppCompatTextView>(R.id.txtHideMessage).setOnClickListener {
            findViewById<LinearLayoutCompat>(R.id.layInfoMessage).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.layMsgBox).visibility = View.VISIBLE
        }

        catId = intent.getStringExtra("cat_id")
        category = intent.getStringExtra("category")
        // New tickets show the category extra, existing ones the ticket's cat_content.
        findViewById<AppCompatTextView>(R.id.txtCategoryName).text = if (isNew) {
            category
        } else {
            viewTicketModel!!.cat_content
        }
        feedbackChatModels = mutableListOf()
        feedbackChatAdapter = FeedbackChatAdapter(baseContext, feedbackChatModels)
        val mLayoutManager = LinearLayoutManager(baseContext)
        // Reverse layout puts index 0 at the bottom, so entries inserted at index 0, as sent and
        // pushed messages are, appear there.
        mLayoutManager.reverseLayout = true
        findViewById<RecyclerView>(R.id.listInbox).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.listInbox).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.listInbox).adapter = feedbackChatAdapter
        findViewById<RecyclerView>(R.id.listInbox).addOnScrollListener(
                ChatScrollListener(
                        findViewById<RecyclerView>(R.id.listInbox).layoutManager as LinearLayoutManager,
                        this
                )
        )
        setupViews()
        // Pushed messages arrive as local broadcasts with action Support; onDestroy unregisters
        // the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                (chatReceiver),
                IntentFilter("Support")
        )
    }

    private val chatReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts that arrive after destruction are ignored. Otherwise a pushed message is
            // inserted at the front of the list, drawn at the bottom, and scrolled to.
            if (!isDestroyed) {
                // The model travels in the feedbackChatModel extra; a broadcast without it throws
                // on the !! below.
                val feedbackChatModel = intent.getParcelableExtra<FeedbackChatModel>("feedbackChatModel")
                feedbackChatModels.add(0, feedbackChatModel!!)
                feedbackChatAdapter.notifyItemInserted(0)
                findViewById<RecyclerView>(R.id.listInbox).scrollToPosition(0)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering is wrapped so an exception is only printed and destruction continues.
        try {
            if (chatReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(chatReceiver)
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray,
    ) {
        // Chooses the same read permission as the add button so the rationale checks match the
        // request.
        val readPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.READ_MEDIA_IMAGES
        else
            Manifest.permission.READ_EXTERNAL_STORAGE
        when (requestCode) {
            1111 -> {
                // Code 1111 looks only at the first result and retries the add button when it was
                // granted.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    findViewById<AppCompatImageView>(R.id.btnAdd).performClick()
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, readPermission)) {
                        ToastUtils.showPermissionDeniedToast(this@FeedbackInboxActivity, "Storage") // Permission denied permanently
                    }
                }

            }

            1118 -> {
                // Code 1118 needs all three results, 0 meaning granted; from Android 13 a denied
                // write permission is ignored, so on such a device [0, 0, -1] still opens the
                // picker.
                if (grantResults.size >= 3 && grantResults[0] == 0 && grantResults[1] == 0
                        && (grantResults[2] == 0 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
                    findViewById<AppCompatImageView>(R.id.btnAdd).performClick()
                } else {
                    // The toast shows only when none of the three permissions would show a
                    // rationale any more.
                    if ((!ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,                            android.Manifest.permission.CAMERA) && !ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,                            readPermission) && !ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                        ToastUtils.showPermissionDeniedToast(this@FeedbackInboxActivity, "Camera and Storage") // Permission denied permanently
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
