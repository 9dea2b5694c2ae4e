/*
 * Shows one of three paged user lists on a single screen: the users who liked a post, a user's
 * followers, or the users that user follows. onCreate picks the list from the LIST_TYPE extra,
 * then calls the matching setup method and the first load. Each adapter's load-more callback calls
 * a loadMore method, which appends a null placeholder row and requests the next page at offset
 * loadedCount. The request callback removes the placeholder, appends the page and updates
 * totalCount and loadedCount, which the next loadMore compares. The paging fields are shared by
 * all three lists, since an instance only ever sets up one of them.
 */
package com.bralevia.matrubharti.ebite;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.j.x;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.AppUtils;
import com.bralevia.matrubharti.dialog.LoadingDialog;
import com.bralevia.matrubharti.ebite.callback.CallbackFollowUser;
import com.bralevia.matrubharti.ebite.callback.CallbackFollowerList;
import com.bralevia.matrubharti.ebite.callback.CallbackFollowingList;
import com.bralevia.matrubharti.ebite.callback.CallbackLikeList;
import com.bralevia.matrubharti.ebite.adapter.FollowerListAdapter;
import com.bralevia.matrubharti.ebite.adapter.FollowingListAdapter;
import com.bralevia.matrubharti.ebite.adapter.LikeListAdapter;
import com.bralevia.matrubharti.ebite.helper.PostLikeHelper;
import com.bralevia.matrubharti.ebite.objects.Likes;
import com.bralevia.matrubharti.ebite.objects.User;
import com.bralevia.matrubharti.BaseActivity;
import com.bralevia.matrubharti.ws.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Follower_List_Activity extends BaseActivity {

    /**
     * Id of the profile whose list is shown, read from the "UID" extra (0 if absent); the like
     * request sends it together with postId.
     */
    private long userId;
    /**
     * Id of the user whose row was last tapped to follow, set just before followUser is called.
     */
    private long followUserId;
    /**
     * Only read from the intent and used in like-list mode.
     */
    private long postId;

    private TextView errorMessage;

    private List<Likes> likeList = new ArrayList<>();
    private LikeListAdapter likeAdapter;
    /**
     * The selected fields hold the row last tapped in each list; they are written only by the
     * click handlers.
     */
    private Likes selectedLike;

    private List<User> followerList = new ArrayList<>();
    private FollowerListAdapter followerAdapter;
    private User selectedFollower;

    private List<User> followingList = new ArrayList<>();
    private FollowingListAdapter followingAdapter;
    private User selectedFollowing;

    private LoadingDialog progressDialog;
    /**
     * Rows held after the last successful page, sent as the offset of the next request; once it
     * reaches totalCount, loadMore stops requesting.
     */
    private int loadedCount = 0;
    /**
     * Placeholder until onCreate sets it to 25 on tablets and 20 otherwise, before the first
     * request.
     */
    private int pageSize = 10;
    private int totalCount = 0;
    /**
     * Set by a loadMore method after it appends the null placeholder; the next response clears it
     * after removing that row.
     */
    private boolean loadingMore = false;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Requests pokeSize followers starting at offset pokeFrom. The dialog appears only for the
     * first page, because later pages show the placeholder row instead.
     */
    private void loadFollowers(int pokeFrom, int pokeSize) {
        if (pokeFrom == 0) {
            progressDialog.show();
        }
        UserPrefs userPrefs = new UserPrefs(getBaseContext());
        ApiClient.getService().getFollowerList(userPrefs.getUserId(), userId, pokeFrom,pokeSize,"android",
                "API_KEY_PLACEHOLDER",userPrefs.getToken()).enqueue(new Callback<CallbackFollowerList>() {
            @Override
            public void onResponse(Call<CallbackFollowerList> call, Response<CallbackFollowerList> response) {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The click handlers are installed again on each response; each one looks up the
                // row by position in followerList, so positions must match the list as currently
                // shown.
                followerAdapter.setOnItemClickListener(new FollowerListAdapter.OnFollowerClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        selectedFollower = followerList.get(position);
                        openProfile(selectedFollower);
                    }

                    @Override
                    public void onProfileClick(View view, int position) {
                        selectedFollower = followerList.get(position);
                        openProfile(selectedFollower);
                    }

                    @Override
                    public void onFollowClick(View view, int position) {
                        selectedFollower = followerList.get(position);
                        followUserId = selectedFollower.getUserId();
                        Log.d("userIDFollowingList ","userIDFollowingList ==> "+followUserId);
                        if (AppUtils.isNetworkAvailable(getBaseContext())) {
                            followUser(followUserId);
                        } else {
                            ToastUtils.show(getBaseContext(), R.string.msg_no_internet);
                        }
                    }
                });

                // Drops every null placeholder and reports the removed tail; with 20 users plus
                // one placeholder, lastIndex is 21 and start is 20, so one item is removed at 20.
                try {
                    if (loadingMore) {
                        int lastIndex = followerList.size();
                        followerList.removeAll(Collections.singleton(null));
                        int start = followerList.size();
                        followerAdapter.notifyItemRangeRemoved(start, lastIndex - start);
                        loadingMore = false;
                    }

                    // Any exception in this block, including one raised by the body accessors,
                    // reaches the catch below, which only dismisses the dialog and logs.
                    if (response.body().isSuccess()) {
                        totalCount = response.body().getCount();
                        List<User> contacts = response.body().getData();
                        followerList.addAll(contacts);
                        // This reports the whole new range; with 20 rows and 20 new users it
                        // reports 20 items starting at 20.
                        followerAdapter.notifyItemRangeInserted(followerList.size() - contacts.size(), contacts.size());
                        followerAdapter.setLoaded();
                        // The new size becomes the offset of the next page request.
                        loadedCount = followerList.size();
                    } else if (followerAdapter != null) {
                        followerAdapter.setLoaded();
                    } else {
                        errorMessage.setVisibility(View.VISIBLE);
                        errorMessage.setText(response.body().getMessage());
                    }
                    // Shows the server's message whenever the success flag is false, whichever
                    // branch ran above.
                    if(!response.body().isSuccess()){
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

            @Override
            public void onFailure(Call<CallbackFollowerList> call, Throwable t) {
                // On a network failure only the dialog is dismissed; loadingMore and any
                // placeholder row are left as they are.
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Same paging flow as loadFollowers, but it checks the HTTP status first. The click handlers
     * are installed once, in setupFollowingList.
     */
    private void loadFollowing(int pokeFrom, int pokeSize) {
        if (pokeFrom == 0) {
            progressDialog.show();
        }
        UserPrefs userPrefs = new UserPrefs(getBaseContext());

        ApiClient.getService().getFollowingList(userPrefs.getUserId(), userId, pokeFrom,pokeSize,"android",
                "API_KEY_PLACEHOLDER",userPrefs.getToken()).enqueue(new Callback<CallbackFollowingList>() {
            @Override
            public void onResponse(Call<CallbackFollowingList> call, Response<CallbackFollowingList> response) {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    if (loadingMore) {
                        int lastIndex = followingList.size();
                        followingList.removeAll(Collections.singleton(null));
                        int start = followingList.size();
                        followingAdapter.notifyItemRangeRemoved(start, lastIndex - start);
                        loadingMore = false;
                    }


                    // isSuccessful is true for 2xx codes; any other status skips the page and
                    // shows a generic toast.
                    if (response.isSuccessful()) {
                        if (response.body().isSuccess()) {
                            totalCount = response.body().getCount();
                            List<User> contacts = response.body().getData();

                            followingList.addAll(contacts);

                            followingAdapter.notifyItemRangeInserted(followingList.size() - contacts.size(), contacts.size());
                            followingAdapter.setLoaded();

                            loadedCount = followingList.size();
                        } else if (followingAdapter != null) {
                            followingAdapter.setLoaded();
                        } else{
                            errorMessage.setVisibility(View.VISIBLE);
                            errorMessage.setText(response.body().getMessage());
                        }
                    } else {
                        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.show(getBaseContext(), R.string.msg_something_wrong);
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
                ToastUtils.show(getBaseContext(), R.string.msg_something_wrong);
                t.printStackTrace();
            }
        });
    }

    /**
     * Requests a page of likers for postId. The dialog is shown only for the first page and only
     * if it isn't already showing.
     */
    private void loadLikes(int pokeFrom, int pokeSize) {
        UserPrefs userPrefs = new UserPrefs(getBaseContext());
        if (pokeFrom == 0 && progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        ApiClient.getService().getLikes(userId, postId, pokeFrom,pokeSize,"android",
                "API_KEY_PLACEHOLDER",userPrefs.getToken()).enqueue(new Callback<CallbackLikeList>() {
            @Override
            public void onResponse(Call<CallbackLikeList> call, Response<CallbackLikeList> response) {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    if (loadingMore) {
                        int lastIndex = likeList.size();
                        likeList.removeAll(Collections.singleton(null));
                        int start = likeList.size();
                        likeAdapter.notifyItemRangeRemoved(start, lastIndex - start);
                        loadingMore = false;
                    }

                    if (response.body().isSuccess()) {
                        // On the first page, any rows already held are cleared before the page is
                        // added, so a fresh load replaces the list instead of appending to it.
                        if (loadedCount==0){
                            likeList.clear();
                            likeAdapter.notifyDataSetChanged();
                        }
                        totalCount = response.body().getCount();
                        List<Likes> contacts = response.body().getData();

                        likeList.addAll(contacts);

                        likeAdapter.notifyItemRangeInserted(likeList.size() - contacts.size(), contacts.size());
                        likeAdapter.setLoaded();

                        loadedCount = likeList.size();
                    } else if (likeAdapter != null) {
                        likeAdapter.setLoaded();
                        errorMessage.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CallbackLikeList> call, Throwable t) {
                // Network failures here also show a generic toast; the placeholder row and
                // loadingMore stay unchanged.
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                t.printStackTrace();
                ToastUtils.show(getBaseContext(), R.string.msg_something_wrong);
            }
        });
    }

    /**
     * The adapter receives followerList itself, so every change to that list here must be followed
     * by a notify call. This must run before loadFollowers, because the response callback uses
     * followerAdapter.
     */
    private void setupFollowerList() {
        //set data and list adapter
        followerAdapter = new FollowerListAdapter(getBaseContext(),followerList, recyclerView);
        // Fired by the adapter when more rows are wanted; the adapter should not fire it again
        // until setLoaded is called.
        followerAdapter.setOnLoadMoreListener(() -> loadMoreFollowers());

        //set item divider
        DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.divider_follow));
        recyclerView.addItemDecoration(decoration);

        recyclerView.setAdapter(followerAdapter);
    }
    /**
     * Builds the following list. Unlike the follower list, its click handlers are set once here
     * instead of on each response.
     */
    private void setupFollowingList() {
        //set data and list adapter
        followingAdapter = new FollowingListAdapter(getBaseContext(),followingList, recyclerView);
        followingAdapter.setOnLoadMoreListener(() -> loadMoreFollowing());

        followingAdapter.setOnItemClickListener(new FollowingListAdapter.OnFollowingClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedFollowing = followingList.get(position);
                openProfile(selectedFollowing);
            }

            @Override
            public void onProfileClick(View view, int position) {
                selectedFollowing = followingList.get(position);
                openProfile(selectedFollowing);
            }

            @Override
            public void onFollowClick(View view, int position) {

                // Follow taps go through followUser, which sends the request but never changes the
                // row.
                selectedFollowing = followingList.get(position);
                followUserId = selectedFollowing.getUserId();
                if (AppUtils.isNetworkAvailable(getBaseContext())) {
                    followUser(followUserId);
                } else {
                    ToastUtils.show(getBaseContext(), R.string.msg_no_internet);
                    // Closes the dialog if it is showing when the device is offline.
                    if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });

        //set item divider
        DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.divider_follow));
        recyclerView.addItemDecoration(decoration);

        recyclerView.setAdapter(followingAdapter);

    }

    /**
     * Each like row carries a user_info object, which is used for opening profiles and for
     * following. Follow taps here go through PostLikeHelper instead of followUser.
     */
    private void setupLikeList() {
        //set data and list adapter
        likeAdapter = new LikeListAdapter(getBaseContext(),likeList, recyclerView);
        likeAdapter.setOnLoadMoreListener(() -> loadMoreLikes());

        likeAdapter.setOnItemClickListener(new LikeListAdapter.OnLikeClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                selectedLike = likeList.get(position);
                openProfile(selectedLike.user_info);
            }

            @Override
            public void onFollowClick(View view, int position) {
                selectedLike = likeList.get(position);
                PostLikeHelper.follow(selectedLike.user_info.getUserId(), getBaseContext());
            }

            @Override
            public void onProfileClick(View view, int position) {
                selectedLike = likeList.get(position);
                openProfile(selectedLike.user_info);
            }
        });

        //set item divider
        DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(),
                LinearLayoutManager.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.divider_follow));
        recyclerView.addItemDecoration(decoration);

        recyclerView.setAdapter(likeAdapter);
    }

    /**
     * With totalCount 45, loadedCount 20 and pageSize 20, this adds a placeholder at index 20 and
     * requests offset 20. The next call requests offset 40. After the last five arrive, 45 is not
     * greater than 45, so only setLoaded runs.
     */
    private void loadMoreFollowers() {
        if (totalCount > loadedCount) {

            followerList.add(null);
            followerAdapter.notifyItemInserted(followerList.size() - 1);
            loadingMore = true;
            loadFollowers(loadedCount, pageSize);
        } else {
            if (followerAdapter != null) {
                followerAdapter.setLoaded();
            }
        }
    }

    /**
     * Same paging check as loadMoreFollowers, applied to the following list.
     */
    private void loadMoreFollowing() {
        if (totalCount > loadedCount) {

            followingList.add(null);
            followingAdapter.notifyItemInserted(followingList.size() - 1);

            loadingMore = true;
            loadFollowing(loadedCount, pageSize);
        } else {
            if (followingAdapter != null) {
                followingAdapter.setLoaded();
            }
        }
    }

    /**
     * Same paging check, applied to the like list; loadLikes clears the list only when loadedCount
     * is 0, so later pages append.
     */
    private void loadMoreLikes() {
        if (totalCount > loadedCount) {

            likeList.add(null);
            likeAdapter.notifyItemInserted(likeList.size() - 1);
            loadingMore = true;
            loadLikes(loadedCount, pageSize);
        } else {
            if (likeAdapter != null) {
                likeAdapter.setLoaded();
            }
        }
    }

    /**
     * Opens the profile screen with the user's fields as extras, whichever list the user came
     * from. Offline, it only shows a toast and stays on this screen.
     */
    private void openProfile(User user) {
        if (AppUtils.isNetworkAvailable(getBaseContext())) {

            Intent intent = new Intent(getBaseContext(), ProfileNewActivity.class);
            intent.putExtra("LIST_DATA", "FROM_LIKE_LIST");
            intent.putExtra("UNAME", user.getUserName());
            intent.putExtra("UID", user.getUserId());
            intent.putExtra("PHOTO_LINK",user.getUser_photo());
            intent.putExtra("USER_USERNAME",user.getUser_desc());
            intent.putExtra("LANGUAGES",user.getLanguages());
            // String.valueOf(true) makes the extra key the literal "true".
            intent.putExtra(String.valueOf(true), true);
            startActivity(intent);
        } else {
            ToastUtils.show(getBaseContext(), R.string.msg_no_internet);
        }
    }

    // follow the given user
    private void followUser(long listID) {
        // Sends the follow request for the given user id; the response is only logged, and neither
        // the list nor its rows change.
        UserPrefs userPrefs = new UserPrefs(getBaseContext());
        ApiClient.getService().follow(userPrefs.getUserId(), listID,"android",
                "API_KEY_PLACEHOLDER",userPrefs.getToken()).enqueue(new Callback<CallbackFollowUser>() {
            @Override
            public void onResponse(Call<CallbackFollowUser> call, Response<CallbackFollowUser> response) {
                Log.d("DATA","Success");
            }

            @Override
            public void onFailure(Call<CallbackFollowUser> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * The order matters: the dialog exists before any load, the RecyclerView and layout manager
     * are set before the adapter, and the setup method runs before the first load, whose callbacks
     * use the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eb_activity_follower__list_);

        // Page size is fixed here for the rest of the screen's life.
        pageSize = AppUtils.isTablet(this) ? 25 : 20;
        new MessageHelper(this);
        UserPrefs userPrefs = new UserPrefs(getBaseContext());

        progressDialog = new LoadingDialog(this);

        // get tracker
        Tracker t = ((MatrubhartiApplication) getApplication()).getDefaultTracker();
        t.setScreenName(getClass().getSimpleName());
        // send screen view
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // The toolbar id is resolved through the image picker library's R class.
        Toolbar toolbar = (Toolbar) findViewById(com.github.dhaval2404.imagepicker.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
            x.x0(toolbar, 10.0f);
        }

        LinearLayout adsLayout = (LinearLayout) findViewById(R.id.ad);
        // The ad container stays hidden unless the user has ads enabled, and the AdView itself
        // stays hidden until onAdLoaded fires.
        if (adsLayout != null) {
            adsLayout.setVisibility(View.GONE);
            // check for user ads is enable or not
            if (userPrefs.isAdsEnabled()) {
                adsLayout.setVisibility(View.VISIBLE);

                // Clears old children so the container never holds more than one AdView.
                if (adsLayout.getChildCount() > 0) {
                    adsLayout.removeAllViews();
                }

                final AdView mAdView = new AdView(this);
                mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        mAdView.setVisibility(View.VISIBLE);
                    }
                });
                mAdView.setVisibility(View.GONE);
                adsLayout.addView(mAdView);
                showAd(mAdView);
            }
        }

        errorMessage    = (TextView)findViewById(R.id.error_message_follower_list);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_follower_list);

        // A vertical LinearLayoutManager lists rows top to bottom, matching the vertical dividers
        // the setup methods add.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(layoutManager);

        Intent i = getIntent();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String type = i.getStringExtra("LIST_TYPE");
        // loadedCount is still 0 here, so each first request starts at offset 0 and shows the
        // dialog. A LIST_TYPE matching none of the three values sets no adapter and makes no
        // request.
        if (type.equalsIgnoreCase("LIKE_LIST")) {
            postId = i.getLongExtra("POST_ID", 0);
            userId = i.getLongExtra("UID", 0);
            getSupportActionBar().setTitle(R.string.title_like_list);

            setupLikeList();
            loadLikes(loadedCount, pageSize);
        } else if (type.equalsIgnoreCase("FOLLOWER_LIST")) {
            userId = i.getLongExtra("UID", 0);
            getSupportActionBar().setTitle(R.string.title_follower_list);

            setupFollowerList();
            loadFollowers(loadedCount,pageSize);
        } else if (type.equalsIgnoreCase("FOLLOWING_LIST")){
            userId = i.getLongExtra("UID", 0);
            getSupportActionBar().setTitle(R.string.title_following_list);

            setupFollowingList();
            loadFollowing(loadedCount, pageSize);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts like back; every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name to Firebase Analytics each time the screen resumes, not only on
        // creation.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Follow Screen", null);
    }
}
