/*
 * Shows one of three paged user lists, chosen by the LIST_TYPE intent extra: users who liked a
 * post, a user's followers, or the users a user follows. onCreate sets up the toolbar, an optional
 * banner ad and the RecyclerView. It then calls the matching setup method, which attaches an
 * adapter with load-more and click listeners, and requests the first page at offset 0. Each load
 * method enqueues a Retrofit call whose response drops the trailing null placeholder row, appends
 * the page, notifies the adapter of the inserted range and updates loadedCount and totalCount. The
 * load-more handlers compare those two counters to decide whether to ask for the next page at
 * offset loadedCount. Row taps open a profile screen, and follow taps send a follow request.
 */
package com.bralevia.matrubharti.bites;

import app.dialog.LoaderDialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.callback.CallbackFollowUser;
import com.bralevia.matrubharti.bites.callback.CallbackFollowerList;
import com.bralevia.matrubharti.bites.callback.CallbackFollowingList;
import com.bralevia.matrubharti.bites.callback.CallbackLikeList;
import com.bralevia.matrubharti.bites.objects.Likes;
import com.bralevia.matrubharti.bites.objects.User;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.ws.ApiFactory;

import app.base.BaseActivity;

import app.screen.BitesActions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapters.FollowerAdapter;
import adapters.FollowerListAdapter;
import adapters.FollowerListAdapter2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * At most one of the three lists and adapters is used by an instance, picked once in onCreate; the
 * paging counters and loadingMore flag are shared fields but only ever serve that one list.
 */
public class FollowersListActivity extends BaseActivity {

    /**
     * Passed as an argument on every list and follow request this activity makes.
     */
    private static final String cKey = "YOUR_API_KEY";

    private RecyclerView recyclerView;
    private FollowerListAdapter likeAdapter;
    private FollowerListAdapter2 followerAdapter;
    private FollowerAdapter followingAdapter;

    /**
     * Backing lists for the adapters; during a load-more each may end with one null entry that
     * stands for the loading row until the response arrives.
     */
    private List<Likes> likes = new ArrayList<>();
    private List<User> followers = new ArrayList<>();
    private List<User> followings = new ArrayList<>();

    /**
     * Remember the row last tapped in each list, read by position from the backing list at tap
     * time.
     */
    private long selectedUserId;
    private Likes selectedLike;
    private User selectedFollower;
    private User selectedFollowing;
    private LoaderDialog progressDialog;

    private TextView errorMessage;
    /**
     * uid is the profile whose followers or followings are listed; for the like list, uid and
     * postId together identify the post.
     */
    private long uid, postId;
    /**
     * Count of real items received, used as the next request offset: after a first page of 20 it
     * is 20, so the next call asks for offset 20.
     */
    private int loadedCount = 0;
    /**
     * Overwritten in onCreate to 25 on tablets or 20 otherwise, so the initial 10 is never used
     * for a request.
     */
    private int pageSize = 10;
    /**
     * Server-reported total; it stays 0 until a successful response, so any load-more before that
     * finds 0 > 0 false and requests nothing.
     */
    private int totalCount = 0;
    /**
     * True from the moment a load-more adds the null placeholder until the response handler
     * removes it.
     */
    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follower_list);
        pageSize = Utils.isTablet(this) ? 25 : 20;

        // Preferences decide below whether the banner container is filled.
        Context context = getBaseContext();
        UserPrefs preferences = new UserPrefs(context);

        progressDialog = new LoaderDialog(FollowersListActivity.this);

        Tracker mTracker = ((MatrubhartiApplication) getApplication()).getTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        // Sends one screen-view hit per creation; the Firebase event in onResume fires on every
        // resume as well.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }

        final LinearLayout adLayout = findViewById(R.id.adContainer);
        if (adLayout != null) {
            // The ad container starts hidden and is shown only when isPlanActive returns true.
            adLayout.setVisibility(View.GONE);

            if (preferences.isPlanActive()) {
                adLayout.setVisibility(View.VISIBLE);
                // Clears any earlier children so the container holds only the AdView created next.
                if (adLayout.getChildCount() > 0) {
                    adLayout.removeAllViews();
                }

                final AdView adView = new AdView(FollowersListActivity.this);
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                // Visibility follows the load result, so the AdView takes space only after an ad
                // actually loads.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        super.onAdFailedToLoad(error);
                        adView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }
                });

                // Kept hidden until onAdLoaded makes it visible.
                adView.setVisibility(View.GONE);

                adLayout.addView(adView);

                loadBannerAd(adView);
            }
        }

        errorMessage = findViewById(R.id.error_message_follower_list);

        recyclerView = findViewById(R.id.recycle_follower_list);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager llManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(llManager);

        // The extras read below decide which list is shown; missing long extras default to 0.
        Intent intent = getIntent();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Compared ignoring case; a value matching none of the three leaves the screen with no
        // adapter and no request.
        String listType = intent.getStringExtra("LIST_TYPE");

        if (listType.equalsIgnoreCase("LIKE_LIST")) {
            postId = intent.getLongExtra("POST_ID", 0);
            uid = intent.getLongExtra("UID", 0);
            getSupportActionBar().setTitle(R.string.title_like_list);
            setupLikeList();
            // loadedCount is still 0 here, so the first request starts at offset 0 and shows the
            // loader dialog.
            loadLikes(loadedCount, pageSize);
        } else if (listType.equalsIgnoreCase("FOLLOWER_LIST")) {
            uid = intent.getLongExtra("UID", 0);
            getSupportActionBar().setTitle(R.string.title_follower_list);
            setupFollowerList();
            loadFollowers(loadedCount, pageSize);
        } else if (listType.equalsIgnoreCase("FOLLOWING_LIST")) {
            uid = intent.getLongExtra("UID", 0);
            getSupportActionBar().setTitle(R.string.title_following_list);
            setupFollowingList();
            loadFollowings(loadedCount, pageSize);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like back; true is returned for every item, so all menu
        // selections count as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Fetches one page of followers for uid at the given offset, as seen by the signed-in user,
     * and merges it into followers on the main thread callback.
     */
    private void loadFollowers(int offset, int count) {

        // Only the first page shows the blocking dialog; later pages use the placeholder row
        // instead.
        if (offset == 0) {
            progressDialog.show();
        }

        Context context = getBaseContext();
        UserPrefs preferences = new UserPrefs(context);

        ApiFactory.createBitesApi().getFollowerList(preferences.getUserId(), uid, offset, count, "android", cKey, preferences.getEffectiveLocale()).enqueue(new Callback<CallbackFollowerList>() {
            @Override
            public void onResponse(Call<CallbackFollowerList> call, Response<CallbackFollowerList> response) {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Reinstalled on each response; every handler looks the row up in followers by
                // adapter position, and both item and menu taps open the profile.
                followerAdapter.setItemListener(new FollowerListAdapter2.OnItemListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        selectedFollower = followers.get(position);
                        openProfile(selectedFollower);
                    }

                    @Override
                    public void onMenuClick(View view, int position) {
                        selectedFollower = followers.get(position);
                        openProfile(selectedFollower);
                    }

                    @Override
                    public void onFollowChanged(View view, int position) {
                        selectedFollower = followers.get(position);
                        selectedUserId = selectedFollower.getUserId();
                        Log.d("userIDFollowingList ", "userIDFollowingList ==> " + selectedUserId);
                        // The follow request goes out only with a network connection; otherwise a
                        // toast is shown and nothing is sent.
                        if (Utils.isNetworkAvailable(getBaseContext())) {
                            followUser(selectedUserId);
                        } else {
                            ToastUtils.showToast(getBaseContext(), R.string.msg_no_internet);
                        }
                    }
                });

                try {
                    // Removes the loading row added by onFollowerLoadMore: with 20 items plus a
                    // null, size is 21, removal leaves 20, and the adapter is told that 1 row at
                    // index 20 is gone.
                    if (loadingMore) {
                        int size = followers.size();
                        // removeAll drops every null entry, not only the last one.
                        followers.removeAll(Collections.singleton(null));
                        int removed = size - followers.size();
                        followerAdapter.notifyItemRangeRemoved(followers.size(), removed);
                        loadingMore = false;
                    }

                    // A response with no body throws here and falls through to the catch, which
                    // only dismisses the dialog and logs.
                    if (response.body().isSuccess()) {
                        totalCount = response.body().getCount();
                        List<User> items = response.body().getData();
                        // start is the old size, so with 20 rows and a page of 20 the new rows
                        // land at 20 to 39 and loadedCount becomes 40.
                        int start = followers.size();
                        followers.addAll(items);
                        // This reports the whole appended range starting at the old end.
                        followerAdapter.notifyItemRangeInserted(start, items.size());
                        // Called after every finished load, success or not, and when no pages
                        // remain, so the adapter always hears that the attempt ended.
                        followerAdapter.resetLoadingState();
                        loadedCount = followers.size();
                    } else {
                        if (followerAdapter != null) {
                            followerAdapter.resetLoadingState();
                        } else {
                            errorMessage.setVisibility(View.VISIBLE);
                            errorMessage.setText(response.body().getMessage());
                        }

                    }

                    // Whenever the server flags failure, the error text is shown, whatever the
                    // else branch above did.
                    if (!response.body().isSuccess()) {
                        errorMessage.setVisibility(View.VISIBLE);
                        errorMessage.setText(response.body().getMessage());
                    }

                } catch (Exception e) {
                    if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            // Network or parsing failure: drops the placeholder the same way as onResponse and
            // resets the adapter so a later scroll can try again.
            @Override
            public void onFailure(Call<CallbackFollowerList> call, Throwable t) {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (loadingMore) {
                    int size = followers.size();
                    followers.removeAll(Collections.singleton(null));
                    followerAdapter.notifyItemRangeRemoved(followers.size(), size - followers.size());
                    loadingMore = false;
                }
                followerAdapter.resetLoadingState();
                t.printStackTrace();
            }
        });

    }

    /**
     * Same paging flow as loadFollowers for the users uid follows; it also checks the HTTP status
     * before reading the body.
     */
    private void loadFollowings(int offset, int count) {

        if (offset == 0) {
            progressDialog.show();
        }

        Context context = getBaseContext();
        UserPrefs preferences = new UserPrefs(context);

        ApiFactory.createBitesApi().getFollowingList(preferences.getUserId(), uid, offset, count, "android", cKey, preferences.getEffectiveLocale()).enqueue(new Callback<CallbackFollowingList>() {
            @Override
            public void onResponse(Call<CallbackFollowingList> call, Response<CallbackFollowingList> response) {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    if (loadingMore) {
                        int size = followings.size();
                        followings.removeAll(Collections.singleton(null));
                        int removed = size - followings.size();
                        followingAdapter.notifyItemRangeRemoved(followings.size(), removed);
                        loadingMore = false;
                    }
                    // isSuccessful covers the HTTP status (2xx); isSuccess below is the flag the
                    // server puts in the body.
                    if (response.isSuccessful()) {
                        if (response.body().isSuccess()) {
                            totalCount = response.body().getCount();
                            List<User> items = response.body().getData();
                            int start = followings.size();
                            followings.addAll(items);
                            followingAdapter.notifyItemRangeInserted(start, items.size());
                            followingAdapter.resetLoading();
                            loadedCount = followings.size();
                        } else {
                            if (followingAdapter != null) {
                                followingAdapter.resetLoading();
                            } else {
                                errorMessage.setVisibility(View.VISIBLE);
                                errorMessage.setText(response.body().getMessage());
                            }
                        }
                    } else {
                        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showToast(getBaseContext(), R.string.msg_something_wrong);
                    }
                } catch (Exception e) {
                    if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    e.printStackTrace();
                } finally {
                    if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<CallbackFollowingList> call, Throwable t) {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtils.showToast(getBaseContext(), R.string.msg_something_wrong);
                t.printStackTrace();
            }
        });

    }

    /**
     * Fetches one page of users who liked postId; unlike the follower calls, the request carries
     * uid and postId rather than the signed-in user id.
     */
    private void loadLikes(int offset, int count) {

        Context context = getBaseContext();
        UserPrefs preferences = new UserPrefs(context);

        // The isShowing check keeps a repeated first-page call from showing the dialog twice.
        if (offset == 0 && progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        ApiFactory.createBitesApi().getLikes(uid, postId, offset, count, "android", cKey, preferences.getEffectiveLocale()).enqueue(new Callback<CallbackLikeList>() {
            @Override
            public void onResponse(Call<CallbackLikeList> call, Response<CallbackLikeList> response) {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    if (loadingMore) {
                        int size = likes.size();
                        likes.removeAll(Collections.singleton(null));
                        int removed = size - likes.size();
                        likeAdapter.notifyItemRangeRemoved(likes.size(), removed);
                        loadingMore = false;
                    }

                    if (response.body().isSuccess()) {

                        // loadedCount of 0 means this is the first page, so stale rows are cleared
                        // before the new ones are appended.
                        if (loadedCount == 0) {
                            likes.clear();
                            likeAdapter.notifyDataSetChanged();
                        }
                        totalCount = response.body().getCount();
                        List<Likes> items = response.body().getData();
                        int start = likes.size();
                        likes.addAll(items);
                        likeAdapter.notifyItemRangeInserted(start, items.size());
                        likeAdapter.resetLoadMoreState();
                        loadedCount = likes.size();
                    } else {
                        // A server-side failure resets the adapter and keeps the error text
                        // hidden, leaving the list as it was.
                        if (likeAdapter != null) {
                            likeAdapter.resetLoadMoreState();
                            errorMessage.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failure shows a toast.
            @Override
            public void onFailure(Call<CallbackLikeList> call, Throwable t) {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                t.printStackTrace();
                ToastUtils.showToast(getBaseContext(), R.string.msg_something_wrong);
            }
        });
    }

    /**
     * Builds the follower adapter over the followers list; the notify calls made after each change
     * to that list assume the adapter reads from it.
     */
    private void setupFollowerList() {
        followerAdapter = new FollowerListAdapter2(getBaseContext(), followers, recyclerView);
        followerAdapter.setOnLoadMoreListener(this::onFollowerLoadMore);
        // The divider uses a custom drawable; decorations are added before the adapter is
        // attached.
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                DividerItemDecoration.VERTICAL
        );

// Apply the custom drawable
        Drawable divider = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.divider_follow);
        ((DividerItemDecoration) dividerItemDecoration).setDrawable(divider);

// Add the decoration to your RecyclerView
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(followerAdapter);
    }

    /**
     * Builds the following adapter; item and name taps open the profile, and follow taps send a
     * follow request when online.
     */
    private void setupFollowingList() {
        followingAdapter = new FollowerAdapter(getBaseContext(), followings, recyclerView);
        followingAdapter.setOnLoadMoreListener(this::onFollowingLoadMore);
        followingAdapter.setOnItemActionListener(new FollowerAdapter.ItemActionListener() {
            @Override
            public void onItemClick(View v, int position) {
                selectedFollowing = followings.get(position);
                openProfile(selectedFollowing);
            }

            @Override
            public void onNameClick(View v, int position) {
                selectedFollowing = followings.get(position);
                openProfile(selectedFollowing);
            }

            @Override
            public void onFollowClick(View v, int position) {
                selectedFollowing = followings.get(position);
                selectedUserId = selectedFollowing.getUserId();
                if (Utils.isNetworkAvailable(getBaseContext())) {
                    followUser(selectedUserId);
                } else {
                    ToastUtils.showToast(getBaseContext(), R.string.msg_no_internet);
                    // On the offline path, closes the loader dialog if it is still up.
                    if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                DividerItemDecoration.VERTICAL
        );

// Apply the custom drawable
        Drawable divider = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.divider_follow);
        ((DividerItemDecoration) dividerItemDecoration).setDrawable(divider);

// Add the decoration to your RecyclerView
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(followingAdapter);
    }

    /**
     * Builds the like adapter; rows hold Likes, whose user_info carries the user shown and opened.
     */
    private void setupLikeList() {
        likeAdapter = new FollowerListAdapter(getBaseContext(), likes, recyclerView);
        likeAdapter.setLoadMoreListener(this::onLikeLoadMore);
        likeAdapter.setActionListener(new FollowerListAdapter.FollowerActionListener() {
            @Override
            public void onProfileClicked(View v, int position) {
                selectedLike = likes.get(position);
                openProfile(selectedLike.user_info);
            }

            @Override
            public void onFollowToggled(View v, int position) {
                selectedLike = likes.get(position);
                // Follow toggles in this list go through BitesActions.followUser rather than this
                // class's followUser.
                BitesActions.followUser(selectedLike.user_info.getUserId(), getBaseContext());
            }

            @Override
            public void onNameClicked(View v, int position) {
                selectedLike = likes.get(position);
                openProfile(selectedLike.user_info);
            }
        });
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                DividerItemDecoration.VERTICAL
        );

// Apply the custom drawable
        Drawable divider = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.divider_follow);
        ((DividerItemDecoration) dividerItemDecoration).setDrawable(divider);

// Add the decoration to your RecyclerView
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(likeAdapter);
    }

    /**
     * Requests the next page only while items remain: with totalCount 45 and loadedCount 40 it
     * adds the null loading row at index 40 and asks for offset 40, and once loadedCount reaches
     * 45 it only resets the adapter.
     */
    private void onFollowerLoadMore() {
        if (totalCount > loadedCount) {
            followers.add(null);
            // The placeholder is announced before the request so the loading row appears at the
            // end right away.
            followerAdapter.notifyItemInserted(followers.size() - 1);
            loadingMore = true;
            loadFollowers(loadedCount, pageSize);
        } else {
            if (followerAdapter != null)
                followerAdapter.resetLoadingState();
        }
    }

    /**
     * Same rule as onFollowerLoadMore, applied to followings.
     */
    private void onFollowingLoadMore() {
        if (totalCount > loadedCount) {
            followings.add(null);
            followingAdapter.notifyItemInserted(followings.size() - 1);
            loadingMore = true;
            loadFollowings(loadedCount, pageSize);
        } else {
            if (followingAdapter != null)
                followingAdapter.resetLoading();
        }
    }

    /**
     * Same rule as onFollowerLoadMore, applied to likes.
     */
    private void onLikeLoadMore() {
        if (totalCount > loadedCount) {
            likes.add(null);
            likeAdapter.notifyItemInserted(likes.size() - 1);
            loadingMore = true;
            loadLikes(loadedCount, pageSize);
        } else {
            if (likeAdapter != null)
                likeAdapter.resetLoadMoreState();
        }
    }

    /**
     * Opens the profile screen for a user only when a network is available, passing the user's
     * fields as extras; LIST_DATA is FROM_LIKE_LIST for all three list types.
     */
    private void openProfile(User us) {
        Context context = getBaseContext();

        if (Utils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, ProfileNewActivity.class);
            intent.putExtra("LIST_DATA", "FROM_LIKE_LIST");
            intent.putExtra("UNAME", us.getUserName());
            intent.putExtra("UID", us.getUserId());
            intent.putExtra("PHOTO_LINK", us.getUser_photo());
            intent.putExtra("USER_USERNAME", us.getUser_desc());
            intent.putExtra("LANGUAGES", us.getLanguages());
            // Adds a boolean extra whose key is the string "true".
            intent.putExtra(String.valueOf(true), true);

            startActivity(intent);
        } else {
            ToastUtils.showToast(getBaseContext(), R.string.msg_no_internet);
        }
    }

    /**
     * Sends a follow request for friendUserId on behalf of the signed-in user; the result is only
     * logged, and no row or list is changed.
     */
    private void followUser(long friendUserId) {

        Context context = getBaseContext();
        UserPrefs preferences = new UserPrefs(context);

        ApiFactory.createBitesApi().follow(preferences.getUserId(), friendUserId, "android", cKey, preferences.getEffectiveLocale()).enqueue(new Callback<CallbackFollowUser>() {
            @Override
            public void onResponse(Call<CallbackFollowUser> call, Response<CallbackFollowUser> response) {
                Log.d("DATA", "Success");
            }

            @Override
            public void onFailure(Call<CallbackFollowUser> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    /**
     * Logs a Firebase screen_view event on every resume, using the fixed name Follower List for
     * all three list types.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundleShareClick = new Bundle();
        bundleShareClick.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Follower List");
        bundleShareClick.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundleShareClick);
    }
}
