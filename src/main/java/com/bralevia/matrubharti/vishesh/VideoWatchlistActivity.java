/*
 * Shows the signed-in user's watchlist as a paged vertical list. Pages of pageLimit items come
 * from the Vishesh service and are appended to one list that the adapter also renders. Paging runs
 * on startIndex and totalCount: a request at start 0 clears the list and shows a blocking loader,
 * and later pages come from the adapter's load-more callback with only the bottom progress bar
 * showing. Each row's option dialog can remove the show, open its details or share it; a removal
 * updates the list on screen first and only then tells the server. An empty-state panel replaces
 * the list when the server reports zero items or the last row is removed, and returning from a
 * detail screen with RESULT_OK reloads from the start.
 */
package com.bralevia.matrubharti.vishesh;

import app.dialog.LoaderDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.SearchListActivity;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.NotificationHelper;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.vishesh.model.CallbackWatchlist;
import com.bralevia.matrubharti.vishesh.model.ShowModel;
import com.bralevia.matrubharti.vishesh.model.WatchlistModel;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.VisheshAPI;

import app.base.BaseActivity;

import app.adapter.WatchlistAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoWatchlistActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private WatchlistAdapter adapter;
    private UserPrefs session;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ProgressBar progressBar;
    private LoaderDialog progressDialog;

    // Pagination variables
    private int totalCount = 0;
    /**
     * Offset sent as "start". After each good page it becomes the number of items held, so with a
     * limit of 10 and a server count of 25 it goes 0, 10, 20, 25. totalCount above keeps the
     * server's count from the last reply, and loadMore stops once startIndex reaches it.
     */
    private int startIndex = 0;
    /**
     * Sent as "limit". It never changes, so every page request asks for the same size.
     */
    private int pageLimit = 10; // Number of items per page

    /**
     * These four views form the empty-state panel, which is shown in place of the swipe layout.
     */
    private LinearLayout errorLayout;
    private TextView errorMessageView;
    private TextView errorTitleView;
    private ImageView emptyImageView;

    // Fetch watchlist data from API
    private void loadWatchlist(Context context) {
        if (Utils.isNetworkAvailable(context)) {
            // The blocking loader appears only for a first load or a reload; later pages rely on
            // the bottom progress bar set in loadMore.
            if (startIndex == 0 && progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
            VisheshAPI service = ApiFactory.createVisheshApi();

            // The body carries the user id, the paging window and the user's language setting.
            JSONObject object = new JSONObject();
            try {
                object.put("login_user_id", session.getUserId());
                object.put("start", startIndex);
                object.put("limit", pageLimit);
                object.put("device_type", "android");
                object.put("languages", session.getLang());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    String.valueOf(object));

            Call<ResponseBody> call = service.showWatchlist("YOUR_VISHESH_API_KEY",
                    session.getEffectiveLocale(), body);

            // On Android, Retrofit delivers these callbacks on the main thread, so they touch
            // views directly. They can still arrive after the activity has started finishing,
            // which is why the loader is checked before it is dismissed.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    swipeRefreshLayout.setRefreshing(false); // Stop refresh animation
                    try {
                        if (!isFinishing() && progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (response.isSuccessful()) {
                            Gson gson = new Gson();
                            // A null body or malformed JSON throws here and lands in the catch
                            // below, which hides progress and turns load-more back on without
                            // changing the list.
                            CallbackWatchlist callback = gson.fromJson(response.body().string(), CallbackWatchlist.class);
                            // A start of 0 means a first load or a reload, so old rows are dropped
                            // before the page is added and are not duplicated.
                            if (startIndex == 0) watchlistItems.clear();

                            watchlistItems.addAll(callback.getData());
                            totalCount = callback.getCount();
                            startIndex = watchlistItems.size(); // Update index for next request
                            // A full refresh is used because the list may have been cleared and
                            // refilled in one step.
                            Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();

                            progressBar.setVisibility(View.GONE);
                            // Re-enabled after every request that ends, whether it worked or
                            // failed, undoing the disable in loadMore. loadMore itself decides
                            // whether any page is left.
                            adapter.setLoadMoreEnabled(true);
                            // The empty state is chosen from the server's count, not the list
                            // size. A count of 0 hides the list and shows the title, message and
                            // image of the no-watchlist panel.
                            if (callback.getCount() == 0) {
                                swipeRefreshLayout.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                errorTitleView.setVisibility(View.VISIBLE);
                                errorTitleView.setText(R.string.no_watchlist_available);
                                errorMessageView.setVisibility(View.VISIBLE);
                                errorMessageView.setTextColor(getResources().getColor(R.color.color_white));
                                errorMessageView.setText(R.string.no_watchlist_found);
                                emptyImageView.setVisibility(View.VISIBLE);
                                emptyImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_watchlist));

                            } else {
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // A reply that is not successful keeps the list unchanged and only
                            // reports a generic error.
                            progressBar.setVisibility(View.GONE);
                            adapter.setLoadMoreEnabled(true);
                            ToastUtils.showText(context, R.string.msg_something_wrong);
                        }
                    } catch (Exception e) {
                        if (!isFinishing()) if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        progressBar.setVisibility(View.GONE);
                        adapter.setLoadMoreEnabled(true);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    if (!isFinishing()) if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    progressBar.setVisibility(View.GONE);
                    adapter.setLoadMoreEnabled(true);
                    ToastUtils.showMessage(context, getString(R.string.msg_something_wrong));
                }
            });
        } else {
            // Offline path: load-more is not touched here, since loadMore checks the network
            // itself before calling.
            if (!isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            swipeRefreshLayout.setRefreshing(false); // Stop refresh animation when offline
            ToastUtils.showMessage(context, getString(R.string.msg_no_internet));
        }
    }

    /**
     * One shared list: the adapter is built on this same instance in setupRecyclerView, so every
     * add, clear or remove here needs a matching adapter notify call. It is null until
     * setupRecyclerView runs.
     */
    private ArrayList<WatchlistModel> watchlistItems;

    private void goBack(View view) {
        onBackPressed();
    }

    /**
     * Called by the adapter near the end of the list. The next page is fetched only when the
     * server count is known and not yet reached. Otherwise, or when offline, load-more is turned
     * off until a later request ends and turns it back on.
     */
    private void loadMore() {
        if (Utils.isNetworkAvailable(this)) {
            if (totalCount != 0 && startIndex < totalCount) {
                progressBar.setVisibility(View.VISIBLE);
                // Load-more stays off while a page request is in flight, so the adapter cannot
                // queue a second request for the same start index. It is turned back on once the
                // request has ended.
                adapter.setLoadMoreEnabled(false);
                // The context passed here is what the callback uses for its toasts and the
                // empty-state drawable.
                loadWatchlist(getBaseContext());
            } else adapter.setLoadMoreEnabled(false);
        } else {
            adapter.setLoadMoreEnabled(false);
            showToastRes(R.string.msg_no_internet);
        }
    }

    /**
     * Removes the row on screen right away, then sends the removal. If that call fails, the row is
     * not put back and the user only sees a toast. The paging state shrinks with the list: with 10
     * of 25 loaded, removing one gives start 9 and count 24.
     */
    private void removeItem(Dialog dialog, int position, ShowModel showModel, View view) {
        // The dialog closes 100 ms later through a Handler on the current thread's looper, while
        // the list update below runs right away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 100);
        watchlistItems.remove(position);
        startIndex = watchlistItems.size();
        // The guard keeps the count from dropping below zero when no page has reported a count
        // yet.
        if (totalCount > 0) totalCount--;
        adapter.notifyItemRemoved(position);
        // Removing the last row shows the empty panel without a server round trip; the image keeps
        // whatever drawable it already had.
        if (watchlistItems.size() == 0) {
            swipeRefreshLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorTitleView.setVisibility(View.VISIBLE);
            errorTitleView.setText(R.string.no_watchlist_available);
            errorMessageView.setVisibility(View.VISIBLE);
            errorMessageView.setTextColor(getResources().getColor(R.color.color_white));
            errorMessageView.setText(R.string.no_watchlist_found);
            emptyImageView.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
        // The server is told only after local state is updated, so the screen does not wait for
        // the reply.
        removeShowFromWatchlist(this, showModel.getId());
    }

    private void openDetails(Dialog dialog, ShowModel showModel, View view) {
        dialog.dismiss();
        openShowDetail(showModel);
    }

    private void shareShow(Dialog dialog, ShowModel showModel, View view) {
        dialog.dismiss();
        shareContent(showModel.getShareContent());
    }

    /**
     * The string parameter holds the show id, and video_id is sent as "0". The only visible effect
     * of the reply is a toast carrying the server's message when its success flag is false. A
     * reply that succeeds changes nothing, since the row is already gone.
     */
    private void removeShowFromWatchlist(Context context, String showModel) {
        if (Utils.isNetworkAvailable(context)) {
            VisheshAPI service = ApiFactory.createVisheshApi();
            JSONObject object = new JSONObject();
            try {
                object.put("login_user_id", session.getUserId());
                object.put("show_id", showModel);
                object.put("video_id", "0");
                object.put("device_type", "android");
                object.put("languages", session.getLang());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    String.valueOf(object));

            Call<ResponseBody> call = service.removeFromWatchlist("YOUR_VISHESH_API_KEY",
                    session.getEffectiveLocale(), body);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        Gson gson = new Gson();
                        com.bralevia.matrubharti.vishesh.model.Response callback = gson.fromJson(
                                response.body().string(), com.bralevia.matrubharti.vishesh.model.Response.class);
                        if (!callback.isSuccess()) {
                            ToastUtils.showMessage(context, callback.getMessage());
                        }
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    ToastUtils.showText(context, R.string.msg_something_wrong);
                }
            });
        } else {
            ToastUtils.showText(context, R.string.msg_no_internet);
        }
    }

    /**
     * The navigation icon routes through goBack to onBackPressed.
     */
    private void setupToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(this::goBack);
        setTitle(R.string.watchlist);
    }

    /**
     * Must run before the first loadWatchlist, because it creates watchlistItems and the adapter
     * that the response callback uses.
     */
    private void setupRecyclerView() {
        watchlistItems = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        adapter = new WatchlistAdapter(this, recyclerView, watchlistItems);
        recyclerView.setAdapter(adapter);
        // Each index i the adapter passes is a position in watchlistItems.
        adapter.setListener(new WatchlistAdapter.OnWatchlistActionListener() {
            @Override
            public void onVisheshLogoClick(View view, int i) {
                // Tapping the logo opens UpgradePlanActivity and does not open the row.
                Intent intent = new Intent(view.getContext(), UpgradePlanActivity.class);
                startActivity(intent);

            }

            @Override
            public void onOptionClick(View view, int i) {
                showOptionsDialog(i);
            }

            @Override
            public void onItemClick(View view, int i) {
                ShowModel showModel = watchlistItems.get(i).getShowModel();
                openShowDetail(showModel);
            }
        });
        // The adapter calls loadMore when it needs the next page; the flag set with
        // setLoadMoreEnabled gates those calls.
        adapter.setLoadMoreListener(this::loadMore);
        recyclerView.setAdapter(adapter);
    }

    private void shareContent(String content) {
        Utils.showShareSheet(this, content);
    }

    /**
     * Builds a full-width dialog with no title for the row at position. The position and showModel
     * are captured when the dialog opens, and each option's handler closes it.
     */
    private void showOptionsDialog(int position) {


        ShowModel showModel = watchlistItems.get(position).getShowModel();
        Dialog dialog = new Dialog(VideoWatchlistActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_video_watchlist_option);
        // Copies the window's current attributes, then forces full width while the height wraps
        // the content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        final AppCompatTextView txtShowName = dialog.findViewById(R.id.txt_title);
        txtShowName.setText(showModel.getTitle());
        final LinearLayout llRemove = dialog.findViewById(R.id.ll_remove_watchlist);
        llRemove.setOnClickListener(view -> removeItem(dialog, position, showModel, view));
        final LinearLayout llView_details = dialog.findViewById(R.id.ll_view_details);
        llView_details.setOnClickListener(view -> openDetails(dialog, showModel, view));
        final LinearLayout llShare = dialog.findViewById(R.id.ll_share);
        llShare.setOnClickListener(view -> shareShow(dialog, showModel, view));
        dialog.show();
    }

    /**
     * A type of "1", compared without case, opens VideoDetailActivity; any other type opens
     * VideoEpisodeDetailActivity. Both receive only the show id.
     */
    private void openShowDetail(ShowModel showModel) {
        if (showModel.getType().equalsIgnoreCase("1")) {
            Intent intent = new Intent(this, VideoDetailActivity.class);
            intent.putExtra("ShowModel", showModel.getId());
            // Request code 101 is the one onActivityResult checks before reloading.
            startActivityForResult(intent, 101);
        } else {
            Intent intent = new Intent(this, VideoEpisodeDetailActivity.class);
            intent.putExtra("ShowModel", showModel.getId());
            startActivityForResult(intent, 101);
        }
    }

    /**
     * No request is made here, so startIndex and the list stay exactly as loaded after a pull.
     */
    private void showPromptIfEligible() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resetting startIndex to 0 makes loadWatchlist show the loader and clear the old rows
        // when the reply arrives.
        if (resultCode == RESULT_OK && requestCode == 101) {
            startIndex = 0;
            loadWatchlist(this);
        }
    }

    /**
     * Only delegates. goBack depends on this method to leave the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Order matters: the error views, toolbar and RecyclerView must be bound, and
     * swipeRefreshLayout found, before loadWatchlist runs. Its offline branch touches the spinner
     * at once, and its callbacks touch the rest later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_downloaded);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        new MessageHelper(this);
        session = new UserPrefs(this);
        progressDialog = new LoaderDialog(this);


        // The container starts hidden, and a banner is added only when session.isPlanActive()
        // returns true.
        LinearLayout adContainer = findViewById(R.id.adContainer);
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
            if (session.isPlanActive()) {
                adContainer.setVisibility(View.VISIBLE);

                // Clearing old children keeps the container to a single banner.
                if (adContainer.getChildCount() > 0) adContainer.removeAllViews();

                final AdView bannerAdView = new AdView(this);
                bannerAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));

                bannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        bannerAdView.setVisibility(View.GONE); // Hide if fails
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        bannerAdView.setVisibility(View.VISIBLE); // Show only when loaded
                    }
                });

                // The banner stays hidden until the listener above reports a load; a failed load
                // keeps it hidden.
                bannerAdView.setVisibility(View.GONE);

                adContainer.addView(bannerAdView);

                loadBannerAd(bannerAdView);
            }
        }

        // Obtain the shared Tracker instance.
        MatrubhartiApplication application = (MatrubhartiApplication) getApplication();
        // A screen view is sent to the tracker once per onCreate, named after this class.
        Tracker mTracker = application.getTracker();

        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        errorLayout = findViewById(R.id.llErrorMsg);
        errorMessageView = findViewById(R.id.tvErrorMsg);
        errorTitleView = findViewById(R.id.tvErrorTitle);
        emptyImageView = findViewById(R.id.ivNoStory);
        setupToolbar();
        setupRecyclerView();
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        // Load watchlist on activity start
        loadWatchlist(this);
        // Pull to refresh only stops the refresh animation
        swipeRefreshLayout.setOnRefreshListener(this::showPromptIfEligible);
    }

    /**
     * The loader is dismissed only while it is still showing and the activity is not finishing.
     */
    @Override
    protected void onDestroy() {
        if (!isFinishing()) if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
        NotificationHelper.clear();
    }

    /**
     * Only the search icon is handled here; it opens SearchListActivity with a custom transition.
     * Every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != R.id.icon_search) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, SearchListActivity.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Logs a screen-view event on every resume, not just on create, under the fixed name "Videos
     * Watchlist".
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Videos Watchlist");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }
}
