package com.bralevia.matrubharti.vishesh;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.HomeActivityTest;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.SplashActivity;
import com.bralevia.matrubharti.common.AppHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.vishesh.model.VideoAdsModel;
import com.bralevia.matrubharti.vishesh.model.VideoModel;
import com.bralevia.matrubharti.vishesh.service.DownloadVideoVisheshService;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Browse the Vishesh videos, watch a show, the watchlist and the downloads. */
@RunWith(RobolectricTestRunner.class)
public class VisheshVideosTest extends AppTest {

    private long me;
    private String show;
    private String freeVideo;
    private Map<String, Object> paidVideo;

    @Before
    public void logIn() {
        me = HomeActivityTest.logIn(server);
        // Both shows sit in one carousel; Hill Tales has no videos and only serves as Sea Songs'
        // recommendation.
        int carousel = (Integer) server.store.addShowCarousel("Vishesh Originals").get("carosuel_id");
        show = (String) server.store.addShow(carousel, "Sea Songs").get("show_id");
        server.store.addShow(carousel, "Hill Tales");
        freeVideo = media("sea-1.mp4");
        // Free: price "0", not members-only; it is episode 0.
        server.store.addVideo(show, "The shore", freeVideo, "0", false);
        // Members-only at 49; it is episode 1, the position the clicks below use.
        paidVideo = server.store.addVideo(show, "The storm", media("sea-2.mp4"), "49", true);
    }

    @Test
    public void moreListsACarouselsShows() {
        HomeActivity home = launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("TAB_TO_OPEN", 1));
        RecyclerView carousels = home.findViewById(R.id.recyclerView);
        await(() -> findText(carousels, "Vishesh Originals") != null);

        home.findViewById(R.id.llSeeMore).performClick();
        VideoListingActivity listing = launch(VideoListingActivity.class, nextStarted(home));
        RecyclerView shows = listing.findViewById(R.id.recyclerView);
        await(() -> findText(shows, "Hill Tales") != null);
        assertNotNull(findText(shows, "Sea Songs"));
        assertEquals("Vishesh Originals", listing.getTitle().toString());
    }

    @Test
    public void aShowPlaysItsFirstVideoGoesOnTheWatchlistAndFavouritesAndSendsAPaidVideoToCheckout() {
        // The start told the app of the video ad, which users without a plan see first.
        VideoAdsModel ad = new Gson().fromJson("{\"ad_id\":\"7\",\"ad_link\":\"" + media("ad.mp4") + "\"}", VideoAdsModel.class);
        new UserPrefs(RuntimeEnvironment.getApplication()).setVideoAds(ad);
        VideoDetailActivity detail = openShow();
        PlayerView player = detail.findViewById(R.id.playerView);
        await(() -> player.getPlayer() != null);
        // A user without a plan gets the ad at item 0 and the show's first video at item 1.
        assertEquals(ad.getAd_link(), player.getPlayer().getMediaItemAt(0).playbackProperties.uri.toString());
        assertEquals(freeVideo, player.getPlayer().getMediaItemAt(1).playbackProperties.uri.toString());
        await(() -> server.store.watchedShows.getOrDefault(me, List.of()).contains(show));
        // Exactly one view of ad 7 is counted.
        await(() -> server.store.adViews.getOrDefault("7", 0) == 1);

        detail.findViewById(R.id.tvWatchlist).performClick();
        await(() -> server.store.watchlist.getOrDefault(me, List.of()).contains(show));
        await(() -> findText(detail.findViewById(R.id.tvWatchlist), "Remove from watchlist") != null);
        detail.findViewById(R.id.tvFavourite).performClick();
        await(() -> server.store.favouriteShows.getOrDefault(me, List.of()).contains(show));

        // The user has no plan: the members-only video with a price goes to checkout.
        RecyclerView videos = detail.findViewById(R.id.rvEpisodes);
        // Position 1 is The storm, the members-only video.
        videos.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent checkout = nextStarted(detail);
        assertEquals(PaymentSummaryActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(paidVideo.get("video_id"), ((VideoModel) checkout.getParcelableExtra("VideoModel")).getId());
        assertEquals(101, checkout.getIntExtra("nextScreenOpen", 0));
    }

    @Test
    public void homeReopensOnTheVideosTabAndAVideoBoughtThereReturnsToItsShowWhereItWasLeft() {
        // 30 is stored for The storm, and the player is expected at 30 × 1000 = 30_000 ms.
        server.store.lastPositions.put(me, new java.util.HashMap<>(Map.of((String) paidVideo.get("video_id"), 30L)));
        TabLayout tabs = launch(HomeActivity.class).findViewById(R.id.tabLayout);
        tabs.getTabAt(HomeActivity.TAB_VIDEOS).select();
        // The tab choice is let settle before Home is launched again.
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivity home = launch(HomeActivity.class);
        // The new Home opens on the tab chosen in the one before.
        assertEquals(HomeActivity.TAB_VIDEOS, ((TabLayout) home.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        await(() -> findText(home.findViewById(R.id.recyclerView), "Vishesh Originals") != null);
        home.findViewById(R.id.ivCover).performClick();
        Intent start = nextStarted(home);
        assertEquals(show, start.getStringExtra("ShowModel"));
        // Built by hand so the same screen can take the return intent below.
        ActivityController<VideoDetailActivity> screen = Robolectric.buildActivity(VideoDetailActivity.class, start).setup();
        VideoDetailActivity detail = screen.get();
        RecyclerView videos = detail.findViewById(R.id.rvEpisodes);
        await(() -> findText(videos, "The storm") != null);
        videos.findViewHolderForAdapterPosition(1).itemView.performClick();
        PaymentSummaryActivity summary = launch(PaymentSummaryActivity.class, nextStarted(detail));

        Bundle paid = new Bundle();
        paid.putString("STATUS", "TXN_SUCCESS");
        paid.putString("ORDERID", "VIS" + server.store.nextOrderId);
        PaytmPGService.setTestResponse(paid);
        summary.findViewById(R.id.btnPaytm).performClick();
        // Only one dialog opens here, so its title is not checked.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PaymentCompletionActivity done = launch(PaymentCompletionActivity.class, nextStarted(summary));
        done.findViewById(R.id.tvDone).performClick();
        Intent back = nextStarted(done);
        assertEquals(VideoDetailActivity.class.getName(), back.getComponent().getClassName());

        // The return goes to the screen already open, as a new intent rather than a new screen.
        screen.newIntent(back);
        PlayerView player = detail.findViewById(R.id.playerView);
        await(() -> player.getPlayer() != null && player.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString().endsWith("sea-2.mp4"));
        assertEquals(30_000, player.getPlayer().getCurrentPosition());
        // Leaving the screen sends the position back, and the store still holds 30.
        screen.pause().stop();
        await(() -> server.store.lastPositions.get(me).get(paidVideo.get("video_id")) == 30L);
    }

    @Test
    public void aYouTubeVideoIsHandedToTheHostByItsId() {
        // A YouTube video has no file address, only its id; as the third video it is at position
        // 2.
        server.store.addVideo(show, "The lighthouse", "", "0", false, "youtube", "lh7Qx2");
        VideoDetailActivity detail = openShow();
        RecyclerView videos = detail.findViewById(R.id.rvEpisodes);
        videos.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent watch = nextStarted(detail);
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        // The id goes into a watch address for whatever app can view it.
        assertEquals("https://www.youtube.com/watch?v=lh7Qx2", watch.getDataString());
    }

    @Test
    public void theWatchlistListsAShowAndRemovesIt() {
        // A list that can change, since the removal edits it.
        server.store.watchlist.put(me, new java.util.ArrayList<>(List.of(show)));
        VideoWatchlistActivity watchlist = launch(VideoWatchlistActivity.class);
        RecyclerView list = watchlist.findViewById(R.id.recyclerView);
        await(() -> findText(list, "Sea Songs") != null);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_option).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.ll_remove_watchlist).performClick();
        await(() -> server.store.watchlist.get(me).isEmpty());
        // With the only show removed the list shows its empty message.
        assertEquals(View.VISIBLE, watchlist.findViewById(R.id.llErrorMsg).getVisibility());
    }

    @Test
    public void aDownloadShowsItsProgressAndEndOnTheShowAndIsListedWithItsEpisodes() {
        // A show type other than "1" opens the episode detail screen.
        server.store.shows.get(0).put("show_type", "2");
        VideoDetailActivity detail = openShow();
        RecyclerView videos = detail.findViewById(R.id.rvEpisodes);
        await(() -> videos.findViewHolderForAdapterPosition(0) != null);
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDownload).performClick();
        await(() -> server.store.downloadedVideos.getOrDefault(me, List.of()).contains(freeVideoId()));
        // The screen started the download service; its intent is taken to run the service by hand.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadVideoVisheshService.class.getName(), download.getComponent().getClassName());

        // The service reports the progress once a second while the file comes in; the server
        // replacement's file comes at once, so here it is reported as the service reports it.
        detail.sendBroadcast(new Intent("VideoDownload").putExtra("operation", DownloadVideoVisheshService.OP_PROGRESS)
                .putExtra("Progress", 40).putExtra("videoID", freeVideoId()).putExtra("showID", show));
        // The row shows the broadcast's 40 once the list has drawn the episode.
        await(() -> findText(videos, "The shore") != null
                && ((ProgressBar) videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.progressBar)).getProgress() == 40);

        // The download service fetches the file and marks it done, here and on the show.
        server.store.uploads.put("media/sea-1.mp4", new byte[]{0, 0, 0, 24});
        Robolectric.buildService(DownloadVideoVisheshService.class, download).create().startCommand(0, 1);
        await(() -> downloadsHold("The shore"));
        await(() -> findText(videos, "The shore") != null
                && videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        ImageView done = videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDownload);
        // The filled icon marks the episode downloaded.
        assertEquals(R.drawable.ic_download_fill, shadowOf(done.getDrawable()).getCreatedFromResId());

        VideoEpisodesActivity episodes = downloadedEpisodes();
        RecyclerView rows = episodes.findViewById(R.id.recyclerView);
        assertNotNull(findText(rows, "The shore"));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A downloaded episode plays in the trailer screen.
        assertEquals(VideoTrailerActivity.class.getName(), nextStarted(episodes).getComponent().getClassName());
    }

    @Test
    public void aDownloadedMembersOnlyEpisodeOpensTheUpgradeOnTheFreePlanAndPlaysOnAPaidOne() {
        // Gold, bought earlier, lets the user keep members-only videos offline.
        Map<String, Object> gold = new java.util.LinkedHashMap<>(server.store.addPlan("Gold", "99", 30));
        gold.put("plan_purchased_on", "2020-01-01 10:00:00");
        gold.put("plan_expiring_on", "2099-01-01 10:00:00");
        server.store.users.get(me).put("membership", gold);
        start();
        server.store.shows.get(0).put("show_type", "2");
        RecyclerView videos = openShow().findViewById(R.id.rvEpisodes);
        // The members-only episode, which only a plan lets the user download.
        videos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivDownload).performClick();
        await(() -> server.store.downloadedVideos.getOrDefault(me, List.of()).contains(paidVideo.get("video_id")));
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        server.store.uploads.put("media/sea-2.mp4", new byte[]{0, 0, 0, 24});
        Robolectric.buildService(DownloadVideoVisheshService.class, download).create().startCommand(0, 1);
        await(() -> downloadsHold("The storm"));

        // Gold ran out: the start finds the Free plan.
        gold.put("plan_expiring_on", "2020-01-31 10:00:00");
        start();
        VideoEpisodesActivity episodes = downloadedEpisodes();
        // The row is found once and clicked again after the plan comes back, on the same screen.
        View storm = findText(episodes.findViewById(R.id.recyclerView), "The storm");
        ((View) storm.getParent()).performClick();
        // On the free plan a downloaded members-only episode leads to the upgrade.
        assertEquals(UpgradePlanActivity.class.getName(), nextStarted(episodes).getComponent().getClassName());

        gold.put("plan_expiring_on", "2099-01-01 10:00:00");
        // The expiry is put back ahead, and the next start finds Gold active again.
        start();
        ((View) storm.getParent()).performClick();
        assertEquals(VideoTrailerActivity.class.getName(), nextStarted(episodes).getComponent().getClassName());
    }

    /** The app's start, which asks the server for the user's plan. */
    private static void start() {
        AppHelper.INSTANCE.storeSetting(RuntimeEnvironment.getApplication(), "user_first_time", "false");
        nextStarted(launch(SplashActivity.class));
    }

    /** The downloads list's first show, opened on its downloaded episodes. */
    private static VideoEpisodesActivity downloadedEpisodes() {
        VideoDownloadedActivity downloads = launch(VideoDownloadedActivity.class);
        RecyclerView list = downloads.findViewById(R.id.recyclerView);
        assertNotNull(findText(list, "Sea Songs"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_view_layout).performClick();
        return launch(VideoEpisodesActivity.class, nextStarted(downloads));
    }

    /** A video's address on the server replacement, which has no videos: the player and the download get no file. */
    private static String media(String name) {
        return System.getProperty("matrubharti.server") + "/media/" + name;
    }

    private String freeVideoId() {
        return (String) server.store.showVideos.get(show).get(0).get("video_id");
    }

    /** Whether the downloads list holds the video as downloaded. */
    private static boolean downloadsHold(String title) {
        String stored = new app.format.CacheHelper(RuntimeEnvironment.getApplication()).getStringWithin("visheshVideoDownload", 24);
        // Downloaded means the stored entry's action is OP_COMPLETE, not just that the title is
        // present.
        return stored != null && stored.contains(title) && stored.contains("\"action\":" + DownloadVideoVisheshService.OP_COMPLETE);
    }

    private VideoDetailActivity openShow() {
        // Only show type "1" opens the plain detail screen; any other type opens the episode
        // detail screen.
        Class<? extends VideoDetailActivity> type = "1".equals(server.store.shows.get(0).get("show_type"))
                ? VideoDetailActivity.class : VideoEpisodeDetailActivity.class;
        VideoDetailActivity detail = launch(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("ShowModel", show));
        await(() -> findText(detail.findViewById(R.id.rvEpisodes), "The storm") != null);
        // The other show of the carousel is listed as recommended.
        assertTrue(findText(detail.findViewById(R.id.rvRecommended), "Hill Tales") != null);
        return detail;
    }
}
