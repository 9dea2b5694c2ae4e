/*
 * Loads a show's details from the server, merges in the download state kept in the local cache,
 * and fills the two lists and the player. Every path that starts playback goes through choose,
 * which checks mayWatch before play. play builds a fresh ExoPlayer queue each time (an optional
 * ad, then the video), and releasePlayer, which runs before each new video and in onStop, saves
 * where the user stopped. showId is the shared key for the requests and the cache, so it must be
 * set before loadShow runs. Small server calls go through send, which reports results only when it
 * is given a task to run on success.
 */
package com.bralevia.matrubharti.vishesh;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.VideoDownloadModel;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.vishesh.model.CallbackShow;
import com.bralevia.matrubharti.vishesh.model.PlanModel;
import com.bralevia.matrubharti.vishesh.model.ShowModel;
import com.bralevia.matrubharti.vishesh.model.VideoAdsModel;
import com.bralevia.matrubharti.vishesh.model.VideoModel;
import com.bralevia.matrubharti.vishesh.service.DownloadVideoVisheshService;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.VisheshAPI;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.EpisodeAdapter;
import app.adapter.VisheshListAdapter;
import app.base.BaseActivity;
import app.format.CacheHelper;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Vishesh show (extra "ShowModel": its id, from V.showDetailNew): plays its first video, or the
 * one tapped in its list, with ExoPlayer from where the user left it (updateVideoLastStatus), after
 * the video ad for users whose plan shows ads (updateViewAdsCount); lists its videos (EpisodeAdapter)
 * and the shows beside it (VisheshListAdapter); adds it to the watchlist and favourites, keeps the
 * shows watched (libraryAdd) and downloads a video for offline play (downloadAdd,
 * DownloadVideoVisheshService, whose progress the video's row follows). A members-only video sends a user who may not watch it to buy it
 * (PaymentSummaryActivity, when it has a price) or to a plan. The answer is cached under
 * userId + "_show_id_" + showId, where the download service marks what it downloaded; the
 * manifest makes the screen singleTop, since the payment screens come back to it with CLEAR_TOP
 * and no extras. A change to the watchlist or the downloads answers RESULT_OK to the caller.
 */
public class VideoDetailActivity extends BaseActivity {

    private static final String API_KEY = "YOUR_VISHESH_API_KEY";

    private UserPrefs session;
    private CacheHelper cache;
    /**
     * Set from the intent extra in onCreate and replaced by onNewIntent; body, cacheKey and
     * releasePlayer all read it.
     */
    private String showId;
    /**
     * The video last chosen, kept so that a reload (back from a payment) selects it again instead
     * of the first video; cleared when another show's id arrives.
     */
    private String chosenVideoId;
    /**
     * Null until the first successful answer; watchlist, favourite and share do nothing before
     * then.
     */
    private ShowModel show;
    /**
     * The video in the player. It is kept after releasePlayer so that onStart can rebuild playback
     * of the same video.
     */
    private VideoModel playing;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private EpisodeAdapter episodeAdapter;
    private VisheshListAdapter recommendedAdapter;
    private VideoDownloadedActivity.DownloadProgressReceiver downloadReceiver;
    /**
     * Owned here and shared by reference with the adapters, so they are cleared and refilled in
     * place, then the adapters are notified.
     */
    private final ArrayList<VideoModel> videos = new ArrayList<>();
    private final ArrayList<ShowModel> recommended = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        session = new UserPrefs(this);
        cache = new CacheHelper(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        playerView = findViewById(R.id.playerView);

        RecyclerView episodesView = findViewById(R.id.rvEpisodes);
        episodesView.setLayoutManager(new LinearLayoutManager(this));
        episodeAdapter = new EpisodeAdapter(this, videos);
        episodeAdapter.setOnEpisodeActionListener(new EpisodeAdapter.OnEpisodeActionListener() {
            @Override
            public void onVisheshClick(View view, int position) {
                new MessageHelper(VideoDetailActivity.this).openUpgradePlan(VideoDetailActivity.this);
            }

            @Override
            public void onItemClick(View v, int position) {
                // A tap counts as asked, so a video the user may not watch opens the purchase or
                // plan screen.
                choose(videos.get(position), true);
            }

            @Override
            public void onDownloadClick(View v, int position) {
                download(videos.get(position));
            }
        });
        episodesView.setAdapter(episodeAdapter);
        // The receiver gets the current show through a lambda, because show stays null until the
        // answer arrives; it updates the episode rows as progress broadcasts come in.
        downloadReceiver = new VideoDownloadedActivity.DownloadProgressReceiver(
                () -> show == null ? null : Collections.singletonList(show), episodesView);
        // Not exported, so only broadcasts from inside the app reach it; it is unregistered in
        // onDestroy.
        registerReceiver(downloadReceiver, new IntentFilter("VideoDownload"), Context.RECEIVER_NOT_EXPORTED);

        RecyclerView recommendedView = findViewById(R.id.rvRecommended);
        recommendedView.setLayoutManager(new GridLayoutManager(this, 2));
        recommendedAdapter = new VisheshListAdapter(this, recommended, recommendedView);
        recommendedAdapter.setClickListener(new VisheshListAdapter.OnItemClickListener() {
            @Override
            public void onLogoClick(View view, int position) {
                new MessageHelper(VideoDetailActivity.this).openUpgradePlan(VideoDetailActivity.this);
            }

            @Override
            public void onCoverClick(View view, int position) {
                ShowModel other = recommended.get(position);
                // Type "1" shows open in this screen and all others in the episode screen; only
                // the id is passed, and the new screen loads the rest.
                Intent intent = new Intent(view.getContext(), "1".equalsIgnoreCase(other.getType())
                        ? VideoDetailActivity.class : VideoEpisodeDetailActivity.class);
                intent.putExtra("ShowModel", other.getId());
                startActivity(intent);
            }
        });
        // The shows beside this one come whole with it: there is no next page to load.
        recommendedAdapter.setLoading(true);
        recommendedView.setAdapter(recommendedAdapter);

        findViewById(R.id.tvWatchlist).setOnClickListener(v -> toggleWatchlist());
        findViewById(R.id.tvFavourite).setOnClickListener(v -> toggleFavourite());
        // Downloads the video in the player; until one has been played there is nothing to
        // download.
        findViewById(R.id.tvDownload).setOnClickListener(v -> {
            if (playing != null) download(playing);
        });
        findViewById(R.id.tvShare).setOnClickListener(v -> {
            if (show != null) Utils.showShareSheet(this, show.getShareContent());
        });

        // The extra carries the show's id as a string, not a ShowModel object.
        showId = getIntent().getStringExtra("ShowModel");
        loadShow();
    }

    /** Back from a payment (CLEAR_TOP, no extras) the same show is loaded again; another show's id replaces it. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a new show resets the chosen video; without the extra, the chosen video survives
        // the reload and is selected again.
        if (intent.hasExtra("ShowModel")) {
            showId = intent.getStringExtra("ShowModel");
            chosenVideoId = null;
        }
        loadShow();
    }

    private String cacheKey() {
        // A per-user key: user 42 and show 7 give "42_show_id_7".
        return session.getUserId() + "_show_id_" + showId;
    }

    private RequestBody body(String videoId) {
        // Every Vishesh request here shares this body; a videoId of "0" is used for calls about
        // the whole show.
        JSONObject body = new JSONObject();
        try {
            body.put("login_user_id", session.getUserId());
            body.put("show_id", showId);
            body.put("video_id", videoId);
            body.put("device_type", "android");
            body.put("languages", session.getLang());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
    }

    private void loadShow() {
        // No cache is read first: the screen waits for the server, and a failed request shows an
        // error without falling back to the cached answer.
        ApiFactory.createLiveVisheshApi(this).showDetailNew(body("0")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String text = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                    CallbackShow answer = text == null ? null : new Gson().fromJson(text, CallbackShow.class);
                    if (answer != null && answer.isSuccess()) {
                        // Download state is merged in before the answer is cached, so the saved
                        // copy keeps it rather than the server's blank values.
                        keepDownloads(answer.getShowModel());
                        cache.saveCachedString(cacheKey(), new Gson().toJson(answer, CallbackShow.class));
                        showDetails(answer.getShowModel());
                    } else {
                        showErrorMessage(answer != null ? answer.getMessage() : getString(R.string.msg_something_wrong));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorRes(R.string.msg_something_wrong);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                showErrorRes(R.string.msg_no_internet);
            }
        });
    }

    /** The download state and file of each video, from the cached answer the download service updates. */
    private void keepDownloads(ShowModel fresh) {
        // With no cached answer, or one older than the limit given to getStringWithin, the fresh
        // videos stay as the server sent them.
        String cached = cache.getStringWithin(cacheKey(), 24);
        if (!StringUtils.isFilled(cached)) return;
        // Videos are matched by id, so a video that is new on the server keeps its own state and
        // one the server dropped is ignored.
        for (VideoModel old : new Gson().fromJson(cached, CallbackShow.class).getShowModel().getVideoModels()) {
            for (VideoModel video : fresh.getVideoModels()) {
                if (video.getId().equals(old.getId())) {
                    video.setAction(old.getAction());
                    video.setLocalPath(old.getLocalPath());
                }
            }
        }
    }

    private void showDetails(ShowModel loaded) {
        // The lists are refilled in place because the adapters hold these same list objects.
        show = loaded;
        setTitle(show.getTitle());
        ((TextView) findViewById(R.id.tvDescription)).setText(show.getDescription());
        videos.clear();
        videos.addAll(show.getVideoModels());
        episodeAdapter.notifyDataSetChanged();
        recommended.clear();
        recommended.addAll(show.getRecommendedShows());
        recommendedAdapter.notifyDataSetChanged();
        showMarks();
        // The first video is the default; a chosenVideoId that still exists overrides it, so after
        // a payment the bought video is selected again.
        VideoModel chosen = videos.isEmpty() ? null : videos.get(0);
        for (VideoModel video : videos) {
            if (video.getId().equals(chosenVideoId)) chosen = video;
        }
        // Not asked: if the user may not watch the chosen video, or it is on YouTube, nothing
        // opens until the user taps.
        if (chosen != null) choose(chosen, false);
    }

    private void showMarks() {
        ((TextView) findViewById(R.id.tvWatchlist)).setText(show.isWatchlist() ? R.string.remove_from_watchlist : R.string.add_to_watchlist);
        ((TextView) findViewById(R.id.tvFavourite)).setText(show.isFavorite() ? R.string.remove_from_favorite : R.string.add_to_favorite);
    }

    /** As VideoDownloadedActivity.playVideo decides: free videos, free content, a plan that includes Vishesh, a bought video, the show's partner. */
    private boolean mayWatch(VideoModel video) {
        PlanModel plan = session.getMembershipPlan();
        // Any one condition is enough; the partner check compares the user id with the loaded
        // show's partner id.
        return !video.isVishesh() || session.isFreeContent() || video.isPurchased()
                || (plan != null && "1".equalsIgnoreCase(plan.getVisheshVideoWatch())) || session.getUserId() == show.getPartnerId();
    }

    /** Plays the video (a YouTube one when asked for) if the user may watch it; else, when the user asked for it, offers to buy it or a plan. */
    private void choose(VideoModel video, boolean asked) {
        chosenVideoId = video.getId();
        // The YouTube branch acts only when asked, so loading a show never leaves the app.
        if (mayWatch(video) && video.getMedium().toLowerCase().contains("youtube")) {
            // A YouTube-hosted video has no address: the host's YouTube app or browser plays it by its id.
            if (asked) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + video.getYoutubeId())));
        } else if (mayWatch(video)) {
            play(video);
        } else if (asked && video.getPriceDouble() > 0) {
            Intent intent = new Intent(this, PaymentSummaryActivity.class);
            intent.putExtra("VideoModel", video);
            // Passed on as nextScreenOpen: 102 when this instance is a VideoEpisodeDetailActivity,
            // 101 otherwise.
            intent.putExtra("nextScreenOpen", this instanceof VideoEpisodeDetailActivity ? 102 : 101);
            startActivity(intent);
        } else if (asked) {
            new MessageHelper(this).openUpgradePlan(this);
        }
    }

    private void play(VideoModel video) {
        // Releasing first saves the previous video's position and frees its player before a new
        // one is built.
        releasePlayer();
        playing = video;
        ((TextView) findViewById(R.id.tvTitle)).setText(video.getTitle());
        List<MediaItem> items = new ArrayList<>();
        VideoAdsModel ad = session.getVideoAds();
        PlanModel plan = session.getMembershipPlan();
        // The ad plays unless the plan's ads flag is "0"; a user with no plan sees it. Its view is
        // counted as soon as it is queued, not when it finishes.
        if (ad != null && StringUtils.isFilled(ad.getAd_link()) && (plan == null || !"0".equals(plan.getAdsVisible()))) {
            items.add(MediaItem.fromUri(ad.getAd_link()));
            JSONObject view = new JSONObject();
            try {
                view.put("login_user_id", session.getUserId());
                view.put("ad_id", ad.getAd_id());
                view.put("device_type", "android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            send(ApiFactory.createLiveVisheshApi(this).updateViewAdsCount(
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), view.toString())), null);
        }
        // A downloaded video plays from its local file; otherwise getName is used as the stream
        // address.
        items.add(MediaItem.fromUri(video.getLocalPath().isEmpty() ? Uri.parse(video.getName()) : Uri.fromFile(new File(video.getLocalPath()))));
        // The position is stored in seconds and ExoPlayer takes milliseconds: 90 s resumes at
        // 90000 ms.
        long resumeAt = video.getLastDuration() * 1000;
        player = new SimpleExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(((MatrubhartiApplication) getApplication()).createDataSourceFactory()))
                .build();
        // After the ad the video goes on from where the user left it.
        player.addListener(new Player.EventListener() {
            @Override
            public void onMediaItemTransition(MediaItem item, int reason) {
                // Seeks only when playback moves on by itself to the last item, that is from the
                // ad into the video; a skip by the user does not trigger it.
                if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO && player.getCurrentWindowIndex() == items.size() - 1) {
                    player.seekTo(resumeAt);
                }
            }
        });
        playerView.setPlayer(player);
        // With no ad, the queue holds only the video, which starts at the resume point directly;
        // with an ad, playback starts at 0 and the listener applies the resume point later.
        player.setMediaItems(items, 0, items.size() == 1 ? resumeAt : 0);
        player.setPlayWhenReady(true);
        player.prepare();
        // Each play records the show as watched; done is null, so the answer is never read.
        send(ApiFactory.createVisheshApi().libraryAdd(API_KEY, session.getEffectiveLocale(), body(video.getId())), null);
    }

    /** Keeps where the user left the video (in seconds), here and on the server. */
    private void releasePlayer() {
        if (player == null) return;
        // The position is saved only when the video (the last item) is current, so stopping during
        // the ad keeps the old resume point. 125400 ms is saved as 125 s.
        if (player.getCurrentWindowIndex() == player.getMediaItemCount() - 1) {
            playing.setLastDuration(player.getCurrentPosition() / 1000);
            JSONObject status = new JSONObject();
            try {
                status.put("login_user_id", session.getUserId());
                status.put("show_id", showId);
                status.put("video_id", playing.getId());
                status.put("last_duration", playing.getLastDuration());
                status.put("device_type", "android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            send(ApiFactory.createVisheshApi().updateVideoLastStatus(API_KEY, session.getEffectiveLocale(),
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), status.toString())), null);
        }
        // The player is released and set to null so onStart knows to rebuild it.
        player.release();
        player = null;
        playerView.setPlayer(null);
    }

    private void toggleWatchlist() {
        if (show == null) return;
        // The new state is decided now but applied only after the server reports success.
        boolean add = !show.isWatchlist();
        VisheshAPI api = ApiFactory.createVisheshApi();
        send(add ? api.addToWatchlist(API_KEY, session.getEffectiveLocale(), body("0"))
                : api.removeFromWatchlist(API_KEY, session.getEffectiveLocale(), body("0")), () -> {
            show.setIsWatchlist(add);
            showMarks();
            // Only watchlist changes set RESULT_OK; favourites do not.
            setResult(RESULT_OK);
        });
    }

    private void toggleFavourite() {
        if (show == null) return;
        boolean add = !show.isFavorite();
        VisheshAPI api = ApiFactory.createVisheshApi();
        send(add ? api.addFavourite(API_KEY, session.getEffectiveLocale(), body("0"))
                : api.removeFavourite(API_KEY, session.getEffectiveLocale(), body("0")), () -> {
            show.setIsFavorite(add);
            showMarks();
        });
    }

    /** Starts the download of a video the user may keep offline; a downloaded one plays. */
    private void download(VideoModel video) {
        PlanModel plan = session.getMembershipPlan();
        // A finished download just plays, with the same permission checks as a tap.
        if (video.getAction() == DownloadVideoVisheshService.OP_COMPLETE) {
            choose(video, true);
            return;
        }
        // Keeping a members-only video offline needs a purchase or a plan whose offline flag is
        // "1".
        if (video.isVishesh() && !video.isPurchased() && (plan == null || !"1".equalsIgnoreCase(plan.getVisheshVideoOffline()))) {
            new MessageHelper(this).openUpgradePlan(this);
            return;
        }
        // A download that has already started or is in progress is not started twice.
        if (video.getAction() == DownloadVideoVisheshService.OP_START || video.getAction() == DownloadVideoVisheshService.OP_PROGRESS) {
            return;
        }
        send(ApiFactory.createVisheshApi().downloadAdd(API_KEY, session.getEffectiveLocale(), body(video.getId())), null);
        VideoDownloadModel model = new VideoDownloadModel();
        model.setFileUrl(video.getDownload());
        // The downloads screen finds a single video's file under the show's title.
        model.setFileName("1".equalsIgnoreCase(show.getType()) ? show.getTitle() : video.getTitle());
        model.setVideoID(video.getId());
        model.setShowID(show.getId());
        model.setUsername("");
        ContextCompat.startForegroundService(this, new Intent(this, DownloadVideoVisheshService.class).putExtra("VideoDownloadModel", model));
        // The state is set to OP_START here and saved to the cache, so the row and a later reload
        // show the download as started before the service reports any progress.
        video.setAction(DownloadVideoVisheshService.OP_START);
        episodeAdapter.notifyDataSetChanged();
        Utils.saveVideoDownload(cache, show, video, false);
        setResult(RESULT_OK);
    }

    /** Sends a Vishesh call; on a successful answer runs done (if any) and shows the server's message. */
    private void send(Call<ResponseBody> call, Runnable done) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Calls sent without done are fire-and-forget: their answers, errors included, are
                // never read; a finishing screen also skips the toast.
                if (done == null || isFinishing()) return;
                try {
                    // An answer that is not a success still shows its message, if any; an empty or
                    // unreadable body lands in the catch and shows the generic error.
                    com.bralevia.matrubharti.vishesh.model.Response answer = new Gson().fromJson(response.body().string(),
                            com.bralevia.matrubharti.vishesh.model.Response.class);
                    if (answer.isSuccess()) {
                        done.run();
                    }
                    if (StringUtils.isFilled(answer.getMessage())) {
                        showToast2(answer.getMessage());
                    }
                } catch (Exception e) {
                    showToastRes(R.string.msg_something_wrong);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (done != null) showToastRes(R.string.msg_no_internet);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back to the screen rebuilds the player for the same video, which resumes from the
        // position saved in onStop.
        if (player == null && playing != null) play(playing);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping releases the player and saves the position each time the screen leaves view.
        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
