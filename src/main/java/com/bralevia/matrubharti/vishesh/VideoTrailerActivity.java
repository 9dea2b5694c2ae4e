/*
 * The intent is read once in onCreate, while the player exists only between onStart and onStop:
 * initializePlayer builds it from videoUri, and releasePlayer saves the position and frees it, so
 * coming back to the screen resumes from playbackPosition. When videoUri finds no source, the
 * screen shows an error toast and closes.
 */
package com.bralevia.matrubharti.vishesh;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.FileUtils;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.vishesh.model.ShowModel;
import com.bralevia.matrubharti.vishesh.model.VideoModel;

import java.io.File;

import app.base.BaseActivity;

/**
 * Plays one video of a show full screen: its trailer when "isTrailer" is true, otherwise the
 * first VideoModel from its downloaded file (the local path the download service reported, or
 * the file the downloads screen keeps under the show's title).
 */
public class VideoTrailerActivity extends BaseActivity {

    private PlayerView playerView;
    private SimpleExoPlayer player;
    private ShowModel show;
    private boolean isTrailer;
    /**
     * Milliseconds reached at the last release; it starts at 0, so the first start plays from the
     * beginning.
     */
    private long playbackPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trailer);
        playerView = findViewById(R.id.playerView);
        ImageView closeButton = findViewById(R.id.ivClose);
        closeButton.setOnClickListener(v -> finish());

        show = getIntent().getParcelableExtra("ShowModel");
        isTrailer = getIntent().getBooleanExtra("isTrailer", false);
    }

    /** The trailer's address, or the downloaded file of the first video; null when there is none. */
    private Uri videoUri() {
        if (show == null) return null;
        if (isTrailer) {
            return StringUtils.isFilled(show.getVideo_trailer()) ? Uri.parse(show.getVideo_trailer()) : null;
        }
        // An empty or missing video list gives null, which makes initializePlayer show the error
        // and close.
        if (show.getVideoModels() == null || show.getVideoModels().isEmpty()) return null;
        VideoModel video = show.getVideoModels().get(0);
        if (StringUtils.isFilled(video.getLocalPath())) {
            return Uri.fromFile(new File(video.getLocalPath()));
        }
        // Fallback file: download directory, separator, show title and ".mp4", e.g. title "Yatra"
        // gives "dir/Yatra.mp4"; whether that file exists is not checked here.
        return Uri.fromFile(new File(FileUtils.getDownloadDir(getApplicationContext()) + File.separator + show.getTitle() + ".mp4"));
    }

    private void initializePlayer() {
        Uri uri = videoUri();
        if (uri == null) {
            showToastRes(R.string.msg_something_wrong);
            finish();
            return;
        }
        // The guard keeps a second onStart without an onStop from building a second player.
        if (player == null) {
            // The data source factory comes from the application object, which must be a
            // MatrubhartiApplication or the cast throws.
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(((MatrubhartiApplication) getApplication()).createDataSourceFactory())
                    .createMediaSource(MediaItem.fromUri(uri));
            player = new SimpleExoPlayer.Builder(this).build();
            playerView.setPlayer(player);
            player.setMediaSource(mediaSource);
            // The saved position is applied before prepare, so a return after onStop resumes
            // instead of restarting.
            player.seekTo(playbackPosition);
            player.setPlayWhenReady(true);
            player.prepare();
            playerView.setVisibility(View.VISIBLE);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // The position is read before release, since a released player can no longer report
            // it.
            playbackPosition = player.getCurrentPosition();
            player.release();
            player = null;
            // Detaching the view keeps it from holding on to the released player.
            playerView.setPlayer(null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initializePlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        releasePlayer();
    }
}
