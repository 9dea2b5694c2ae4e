/*
 * Shows a two-column grid of shows for one carousel passed in by intent and pages through them
 * with a JSON POST request. onCreate reads the carousel and user prefs, builds an optional banner,
 * sends analytics, wires the toolbar, swipe refresh and adapter, then requests the first page.
 * loadVideos sends the carousel ids with a start offset and limit, and its callback either
 * replaces or extends the shared shows list and updates loadedCount and totalCount. onLoadMore
 * reads those two counters to decide whether another page exists, and swipe refresh restarts from
 * offset zero.
 */
package com.bralevia.matrubharti.vishesh;

import app.dialog.LoaderDialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.SearchListActivity;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.StringUtilsKt;
import com.bralevia.matrubharti.common.NotificationHelper;
import com.bralevia.matrubharti.vishesh.model.CallbackVideoList;
import com.bralevia.matrubharti.vishesh.model.ShowModel;
import com.bralevia.matrubharti.vishesh.model.VisheshCarosuelsModel;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.VisheshAPI;

import app.base.BaseActivity;

import app.adapter.VisheshListAdapter;

import app.net.callback.ActivityCallback;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class VideoListingActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ProgressBar progressBarBottom;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * loadedCount is the start offset of the next page and is set to shows.size() after each
     * successful response, totalCount is the count the server reports, and pageLimit is the page
     * size; after two pages of 10 loadedCount is 20, so the next request sends start 20.
     */
    private int loadedCount = 0, totalCount = 0, pageLimit = 10;
    /**
     * Backing list handed to the adapter; it is changed only in the response handler, and clicks
     * read it by adapter position.
     */
    private ArrayList<ShowModel> shows = new ArrayList<>();
    private UserPrefs session;
    /**
     * Read from the intent extra in onCreate and dereferenced there for the title, so starting
     * this screen without that extra throws a NullPointerException.
     */
    private VisheshCarosuelsModel carouselModel;
    /**
     * Shown only for requests with start 0; paged loads use the bottom progress bar instead.
     */
    private LoaderDialog loadingDialog;

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Called by the adapter's load-more listener; it returns early without a request when offline
     * or when nothing remains, and otherwise asks for the next page at loadedCount.
     */
    private void onLoadMore(final VisheshListAdapter adapterReview) {

        if (!StringUtilsKt.isNetworkAvailable(this)) {
            if (adapterReview != null) {
                adapterReview.setLoading(true);
            }
            showToastRes(R.string.msg_no_internet);
            return;
        }
        // totalCount 0 covers both no response yet and an empty result; with totalCount 25 and
        // loadedCount 20 a request for start 20 goes out, and after it loadedCount becomes 25 and
        // paging stops.
        if (totalCount == 0 || loadedCount >= totalCount) {
            if (adapterReview != null) {
                adapterReview.setLoading(true);
            }
            return;
        }

        ((VisheshListAdapter) recyclerView.getAdapter()).setLoading(true);
        // Hidden again in both the failure and the response callbacks.
        progressBarBottom.setVisibility(View.VISIBLE);
        loadVideos(this, loadedCount, pageLimit);
    }

    private void setupToolbar() {

        // Setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        // The navigation icon acts as the system back action.
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(false);
        // Two columns; the adapter gets the same shows list, so notifyDataSetChanged after a
        // change in loadVideos is enough to refresh the grid.
        GridLayoutManager llm = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(llm);
        final VisheshListAdapter adapterReview = new VisheshListAdapter(this, shows, recyclerView);
        adapterReview.setClickListener(new VisheshListAdapter.OnItemClickListener() {
            @Override
            public void onLogoClick(View view, int position) {
                // Opens the upgrade plan screen whatever the position is.
                final Intent i = new Intent(view.getContext(), UpgradePlanActivity.class);
                startActivity(i);

            }

            @Override
            public void onCoverClick(View view, int position) {
                if (StringUtilsKt.isNetworkAvailable(view.getContext())) {
                    ShowModel showModel = shows.get(position);
                    Intent i;

                    // A type of "1" opens the single-video detail, any other type the episode
                    // detail; only the show id travels under the "ShowModel" key.
                    if (showModel.getType().equalsIgnoreCase("1"))
                        i = new Intent(view.getContext(), VideoDetailActivity.class);
                    else
                        i = new Intent(view.getContext(), VideoEpisodeDetailActivity.class);
                    i.putExtra("ShowModel", showModel.getId());
                    startActivity(i);
                } else {
                    showToastRes(R.string.msg_no_internet);
                }
            }
        });

        // Binds load-more to this adapter instance so onLoadMore can set its loading flag.
        adapterReview.setLoadMoreListener(() -> onLoadMore(adapterReview));
        recyclerView.setAdapter(adapterReview);
    }

    /**
     * Swipe-refresh handler: with the offset reset to 0, the response clears the list before
     * adding and the loading dialog is shown again.
     */
    private void showPromptIfEligible() {
        loadedCount = 0;
        // Always reset to start from top when pulled to refresh
        ((VisheshListAdapter) recyclerView.getAdapter()).setLoading(false);
        loadVideos(this, loadedCount, pageLimit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        carouselModel = getIntent().getParcelableExtra("VisheshCarosuelsModel");
        session = new UserPrefs(this);
        loadingDialog = new LoaderDialog(this);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
            // The banner is built only when session.isPlanActive() returns true; otherwise the
            // container stays gone.
            if (session.isPlanActive()) {
                adContainer.setVisibility(View.VISIBLE);

                // Clears any views already in the container so only this one banner is in it.
                if (adContainer.getChildCount() > 0) {
                    adContainer.removeAllViews();
                }
                final AdView adView = new AdView(this);
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        adView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }
                });

                // Kept hidden until onAdLoaded makes it visible; a failed load leaves it hidden.
                adView.setVisibility(View.GONE);
                adContainer.addView(adView);
                loadBannerAd(adView);
            }
        }

        // Obtain the shared Tracker instance.
        MatrubhartiApplication application = (MatrubhartiApplication) getApplication();
        Tracker mTracker = application.getTracker();
        // Set screen name.
        mTracker.setScreenName(this.getClass().getSimpleName());
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Views must be bound and the adapter set before the first loadVideos, because its
        // callbacks use swipeRefresh, progressBarBottom and the recycler's adapter.
        setupToolbar();
        setTitle(carouselModel.getTitle());
        progressBarBottom = (ProgressBar) findViewById(R.id.progress_bar_bottom);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(() -> showPromptIfEligible());

        setupRecyclerView();
        loadVideos(this, loadedCount, pageLimit);
    }

    @Override
    protected void onDestroy() {
        // The loader dialog is dismissed here only when the activity is being destroyed without
        // finishing.
        if (!isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        super.onDestroy();
        NotificationHelper.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item opens the search screen with a custom transition; other items go to the
        // base class.
        if (item.getItemId() == R.id.icon_search) {
            Intent intent = new Intent(VideoListingActivity.this, SearchListActivity.class);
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
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // A screen view event is logged with a fixed screen name on every resume, not only on the
        // first.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Videos List");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * Shared by first load, refresh and paging; start decides whether the response replaces or
     * extends the list.
     */
    private void loadVideos(Context context, final int start, int limit) {
        if (StringUtilsKt.isNetworkAvailable(context)) {
            // Only the first page shows the blocking dialog.
            if (start == 0) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
            VisheshAPI api = ApiFactory.createLiveVisheshApi(this);
            JSONObject jsonObject = new JSONObject();
            // A JSONException is only printed, so the request still goes out with the fields put
            // before it.
            try {
                jsonObject.put("login_user_id", session.getUserId());
                jsonObject.put("sorting_id", carouselModel.getSortId());
                jsonObject.put("carosuel_id", carouselModel.getCarouselId());
                jsonObject.put("start", start);
                jsonObject.put("limit", limit);
                jsonObject.put("device_type", "android");
                jsonObject.put("languages", session.getLang());
                jsonObject.put("param_id", carouselModel.getParamId());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON object is sent as the raw request body with a UTF-8 JSON media type.
            Call<ResponseBody> call = api.showListNew(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()));
            call.enqueue(new ActivityCallback<ResponseBody>(this) {

                @Override
                public void handleFailure(Call<ResponseBody> call, Throwable t) {
                    // On failure the spinner, bottom bar and loading flag are all reset and the
                    // dialog dismissed, so paging can be tried again.
                    t.printStackTrace();
                    swipeRefresh.setRefreshing(false);
                    progressBarBottom.setVisibility(View.GONE);
                    ((VisheshListAdapter) recyclerView.getAdapter()).setLoading(false);
                    if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    showToastRes(R.string.msg_something_wrong);
                }

                @Override
                public void handleResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    swipeRefresh.setRefreshing(false);
                    try {
                        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        progressBarBottom.setVisibility(View.GONE);

                        if (response.isSuccessful()) {
                            // The whole body is read as a string and mapped onto CallbackVideoList
                            // by Gson.
                            CallbackVideoList callbackVideoList = new Gson().fromJson(response.body().string(), CallbackVideoList.class);
                            // a request from the first item replaces the list
                            if (start == 0) {
                                shows.clear();
                            }
                            shows.addAll(callbackVideoList.getShowModels());

                            // With a server count of 25 and a first page of 10, totalCount becomes
                            // 25 and loadedCount 10, so load-more asks for start 10 next.
                            totalCount = callbackVideoList.getCount();
                            loadedCount = shows.size();
                            recyclerView.getAdapter().notifyDataSetChanged();
                            ((VisheshListAdapter) recyclerView.getAdapter()).setLoading(false);
                        } else {
                            // A non-success status shows a toast but leaves the list, the counters
                            // and the adapter's loading flag unchanged.
                            showToastRes(R.string.msg_something_wrong);
                        }
                    } catch (Exception e) {
                        // Any exception while reading or mapping the body ends here: the dialog is
                        // dismissed and no toast is shown.
                        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Offline path: the dialog is dismissed, the refresh spinner stopped and a toast
            // shown, with no request made.
            if (!isFinishing()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            swipeRefresh.setRefreshing(false);
            showToastRes(R.string.msg_no_internet);
        }

    }
}
