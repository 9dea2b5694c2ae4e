/*
 * Binds a feed of posts to recycler rows and drives one ExoPlayer per adapter position. The posts
 * and players live in BitesSwappableVideosActivity's companion. URLs and PlayerViews are kept by
 * position in this adapter's SparseArrays, which are handed to holder.setupPlayerAt during
 * binding. On attach, setupPlayer gives the row's player a cached progressive source and puts its
 * PlayerView in the video container; on detach the view is removed and the player stopped. A
 * follow toggle updates every post by the same user and then calls the follow API.
 */
package app.video

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util
import com.bralevia.matrubharti.MatrubhartiApplication
import com.bralevia.matrubharti.bites.callback.CallbackFollowUser
import com.bralevia.matrubharti.bites.objects.PostList
import com.bralevia.matrubharti.bites.swipeableVideosV2.BitesSwappableVideosActivity
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.ws.ApiFactory
import app.base.ResourceIds
import com.bralevia.matrubharti.databinding.BitesItemBinding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * loginUtil supplies the user id and locale sent with each follow request.
 */
class VideoAdapter(private val context: Context,
                   videos: ArrayList<PostList>,
                   private val videoPreparedListener: VideoPreparedListener,
                   private val application: MatrubhartiApplication,
                   val loginUtil: UserPrefs) : RecyclerView.Adapter<BitesVideoViewHolder>() {
    /**
     * Media URL per adapter position; setupPlayer reads it at attach time, so the entry must exist
     * by then.
     */
    private val mediaUrls: SparseArray<String> = SparseArray()
    /**
     * PlayerView per adapter position, shared with the holders and placed into a row's container
     * again each time that row is attached.
     */
    private val playerViews = SparseArray<PlayerView>()
    /**
     * Assigned on every setupPlayer call; buildMediaSource reads it, so that assignment must come
     * first.
     */
    lateinit var dataSourceFactory: DataSource.Factory

    /**
     * Has no methods; it is only passed on to each holder.
     */
    interface VideoPreparedListener

    override fun onViewDetachedFromWindow(holder: BitesVideoViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // If the item was removed, adapterPosition is -1, the lookup gives null and indexOfChild
        // returns -1, so nothing is removed and no player is touched.
        val position = holder.adapterPosition

        val videoPlayerRootIndex = holder.itemView.findViewById<FrameLayout>(ResourceIds.videoContainer).indexOfChild(
            playerViews[position])
        // Only when this row still holds the position's PlayerView is the view taken out and the
        // player stopped with reset, which clears its media, so setupPlayer must prepare it again
        // on the next attach.
        if (videoPlayerRootIndex >= 0) {
            holder.itemView.findViewById<FrameLayout>(ResourceIds.videoContainer).removeViewAt(videoPlayerRootIndex)
            val player: SimpleExoPlayer = BitesSwappableVideosActivity.Companion.players[position] as SimpleExoPlayer
            player.stop(true)
        }
    }

    /**
     * The count comes from the companion postList, so changes to that list must be notified
     * through this adapter to keep the rows in step.
     */
    override fun getItemCount(): Int {
        return BitesSwappableVideosActivity.Companion.postList.size
    }

    override fun onBindViewHolder(holder: BitesVideoViewHolder, i: Int) {

        val post = BitesSwappableVideosActivity.Companion.postList.get(i) as PostList
        holder.setupPlayerAt(post, i, mStoredMedias = mediaUrls, mStoredPlayers = BitesSwappableVideosActivity.Companion.players, mStoredPlayerView = playerViews)
        holder.bind(post, i)
        // The listener is replaced on every bind, so the lambda always captures this row's post
        // and index i.
        holder.getBinding().postInfo.followButton.setOnCheckedChangeListener { buttonView, isChecked ->
            // Keep the follow state in sync on every post by the same user
            for (j in 0..BitesSwappableVideosActivity.Companion.postList.size - 1) {
                if (post.userInfo.userId == BitesSwappableVideosActivity.Companion.postList[j].userInfo.userId) {
                    BitesSwappableVideosActivity.Companion.postList[j].userInfo.setIs_followed(isChecked)
                    if (j != i) {
                        notifyItemChanged(j)
                    }
                }
            }
            // The request is sent after the local flags change, and its result arrives
            // asynchronously through the callback below.
            ApiFactory.createBitesApi().follow(loginUtil.getUserId(),
                post.userInfo.userId,
                "android",
                "YOUR_API_KEY",
                loginUtil.effectiveLocale)
                .enqueue(object : Callback<CallbackFollowUser?> {
                    // Retrofit calls this for any HTTP response, so the counter moves by one
                    // either way: 10 followers becomes 11 on check and 9 on uncheck.
                    override fun onResponse(call: Call<CallbackFollowUser?>, response: Response<CallbackFollowUser?>) {
                        // The counter moves with the checkbox state, since the loop above has
                        // already set the flag to isChecked.
                        if (!isChecked) {
                            post.userInfo.setTotal_followers(post.userInfo.getTotal_followers() - 1)
                        } else {
                            post.userInfo.setTotal_followers(post.userInfo.getTotal_followers() + 1)
                        }
                        post.userInfo.setIs_followed(!post.userInfo.is_followed())
                        post.userInfo.setIs_followed(isChecked)
                    }

                    // On failure the flags set in the loop stay changed, but the follower count is
                    // left as it was.
                    override fun onFailure(call: Call<CallbackFollowUser?>, t: Throwable) {
                        t.printStackTrace()
                    }
                })
        }

    }

    /**
     * Each holder gets its own inflated binding, plus the shared application and listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): BitesVideoViewHolder {
        val BitesItemBinding = BitesItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return BitesVideoViewHolder(context, BitesItemBinding, application, videoPreparedListener)
    }

    override fun onViewAttachedToWindow(holder: BitesVideoViewHolder) {
        super.onViewAttachedToWindow(holder)
        val adapterPosition = holder.adapterPosition
        // Autoplay acts once: if it is on and this row is not lastPosition, the row is cleared and
        // both flags reset. For example, with lastPosition 4, row 3 attaching first shows no
        // player, and any later attach sets up playback normally.
        if (BitesSwappableVideosActivity.Companion.isAutoPlayEnabled) {
            if (BitesSwappableVideosActivity.Companion.lastPosition != adapterPosition) {
                holder.itemView.findViewById<FrameLayout>(ResourceIds.videoContainer).removeAllViews()
                BitesSwappableVideosActivity.Companion.isAutoPlayEnabled = false
                BitesSwappableVideosActivity.Companion.lastPosition = -1
                //Add return statement expression to stop flow
                return
            }
        }

        val playerView = setupPlayer(adapterPosition)

        // Clearing first leaves only this PlayerView in the container; addView throws if the view
        // still has another parent, which the removal in onViewDetachedFromWindow prevents.
        holder.itemView.findViewById<FrameLayout>(ResourceIds.videoContainer).removeAllViews()
        holder.itemView.findViewById<FrameLayout>(ResourceIds.videoContainer).addView(playerView)

        holder.itemView.findViewById<FrameLayout>(ResourceIds.videoContainer).setOnClickListener(null)
        // A tap anywhere on the container toggles this position's player.
        holder.itemView.findViewById<FrameLayout>(ResourceIds.videoContainer).setOnClickListener { v: View? -> togglePlayback(playerView, holder, v) }

        // Records the row attached last in the shared companion state.
        BitesSwappableVideosActivity.Companion.currentPosition = holder.adapterPosition
    }

    /**
     * Pausing shows the indicator unchecked and playing shows it checked; either way it is hidden
     * 600 ms later. Handler() binds to the calling thread's looper, which is the main thread for a
     * click. player!! holds because setupPlayer assigns the player before this listener is set.
     */
    private fun togglePlayback(playerView: PlayerView, holder: BitesVideoViewHolder, v: View?) {
        if (playerView.player!!.isPlaying) {
          playerView.player!!.pause()
            holder.itemView.findViewById<AppCompatCheckBox>(ResourceIds.playPauseIndicator).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatCheckBox>(ResourceIds.playPauseIndicator).isChecked = false
            Handler().postDelayed(Runnable { hideIndicator(holder) }, 600)
        } else {
            playerView.player!!.play()
            holder.itemView.findViewById<AppCompatCheckBox>(ResourceIds.playPauseIndicator).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatCheckBox>(ResourceIds.playPauseIndicator).isChecked = true
            Handler().postDelayed(Runnable { hideIndicatorDelayed(holder) }, 600)
        }
    }

    /**
     * Runs from the delayed post and only hides the view, even if the holder has since been bound
     * to another position.
     */
    private fun hideIndicator(holder: BitesVideoViewHolder) {
        holder.itemView.findViewById<AppCompatCheckBox>(ResourceIds.playPauseIndicator).visibility = View.GONE
    }

    private fun hideIndicatorDelayed(holder: BitesVideoViewHolder) {
        holder.itemView.findViewById<AppCompatCheckBox>(ResourceIds.playPauseIndicator).visibility = View.GONE
    }

    /**
     * Rebinds the row at the given position through onBindViewHolder.
     */
    fun refreshItem(_int: Int) {
        notifyItemChanged(_int)
    }

    /**
     * The position must already have a URL, a PlayerView and a SimpleExoPlayer stored; otherwise
     * the parse, cast or assignment below throws.
     */
    private fun setupPlayer(position: Int): PlayerView {
        val sourceUrl= mediaUrls[position]

        dataSourceFactory = application.createDataSourceFactory()

        // The cache factory gets 104,857,600 and 5,242,880 bytes; the second limits each cached
        // fragment file. Playback reads through this factory, not through dataSourceFactory.
        val mediaSource: MediaSource = ProgressiveMediaSource.Factory(
            CacheDataSourceFactory2(context,  (100 * 1024 * 1024).toLong(),   (5 * 1024 * 1024).toLong()),
            DefaultExtractorsFactory()).createMediaSource(Uri.parse(sourceUrl))

        val playerView = playerViews[position]
        val player: SimpleExoPlayer = BitesSwappableVideosActivity.Companion.players[position] as SimpleExoPlayer

        // Shows a toast when the network security config forbids cleartext traffic for this URL.
        buildMediaSourceIfAllowed(sourceUrl)

        // Passing true resets the playback position; prepare then starts loading, and
        // playWhenReady begins playback once enough is buffered.
        player.setMediaSource(mediaSource, true)
        player.prepare()
        player.playWhenReady = true
        playerView.player = player
        return playerView
    }

    /**
     * Returns null after the toast if cleartext is forbidden; otherwise builds a source typed by
     * the URL's extension.
     */
    private fun buildMediaSourceIfAllowed(url: String): MediaSource? {
        if (!Util.checkCleartextTrafficPermitted(MediaItem.fromUri(Uri.parse(url)))) {
            Toast.makeText(context, "error_cleartext_not_permitted", Toast.LENGTH_SHORT).show()
            return null
        }
        return buildMediaSourceForUrl(url)
    }

    private fun buildMediaSourceForUrl(url: String): MediaSource {
        // A dummy DRM session manager means no DRM keys are requested.
        val drmSessionManager = DrmSessionManager.getDummyDrmSessionManager()
        // The override is everything after the first dot: for a URL whose only dot is in
        // "clip.mpd" it is "mpd". A dot in the host comes first and keeps the rest of the URL, and
        // with no dot the whole URL is used.
        return buildMediaSource(Uri.parse(url), url.substring(url.indexOf(".") + 1), drmSessionManager)
    }

    /**
     * Picks the DASH, HLS, SmoothStreaming or progressive factory from the inferred type, each
     * built on dataSourceFactory with the given DRM manager.
     */
    private fun buildMediaSource(uri: Uri, overrideExtension: String, drmSessionManager: DrmSessionManager): MediaSource {
        val type = Util.inferContentType(uri, overrideExtension)
        val mediaSource: com.google.android.exoplayer2.source.BaseMediaSource
        mediaSource = when (type) {
            C.TYPE_DASH -> DashMediaSource.Factory(dataSourceFactory)
                .setDrmSessionManager(drmSessionManager)
                .createMediaSource(uri)

            C.TYPE_HLS -> HlsMediaSource.Factory(dataSourceFactory)
                .setDrmSessionManager(drmSessionManager)
                .createMediaSource(uri)

            C.TYPE_SS ->
                SsMediaSource.Factory(dataSourceFactory)
                    .setDrmSessionManager(drmSessionManager)
                    .createMediaSource(uri)

            C.TYPE_OTHER ->
                ProgressiveMediaSource.Factory(dataSourceFactory)
                    .setDrmSessionManager(drmSessionManager)
                    .createMediaSource(uri)

            else -> {
                // Any content type other than these four throws IllegalStateException, and so does
                // the call from setupPlayer.
                throw IllegalStateException("Unsupported type: $type")
            }
        }
        return mediaSource
    }
}
