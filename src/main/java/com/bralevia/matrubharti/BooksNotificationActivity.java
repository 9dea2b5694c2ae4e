/*
 * Shows the signed-in user's book notifications as a paged list fetched from the server, and lets
 * the user act on each row. onCreate builds the views and requests the first page.
 * loadNotifications either replaces the list and builds a fresh adapter, or appends a page after
 * loadMore has pushed a null progress row; the adapter's load-more callback leads back to
 * loadMore. The notifications list, offset and totalCount are shared by these methods, and after
 * each successful page offset equals the list size. Swipe-to-refresh resets offset to zero and
 * reloads, while the menu's read-all and clear-all calls update the server, the rows and the
 * stored unread count.
 */
package com.bralevia.matrubharti;

import app.adapters.NotificationEbookAdapter;
import app.base.BaseActivity;
import app.dialog.LoaderDialog;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bralevia.matrubharti.bites.callback.CallbackUserProfile;
import com.bralevia.matrubharti.bites.objects.User;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.common.AppPrefs;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.Notification_Ebook;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.MatrubhartiAPI;
import com.bralevia.matrubharti.ws.callback.CallbackEbookNotification;
import com.bralevia.matrubharti.ws.callback.CallbackFavoriteUpdate;
import com.bralevia.matrubharti.ws.callback.CallbackSendMessage;
import com.bralevia.matrubharti.ws.request.RequestInboxSendMessage;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Every server call passes the same key string and all but the inbox send also pass
 * session.getEffectiveLocale(); results arrive through Retrofit enqueue callbacks, which on
 * Android run on the main thread, so they touch views directly.
 */
public class BooksNotificationActivity extends BaseActivity {

    /**
     * Used only for the two count logs in markNotificationRead; the other log calls use their own
     * literal tags.
     */
    private String logTag = BooksNotificationActivity.class.getSimpleName();
    private UserPrefs session;
    private LoaderDialog loadingDialog;
    private RecyclerView recyclerView;
    private NotificationEbookAdapter adapter;
    /**
     * Row most recently acted on; the success toast in sendBirthdayWish reads the author name from
     * it, so it is set before that request is sent.
     */
    private Notification_Ebook selectedNotification;
    /**
     * Backing list for the adapter; while a further page is loading its last element is a null
     * progress placeholder added by loadMore. A reset replaces the whole list with the server's
     * list rather than refilling it.
     */
    private List<Notification_Ebook> notifications = new ArrayList<>();
    /**
     * Total reported by the server with the latest page; while it is zero loadMore never requests
     * anything.
     */
    private long totalCount = 0;
    /**
     * Start index of the next page request: set to the list size after each successful page and
     * back to 0 on refresh.
     */
    private int offset = 0;
    /**
     * Rows per request, chosen once in onCreate and reused for every later page.
     */
    private int pageSize;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout noDataLayout;
    private AppCompatTextView noDataText;
    private AppCompatImageView noDataImage;
    /**
     * Captured when the options menu is inflated and null before then, which is why the
     * empty-state code checks both before hiding them.
     */
    private MenuItem readAllMenuItem, clearAllMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_books);

        session = new UserPrefs(BooksNotificationActivity.this);
        // One dialog instance serves every request that shows progress; each of those callbacks
        // dismisses it when the call ends.
        loadingDialog = new LoaderDialog(BooksNotificationActivity.this);

        // set title and back button
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            setTitle(R.string.notifications);
        }

        // Tablets request 18 rows per page and phones 13; for example, a phone with 40
        // notifications loads pages starting at offsets 0, 13, 26 and 39.
        pageSize = (Utils.isTablet(this) ? 18 : 13);

        noDataLayout = findViewById(R.id.ll_no_data_eb_notification);
        noDataText = findViewById(R.id.txt_no_noti_found);
        noDataImage = findViewById(R.id.iv_noti_gif);

        //set analytics
        MatrubhartiApplication application = (MatrubhartiApplication) getApplication();
        Tracker tracker = application.getTracker();
        tracker.setScreenName(this.getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }

        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeColors(this.getResources().getIntArray(R.array.swipeRefreshLayout_colorScheme));

        // Pull-to-refresh goes through showPromptIfEligible, which checks connectivity before
        // clearing the list and reloading from offset 0.
        swipeRefresh.setOnRefreshListener(this::showPromptIfEligible);

        // The ad frame starts hidden and a banner is built only when session.isPlanActive()
        // returns true; any views already in the frame are removed first so it holds a single
        // AdView.
        LinearLayout adsFrame = findViewById(R.id.adContainer);
        if (adsFrame != null) {
            adsFrame.setVisibility(View.GONE);
            if (session.isPlanActive()) {
                adsFrame.setVisibility(View.VISIBLE);
                if (adsFrame.getChildCount() > 0) {
                    adsFrame.removeAllViews();
                }
                // Create a banner ad.
                AdView adView = new AdView(this);
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        adView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }
                });
                // The banner stays hidden until the listener reports a loaded ad and is hidden
                // again when loading fails, so only a loaded ad is drawn.
                adView.setVisibility(View.GONE);
                adsFrame.addView(adView);
                loadBannerAd(adView);
            }
        }

        recyclerView = findViewById(R.id.recycle_notification_noti_ebook);
        // Tells RecyclerView that content changes do not alter the list view's own size, so
        // inserts and removals do not force a full relayout of the parent.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);

        // First page: offset is 0, reset mode is off and the dialog is shown. Because the list is
        // still empty, the response handler takes its empty-list branch and builds the adapter
        // there.
        loadNotifications(offset, pageSize, false, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_menu, menu);
        // Holds the two items so the empty-state paths in clearAllNotifications and
        // loadNotifications can hide them later.
        readAllMenuItem = menu.findItem(R.id.menu_read_all);
        clearAllMenuItem = menu.findItem(R.id.menu_clear_all);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed only when the activity is destroyed without finishing, such as
        // on a configuration change.
        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Read-all and clear-all check connectivity first and show a no-internet toast instead of
        // calling the server; in either case the item counts as handled by returning true.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.menu_clear_all:
                if (Utils.isNetworkAvailable(getBaseContext())) {
                    clearAllNotifications();
                } else {
                    ToastUtils.showResToast(getBaseContext(), R.string.msg_no_internet);
                }
                return true;

            case R.id.menu_read_all:
                if (Utils.isNetworkAvailable(getBaseContext())) {
                    readAllNotifications();
                } else {
                    ToastUtils.showResToast(getBaseContext(), R.string.msg_no_internet);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row each time the screen returns to the foreground, so changes made to the
        // shared Notification_Ebook objects while another screen was open are drawn. Before the
        // first page has built an adapter this does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends a favorite update for one book and reports the outcome as a toast. onSendMessageClick
     * has already flipped the book's local is_favorite flag before calling this, and this method
     * does not touch that flag.
     */
    private void toggleFavorite(long userId, long bookId) {
        if (!isFinishing()) {
            loadingDialog.show();
        }
        Call<CallbackFavoriteUpdate> call = ApiFactory.createMatrubhartiApi()
                .favoriteUpdate(userId, 1, bookId, "android", "YOUR_API_KEY",
                        session.getEffectiveLocale());
        call.enqueue(new Callback<CallbackFavoriteUpdate>() {
            @Override
            public void onResponse(Call<CallbackFavoriteUpdate>
                                           call, Response<CallbackFavoriteUpdate> response) {
                if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Server text wins when present; otherwise the default toast follows the returned
                // isFavorite. For example, isFavorite true with an empty message shows
                // msg_favourite_added. A body with isSuccess false and no message shows nothing at
                // all.
                if (response.isSuccessful()) {
                    String message = response.body().getMessage();
                    if (response.body().isSuccess()) {
                        if (response.body().isFavorite()) {
                            if (Utils.isFilled(message)) {
                                ToastUtils.showTextToast(getBaseContext(), message);
                            } else {
                                ToastUtils.showResToast(getBaseContext(), R.string.msg_favourite_added);
                            }
                        } else {
                            if (Utils.isFilled(message)) {
                                ToastUtils.showTextToast(getBaseContext(), message);
                            } else {
                                ToastUtils.showResToast(getBaseContext(), R.string.msg_favourite_removed);
                            }
                        }
                    } else if (Utils.isFilled(message)) {
                        ToastUtils.showTextToast(getBaseContext(), message);
                    }
                } else {
                    ToastUtils.showResToast(getBaseContext(), R.string.msg_try_again);
                }
            }

            @Override
            public void onFailure(Call<CallbackFavoriteUpdate> call, Throwable t) {
                // A transport failure dismisses the dialog, shows a retry toast and prints the
                // stack trace.
                if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showResToast(getBaseContext(), R.string.msg_try_again);
                t.printStackTrace();
            }
        });
    }

    /**
     * Posts a fixed "Happy Birthday" inbox message, flagged as a birthday wish, to the author of
     * the tapped row. The sender id is read from the session, not from the loginId argument.
     */
    private void sendBirthdayWish(long loginId, long authorId) {
        if (!isFinishing()) {
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        }
        MatrubhartiAPI api = ApiFactory.createMatrubhartiApi();
        RequestInboxSendMessage inboxSendMessage = new RequestInboxSendMessage();
        inboxSendMessage.setLogin_user_id(session.getUserId());
        inboxSendMessage.setOther_user_id(authorId);
        inboxSendMessage.setMessage("Happy Birthday");
        inboxSendMessage.set_bday_wish(1);

        Call<CallbackSendMessage> call = api.inboxSend(inboxSendMessage, "YOUR_API_KEY");
        call.enqueue(new Callback<CallbackSendMessage>() {
            @Override
            public void onResponse(@NonNull Call<CallbackSendMessage> call, @NonNull Response<CallbackSendMessage> callResponse) {
                if (!isFinishing()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                // Only a successful HTTP response produces feedback here; any other status just
                // closes the dialog.
                if (callResponse.isSuccessful()) {
                    String message = callResponse.body().getMessage();
                    if (callResponse.body() != null) {
                        if (callResponse.body().isSuccess()) {
                            // For locales whose code contains "en", the toast is the wishing text
                            // plus the author name. Every other locale also gets
                            // message_wishing_locale appended after the name.
                            if (session.getEffectiveLocale().contains("en")) {
                                ToastUtils.showTextToast(getBaseContext(), getString(R.string.message_wishing_to) + selectedNotification.getAuthor().getAuthorName());
                            } else {
                                ToastUtils.showTextToast(getBaseContext(), getString(R.string.message_wishing_to) + selectedNotification.getAuthor().getAuthorName() + getString(R.string.message_wishing_locale));
                            }
                        } else {
                            if (Utils.isFilled(message)) {
                                ToastUtils.showTextToast(getBaseContext(), message);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CallbackSendMessage> call, @NonNull Throwable t) {
                if (!isFinishing()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                t.printStackTrace();
                ToastUtils.showResToast(getBaseContext(), R.string.msg_try_again);
            }
        });
    }

    /**
     * Tells the server one notification was read. On any successful HTTP response it lowers the
     * stored unread count by one without going below zero: "3" becomes "2", while "0" stays "0".
     * The count changes before the body's isSuccess is checked, and the row's own read status is
     * not changed here.
     */
    private void markNotificationRead(long userId, long notiId) {
        Call<CallbackEbookNotification> call = ApiFactory.createMatrubhartiApi()
                .checkReadStatus(userId, notiId, "YOUR_API_KEY", session.getEffectiveLocale());
        call.enqueue(new Callback<CallbackEbookNotification>() {
            @Override
            public void onResponse(Call<CallbackEbookNotification>
                                           call, Response<CallbackEbookNotification> response) {
                if (response.isSuccessful()) {
                    String message = response.body().getMessage();
                    Log.e(logTag, "COUNT1 " + AppPrefs.getNotiEbookCount(getBaseContext()));
                    // The count is stored as a string; an empty value is left alone and only a
                    // positive parsed value is decremented.
                    if (Utils.isFilled(AppPrefs.getNotiEbookCount(getBaseContext()))) {
                        if (Integer.parseInt(AppPrefs.getNotiEbookCount(getBaseContext())) > 0) {
                            AppPrefs.setNotiEbookCount(BooksNotificationActivity.this,
                                    String.valueOf(Integer.parseInt(AppPrefs.getNotiEbookCount(getBaseContext())) - 1));
                        }
                    }
                    Log.e(logTag, "COUNT2 " + AppPrefs.getNotiEbookCount(getBaseContext()));
                    // Only a failed result gets feedback: its server message, when present, is
                    // shown as a toast.
                    if (response.body().isSuccess()) {
                    } else {
                        if (Utils.isFilled(message)) {
                            ToastUtils.showTextToast(getBaseContext(), message);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CallbackEbookNotification> call, Throwable t) {
                t.printStackTrace();
                ToastUtils.showResToast(getBaseContext(), R.string.msg_try_again);
            }
        });
    }

    /**
     * Asks the server to clear all of the user's notifications. On success it empties the local
     * list and switches to the same empty-state layout that loadNotifications shows when the
     * server reports no data.
     */
    private void clearAllNotifications() {
        if (!isFinishing()) {
            loadingDialog.show();
        }
        User user = new User();
        user.setLogin_user_id(session.getUserId());
        Call<CallbackUserProfile> call = ApiFactory.createMatrubhartiApi()
                .clearAllNoti(user, "YOUR_API_KEY", session.getEffectiveLocale());
        call.enqueue(new Callback<CallbackUserProfile>() {
            @Override
            public void onResponse(@NonNull Call<CallbackUserProfile> call, @NonNull Response<CallbackUserProfile> response) {
                if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A successful HTTP response whose body reports isSuccess false changes nothing on
                // screen.
                if (response.isSuccessful() && response.body().isSuccess()) {
                    if (notifications != null && notifications.size() > 0) {
                        notifications.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (recyclerView != null) {
                        recyclerView.requestLayout();
                    }
                    // Hiding the SwipeRefreshLayout also hides the list inside it and removes
                    // pull-to-refresh; no code in this class makes it visible again.
                    swipeRefresh.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    if (Utils.isFilled(response.body().getMessage())) {
                        noDataText.setText(response.body().getMessage());
                    } else {
                        noDataText.setText(getString(R.string.no_ebites_noti_found));
                    }
                    // Loads the empty-state drawable through Glide, using the same drawable as
                    // placeholder and caching the source data on disk.
                    Glide.with(getBaseContext()).load(R.drawable.img_no_notification_2)
                            .apply(RequestOptions.placeholderOf(R.drawable.img_no_notification_2).diskCacheStrategy(DiskCacheStrategy.DATA))
                            .into(noDataImage);
                    // Both menu items are hidden together, and only if the menu has already been
                    // created.
                    if (readAllMenuItem != null && clearAllMenuItem != null) {
                        clearAllMenuItem.setVisible(false);
                        readAllMenuItem.setVisible(false);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CallbackUserProfile> call, @NonNull Throwable t) {
                if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // On failure the list is left untouched and only a generic error toast appears.
                t.printStackTrace();
                ToastUtils.showResToast(getBaseContext(), R.string.msg_something_wrong);
            }
        });
    }

    /**
     * Fetches pageSize rows starting at offset. When isRecycleViewReset is true it replaces the
     * list and rebuilds the adapter. When false, it appends to a non-empty list after removing the
     * trailing progress row, and treats an empty list like a reset. isDialogShow only takes effect
     * at offset 0, so later pages never show the blocking dialog.
     */
    private void loadNotifications(int offset, int pageSize, boolean isRecycleViewReset, boolean isDialogShow) {
        if (offset == 0) {
            if (isDialogShow) {
                loadingDialog.show();
            }
        }
        Call<CallbackEbookNotification> call = ApiFactory.createMatrubhartiApi()
                .geteBookNotification(session.getUserId(), offset, pageSize, "YOUR_API_KEY", session.getEffectiveLocale());
        call.enqueue(new Callback<CallbackEbookNotification>() {
            @Override
            public void onResponse(@NonNull Call<CallbackEbookNotification> call, @NonNull Response<CallbackEbookNotification> response) {
                // Every response ends the progress UI: the dialog closes, the refresh spinner
                // stops and the swipe gesture is re-enabled.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                swipeRefresh.setEnabled(true);
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                if (response.isSuccessful()) {
                    // A successful HTTP response whose body reports isSuccess false is treated as
                    // having no notifications and shows the empty state below. An unsuccessful
                    // HTTP status leaves the current list as it was.
                    if (response.body().isSuccess()) {
                        if (isRecycleViewReset) {
                            // Reset path: the old list is cleared, the field takes the server's
                            // list and the old adapter is dropped, so setupAdapter builds a new
                            // adapter over the new rows.
                            totalCount = response.body().getTotal_notificaiton();
                            if (notifications != null) {
                                notifications.clear();
                            }
                            notifications = response.body().getData();
                            if (adapter != null) {
                                adapter.resetLoadState();
                                adapter = null;
                            }
                            // The offset becomes the row count; for example, 13 rows on a phone
                            // make the next page start at 13.
                            BooksNotificationActivity.this.offset = notifications.size();
                            setupAdapter();
                        } else {
                            if (notifications != null && notifications.size() > 0) {
                                // Append path, reached from loadMore after it added a null
                                // progress row at the end of the list.
                                totalCount = response.body().getTotal_notificaiton();
                                // remove progress item
                                if (!notifications.isEmpty()) {
                                    // Drops the last entry, which here is the placeholder. For
                                    // example, 27 entries become 26, and the adapter is told that
                                    // one row starting at index 26 was removed.
                                    int start = notifications.size();
                                    notifications.remove(notifications.size() - 1);
                                    int end = notifications.size();
                                    adapter.notifyItemRangeRemoved(end, start - end);
                                }
                                // The new page goes right after the existing rows. For example, 13
                                // rows inserted at 26 give 39 rows and offset 39; with totalCount
                                // 40, one more page holding a single row is then requested.
                                List<Notification_Ebook> data = response.body().getData();
                                int insertStart = notifications.size();
                                notifications.addAll(data);
                                adapter.notifyItemRangeInserted(insertStart, data.size());
                                adapter.resetLoadState();
                                BooksNotificationActivity.this.offset = notifications.size();
                            } else {
                                // An empty list in append mode, as on the first load from
                                // onCreate, is handled like a reset.
                                totalCount = response.body().getTotal_notificaiton();
                                if (notifications != null) {
                                    notifications.clear();
                                }
                                notifications = response.body().getData();
                                if (adapter != null) {
                                    adapter.resetLoadState();
                                    adapter = null;
                                }
                                BooksNotificationActivity.this.offset = notifications.size();
                                setupAdapter();
                            }
                        }
                        // resetLoadState is called on every successful page whichever branch ran,
                        // as well as on failure and whenever loadMore declines to fetch.
                        if (adapter != null) {
                            adapter.resetLoadState();
                        }
                        // Row callbacks are attached after each successful load. They look rows up
                        // in notifications at click time, so they use whatever list is current
                        // when tapped.
                        adapter.setItemClickListener(new NotificationEbookAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                selectedNotification = notifications.get(position);
                                // A read status of 0 means the row is unread; tapping it sends the
                                // read request, which also lowers the stored count.
                                if (selectedNotification.getEb_noti_read_status() == 0) {
                                    markNotificationRead(session.getUserId(),
                                            Long.parseLong(selectedNotification.getEbNotiId()));
                                }
                                // Types "2" and "3" carry a book and open BookDetailActivity with
                                // a one-element list holding that book; every other type sends a
                                // birthday wish to the row's author instead.
                                if (selectedNotification.getEb_noti_type().equalsIgnoreCase("2") ||
                                        selectedNotification.getEb_noti_type().equalsIgnoreCase("3")) {
                                    Intent intent = new Intent(BooksNotificationActivity.this,
                                            BookDetailActivity.class);
                                    intent.putExtra("ebook_id", selectedNotification.getBook().getId());
                                    intent.putExtra("extraPosition", position);
                                    ArrayList ebooks = new ArrayList<>();
                                    ebooks.add(selectedNotification.getBook());
                                    intent.putExtra("extraBookList", ebooks);
                                    intent.putExtra("sort_by", 6);
                                    startActivity(intent);
                                } else {
                                    sendBirthdayWish(session.getUserId(), selectedNotification.getAuthor().author_user_id);
                                }
                            }

                            @Override
                            public void onViewProfileClick(View view, int position) {
                                selectedNotification = notifications.get(position);

                                // Acts only when the tapped view is visible. Type "4" just marks
                                // the row read, while every other type also opens the author's
                                // profile with author_id and page 92.
                                if (view.getVisibility() == View.VISIBLE) {
                                    if (selectedNotification.getEb_noti_type().equalsIgnoreCase("4")) {
                                        if (selectedNotification.getEb_noti_read_status() == 0) {
                                            markNotificationRead(session.getUserId(),
                                                    Long.parseLong(selectedNotification.getEbNotiId()));
                                        }
                                    } else {
                                        if (selectedNotification.getEb_noti_read_status() == 0) {
                                            markNotificationRead(session.getUserId(),
                                                    Long.parseLong(selectedNotification.getEbNotiId()));
                                        }
                                        Intent intent = new Intent(getBaseContext(),
                                                ProfileNewActivity.class);

                                        intent.putExtra("author_id",
                                                selectedNotification.getAuthor().getAuthorId());
                                        intent.putExtra("page", 92);
                                        intent.putExtra(String.valueOf(true), false);
                                        startActivity(intent);
                                    }
                                }
                            }

                            @Override
                            public void onSendMessageClick(View view, int position) {
                                // Ignored unless a membership plan is present and its
                                // isShowVisheshLogo is true. For types "2" and "3" the book's
                                // local favorite flag is flipped first, so a favorite book becomes
                                // false, and then toggleFavorite is called. Other types open the
                                // inbox thread with the author, passing the id, name, images and
                                // thread id.
                                if (session.getMembershipPlan() != null && session.getMembershipPlan().isShowVisheshLogo()) {
                                    selectedNotification = notifications.get(position);
                                    if (selectedNotification.getEb_noti_read_status() == 0) {
                                        markNotificationRead(session.getUserId(),
                                                Long.parseLong(selectedNotification.getEbNotiId()));
                                    }
                                    if (selectedNotification.getEb_noti_type().equalsIgnoreCase("2") ||
                                            selectedNotification.getEb_noti_type().equalsIgnoreCase("3")) {
                                        if (selectedNotification.getBook().isIs_favorite()) {
                                            selectedNotification.getBook().setIs_favorite(false);
                                        } else {
                                            selectedNotification.getBook().setIs_favorite(true);
                                        }
                                        toggleFavorite(session.getUserId(), selectedNotification.getBook().getId());
                                    } else {
                                        Intent intent = new Intent(BooksNotificationActivity.this,
                                                InboxDetailActivity.class);
                                        intent.putExtra("author_id", selectedNotification.getAuthor().author_user_id);
                                        intent.putExtra("author_Name", selectedNotification.getAuthor().getAuthorName());
                                        intent.putExtra("Author_img", selectedNotification.getAuthor().getAuthorImage());
                                        intent.putExtra("extraUserPhoto",
                                                selectedNotification.getAuthor().getUserPhoto());
                                        intent.putExtra("thread_id", selectedNotification.getAuthor().getThreadId());
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    } else {
                        // Same empty state as clearAllNotifications: the list area is hidden, the
                        // server message or the default text is shown, and both menu items are
                        // hidden.
                        swipeRefresh.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        if (Utils.isFilled(response.body().getMessage())) {
                            noDataText.setText(response.body().getMessage());
                        } else {
                            noDataText.setText(getString(R.string.no_ebites_noti_found));
                        }
                        Glide.with(getBaseContext()).load(R.drawable.img_no_notification_2)
                                .apply(RequestOptions.placeholderOf(R.drawable.img_no_notification_2).diskCacheStrategy(DiskCacheStrategy.DATA))
                                .into(noDataImage);
                        if (readAllMenuItem != null && clearAllMenuItem != null) {
                            clearAllMenuItem.setVisible(false);
                            readAllMenuItem.setVisible(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CallbackEbookNotification> call, @NonNull Throwable t) {
                t.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Removes the trailing null placeholder only when one is there. notifyItemRemoved
                // gets the new size, which is the index of the removed row: 27 entries drop to 26,
                // so row 26 is removed.
                if (notifications != null && !notifications.isEmpty()
                        && notifications.get(notifications.size() - 1) == null) {
                    notifications.remove(notifications.size() - 1);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(notifications.size());
                    }
                }
                if (adapter != null) {
                    adapter.resetLoadState();
                }
                // Any transport failure, first page or later page, ends with the same generic
                // error toast.
                ToastUtils.showResToast(getBaseContext(), R.string.msg_something_wrong);
            }
        });
    }

    private void setupAdapter() {
        // Builds a new adapter over the current notifications list, wires its load-more callback
        // to loadMore and attaches it. Callers reassign the list field before calling this.
        adapter = new NotificationEbookAdapter(BooksNotificationActivity.this, notifications, recyclerView);
        adapter.setLoadMoreListener(this::loadMore);
        recyclerView.setAdapter(adapter);
    }

    // load more feed, when end of list is reached
    private void loadMore() {
        // Fetches only when online, the server total is non-zero, offset is below it and no
        // refresh is running. For example, totalCount 40 and offset 26 appends a null row at index
        // 26 and requests from 26; offset 40 fetches nothing. Every declined case resets the
        // adapter's load state instead.
        if (Utils.isNetworkAvailable(this)) {
            if (totalCount != 0 && offset < totalCount && !swipeRefresh.isRefreshing()) {
                notifications.add(null);
                adapter.notifyItemInserted(notifications.size() - 1);
                loadNotifications(offset, pageSize, false, false);
            } else if (adapter != null) {
                adapter.resetLoadState();
            }
        } else if (adapter != null) {
            adapter.resetLoadState();
        }
    }

    /**
     * Asks the server to mark every notification read. On success it sets each loaded row's read
     * status to 1, redraws the rows and stores "0" as the unread count.
     */
    private void readAllNotifications() {
        if (!isFinishing()) {
            loadingDialog.show();
        }
        User user = new User();
        user.setLogin_user_id(session.getUserId());
        Call<CallbackUserProfile> call = ApiFactory.createMatrubhartiApi()
                .readAllNoti(user, "YOUR_API_KEY", session.getEffectiveLocale());
        call.enqueue(new Callback<CallbackUserProfile>() {
            @Override
            public void onResponse(@NonNull Call<CallbackUserProfile> call, @NonNull Response<CallbackUserProfile> response) {
                if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response.isSuccessful() && response.body().isSuccess()) {
                    // Any exception thrown during this local update is caught and printed, so the
                    // screen stays open even if a row cannot be updated.
                    try {
                        if (notifications != null && notifications.size() > 0 && adapter != null) {
                            for (int i = 0; i < notifications.size(); i++) {
                                notifications.get(i).setEb_noti_read_status(1);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // The stored count is zeroed even when no adapter or rows exist yet.
                        AppPrefs.setNotiEbookCount(BooksNotificationActivity.this, "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CallbackUserProfile> call, @NonNull Throwable t) {
                if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                t.printStackTrace();
                ToastUtils.showResToast(getBaseContext(), R.string.msg_something_wrong);
            }
        });
    }

    private void showPromptIfEligible() {
        // When online, it empties the list, redraws it and reloads from offset 0 in reset mode
        // with the dialog. When offline, it shows a toast and stops the spinner so the refresh
        // indicator does not keep turning.
        if (Utils.isNetworkAvailable(this)) {
            Log.e("TAG", "PSADSAD");
            offset = 0;
            if (notifications != null) {
                notifications.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            loadNotifications(offset, pageSize, true, true);
        } else {
            Log.e("TAG", "PSADSAD");
            ToastUtils.showResToast(getBaseContext(), R.string.msg_no_internet);
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("NOTI_CHECK", "onStop");
        // Each time this screen stops, the static lastFavoriteId in BookDetailActivity is set back
        // to 0.
        BookDetailActivity.lastFavoriteId = 0;
    }
}
