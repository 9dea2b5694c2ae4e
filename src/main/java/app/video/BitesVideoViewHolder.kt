/*
 * Binds one post of a short-video feed row: view, like, comment and share counts, like and follow
 * state, author photo, and a description that opens a bottom sheet with clickable hashtags and
 * links. Every click handler checks the network first and then either starts an activity or
 * service, sends a like, or shows a no-internet toast. The holder also builds ExoPlayer instances
 * and PlayerViews. setupPlayerAt stores them, with the media path, in sparse arrays owned by the
 * caller and keyed by position. The track-selector fields are replaced on each createPlayer call
 * and are read by that player's listener.
 */
package app.video

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bralevia.matrubharti.MatrubhartiApplication
import com.bralevia.matrubharti.ProfileNewActivity
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.bites.BitesCommentActivity
import com.bralevia.matrubharti.bites.BitesPostListActivity
import com.bralevia.matrubharti.bites.FollowersListActivity
import com.bralevia.matrubharti.bites.objects.PostList
import com.bralevia.matrubharti.bites.objects.Post_Attachement
import com.bralevia.matrubharti.bites.objects.VideoDownloadModel
import com.bralevia.matrubharti.bites.service.DownloadVideoService
import com.bralevia.matrubharti.bites.swipeableVideosV2.BitesSwappableVideosActivity
import com.bralevia.matrubharti.common.ImageOptions
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.Utils
import app.screen.BitesActions
import app.format.NumberFormatter
import app.share.ShareHelper
import com.bralevia.matrubharti.databinding.BitesItemBinding
import java.util.Objects

/**
 * The context is cast to Activity when requesting permissions and starting the download service,
 * so it must be an Activity, not the application.
 */
class BitesVideoViewHolder(
    private val context: Context,
    private val binding: BitesItemBinding, private val application: MatrubhartiApplication,
    private val videoPreparedListener: VideoAdapter.VideoPreparedListener
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Overwritten by every createPlayer call, so after several players are built these hold the
     * most recent player's selector and parameters.
     */
    private var trackSelector: DefaultTrackSelector? = null
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    /**
     * Holds the last track set seen by onTracksChanged. It is compared by reference, so the
     * support check runs once per new track set rather than on every callback.
     */
    private var lastTrackGroups: TrackGroupArray? = null

    private val userSession = UserPrefs(context)

    /**
     * Passed to DefaultLoadControl: keep between 2000 and 5000 ms buffered, start playback once
     * 1500 ms is ready, and resume after a rebuffer once 2000 ms is ready.
     */
    private val minBufferDurationMs = 2000
    private val maxBufferDurationMs = 5000
    private val minPlaybackStartBufferMs = 1500
    private val minPlaybackResumeBufferMs = 2000


    /**
     * Holders are recycled, so each view's text, visibility and listener is set on both branches
     * to avoid showing the previous post's state.
     */
    fun bind(post: PostList, position: Int) {


        // For example, a formatted count "1.2K" becomes "1.2K Views"; the exact short form depends
        // on NumberFormatter.
        val watchedTimes = String.format("%s Views", NumberFormatter.format(post.totalViews))
        binding.postInfo.viewCount.text = watchedTimes

        binding.downloadButton.setOnClickListener {
            if (Utils.isNetworkAvailable(context)) {
                downloadVideo(post)
            } else {
                val toast = Toast.makeText(
                    context,
                    R.string.msg_no_internet, Toast.LENGTH_SHORT
                )
                toast.show()
            }
        }


        binding.shareButton.setOnClickListener { v: View? ->

            if (Utils.isNetworkAvailable(context)) {
                shareVideo(post, "Default", "")
            } else {
                val toast = Toast.makeText(
                    context,
                    R.string.msg_no_internet, Toast.LENGTH_SHORT
                )
                toast.show()
            }
        }
        // A zero or negative share count hides the counter but keeps its space, because INVISIBLE
        // is used rather than GONE.
        if (post.totalShare <= 0) {
            binding.shareCount.visibility = View.INVISIBLE
        } else {
            binding.shareCount.visibility = View.INVISIBLE
            if (post.totalShare > 1) {
                binding.shareCount.text = NumberFormatter.format(post.totalShare)
            } else {
                binding.shareCount.text = NumberFormatter.format(post.totalShare)
            }
        }
        if (post.totalComment <= 0) {
            binding.commentCount.visibility = View.INVISIBLE
        } else {
            binding.commentCount.visibility = View.VISIBLE
            binding.commentCount.text = NumberFormatter.format(post.totalComment)
        }
        binding.commentButton.setOnClickListener { v: View? ->
            if (Utils.isNetworkAvailable(context)) {
                openCommentActivity(post)
            } else {
                val toast = Toast.makeText(
                    context,
                    R.string.msg_no_internet, Toast.LENGTH_SHORT
                )
                toast.show()
            }
        }

        // Forwards to the comment button, so the network check and the activity launch live in one
        // handler.
        binding.commentCount.setOnClickListener { view ->

            binding.commentButton.performClick()
        }
        if (post.totalLike <= 0) {
            binding.likeCount.visibility = View.INVISIBLE
        } else {
            binding.likeCount.visibility = View.VISIBLE
            if (post.totalLike > 1) {
                binding.likeCount.text = NumberFormatter.format(post.totalLike)
            } else {
                binding.likeCount.text = NumberFormatter.format(post.totalLike)
            }
        }

        // Clearing the listener first stops the previous binding's listener, which captured an
        // older post, from firing when isChecked is set below and sending a like for the wrong
        // post.
        binding.likeCheckBox.setOnCheckedChangeListener(null)
        if (post.isUserLiked) {
            binding.likeCheckBox.isChecked = true
        } else {
            binding.likeCheckBox.isChecked = false
        }
        // Uses the stored isUserLiked (the state before the tap) to decide the direction. Liked
        // means decrement, never below 0; unliked means increment. The same request is sent either
        // way. Example: totalLike 1 and liked, so the tap gives 0 and hides the counter.
        // isUserLiked is updated last so the next tap reverses. The local count changes even when
        // sendLikeRequest only shows the offline toast.
        binding.likeCheckBox.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (post.isUserLiked) {
                sendLikeRequest(post)
                if (post.totalLike > 0) {
                    post.totalLike = post.totalLike - 1
                }
            } else {


                sendLikeRequest(post)
                post.totalLike = post.totalLike + 1
            }
            if (post.totalLike <= 0) {
                binding.likeCount.visibility = View.INVISIBLE
            } else {
                binding.likeCount.visibility = View.VISIBLE
                if (post.totalLike > 1) {
                    binding.likeCount.text = NumberFormatter.format(post.totalLike)
                } else {
                    binding.likeCount.text = NumberFormatter.format(post.totalLike)
                }
            }
            post.setIsUserLiked(isChecked)
        }


        // Opens the likers list only when the count is nonzero. UID carries the viewer's own id,
        // not the author's, together with the post id.
        binding.likeCount.setOnClickListener { view ->

            if (Utils.isNetworkAvailable(view.context)) {
                if (post.totalLike != 0) {
                    val intent = Intent(view.context, FollowersListActivity::class.java)
                    intent.putExtra("LIST_TYPE", "LIKE_LIST")
                    intent.putExtra("UID", userSession.userId)
                    intent.putExtra("POST_ID", post.postId)
                    context.startActivity(intent)
                }
            } else {
                val toast = Toast.makeText(
                    context,
                    R.string.msg_no_internet, Toast.LENGTH_SHORT
                )
                toast.show()
            }
        }
        // The listener is cleared before the state comes from the post's author info, for the same
        // recycling reason as the like box.
        binding.postInfo.followButton.setOnCheckedChangeListener(null)
        binding.postInfo.followButton.isChecked = post.userInfo.is_followed()
        binding.postInfo.userName.text = post.userInfo.userName
        val userId = post.userInfo.userId
        // The follow button is shown when nobody is signed in or the viewer is not the author. It
        // is hidden only on the viewer's own post.
        if (userSession.userId == null || userId != userSession.userId) {
            binding.postInfo.followButton.visibility = View.VISIBLE
        } else {
            binding.postInfo.followButton.visibility = View.GONE
        }


        // Tapping the name reuses the photo's click handler, so both open the same profile.
        binding.postInfo.userName.setOnClickListener { v -> binding.postInfo.userImage.performClick() }
        // Uses a placeholder drawable when the author has no photo, so a recycled view never keeps
        // the previous author's image.
        if (Utils.isNotEmpty(post.userInfo.user_photo)) {
            Glide.with(binding.postInfo.userImage.context).load(post.userInfo.user_photo)
                .apply(ImageOptions.userPhotoOptions).into(binding.postInfo.userImage)
        } else {
            Glide.with(binding.postInfo.userImage.context).load(R.drawable.ic_placeholder_user_round)
                .into(binding.postInfo.userImage)
        }

        binding.postInfo.userImage.setBackgroundResource(R.drawable.bg_round_rj_picture)


        // Opens the author's profile, passing name, photo, description, id and languages as
        // extras.
        binding.postInfo.userImage.setOnClickListener { view ->

            if (Utils.isNetworkAvailable(view.context)) {
                val intent = Intent(view.context, ProfileNewActivity::class.java)
                intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST")
                intent.putExtra("UNAME", post.userInfo.userName)
                intent.putExtra("PHOTO_LINK", post.userInfo.user_photo)
                intent.putExtra("USER_USERNAME", post.userInfo.user_desc)
                intent.putExtra("UID", post.userInfo.userId)
                intent.putExtra("LANGUAGES", post.userInfo.languages)
                intent.putExtra("true", true)
                context.startActivity(intent)
            } else {
                val toast = Toast.makeText(
                    context,
                    R.string.msg_no_internet, Toast.LENGTH_SHORT
                )
                toast.show()
            }
        }


        if (Utils.isNotEmpty(post.postContent)) {
            val title = post.postContent

            // Raw newlines are collapsed by HTML parsing, so they are turned into <br> first.
            // Html.fromHtml then gives them back as line breaks, and toString drops any styling.
            // Example: "a\nb" becomes "a<br>b" and then plain "a\nb".
            val title1 = Regex("\n").replace(title, "<br>")
            val displayTitle = Html.fromHtml(title1).toString()
            binding.postInfo.postDescription.text = displayTitle
            binding.postInfo.postDescription.movementMethod = LinkMovementMethod.getInstance()
            binding.noContentView.visibility = View.GONE
            // A new bottom sheet is inflated on every tap. It shows the description with hashtag
            // and link spans, plus the raw unformatted counts. With isFitToContents off, it
            // expands to 100 px below the top of the screen.
            binding.postInfo.postDescription.setOnClickListener { v ->
                val mBottomSheetDialog = BottomSheetDialog(context, R.style.Desc_BottomSheetDialog)
                val sheetView: View =
                    LayoutInflater.from(application).inflate(R.layout.bottom_description_dialog, null)
                val btnClose = sheetView.findViewById<ImageView>(R.id.close_desc)
                btnClose.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.textColor_orange
                    )
                )
                val tvtitle = sheetView.findViewById<TextView>(R.id.idTVDes)
                val commentCount = sheetView.findViewById<TextView>(R.id.count_comments)
                val likeCount = sheetView.findViewById<TextView>(R.id.count_like)
                val viewCount = sheetView.findViewById<TextView>(R.id.count_views)


                tvtitle.text =
                    linkifyText(Html.fromHtml(title1).toString(), -1)
                tvtitle.movementMethod = LinkMovementMethod.getInstance()
                viewCount.text = post.totalViews.toString()
                likeCount.text = post.totalLike.toString()
                commentCount.text = post.totalComment.toString()
                btnClose.setOnClickListener {
                    mBottomSheetDialog.dismiss()
                }
                mBottomSheetDialog.setCancelable(true)
                mBottomSheetDialog.setCanceledOnTouchOutside(true)
                mBottomSheetDialog.behavior.isFitToContents = false
                mBottomSheetDialog.behavior.expandedOffset = 100
                mBottomSheetDialog.setContentView(sheetView)
                mBottomSheetDialog.show()
            }
            onBindFinished()
        } else {
            // Clears the text and listener so a recycled holder cannot open the previous post's
            // sheet.
            binding.postInfo.postDescription.text = ""
            binding.postInfo.postDescription.setOnClickListener(null)
        }
        // A null category title leaves the text null, which the TextView shows as empty.
        binding.postInfo.categoryTitle.text = post.categoryTitle?.uppercase()


    }


    /**
     * Sends the whole PostList as an intent extra, which requires PostList to be Parcelable or
     * Serializable.
     */
    fun openCommentActivity(list: PostList?) {

        if (Utils.isNetworkAvailable(context)) {
            val intent = Intent(context, BitesCommentActivity::class.java)
            intent.putExtra("PostList", list)
            context.startActivity(intent)
        } else {
            val toast = Toast.makeText(
                context!!,
                R.string.msg_no_internet, Toast.LENGTH_SHORT
            )
            toast.show()
        }
    }

    /**
     * Drops the first character, the leading #, with no case change: "#travel" becomes "travel".
     * The tag is used both as the list title and as the hashtag filter, with category id 0.
     */
    fun onHashtagClick(view: View, categoryType: Int, selectedHashtag: String) {
        if (Utils.isNetworkAvailable(view.context)) {
            val selectedHashtagLower = selectedHashtag.substring(1, selectedHashtag.length)
            val openHashList = Intent(view.context, BitesPostListActivity::class.java)
            openHashList.putExtra("CAT_ID", 0)
            openHashList.putExtra("CAT_TITLE", selectedHashtagLower)
            openHashList.putExtra("HASHTAG", selectedHashtagLower)
            context!!.startActivity(openHashList)
        } else {
            Toast.makeText(context, "No internet connection! Please try again.", Toast.LENGTH_SHORT)
                .show()
        }
    }


    /**
     * Chooses the read permission by API level: READ_MEDIA_IMAGES from 33, otherwise
     * READ_EXTERNAL_STORAGE.
     */
    fun downloadVideo(postList: PostList) {

        val permissionCheck =
            if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        // Permission is requested only when both the read and the write permission are missing.
        // The result, with request code 1111, goes to the hosting activity. This method does not
        // carry on with the download after the request.
        if (ContextCompat.checkSelfPermission(
                context,
                permissionCheck
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                context as android.app.Activity,
                arrayOf(
                    permissionCheck,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 1111
            )
        } else {

            // Starts the download as a foreground service, using the first image attachment's
            // download URL and file name, so the post must have at least one attachment.
            val intent = Intent(this.context, DownloadVideoService::class.java)
            val model = VideoDownloadModel()
            model.setFileUrl((postList.postImages[0] as Post_Attachement).file_download)
            model.setFileName((postList.postImages[0] as Post_Attachement).file)
            model.setUsername(postList.userInfo.user_username)
            intent.putExtra("VideoDownloadModel", model)
            ContextCompat.startForegroundService(context as Activity, intent)
        }
    }

    /**
     * Builds the share helper before the permission check. "Default", matched case-insensitively,
     * uses the generic share and only prints any exception. Any other type is passed with the
     * image to shareToApp.
     */
    fun shareVideo(postList: PostList?, type: String, image: String?) {
        val permissionCheck =
            if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        if (Utils.isNetworkAvailable(context)) {
            val mShareHelper = ShareHelper(context, postList)
            if (ContextCompat.checkSelfPermission(
                    context, permissionCheck
                ) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    context as android.app.Activity,
                    arrayOf(
                        permissionCheck,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 1111
                )
            } else {
                if (type.equals("Default", ignoreCase = true)) {
                    try {
                        Utils.sharePost(context, postList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    mShareHelper.shareToApp(type, image)
                }
            }
        } else {
            val toast = Toast.makeText(
                context,
                R.string.msg_no_internet, Toast.LENGTH_SHORT
            )
            toast.show()
        }
    }

    /**
     * Fixed-width resize mode keeps the view's width and derives the height from the video's
     * aspect ratio. The controller is off, and the buffering spinner shows only while playback is
     * requested. The new view is also kept in videoPlayerView, so that field refers to the last
     * view created.
     */
    private fun createPlayerView(context: Context): PlayerView {
        val wm = context.getSystemService(Context.WINDOW_SERVICE)
        Objects.requireNonNull(wm, "null cannot be cast to non-null type android.view.WindowManager")
        val point = Point()
        (wm as WindowManager).defaultDisplay.getSize(point)
        videoPlayerView = PlayerView(context)
        videoPlayerView!!.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH)
        videoPlayerView!!.setUseController(false)
        videoPlayerView!!.setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)

        return videoPlayerView as PlayerView
    }


    private var videoPlayerView: PlayerView? = null
    /**
     * Creates the player, media path and view at most once per position. The presence check looks
     * only at the players array, so the caller must keep all three arrays in step. The media path
     * comes from the first entry of post_attachement.
     */
    fun setupPlayerAt(
        data: PostList, i: Int,
        mStoredMedias: SparseArray<String>,
        mStoredPlayers: SparseArray<SimpleExoPlayer>,
        mStoredPlayerView: SparseArray<PlayerView>
    ) {
        // SparseArray.indexOfKey returns a negative value when the key is absent, so this branch
        // runs only on the first setup for position i.
        if (mStoredPlayers.indexOfKey(i) < 0) {

            mStoredPlayers.append(i, createPlayer(context!!))
            mStoredMedias.append(i, (data.post_attachement[0] as Post_Attachement).file_path)
            mStoredPlayerView.append(i, createPlayerView(context!!))

        }

    }


    private fun onBindFinished() {
    }


    /**
     * Re-reads the tag text from the spannable using start and end at click time. It is drawn
     * blue, in the normal typeface and without underline. onHashtagClick checks the network again
     * before opening the list.
     */
    private fun setClickableSpan(
        spannable: Spannable,
        start: Int,
        end: Int,
        categoryType: Int,

        ) {
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                if (Utils.isNetworkAvailable(view.context)) {
                    onHashtagClick(view, categoryType, spannable.subSequence(start, end).toString())
                } else {
                    Toast.makeText(
                        context,
                        "No internet connection! Please try again.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.textColor_blue)
                ds.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                ds.isUnderlineText = false
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }


    /**
     * Returns null for empty text. Hashtag spans are applied first and link spans second, with
     * both patterns run over the same original string so the offsets match the spannable.
     */
    private fun linkifyText(text: String, categoryType: Int): Spannable? {

        var spannable: SpannableString? = null
        if (!TextUtils.isEmpty(text)) {
            spannable = SpannableString(text)


            //setup hashtag
            var matcher = Utils.hashtagPattern().matcher(text)
            while (matcher.find()) {
                setClickableSpan(spannable, matcher.start(), matcher.end(), categoryType)
            }
            matcher = Utils.linkPattern().matcher(text)
            while (matcher.find()) {
                Utils.applyLinkSpan(
                    context,
                    spannable,
                    matcher.start(),
                    matcher.end()

                )
            }
        }

        return spannable
    }

    private fun createPlayer(c: Context): SimpleExoPlayer {

        // Buffer durations take priority over the byte target because time thresholds are
        // prioritized, so the 2 to 5 second window decides when loading stops.
        val loadControl = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator((true), 16))
            .setBufferDurationsMs(
                minBufferDurationMs,
                maxBufferDurationMs,
                minPlaybackStartBufferMs,
                minPlaybackResumeBufferMs
            )
            .setTargetBufferBytes(DefaultLoadControl.DEFAULT_TARGET_BUFFER_BYTES)
            .setPrioritizeTimeOverSizeThresholds(true)
            .createDefaultLoadControl()

        // Each player gets a fresh selector with default parameters and adaptive track selection.
        // This replaces the holder's fields and resets lastTrackGroups.
        trackSelectorParameters = DefaultTrackSelector.ParametersBuilder(c).build()
        val videoTrackSelectionFactory: AdaptiveTrackSelection.Factory = AdaptiveTrackSelection.Factory()
        trackSelector = DefaultTrackSelector(c, videoTrackSelectionFactory)
        trackSelector!!.setParameters(trackSelectorParameters!!)
        lastTrackGroups = null

        // Extension renderers are used when available. With decoder fallback on, another decoder
        // is tried if the first one fails to initialize.
        val renderersFactory = DefaultRenderersFactory(c)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
            .setEnableDecoderFallback(true)

        val player = SimpleExoPlayer.Builder(c, renderersFactory)
            .setLoadControl(loadControl)
            .setTrackSelector(trackSelector!!)
            .build()

        // On a decoder initialization failure, the decoder's name, hardware flag and MIME type are
        // logged, including whether it is H.264. Every error, whatever its cause, then asks the
        // swipe activity to refresh its current page.
        player.addListener(object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException) {
                super.onPlayerError(error)

                // Log the error message to check what decoder is failing
                if (error.rendererException is MediaCodecRenderer.DecoderInitializationException) {

                    val codec =
                        (error.rendererException as MediaCodecRenderer.DecoderInitializationException).codecInfo

                    Log.d(
                        "JANE_EXO_ERROR_CHECK",
                        "Decoder failed to initialize: " + codec?.name
                    )

                    Log.d("JANE_EXO_ERROR_CHECK", "Hardware? " + codec?.hardwareAccelerated)
                    Log.d("JANE_EXO_ERROR_CHECK", "Mime type? " + codec?.mimeType)
                    Log.d(
                        "JANE_EXO_ERROR_CHECK",
                        "Is H264? " + ("video/avc" == codec?.mimeType)
                    )
                }
                BitesSwappableVideosActivity.refreshCurrentPage()
            }

            override fun onTracksChanged(
                trackGroups: TrackGroupArray,
                trackSelections: TrackSelectionArray
            ) {
                // Only a new track set, by reference, triggers the check. A toast appears if the
                // video or audio tracks are unsupported, and the set is then remembered.
                if (trackGroups !== lastTrackGroups) {
                    val mappedTrackInfo = trackSelector!!.currentMappedTrackInfo
                    if (mappedTrackInfo != null) {
                        if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS
                        ) {
                            Toast.makeText(
                                c, "error_unsupported_video", Toast.LENGTH_SHORT
                            ).show()
                        }
                        if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS
                        ) {

                            Toast.makeText(
                                c, "error_unsupported_video", Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    lastTrackGroups = trackGroups
                }
            }
        })
        // Starts as soon as it is ready and loops the single item. EventLogger writes playback and
        // track events to logcat.
        player.playWhenReady = true
        player.repeatMode = Player.REPEAT_MODE_ONE
        player.addAnalyticsListener(EventLogger(trackSelector))

        return player
    }

    /**
     * The same call is used for both like and unlike. When offline, only the toast is shown and no
     * request is made.
     */
    private fun sendLikeRequest(list: PostList) {

        if (Utils.isNetworkAvailable(context)) {
            BitesActions.addLike2(list.postId, context!!)
        } else {
            val toast = Toast.makeText(
                context,
                R.string.msg_no_internet, Toast.LENGTH_SHORT
            )
            toast.show()
        }
    }

    /**
     * Lets the adapter reach the row's views, for example to attach a cached PlayerView.
     */
    fun getBinding(): BitesItemBinding {
        return binding
    }
}
