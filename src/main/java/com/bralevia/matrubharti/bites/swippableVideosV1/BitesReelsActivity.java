/*
 * Shows a full-screen, vertically paged feed of short video posts, filling the pager from a cached
 * server reply when one is fresh enough and then refreshing it from the network. onCreate wires
 * the views and the pull-to-refresh listener, then calls loadInitialVideos, which either shows the
 * cached list or goes straight to loadVideos. loadVideos posts an async request and, on success,
 * either replaces the shared static list and rebuilds the adapter or appends a page to it. Going
 * offline swaps in an inflated no-internet layout whose retry button reloads from offset zero, and
 * onDestroy releases the adapter's player.
 */
package com.bralevia.matrubharti.bites.swippableVideosV1;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.callback.CallbackGetFavoriteList;
import com.bralevia.matrubharti.bites.objects.BiteCarosuel;
import com.bralevia.matrubharti.bites.objects.PostList;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.BitesAPI;
import com.bralevia.matrubharti.ws.request.RequestVideoList;

import app.base.BaseActivity;
import app.format.CacheHelper;
import com.bralevia.matrubharti.bites.swippableVideosV1.BitesReelsAdapter.ReelsListener;
import app.screen.BitesActions;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BitesReelsActivity extends BaseActivity {

    private UserPrefs session;
    private ViewPager2 viewPager;
    private BitesReelsAdapter adapter;

    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener = null;
    private RelativeLayout mainLayout;
    private View noInternetView;
    private LayoutInflater inflater;
    private PopupWindow popupWindow;

    private int totalCount;
    private int loadedCount = 0;
    private List<BiteCarosuel> carouselList = new ArrayList<>();

    /**
     * Static, so the list outlives this activity instance and can be reached as
     * BitesReelsActivity.bitesList; each reload replaces the reference rather than only its
     * contents.
     */
    public static List<PostList> bitesList = new ArrayList<>();
    private CacheHelper cacheStore;

    /**
     * Offset goes into the request as the start position; clearList picks between replacing the
     * list and appending a page to it. With no network it only stops the spinner and shows a
     * toast, so no request is sent.
     */
    private void loadVideos(int offset, boolean clearList, boolean fetchMoreVideos) {
        if (Utils.isNetworkAvailable(this)) {
            session = new UserPrefs(this);
            BitesAPI videoService = ApiFactory.createBitesApi();
            RequestVideoList request = new RequestVideoList();
            request.setLanguages(session.getLang());
            request.setStart(offset);
            request.setLogin_user_id(session.getUserId());
            // The call is enqueued, so onResponse and onFailure run later, and the fields they
            // touch may have changed by then.
            videoService.getVideoPost(request, "YOUR_API_KEY", session.getEffectiveLocale(), "application/javascript").enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful()) {
                            String responseText = response.body().string();
                            refreshLayout.setRefreshing(false);
                            Gson gson = new Gson();
                            // The raw text is kept in responseText so the same JSON can be written
                            // to the cache below and parsed again by loadInitialVideos.
                            CallbackGetFavoriteList videoListResponse = gson.fromJson(responseText, CallbackGetFavoriteList.class);
                            if (videoListResponse.isSuccess()) {
                                try {
                                    if (clearList) {
                                        totalCount = videoListResponse.getCount();
                                        if (bitesList != null) {
                                            // Clearing empties the old list object before the
                                            // field is pointed at the new page, so any other
                                            // holder of the old reference now sees it empty.
                                            bitesList.clear();
                                        }
                                        bitesList = videoListResponse.getData();
                                        MessageHelper.doNothingWith(BitesReelsActivity.this, videoListResponse.getData());
                                        // Only full replacements are cached, so the cache always
                                        // holds the first page and never an appended one.
                                        cacheStore.saveCachedText("json_dashboardvideo0", responseText);
                                        setupAdapter();
                                        loadedCount = bitesList.size();
                                    } else if (bitesList != null && bitesList.size() > 0) {
                                        int currentSize = bitesList.size();
                                        // Drops the last element before appending; with 10 posts
                                        // the removed range is (9, 1), and a 10-post page then
                                        // gives an inserted range starting at 9 with count 10.
                                        bitesList.remove(bitesList.size() - 1);
                                        int removedSize = bitesList.size();
                                        adapter.notifyItemRangeRemoved(removedSize, currentSize - removedSize);
                                        totalCount = videoListResponse.getCount();
                                        List<PostList> fetchedVideos = videoListResponse.getData();
                                        bitesList.addAll(fetchedVideos);
                                        MessageHelper.doNothingWith(BitesReelsActivity.this, videoListResponse.getData());
                                        // Reports the whole range of posts the page added.
                                        adapter.notifyItemRangeInserted(removedSize, bitesList.size() - removedSize);
                                    } else {
                                        // Reached when appending was requested but the list is
                                        // null or empty, so the page is treated like a fresh first
                                        // load and cached.
                                        if (bitesList != null) {
                                            bitesList.clear();
                                        }
                                        bitesList = videoListResponse.getData();
                                        MessageHelper.doNothingWith(BitesReelsActivity.this, videoListResponse.getData());
                                        cacheStore.saveCachedText("json_dashboardvideo0", responseText);
                                        setupAdapter();
                                    }
                                    // Recorded after every successful branch, so loadedCount
                                    // equals the list size the adapter now shows.
                                    loadedCount = bitesList.size();

                                    // A popup held by this activity is closed if showing;
                                    // otherwise BitesActions is asked to close its own.
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    } else {
                                        BitesActions.dismissPopup(BitesReelsActivity.this);
                                    }
                                    refreshLayout.setRefreshing(false);
                                    refreshLayout.setEnabled(true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    refreshLayout.setRefreshing(false);
                                    refreshLayout.setEnabled(true);
                                }
                            } else {
                                refreshLayout.setRefreshing(false);
                                ToastUtils.showToastRes(BitesReelsActivity.this, R.string.msg_something_wrong);
                            }
                            // Catches any branch above that left the spinner running.
                            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                        } else {
                            refreshLayout.setRefreshing(false);
                            refreshLayout.setEnabled(true);
                            ToastUtils.showToastRes(BitesReelsActivity.this, R.string.msg_something_wrong);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        refreshLayout.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    ToastUtils.showToastRes(BitesReelsActivity.this, R.string.msg_something_wrong);
                }
            });

        } else {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            ToastUtils.showToastRes(this, R.string.msg_no_internet);
        }
    }

    /**
     * The adapter is built once and reused; later calls only notify it of changed data. Every call
     * attaches a fresh no-op listener and sets the adapter on the pager again.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new BitesReelsAdapter(getApplication());
        } else {
            adapter.notifyDataSetChanged();
        }
        adapter.setReelsListener(new ReelsListener() {});
        viewPager.setAdapter(adapter);
    }

    /**
     * Bound to the no-internet layout's retry button. When online it hides that layout, shows the
     * refresh layout and reloads from offset 0, replacing the list.
     */
    private void retryLoad(View view) {
        if (Utils.isNetworkAvailable(this)) {
            mainLayout.removeView(noInternetView);
            refreshLayout.setVisibility(View.VISIBLE);
            carouselList.clear();
            loadedCount = 0;
            loadVideos(loadedCount, true, true);
        } else {
            refreshLayout.setRefreshing(false);
            if (noInternetView != null) {
                mainLayout.removeView(noInternetView);
            }
            mainLayout.addView(noInternetView);
        }
    }

    /**
     * Called by the pull-to-refresh gesture; online it reloads the first page and replaces the
     * list.
     */
    private void refreshVideos() {
        if (Utils.isNetworkAvailable(this)) {
            loadedCount = 0;
            loadVideos(loadedCount, true, false);
        } else {
            ToastUtils.showToastMessage(this, getString(R.string.msg_no_internet));
            refreshLayout.setRefreshing(false);
            ViewGroup emptyParent = findViewById(R.id.ll_no_internet);
            // The layout is inflated once and reused. When emptyParent is non-null, inflate
            // attaches the layout to it and returns that container, so noInternetView is then the
            // container itself.
            if (noInternetView == null) {
                noInternetView = inflater.inflate(R.layout.layout_no_internet_found, emptyParent);
                Button retryButton = noInternetView.findViewById(R.id.btn_try_again);
                retryButton.setOnClickListener(view -> retryLoad(view));
            }
            // Checking the parent keeps addView from throwing when the view is already attached.
            if (noInternetView.getParent() == null) {
                mainLayout.addView(noInternetView);
            }
        }
    }

    /**
     * Shows cached posts at once when available, then fetches fresh ones; a cached reply whose
     * success flag is false leaves the screen as it is and sends no request.
     */
    private void loadInitialVideos() {
        // cached feed is accepted only if it is at most 24 (cache units) old
        String cachedResponse = cacheStore.getTextWithin("json_dashboardvideo0", 24);
        if (StringUtils.isNotEmpty(cachedResponse)) {
            Gson gson = new Gson();
            CallbackGetFavoriteList responseData = gson.fromJson(cachedResponse, CallbackGetFavoriteList.class);
            if (responseData.isSuccess()) {
                bitesList = responseData.getData();
                loadedCount = 0;
                setupAdapter();
                if (Utils.isNetworkAvailable(this)) {
                    loadVideos(loadedCount, true, false);
                } else {
                    ToastUtils.showToastRes(this, R.string.msg_no_internet);
                }
            }
        } else {
            // With no usable cache, any posts left in the static list from an earlier visit are
            // cleared so they are not shown before the network reply arrives.
            if (bitesList != null) {
                bitesList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            if (Utils.isNetworkAvailable(this)) {
                loadedCount = 0;
                loadVideos(loadedCount, true, true);
            } else {
                ToastUtils.showToastMessage(this, getResources().getString(R.string.msg_no_internet));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK before the default back handling finishes the activity, so a caller
        // started for a result gets RESULT_OK on back.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the layout is first measured
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bites_reels);

        // Initialize ViewPager2
        viewPager = findViewById(R.id.viewPager);
        refreshLayout = findViewById(R.id.refresh_layout_home);
        mainLayout = findViewById(R.id.main_ll_home);
        inflater = LayoutInflater.from(this);
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshLayout_colorScheme));
        refreshListener = () -> refreshVideos();
        refreshLayout.setOnRefreshListener(refreshListener);
        session = new UserPrefs(getApplicationContext());
        cacheStore = new CacheHelper(getApplicationContext());
        // Must come last, because it reaches refreshLayout, viewPager and cacheStore, which are
        // all assigned above.
        loadInitialVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter exists only after a successful load, so it can still be null here.
        if (adapter != null) {
            adapter.releasePlayer();
        }
    }

}
