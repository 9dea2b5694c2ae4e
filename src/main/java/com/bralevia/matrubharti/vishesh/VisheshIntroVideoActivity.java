/*
 * Plays a show's trailer full-bleed with ExoPlayer and its controls hidden, then fades in a
 * container holding Watch Now and Skip buttons three seconds later. The source is a downloaded
 * copy when one exists on disk and otherwise the trailer URL, with the stream type inferred from
 * the text after the last dot. The player is built by initializePlayer and torn down by
 * releasePlayer, driven by onStart/onStop on API 24+ and by onResume/onPause on API 23 and below.
 * releasePlayer and onSaveInstanceState copy the track parameters and position into fields, and
 * onCreate reads them back from the saved Bundle. The screen closes when playback ends, on Skip,
 * on the close icon, or after Watch Now opens a detail screen.
 */
package com.bralevia.matrubharti.vishesh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.vishesh.model.ShowModel;
import app.base.BaseActivity;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class VisheshIntroVideoActivity extends BaseActivity implements View.OnClickListener, PlaybackPreparer, PlayerControlView.VisibilityListener {

    /**
     * Shared by every instance of this activity and installed in onCreate as the process-wide
     * default CookieHandler, so requests made through Java's URL stack share its cookies.
     */
    private static final CookieManager cookieManager=new CookieManager();
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private DefaultTrackSelector trackSelector;
    private TrackGroupArray lastTrackGroups;
    private MediaSource mediaSource;
    private boolean autoPlay;
    private int windowIndex;
    private long playbackPosition;
    private LinearLayoutCompat container;
    private ShowModel show;

    static {
        // Accepts cookies only from the server that sent them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Sets the first-launch defaults; onCreate then overwrites the window index and position with
     * 0 right after calling this.
     */
    private void resetPlaybackState() {
        autoPlay = true;
        windowIndex = C.INDEX_UNSET;
        playbackPosition = C.TIME_UNSET;
    }

    private MediaSource createMediaSourceForUri(Uri uri, String extension,
                                                DrmSessionManager drmSessionManager) {
        // A non-null extension takes priority over the URI when inferring the type. For example,
        // "m3u8" yields TYPE_HLS, and "mp4" falls to TYPE_OTHER, which is played progressively.
        @C.ContentType int type = Util.inferContentType(uri, extension);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
            default: {
                // Any type not listed above throws, and the exception leaves the activity
                // uncaught.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    private MediaSource createMediaSourceForShow(ShowModel show) {

        // No DRM is applied to any of the built sources.
        DrmSessionManager drmSessionManager = DrmSessionManager.getDummyDrmSessionManager();

        // Prefer a downloaded copy of the trailer when it exists
        if (show.getLocalPath() != null && show.getLocalPath().length() > 0 && new File(show.getLocalPath()).exists()) {

            File videoFile = new File(show.getLocalPath());

            Uri videoUri = Uri.fromFile(videoFile);
            String fileName = videoFile.getName();
            // Takes the text after the last dot. For "trailer.mp4" this gives "mp4". A name with
            // no dot makes lastIndexOf return -1, so substring(0) returns the whole name.
            String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
            return createMediaSourceForUri(videoUri, fileExtension, drmSessionManager);
        } else {
            // Requires a non-null trailer URL, since substring is called on it directly.
            String url = show.getVideo_trailer();

            // For a URL ending in "/trailer.m3u8" the extension passed is "m3u8"; everything after
            // the last dot is used as-is.
            return createMediaSourceForUri(Uri.parse(url), url.substring(url.lastIndexOf(".") + 1), drmSessionManager);
        }

    }

    /**
     * A null result tells initializePlayer not to build a player. Both guards test the trailer
     * URL, even when a local file will be played.
     */
    private MediaSource prepareMediaSource(ShowModel show) {
        if (!Util.checkCleartextTrafficPermitted(MediaItem.fromUri(Uri.parse(show.getVideo_trailer())))) {
            ToastUtils.showToast(getApplicationContext(), "error_cleartext_not_permitted");
            return null;
        }
        // True means a permission request was just started. No player is built, and because player
        // stays null, the onResume path tries again once the dialog closes.
        if (Util.maybeRequestReadExternalStoragePermission(/* activity= */ this,
                Uri.parse(show.getVideo_trailer()))) {
            // The player will be reinitialized if the permission is granted.
            return null;
        }

        MediaSource mediaSource = createMediaSourceForShow(show);


        // Returns the single source unchanged.
        return new MediaSource[]{mediaSource}[0];
    }

    /**
     * Builds the player only when none exists. Every call that passes the null checks seeks to
     * playbackPosition and prepares the source again, including calls made while a player already
     * exists.
     */
    private void initializePlayer(ShowModel show) {
        if (show == null) {
            return;
        }

        if (player == null) {
            mediaSource = prepareMediaSource(show);

            if (mediaSource == null) {
                return;
            }

            AdaptiveTrackSelection.Factory trackSelectionFactory;

            trackSelectionFactory = new AdaptiveTrackSelection.Factory();

            trackSelector = new DefaultTrackSelector(/* context= */ this, trackSelectionFactory);
            // Applies the parameters either restored from the Bundle or built in onCreate with
            // tunneling enabled.
            trackSelector.setParameters(trackSelectorParameters);

            // Cleared so that the first onTracksChanged on this new player checks audio and video
            // support again.
            lastTrackGroups = null;

            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
            player.addListener(new PlayerEventListener());

            player.setPlayWhenReady(autoPlay);

            player.addAnalyticsListener(new EventLogger(trackSelector));
            playerView.setPlayer(player);
            playerView.setPlaybackPreparer(this);
            playerView.setVisibility(View.VISIBLE);

        }
        // playbackPosition is 0 after onCreate, and after a release it holds the clamped content
        // position.
        player.seekTo(playbackPosition);
        // Passing false for resetPosition keeps the seek just made. Passing false for resetState
        // keeps the player's state.
        player.prepare(mediaSource, false, false);
        // Keeps the playback controller hidden, so no play or seek controls are shown.
        playerView.setUseController(false);
    }

    private void closeActivity(View v) {
        finish();
    }

    private void releasePlayer() {
        if (player != null) {
            // State is read from the player before release(). Clearing player afterwards is what
            // lets initializePlayer build a new one later.
            updateTrackSelectorParameters();
            updateSavedState();
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }

    private void updateTrackSelectorParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }

    private void updateSavedState() {
        if (player != null) {
            autoPlay = player.getPlayWhenReady();
            windowIndex = player.getCurrentWindowIndex();
            // Clamped so a negative content position is never stored and later passed to seekTo.
            playbackPosition = Math.max(0, player.getContentPosition());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The data source factory must exist before initializePlayer runs, since every source
        // factory above takes it. The default CookieHandler is replaced only when it is not
        // already this manager.
        dataSourceFactory = ((MatrubhartiApplication) getApplication()).createDataSourceFactory();
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vishesh_intro_video);

        // The extra must hold a ShowModel; show is used without a null check, for example in the
        // title set below.
        show = getIntent().getParcelableExtra("ShowModel");
        AppCompatTextView tvShowName = findViewById(R.id.tvShowName);
        Button btnWatchNow = findViewById(R.id.btnWatchnow);
        Button btnSkip = findViewById(R.id.btnSkip);
        container = findViewById(R.id.llContainer);
        playerView = findViewById(R.id.playerView);
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();
        // Hides the fullscreen icon inside the player view's layout.
        playerView.findViewById(R.id.exo_fullscreen_icon).setVisibility(View.GONE);

        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
            autoPlay = savedInstanceState.getBoolean("auto_play");
            windowIndex = savedInstanceState.getInt("window");
            playbackPosition = savedInstanceState.getLong("position");

        } else {
            DefaultTrackSelector.ParametersBuilder builder = new DefaultTrackSelector.ParametersBuilder(/* context= */ this);
            builder.setTunnelingEnabled(true);
            trackSelectorParameters = builder.build();

            resetPlaybackState();
        }

        tvShowName.setText(show.getTitle());
        // Overwrites any restored window index and position, so every onCreate starts the trailer
        // from the beginning.
        windowIndex = 0;
        playbackPosition = 0;
        // Builds the player here already. On API 24+, onStart then calls initializePlayer again,
        // which finds the player and only seeks and re-prepares.
        initializePlayer(show);

        if (playerView != null) {
            playerView.onResume();
        }

        container.setVisibility(View.VISIBLE);
        startFadeInAnimation();
        btnWatchNow.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
        AppCompatImageView img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(view -> closeActivity(view));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The release point mirrors the init point: onPause on API 23 and below, onStop on newer
        // releases.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Vishesh Intro Video");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        // Also rebuilds when no player exists, such as after a permission request made
        // prepareMediaSource return null.
        if ((Util.SDK_INT <= 23 || player == null)) {
            initializePlayer(show);
            if (playerView != null) {
                playerView.onResume();
            }

        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pulls fresh values from the live player before writing. The keys match those read in
        // onCreate.
        updateTrackSelectorParameters();
        updateSavedState();
        outState.putParcelable("track_selector_parameters", trackSelectorParameters);
        outState.putBoolean("auto_play", autoPlay);
        outState.putInt("window", windowIndex);
        outState.putLong("position", playbackPosition);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer(show);
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnWatchnow:
                // A type of "1" opens VideoDetailActivity and any other value opens
                // VideoEpisodeDetailActivity. The "ShowModel" extra carries only the show's id,
                // and the type must be non-null.
                if (show.getType().equalsIgnoreCase("1")) {
                    Intent intent = new Intent(getBaseContext(), VideoDetailActivity.class);
                    intent.putExtra("ShowModel", show.getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getBaseContext(), VideoEpisodeDetailActivity.class);
                    intent.putExtra("ShowModel", show.getId());
                    startActivity(intent);
                }
                // Finishes this screen so that Back from the detail screen does not return to the
                // trailer.
                finish();
                break;
            case R.id.btnSkip:
                finish();
                break;
        }

    }

    @Override
    public void preparePlayback() {
        // Called by the player view's retry action; it assumes a player exists.
        player.retry();
    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // Only playWhenReady combined with STATE_ENDED changes behaviour, by finishing the
            // activity. The other branches only log.
            if (playWhenReady && playbackState == Player.STATE_READY) {
                Log.d("onPlayerStateChanged", "1 Resume");
            } else if (playWhenReady) {

                if (playbackState == Player.STATE_ENDED) {
                    Log.d("onPlayerStateChanged", "4 stop");
                    finish();
                } else {
                    Log.d("onPlayerStateChanged", "2 playing and change seek position");
                }


            } else {
                Log.d("onPlayerStateChanged", "3 pause");
                //PAUSE
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Reference comparison, so the support check and its toasts run once for each new
            // track group array rather than on every call.
            if (trackGroups != lastTrackGroups) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                        trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    // The unsupported video and audio checks are independent, so both toasts can
                    // appear for one track change.
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastUtils.showToast(getApplicationContext(), "error_unsupported_video");
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastUtils.showToast(getApplicationContext(), "error_unsupported_audio");
                    }
                }
                lastTrackGroups = trackGroups;
            }

        }


    }

    /**
     * Fades the container from transparent to opaque over 1000 ms at a linear rate, beginning 3000
     * ms after the call, which gives the trailer three seconds before the buttons appear.
     */
    void startFadeInAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1000);
        set.addAnimation(animation);
        set.setInterpolator(new LinearInterpolator());
        set.setStartOffset(3000);
        container.startAnimation(set);
    }
}
