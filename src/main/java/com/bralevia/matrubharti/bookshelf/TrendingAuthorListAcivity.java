/*
 * Shows a paged grid of either authors or friend users in a RecyclerView backed by
 * UserListAdapter, seeding it from lists passed in the launching Intent or fetching the first
 * author page when none were passed. The author list and the friend list are the two modes;
 * whichever list is non-empty after onCreate decides whether showAuthors or showFriends builds the
 * adapter. Scrolling to the end triggers loadMoreAuthors or loadMoreFriends, which append a
 * trailing null entry and enqueue a Retrofit call. The response strips the nulls, appends the new
 * page and updates totalCount and loadedCount, which together decide whether another page is
 * requested.
 */
package com.bralevia.matrubharti.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralevia.matrubharti.BaseActivity;
import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.adapters.UserListAdapter;
import com.bralevia.matrubharti.common.AppUtils;
import com.bralevia.matrubharti.common.DeviceUtil;
import com.bralevia.matrubharti.common.ListItemAnimator;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.objects.DashboardUser;
import com.bralevia.matrubharti.objects.MyAuthor;
import com.bralevia.matrubharti.widget.MessageView;
import com.bralevia.matrubharti.ws.ApiClient;
import com.bralevia.matrubharti.ws.callback.CallbackDashboardUserList;
import com.bralevia.matrubharti.ws.callback.CallbackMostTrendingAuthor;
import com.bralevia.matrubharti.ws.request.RequestDashboard;
import com.bralevia.matrubharti.ws.request.RequestDashboardAuthor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrendingAuthorListAcivity extends BaseActivity {
    private RecyclerView recyclerView;
    private UserListAdapter adapter;
    private MessageView messageView;

    /**
     * Request code passed with the author profile launch in showAuthors.
     */
    private static final int REQUEST_CODE_AUTHOR = 111;
    private MessageHelper notifier;
    private UserPrefs session;

    /**
     * Number of real items currently held in the active list; used as the offset of the next page
     * request and compared with totalCount to stop paging.
     */
    private int loadedCount = 0;
    /**
     * Page size for author requests; the initial value is replaced in onCreate by the book_limit
     * integer resource.
     */
    private int pageLimit = 25;
    /**
     * Total number of items the server reports, taken first from an Intent extra and then from
     * each successful response; 0 disables load-more entirely.
     */
    private int totalCount;

    /**
     * Span count for the staggered grid, read from the book_grid_count resource.
     */
    private int gridColumns = 2;
    private List<MyAuthor> authors = new ArrayList<>();
    /**
     * Sort mode sent with every request; a "sort_by" extra of 2 also selects the popular-author
     * title.
     */
    private int sortBy = 1;
    private int carouselId = 1;
    /**
     * Toggled only by the action_view menu item, which onCreateOptionsMenu hides.
     */
    private boolean isListView = true;

    /**
     * Friend-mode data; stays empty in author mode, so the size checks in onCreate pick exactly
     * one mode when a list arrives through the Intent.
     */
    private List<DashboardUser> friends = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trending_author_list);

        notifier = new MessageHelper(this);
        session = new UserPrefs(this);

        // Resource values override the field defaults, so they may differ per device
        // configuration.
        pageLimit = getResources().getInteger(R.integer.book_limit);
        gridColumns = getResources().getInteger(R.integer.book_grid_count);

        // The author count extra is checked first, so when both count extras are present the
        // author one wins.
        if (getIntent().hasExtra("extraTrendingAuthorTotalCount")) {
            totalCount = getIntent().getIntExtra("extraTrendingAuthorTotalCount", 0);
        } else if (getIntent().hasExtra("extraTrendingFriendTotalCount")) {
            totalCount = getIntent().getIntExtra("extraTrendingFriendTotalCount", 0);
        } else {
            totalCount = 0;
        }

        if (getIntent().hasExtra("extraTrendingAuthorList")) {
            authors = (ArrayList<MyAuthor>) getIntent().getSerializableExtra("extraTrendingAuthorList");
            // The title is only changed here when "sort_by" is present; otherwise the activity
            // keeps its default title.
            if (getIntent().hasExtra("sort_by")) {
                int source = getIntent().getIntExtra("sort_by", 1);
                if (source == 2) {
                    setTitle(getString(R.string.title_popular_author));
                } else {
                    setTitle(R.string.title_activity_trending_author);
                }
            }
            sortBy = getIntent().getIntExtra("sort_by", 1);
            // The key is spelled "carosuel_id" and defaults to 0 here, unlike the field
            // initializer of 1.
            carouselId = getIntent().getIntExtra("carosuel_id", 0);
        } else if (getIntent().hasExtra("extraTrendingFriendTotalList")) {
            // Friend mode: the list arrives serialized, and a non-empty "extraTitle" extra
            // overrides the default friends title.
            friends = (ArrayList<DashboardUser>) getIntent().getSerializableExtra("extraTrendingFriendTotalList");
            sortBy = getIntent().getIntExtra("sort_by", 1);
           carouselId = getIntent().getIntExtra("carosuel_id", 0);

            String title = getIntent().getStringExtra("extraTitle");
            if (title != null && title.length() > 0) {
                setTitle(title);
            } else {
                setTitle(getString(R.string.title_friends_matrubharti));
            }
        } else {
            // No list extra at all: start empty so onCreate falls through to the first network
            // fetch.
            authors = new ArrayList<>();
            setTitle(R.string.title_activity_trending_author);
        }

        // loadedCount mirrors whichever list was passed in, so the first load-more asks for the
        // items after it; example: 25 passed authors give an offset of 25.
        if (authors != null && authors.size() > 0) {
            loadedCount = authors.size();
        }

        if (friends != null && friends.size() > 0) {
            loadedCount = friends.size();
        }

        //Obtain the shared Tracker instance.
        Tracker tracker = ((MatrubhartiApplication) getApplication()).getDefaultTracker();
        // Reports a screen view named after this class to the analytics tracker from the
        // application object.
        tracker.setScreenName(getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // Shows the up arrow; android.R.id.home is handled in onOptionsItemSelected by calling
            // onBackPressed.
            getSupportActionBar().setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_HOME
                            | ActionBar.DISPLAY_HOME_AS_UP
                            | ActionBar.DISPLAY_SHOW_TITLE);

            ViewCompat.setElevation(toolbar, 10.0F);
        }
        recyclerView = (RecyclerView) findViewById(R.id.rvAuthorList);
        // ListItemAnimator animates the insert and remove notifications sent during paging.
        recyclerView.setItemAnimator(new ListItemAnimator());

        messageView = (MessageView) findViewById(R.id.message);

        // The ad container stays hidden unless the user preferences report ads enabled.
        LinearLayout ad = (LinearLayout) findViewById(R.id.ad);
        if (ad != null) {
            ad.setVisibility(View.GONE);
            if (session.isAdsEnabled()) {
                ad.setVisibility(View.VISIBLE);


                // Clears any existing children so the container holds only the AdView created
                // below.
                if (ad.getChildCount() > 0) {
                    ad.removeAllViews();
                }

                // The banner stays GONE until onAdLoaded fires, so nothing shows inside the
                // visible container before an ad arrives.
                final AdView adView = new AdView(this);
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        adView.setVisibility(View.VISIBLE);
                    }
                });
                adView.setVisibility(View.GONE);

                ad.addView(adView);

                setAdSize(adView);
            }
        }

        // Mode choice: passed authors show at once, then passed friends; with neither, the first
        // author page is fetched or a no-internet message is shown.
        if (authors.size() > 0) {
            showAuthors();
        } else if (friends.size() > 0) {
            showFriends();
        } else {
            if (notifier.hasInternet()) {
                fetchAuthorPage(loadedCount, pageLimit);
            } else {
                messageView.showMessage(R.string.msg_no_internet);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_book_list_lib, menu);

        // Both menu items are hidden, so the grid/list toggle handled below is not reachable from
        // this menu.
        menu.findItem(R.id.action_my_library).setVisible(false);
        menu.findItem(R.id.action_view).setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        switch (id) {
            case R.id.action_view:
                // Flips the flag, stores it through DeviceUtil, updates the item's icon and title
                // to match, and rebuilds the author adapter.
                isListView = !isListView;
                DeviceUtil.setGridPreference(this, isListView);
                item.setIcon(isListView ? R.drawable.ic_action_list : R.drawable.ic_action_grid);
                item.setTitle(isListView ? R.string.action_view_as_list : R.string.action_view_as_grid);

                showAuthors();
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Trending Author Screen", null);
    }

    /**
     * Builds a fresh adapter over the authors list and installs it; the adapter holds that same
     * list object, which is why paging mutates authors in place and then sends notify calls.
     */
    private void showAuthors() {

        if (authors.size() > 0) {

            StaggeredGridLayoutManager layoutManager;
            layoutManager = new StaggeredGridLayoutManager(gridColumns, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new UserListAdapter(recyclerView, authors, this);
            adapter.setOnItemClickListener(new UserListAdapter.ItemClickListener() {
                @Override
                public void onAuthorClick(MyAuthor author, int pos) {
                    // Opens the author profile with page 9, the author id and the author object;
                    // the extra keyed by the string "true" is false here and true in the friend
                    // click.
                    if (notifier.hasInternet()) {
                        Intent profileActivityIntent = new Intent(TrendingAuthorListAcivity.this, ProfileNewActivity.class);
                        profileActivityIntent.putExtra("page", 9);
                        profileActivityIntent.putExtra("author_id",author.getId());
                        profileActivityIntent.putExtra("Authordata",author);
                        profileActivityIntent.putExtra(String.valueOf(true), false);
                        startActivityForResult(profileActivityIntent, REQUEST_CODE_AUTHOR);
                    } else {
                        notifier.showToastRes(R.string.msg_no_internet);
                    }
                }

                @Override
                public void onUserClick(DashboardUser entityItem, int position) {
                }
            });
            // End-of-list callback; loadMoreAuthors must call adapter.setLoaded on every path it
            // ends, or later scrolls may not fire this again.
            adapter.setOnLoadMoreListener(new UserListAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMoreAuthors();
                }
            });
            recyclerView.setAdapter(adapter);

            // Clears any earlier progress or error message once there is data to show.
            recyclerView.setVisibility(View.VISIBLE);
            if (messageView.isMessageVisible()) {
                messageView.hideMessage();
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            messageView.showMessage(R.string.author_no_record_found);
        }
    }

    /**
     * Friend-mode counterpart of showAuthors; the adapter gets the friends list with the true flag
     * and the base context instead of the activity.
     */
    private void showFriends() {

        if (friends.size() > 0) {

            StaggeredGridLayoutManager layoutManager;
            layoutManager = new StaggeredGridLayoutManager(gridColumns, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new UserListAdapter(recyclerView, friends, true, this.getBaseContext());
            adapter.setOnItemClickListener(new UserListAdapter.ItemClickListener() {
                @Override
                public void onAuthorClick(MyAuthor author, int pos) {
                }

                @Override
                public void onUserClick(DashboardUser entityItem, int position) {
                    if (notifier.hasInternet()) {
                        Intent profileIntent = new Intent(TrendingAuthorListAcivity.this, ProfileNewActivity.class);
                        // Passes the user's id, description and name to the profile screen; unlike
                        // the author click, this one starts without a result request.
                        profileIntent.putExtra("LIST_DATA", "FROM_COMMENT_LIST");
                        profileIntent.putExtra("UID", entityItem.getUser_id());
                        profileIntent.putExtra("USER_USERNAME", entityItem.getUser_desc());
                        profileIntent.putExtra("UNAME", entityItem.getUser_name());
                        profileIntent.putExtra(String.valueOf(true), true);
                        startActivity(profileIntent);
                    } else {
                        notifier.showToastRes(R.string.msg_no_internet);
                    }
                }

            });
            adapter.setOnLoadMoreListener(new UserListAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMoreFriends();
                }
            });
            recyclerView.setAdapter(adapter);

            recyclerView.setVisibility(View.VISIBLE);
            if (messageView.isMessageVisible()) {
                messageView.hideMessage();
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            messageView.showMessage(R.string.author_no_record_found);
        }
    }

    private void loadMoreAuthors() {
        if (notifier.hasInternet()) {
            // Paging continues only while the server total is known and not yet reached; example:
            // totalCount 60 with pages of 25 fetches at offsets 25 and 50, then stops at 60.
            if (totalCount!=0 && loadedCount < totalCount) {
                // Appends a null entry only if one is not already at the end, so repeated scroll
                // triggers during one request add a single null.
                if (authors.get(authors.size() - 1) != null) {
                    authors.add(null);
                    adapter.notifyItemInserted(authors.size() - 1);
                }

                fetchAuthorPage(loadedCount, pageLimit);
            } else {
                if (adapter != null) {
                    adapter.setLoaded();
                }
            }
        } else {
            if (adapter != null) {
                adapter.setLoaded();
            }
            notifier.showToastRes(R.string.msg_no_internet);
        }
    }

    /**
     * Friend-mode counterpart of loadMoreAuthors, with the same null-entry and stop rules; the
     * page call goes to loadFriendPage.
     */
    private void loadMoreFriends() {
        if (notifier.hasInternet()) {
            if (totalCount!=0 && loadedCount < totalCount) {
                if (friends.get(friends.size() - 1) != null) {
                    friends.add(null);
                    adapter.notifyItemInserted(friends.size() - 1);
                }

                // Arguments bind by position to loadFriendPage(sortBy, limit, offset, carousalId,
                // carousalAction).
                loadFriendPage(sortBy, 0, carouselId, loadedCount, 10);
            } else {
                if (adapter != null) {
                    adapter.setLoaded();
                }
            }
        } else {
            if (adapter != null) {
                adapter.setLoaded();
            }
            notifier.showToastRes(R.string.msg_no_internet);
        }
    }

    /**
     * Used both for the first page and for later pages; which one is assumed depends on whether
     * authors is empty when the response arrives.
     */
    private void fetchAuthorPage(int offset, int limit) {
        // First-page case: hide the list and show a progress indicator until the response arrives.
        if (authors == null || authors.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            messageView.showProgress();
        }

        // The request carries the user id, language id, sort mode, carousel id, offset and limit
        // from the session and fields; the auth token goes as a separate argument.
        Call<CallbackMostTrendingAuthor> call = ApiClient.getService().getDashboardAuthorList(new RequestDashboardAuthor(session.getUserId(), session.getLanguageId(), sortBy, carouselId, offset, limit), "YOUR_API_KEY", session.getAuthToken());
        call.enqueue(new Callback<CallbackMostTrendingAuthor>() {
            @Override
            public void onResponse(Call<CallbackMostTrendingAuthor> call, Response<CallbackMostTrendingAuthor> response) {

                // Load-more branch: the list already has items, so the last entry is treated as
                // the null appended by loadMoreAuthors and removed.
                if (authors != null && authors.size() > 0) {
                    authors.remove(authors.size() - 1);
                    adapter.notifyItemRemoved(authors.size());
                    int oldSize = authors.size();
                    // Removes any other nulls and tells the adapter about them; example: 25
                    // authors after the first removal with no nulls left give
                    // notifyItemRangeRemoved(25, 0).
                    authors.removeAll(Collections.singleton(null));
                    int newSize = authors.size();
                    adapter.notifyItemRangeRemoved(newSize, oldSize - newSize);
                    if (response.isSuccessful()) {

                        String errorMsg = response.body().getMessage();

                        // On success the new page is appended and announced from its start index;
                        // example: 25 existing plus 25 new inserts at 25 with count 25 and sets
                        // loadedCount to 50.
                        if (response.body().isSuccess()) {
                            totalCount = response.body().getCount();
                            List<MyAuthor> list = response.body().getData();
                            int insertStart = authors.size();
                            authors.addAll(list);
                            loadedCount = authors.size();
                            adapter.notifyItemRangeInserted(insertStart, list.size());
                        } else {
                            // Server-reported failure during paging keeps the current list and
                            // only toasts a non-empty message.
                            if (authors != null && authors.size() > 0) {
                                if (AppUtils.isNotEmpty(errorMsg)) {
                                    notifier.showToastText(errorMsg);
                                }
                            }
                        }
                    }
                    // Runs whether or not the HTTP call succeeded, so the adapter can request the
                    // next page again.
                    adapter.setLoaded();
                } else {
                    if (messageView != null && messageView.isProgressVisible()) {
                        messageView.hideProgress();
                    }
                    if (response.isSuccessful()) {
                        String errorMsg = response.body().getMessage();
                        if (response.body().isSuccess()) {
                            totalCount = response.body().getCount();
                            // Replaces the list with the response data, then builds the adapter
                            // through showAuthors, which shows the no-record message if the page
                            // is empty.
                            authors = response.body().getData();
                            loadedCount = authors.size();
                            showAuthors();
                        } else {
                            // A failed first page shows the server message in place of the list,
                            // but only when that message is non-empty.
                            if (AppUtils.isNotEmpty(errorMsg)) {
                                recyclerView.setVisibility(View.GONE);
                                messageView.showMessageText(errorMsg);
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<CallbackMostTrendingAuthor> call, Throwable t) {
                t.printStackTrace();
                if (authors.size() > 0 && adapter != null) {
                    authors.remove(authors.size() - 1);
                    adapter.notifyItemRemoved(authors.size());
                    adapter.setLoaded();
                } else {
                    if (messageView != null && messageView.isProgressVisible()) {
                        messageView.hideProgress();
                    }
                    recyclerView.setVisibility(View.GONE);
                    messageView.showMessage(R.string.msg_try_again);
                }
            }
        });
    }

    /**
     * Fetches friend users for the "ebook" type and appends them to friends, mirroring the
     * load-more branch of fetchAuthorPage.
     */
    private void loadFriendPage(int sortBy, int limit, int offset, int carousalId, int carousalAction) {

        // The RequestDashboard arguments come from this method's parameters in the order shown,
        // plus user id and language id from the session.
        Call<CallbackDashboardUserList> call = ApiClient.getService().getUserList(new RequestDashboard(session.getUserId(), session.getLanguageId(), limit, sortBy, offset, "ebook", carousalId, carousalAction), "YOUR_API_KEY", session.getAuthToken());
        call.enqueue(new Callback<CallbackDashboardUserList>() {
            @Override
            public void onResponse(Call<CallbackDashboardUserList> call, Response<CallbackDashboardUserList> response) {

                // The trailing null is stripped only when both the HTTP call and the body report
                // success and friends is non-empty; other responses change nothing here.
                if (response.isSuccessful() && response.body().isSuccess() && friends != null && friends.size() > 0) {
                    friends.remove(friends.size() - 1);
                    adapter.notifyItemRemoved(friends.size());
                    int oldSize = friends.size();
                    friends.removeAll(Collections.singleton(null));
                    int newSize = friends.size();
                    adapter.notifyItemRangeRemoved(newSize, oldSize - newSize);

                    // Both checks here repeat the outer condition, so this code always takes the
                    // success path and appends the new page.
                    if (response.isSuccessful()) {
                        String errorMsg = response.body().getMessage();
                        if (response.body().isSuccess()) {
                            totalCount = response.body().getCount();
                            ArrayList<DashboardUser> list = response.body().getData();
                            int insertStart = friends.size();
                            friends.addAll(list);
                            loadedCount = friends.size();
                            adapter.notifyItemRangeInserted(insertStart, list.size());
                        } else {
                            if (friends != null && friends.size() > 0) {
                                if (AppUtils.isNotEmpty(errorMsg)) {
                                    notifier.showToastText(errorMsg);
                                }
                            }
                        }
                    }
                    // Releases the adapter's loading state only on the successful path above.
                    adapter.setLoaded();
                }
            }

            @Override
            public void onFailure(Call<CallbackDashboardUserList> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
