/*
 * Reads the show from the intent once, then builds the toolbar and an episode list whose taps
 * branch on each episode's download state. The episodes field holds what the show's getVideoModels
 * returned, or a new empty list, and the adapter, the click handlers and playEpisode all index
 * that same list by adapter position. A broadcast receiver is registered in onCreate and
 * unregistered in onDestroy, so the two calls must stay paired.
 */
package com.bralevia.matrubharti.vishesh;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.VideoDownloadModel;
import com.bralevia.matrubharti.vishesh.model.ShowModel;
import com.bralevia.matrubharti.vishesh.model.VideoModel;
import com.bralevia.matrubharti.vishesh.service.DownloadVideoVisheshService;

import java.util.ArrayList;
import java.util.Collections;

import app.adapter.EpisodeAdapter;
import app.base.BaseActivity;

/**
 * The downloaded episodes of one show (extra "ShowModel"), opened from the downloads screen. A
 * completed episode plays in VideoTrailerActivity; a cancelled one is queued on the download
 * service again, and the rows follow its progress. Going back reports RESULT_OK so the downloads screen reloads its list.
 */
public class VideoEpisodesActivity extends BaseActivity {

    private ShowModel show;
    private ArrayList<VideoModel> episodes;
    private VideoDownloadedActivity.DownloadProgressReceiver downloadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_episodes);

        // A missing extra leaves show null; episodes then falls back to an empty list and the
        // title to an empty string, so the screen still opens, with no rows.
        show = getIntent().getParcelableExtra("ShowModel");
        episodes = show != null && show.getVideoModels() != null ? show.getVideoModels() : new ArrayList<>();

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setTitle(show != null ? show.getTitle() : "");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter gets the same list the handlers read, so a position from a click indexes
        // episodes directly.
        EpisodeAdapter adapter = new EpisodeAdapter(this, episodes);
        adapter.setOnEpisodeActionListener(new EpisodeAdapter.OnEpisodeActionListener() {
            @Override
            public void onVisheshClick(View view, int position) {
                // Opens the plan upgrade screen whichever row was tapped; position is not used.
                startActivity(new Intent(view.getContext(), UpgradePlanActivity.class));
            }

            @Override
            public void onItemClick(View v, int position) {
                // A row tap only acts on a finished download; any other state is left to the
                // download button.
                if (episodes.get(position).getAction() == DownloadVideoVisheshService.OP_COMPLETE) {
                    playEpisode(episodes.get(position));
                }
            }

            @Override
            public void onDownloadClick(View v, int position) {
                VideoModel episode = episodes.get(position);
                // Three cases: a finished download plays, a cancelled one is queued again, and any
                // other state does nothing.
                if (episode.getAction() == DownloadVideoVisheshService.OP_COMPLETE) {
                    playEpisode(episode);
                } else if (episode.getAction() == DownloadVideoVisheshService.OP_CANCEL) {
                    Intent downloadIntent = new Intent(v.getContext(), DownloadVideoVisheshService.class);
                    VideoDownloadModel videoDownloadModel = new VideoDownloadModel();
                    videoDownloadModel.setFileUrl(episode.getDownload());
                    videoDownloadModel.setFileName(episode.getTitle());
                    videoDownloadModel.setVideoID(episode.getId());
                    // show is read without a null check; this is safe to reach only because rows
                    // exist only when show was present, since a null show leaves episodes empty.
                    videoDownloadModel.setShowID(show.getId());
                    videoDownloadModel.setUsername("");
                    downloadIntent.putExtra("VideoDownloadModel", videoDownloadModel);
                    ContextCompat.startForegroundService(v.getContext(), downloadIntent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The receiver gets a supplier yielding a one-element list with this show, plus the
        // RecyclerView; it listens for the "VideoDownload" action and is registered as not
        // exported.
        downloadReceiver = new VideoDownloadedActivity.DownloadProgressReceiver(() -> Collections.singletonList(show), recyclerView);
        registerReceiver(downloadReceiver, new IntentFilter("VideoDownload"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the registration made in onCreate; without it the activity would stay registered
        // after it is gone.
        unregisterReceiver(downloadReceiver);
    }

    /**
     * The player plays a show's first video, so it gets a copy of the show holding only this
     * episode, if the user may watch it (as the downloads screen decides).
     */
    private void playEpisode(VideoModel episode) {
        Gson gson = new Gson();
        // A JSON round trip through Gson builds a separate ShowModel, so replacing its video list
        // leaves show and episodes untouched; e.g. tapping the third of five episodes yields a
        // copy holding only that third episode.
        ShowModel single = gson.fromJson(gson.toJson(show), ShowModel.class);
        ArrayList<VideoModel> videos = new ArrayList<>();
        videos.add(episode);
        single.setVideoModels(videos);
        VideoDownloadedActivity.playVideo(this, single, episode);
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super finishes the activity; the toolbar's back arrow
        // also calls this method, so both ways out report RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
