/*
 * Lists the user's downloaded vishesh shows, read as JSON from a cache entry, and lets each row be
 * played, downloaded again, opened as episodes or managed from an options dialog. onCreate sets up
 * the banner area, analytics hit and toolbar, then loads the list, binds the adapter and registers
 * a receiver that updates rows as the download service broadcasts. The shows field is the shared
 * state: the adapter, the receiver (through a lambda that reads the field at each broadcast) and
 * the dialog actions all read or change that list. An OK result from the episode or detail screen
 * reloads the cache and rebuilds the list.
 */
package com.bralevia.matrubharti.vishesh;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.EpisodeAdapter;
import app.adapter.ShowAdapter;
import app.base.BaseActivity;
import app.format.CacheHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.SearchListActivity;
import com.bralevia.matrubharti.bites.objects.VideoDownloadModel;
import com.bralevia.matrubharti.common.FileUtils;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.vishesh.model.ShowModel;
import com.bralevia.matrubharti.vishesh.model.VideoModel;
import com.bralevia.matrubharti.vishesh.service.DownloadVideoVisheshService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Screen of downloaded shows; its two static members take their activity and list from the caller,
 * so they hold no state of this screen.
 */
public class VideoDownloadedActivity extends BaseActivity {

    /**
     * Null until loadShows runs, then replaced by a new list on each reload; setupList must follow
     * every loadShows so the adapter is built over the current list.
     */
    private ArrayList<ShowModel> shows;
    /**
     * Both request codes lead to the same reload in onActivityResult; they only tell the two
     * launching paths apart.
     */
    private static final int REQ_OPEN_DETAILS = 100;
    private static final int REQ_OPEN_SHOW = 101;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RequestOptions requestOptions;
    private LinearLayout errorLayout;
    private TextView errorTitle;
    private ImageView noStoryImage;
    private UserPrefs sessionManager;
    private DownloadProgressReceiver downloadReceiver;
    /**
     * Holds the cached JSON under the key "visheshVideoDownload"; deleteDownload writes the same
     * cache through a second CacheHelper it creates.
     */
    private CacheHelper preferenceStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_downloaded);
        // Must be created before loadShows runs in this method, since that call reads from it.
        preferenceStore = new CacheHelper(this);

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Used only for the thumbnail in the options dialog: corners rounded by 10 pixels, with
        // one placeholder drawable both while loading and on failure.
        requestOptions = new RequestOptions().transform(new RoundedCorners(10))
                .placeholder(R.drawable.ic_placeholder_video)
                .error(R.drawable.ic_placeholder_video);
        errorLayout = findViewById(R.id.llErrorMsg);
        TextView errorMsgText = findViewById(R.id.tvErrorMsg);
        errorTitle = findViewById(R.id.tvErrorTitle);
        noStoryImage = findViewById(R.id.ivNoStory);
        sessionManager = new UserPrefs(this);

        LinearLayout adContainer = findViewById(R.id.adContainer);
        // The container starts hidden and is shown and filled only when isPlanActive returns true;
        // layouts without the view skip the ad part.
        if (null != adContainer) {
            adContainer.setVisibility(View.GONE);
            if (sessionManager.isPlanActive()) {
                adContainer.setVisibility(View.VISIBLE);
                // Clears any earlier child so the container holds just this one banner.
                if (adContainer.getChildCount() > 0)
                    adContainer.removeAllViews();

                final AdView adView = new AdView(this);
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                // The listener switches the banner's own visibility, so it takes space only after
                // an ad has loaded and disappears again if loading fails.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        adView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }
                });
                adView.setVisibility(View.GONE);
                adContainer.addView(adView);
                // Loading is handed to loadBannerAd, which this class inherits from BaseActivity.
                loadBannerAd(adView);
            }
        }


        // Sends one screen-view hit named after this class each time the activity is created.
        Tracker t = ((MatrubhartiApplication) getApplication()).getTracker();
        t.setScreenName(this.getClass().getSimpleName());
        t.send(new HitBuilders.ScreenViewBuilder().build());
        setupToolbar();
        // The lambda reads the shows field when a broadcast arrives, so the receiver sees whatever
        // list the latest loadShows assigned; before the first load it yields null, which
        // onReceive checks for.
        downloadReceiver = new DownloadProgressReceiver(() -> shows, recyclerView);

        // Order matters: setupList reads shows.size() and hands shows to the adapter, so the list
        // must be loaded first; the receiver is registered last, once the adapter exists for it to
        // notify.
        loadShows();
        setupList();
        registerDownloadReceiver();
        // Pulling to refresh only clears the spinner; it does not reload the list.
        refreshLayout.setOnRefreshListener(this::showPromptIfEligible);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registerDownloadReceiver.
        unregisterReceiver(downloadReceiver);
    }

    private void setupList() {
        // A fresh adapter is built on every call, including the rebuilds after onActivityResult.
        ShowAdapter showAdapter = new ShowAdapter(VideoDownloadedActivity.this, recyclerView, shows);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(showAdapter);

        showAdapter.setOnShowActionListener(new ShowAdapter.OnShowActionListener() {
            @Override
            public void onVisheshClick(View view, int position) {
                Intent intent = new Intent(view.getContext(), UpgradePlanActivity.class);
                startActivity(intent);
            }

            @Override
            public void onOptionClick(View view, int position) {
                // Type "1" opens the options dialog for that show, type "2" opens its episode
                // list, and any other type does nothing.
                if (shows.get(position).getType().equalsIgnoreCase("1")) {
                    showOptionsDialog(shows.get(position), position);
                } else if (shows.get(position).getType().equalsIgnoreCase("2")) {
                    openEpisodes(position);
                }
            }

            @Override
            public void onDownloadClick(View view, int position) {
                // Only the first video of the show is checked. OP_COMPLETE plays it; OP_CANCEL
                // starts the download again through the service; in any other state, such as start
                // or progress, the tap does nothing.
                if (shows.get(position).getVideoModels().get(0).getAction() == DownloadVideoVisheshService.OP_COMPLETE)
                    playVideo(VideoDownloadedActivity.this, shows.get(position), shows.get(position).getVideoModels().get(0));
                else if (shows.get(position).getVideoModels().get(0).getAction() == DownloadVideoVisheshService.OP_CANCEL) {
                    Intent downloadIntent = new Intent(view.getContext(), DownloadVideoVisheshService.class);
                    VideoDownloadModel videoDownloadModel = new VideoDownloadModel();
                    videoDownloadModel.setFileUrl(shows.get(position).getVideoModels().get(0).getDownload());
                    // The show title becomes the file name, the same name deleteDownload later
                    // builds its path from.
                    videoDownloadModel.setFileName(shows.get(position).getTitle());
                    videoDownloadModel.setVideoID(shows.get(position).getVideoModels().get(0).getId());
                    videoDownloadModel.setShowID(shows.get(position).getId());
                    videoDownloadModel.setUsername("");
                    downloadIntent.putExtra("VideoDownloadModel", videoDownloadModel);
                    // On Android 8 and later this requires the service to call startForeground
                    // soon after it starts; row updates then come back through the receiver.
                    ContextCompat.startForegroundService(view.getContext(), downloadIntent);
                }
            }

            @Override
            public void onTypeClick(View view, int position, String type) {
                // Type "1" plays only when the first video has finished downloading; otherwise the
                // tap is ignored.
                if (type.equalsIgnoreCase("1")) {
                    //play
                    if (shows.get(position).getVideoModels().get(0).getAction() == DownloadVideoVisheshService.OP_COMPLETE)
                        playVideo(VideoDownloadedActivity.this, shows.get(position), shows.get(position).getVideoModels().get(0));
                } else if (type.equalsIgnoreCase("2")) {
                    openEpisodes(position);
                }
            }
        });

        // An empty list hides the swipe layout and shows the "no download" title and image in its
        // place.
        if (shows.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorTitle.setVisibility(View.VISIBLE);
            errorTitle.setText(R.string.no_download_available);
            noStoryImage.setVisibility(View.VISIBLE);
            noStoryImage.setImageDrawable(ContextCompat.getDrawable(VideoDownloadedActivity.this, R.drawable.no_download));
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    private void loadShows() {
        // When the cache returns nothing filled, the list starts empty rather than null, so
        // setupList can call size() and the adapter gets a list to read.
        String content = preferenceStore.getStringWithin("visheshVideoDownload", 24);
        if (StringUtils.isFilled(content)) {
            shows = new Gson().fromJson(content, new TypeToken<List<ShowModel>>() {
            }.getType());
        } else {
            shows = new ArrayList<>();
        }
    }

    /**
     * The view argument is ignored; it exists so the method fits the toolbar's click lambda.
     */
    private void goBack(View view) {
        onBackPressed();
    }

    /**
     * Gives the same extras as playVideo but skips its vishesh plan checks; the dialog only shows
     * this action for a completed download.
     */
    private void openTrailer(Dialog dialog, ShowModel item, View view) {
        dialog.dismiss();
        Intent intent = new Intent(view.getContext(), VideoTrailerActivity.class);
        intent.putExtra("ShowModel", item);
        intent.putExtra("isTrailer", false);
        startActivity(intent);
    }

    /**
     * Unlike the other screens, this one receives only the show id under the "ShowModel" key; an
     * OK result from it reloads the list.
     */
    private void openVideoDetail(Dialog dialog, ShowModel item, View view) {
        dialog.dismiss();
        Intent intent = new Intent(this, VideoDetailActivity.class);
        intent.putExtra("ShowModel", item.getId());
        startActivityForResult(intent, REQ_OPEN_SHOW);
    }

    /**
     * Shares the first video's share content; shareContent drops a null or empty value.
     */
    private void shareShow(Dialog dialog, ShowModel item, View view) {
        dialog.dismiss();
        String shareURL = item.getVideoModels().get(0).getShareContent();
        shareContent(shareURL);
    }

    private void deleteDownload(ShowModel item, int i, Dialog dialog, View view) {
        // The path is the download directory plus the show title plus ".mp4", the name
        // onDownloadClick supplies when it starts a download.
        File file = new File(FileUtils.getDownloadDir(getApplicationContext()) + File.separator + item.getTitle() + ".mp4");
        file.delete();
        // Updates the cached download list through Utils.saveVideoDownload with its flag set to
        // true, so a later loadShows reads the changed cache.
        Utils.saveVideoDownload(new CacheHelper(view.getContext()), item, item.getVideoModels().get(0), true);
        shows.remove(item);
        // Removes the row at the position captured when the dialog opened, after the item itself
        // has left the list, so adapter and list stay in step.
        recyclerView.getAdapter().notifyItemRemoved(i);
        Handler mHandler = new Handler();
        // The dialog is closed 100 ms later, from a Handler on this thread, rather than at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 100);
        // Deleting the last download switches to the empty state, as setupList does, except that
        // the image drawable is not set again here.
        if (shows.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorTitle.setVisibility(View.VISIBLE);
            errorTitle.setText(R.string.no_download_available);
            noStoryImage.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the whole show; an OK result from the episode screen reloads the cache and rebuilds
     * the list.
     */
    private void openEpisodes(int position) {
        Intent intent = new Intent(VideoDownloadedActivity.this, VideoEpisodesActivity.class);
        intent.putExtra("ShowModel", shows.get(position));
        startActivityForResult(intent, REQ_OPEN_DETAILS);
    }

    private void registerDownloadReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("VideoDownload");
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver;
            // any exception during registration is printed and the screen runs without live
            // updates.
            registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        // The back arrow goes through goBack to onBackPressed.
        toolbar.setNavigationOnClickListener(v -> goBack(v));
        setTitle(R.string.my_download);
    }

    /**
     * Null or empty text opens no share sheet.
     */
    private void shareContent(String text) {
        if (text != null && text.length() > 0) {
            Utils.showShareSheet(VideoDownloadedActivity.this, text);
        }
    }

    /**
     * Builds a title-less, cancelable dialog whose window is full width and as tall as its
     * content, with a transparent background so only the layout's own drawing shows.
     */
    private void showOptionsDialog(ShowModel item, int i) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_video_detail_option);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        final AppCompatImageView imageViewThumbnail = dialog.findViewById(R.id.ivCover);
        final TextView titleText = dialog.findViewById(R.id.txt_title);
        final TextView durationText = dialog.findViewById(R.id.txt_duration);
        final LinearLayout playLayout = dialog.findViewById(R.id.ll_play);
        final LinearLayout deleteLayout = dialog.findViewById(R.id.ll_delete);
        final LinearLayout detailLayout = dialog.findViewById(R.id.ll_view_details);
        final LinearLayout shareLayout = dialog.findViewById(R.id.ll_share);

        titleText.setText(item.getTitle());
        // Duration and thumbnail come from the first video, as do all the state checks below.
        durationText.setText(item.getVideoModels().get(0).getDuration(getBaseContext()));
        Glide.with(VideoDownloadedActivity.this)
                .applyDefaultRequestOptions(requestOptions)
                .load(item.getVideoModels().get(0).getThumbnail())
                .into(imageViewThumbnail);

        // Play appears only for OP_COMPLETE and delete disappears only during OP_PROGRESS; for
        // example, a video in OP_START shows delete but not play.
        if (item.getVideoModels().get(0).getAction() == DownloadVideoVisheshService.OP_COMPLETE) {
            playLayout.setVisibility(View.VISIBLE);
        } else {
            playLayout.setVisibility(View.GONE);
        }

        if (item.getVideoModels().get(0).getAction() == DownloadVideoVisheshService.OP_PROGRESS) {
            deleteLayout.setVisibility(View.GONE);
        } else {
            deleteLayout.setVisibility(View.VISIBLE);
        }

        playLayout.setOnClickListener(v -> openTrailer(dialog, item, v));
        detailLayout.setOnClickListener(v -> openVideoDetail(dialog, item, v));
        shareLayout.setOnClickListener(v -> shareShow(dialog, item, v));
        // The position i is fixed when the dialog opens and is handed on to deleteDownload.
        deleteLayout.setOnClickListener(v -> deleteDownload(item, i, dialog, v));

        dialog.show();
    }


    /**
     * Keeps each matching video's action and progress in step with broadcasts from the download
     * service, then redraws only the affected row. Extras read: "Progress" (default 0),
     * "operation" (default -1, which matches no branch, so the row is redrawn unchanged),
     * "videoID" and "showID". The show detail and episode screens register it too, over their
     * one show: in their episode list (EpisodeAdapter) the row is the video's, not the show's.
     */
    static class DownloadProgressReceiver extends BroadcastReceiver {
        private final Callable<List<ShowModel>> showsOf;
        private final RecyclerView recyclerView;

        DownloadProgressReceiver(Callable<List<ShowModel>> showsOf, RecyclerView recyclerView) {
            this.showsOf = showsOf;
            this.recyclerView = recyclerView;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equalsIgnoreCase("VideoDownload")) {
                    List<ShowModel> shows = showsOf.call();
                    // A missing "Progress" extra reads as 0; other states store -1 as progress
                    // instead.
                    int progress = intent.getIntExtra("Progress", 0);
                    int operation = intent.getIntExtra("operation", -1);
                    String videoID = intent.getStringExtra("videoID");
                    String showID = intent.getStringExtra("showID");
                    if (shows != null) {
                        for (int j = 0; j < shows.size(); j++) {
                            // Show and video ids are matched ignoring case; a missing id extra is
                            // null, which equalsIgnoreCase never matches, so no row changes.
                            if (shows.get(j).getId().equalsIgnoreCase(showID)) {
                                ShowModel item = shows.get(j);
                                for (int k = 0; k < item.getVideoModels().size(); k++) {
                                    if (item.getVideoModels().get(k).getId().equalsIgnoreCase(videoID)) {
                                        if (operation == DownloadVideoVisheshService.OP_PROGRESS) {
                                            item.getVideoModels().get(k).setProgress(progress);
                                            item.getVideoModels().get(k).setAction(DownloadVideoVisheshService.OP_PROGRESS);
                                        } else if (operation == DownloadVideoVisheshService.OP_COMPLETE) {
                                            String path = intent.getStringExtra("filePath");
                                            item.getVideoModels().get(k).setProgress(-1);
                                            item.getVideoModels().get(k).setAction(DownloadVideoVisheshService.OP_COMPLETE);
                                            item.getVideoModels().get(k).setLocalPath(path);
                                        } else if (operation == DownloadVideoVisheshService.OP_START) {
                                            item.getVideoModels().get(k).setProgress(-1);
                                            item.getVideoModels().get(k).setAction(DownloadVideoVisheshService.OP_START);
                                        } else if (operation == DownloadVideoVisheshService.OP_CANCEL) {
                                            item.getVideoModels().get(k).setProgress(-1);
                                            item.getVideoModels().get(k).setAction(DownloadVideoVisheshService.OP_CANCEL);
                                        }
                                        // For example, a broadcast for the video at index 3 of the
                                        // show at row 2 redraws row 2 here but row 3 in an
                                        // EpisodeAdapter list.
                                        recyclerView.getAdapter().notifyItemChanged(recyclerView.getAdapter() instanceof EpisodeAdapter ? k : j);
                                        // Stops at the first matching video in this show; the
                                        // outer loop goes on, so every show with the same id is
                                        // updated.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A video that is not vishesh always plays. A vishesh video plays when free content is on,
     * when the plan allows vishesh watching ("1"), when the video is purchased, or when the user
     * is the show's partner. Otherwise the plan dialog is shown. The episodes screen plays by it
     * too.
     */
    static void playVideo(Activity view, ShowModel show, VideoModel video) {
        // Plan and user data are read from a UserPrefs made for each call.
        UserPrefs sessionManager = new UserPrefs(view);
        if (video.isVishesh()) {
            // This if has no braces: the else further down belongs to it, so free content plays
            // without the plan checks.
            if (!sessionManager.isFreeContent())
                if (sessionManager.getMembershipPlan().getVisheshVideoWatch().equalsIgnoreCase("1") || video.isPurchased() || sessionManager.getUserId() == show.getPartnerId()) {
                    Intent intent = new Intent(view, VideoTrailerActivity.class);
                    intent.putExtra("ShowModel", show);
                    intent.putExtra("isTrailer", false);
                    view.startActivity(intent);
                } else {
                    new MessageHelper(view).openUpgradePlan(view);
                }
            else {
                Intent intent = new Intent(view, VideoTrailerActivity.class);
                intent.putExtra("ShowModel", show);
                intent.putExtra("isTrailer", false);
                view.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(view, VideoTrailerActivity.class);
            intent.putExtra("ShowModel", show);
            intent.putExtra("isTrailer", false);
            view.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the list as it is; both request codes reload the cache and
        // rebuild the adapter.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_OPEN_DETAILS) {
                loadShows();
                setupList();
            } else if (requestCode == REQ_OPEN_SHOW) {
                loadShows();
                setupList();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens with the enter and exit animations; any other item goes to the superclass.
        if (item.getItemId() == R.id.icon_search) {
            Intent intent = new Intent(VideoDownloadedActivity.this, SearchListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a Firebase screen_view on every resume, including returns from the screens this one
        // opens.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Videos Downloaded");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void showPromptIfEligible() {
        // Only stops the refresh spinner; no eligibility check or reload takes place.
        refreshLayout.setRefreshing(false);

    }
}
