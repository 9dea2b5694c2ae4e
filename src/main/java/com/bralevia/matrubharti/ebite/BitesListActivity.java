/*
 * Shows the signed-in user's own posts as a vertical, paged list, fetched from the profile API for
 * the stored user id. onCreate builds the list around one shared postList, then requests the first
 * page through loadPosts. Each reply appends to postList and advances postOffset and totalCount.
 * The scroll listener reads those values to ask for the next page, with isLoading keeping scroll
 * requests to one at a time. Adapter callbacks set up in initListeners look up postList by
 * position to open screens, download media, share or like. showPostOptions wires the options popup
 * so that saving, deleting, editing and reporting act on the same list.
 */
package com.bralevia.matrubharti.ebite;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralevia.matrubharti.BaseActivity;
import com.bralevia.matrubharti.FullImagePreviewActivity;
import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.AppUtils;
import com.bralevia.matrubharti.common.FileDownloader;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.dialog.LoadingDialog;
import com.bralevia.matrubharti.ebite.callback.CallbackAddLike;
import com.bralevia.matrubharti.ebite.callback.CallbackUserProfile;
import com.bralevia.matrubharti.ebite.adapter.BiteListAdapter;
import com.bralevia.matrubharti.ebite.popup.BitePostOptionsDialog;
import com.bralevia.matrubharti.ebite.objects.PostList;
import com.bralevia.matrubharti.ebite.objects.Post_Attachement;
import com.bralevia.matrubharti.ebite.objects.VideoDownloadModel;
import com.bralevia.matrubharti.ebite.service.CompressVideoService;
import com.bralevia.matrubharti.ebite.service.DownloadVideoService;
import com.bralevia.matrubharti.extras.PostMenuHelper;
import com.bralevia.matrubharti.ws.ApiClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BitesListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private BiteListAdapter adapter;
    private UserPrefs userPrefs;
    private LoadingDialog progressDialog;
    private LinearLayoutManager layoutManager;
    /**
     * Offset sent with the next page request; after each successful page it is reset to
     * postList.size(), so it counts the posts currently held.
     */
    private int postOffset = 0;
    /**
     * Limit sent on every request, both on the first load and on each load triggered by scrolling.
     */
    private final int pageSize = 10;
    /**
     * Server-reported post count from the last successful reply; while it is zero the scroll
     * listener never requests more pages.
     */
    private int totalCount = 0;
    /**
     * The same instance is handed to the adapter in onCreate and never replaced, so every add or
     * remove here, followed by a notify call, is what the list shows.
     */
    private List<PostList> postList = null;
    /**
     * Set by the scroll listener before a page request and cleared in both Retrofit callbacks, so
     * scrolling cannot start a second request while one is pending; the initial load in onCreate
     * does not set it.
     */
    private boolean isLoading = false;
    /**
     * Overwritten by each adapter callback with the post at the tapped position before it is used.
     */
    private PostList selectedPost;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bites_list);
        progressDialog = new LoadingDialog(this);
        recyclerView = findViewById(R.id.recycle_my_acccount);
        progressBar = findViewById(R.id.progress_bar);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        postList = new ArrayList<>();
        // The adapter receives postList itself, not a copy made here, so loadPosts and the delete
        // listener update what it displays.
        adapter = new BiteListAdapter(postList, this, recyclerView);
        recyclerView.setAdapter(adapter);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // requireNonNull makes onCreate throw at once if the divider drawable cannot be resolved.
        itemDecorator.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.divider_ebite_home)));
        recyclerView.addItemDecoration(itemDecorator);

        userPrefs = new UserPrefs(this);

        // The ad container starts hidden and is shown only when preferences enable ads; clearing
        // existing children keeps a second AdView from stacking beside an old one.
        LinearLayout mAdsLinearLayout = findViewById(R.id.ad);
        if (mAdsLinearLayout != null) {
            mAdsLinearLayout.setVisibility(View.GONE);
            if (userPrefs.isAdEnabled()) {
                mAdsLinearLayout.setVisibility(View.VISIBLE);
                if (mAdsLinearLayout.getChildCount() > 0)
                    mAdsLinearLayout.removeAllViews();  // Here If Child Already Remove And Set New


                AdView adView = new AdView(this);
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        adView.setVisibility(View.VISIBLE);
                    }
                });
                // The banner stays GONE until onAdLoaded fires, so the container never shows an
                // empty ad slot while the request started by the inherited loadAd is pending.
                adView.setVisibility(View.GONE);
                mAdsLinearLayout.addView(adView);
                loadAd(adView);
            }
        }

        // Requests the first page at offset 0, which also raises the blocking dialog; enqueued
        // callbacks come back on the main thread later, so initListeners below is in place before
        // any reply is handled.
        loadPosts(postOffset, pageSize);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_TITLE);
            ViewCompat.setElevation(toolbar, 10);
            setTitle(R.string.my_ebites);
        }
        initListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back; returning true for every item consumes all
        // menu selections here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1111 is the request code used by both storage permission requests in this class. An
        // empty result array, as from a cancelled request, counts as a denial. The denied dialog
        // appears only when no rationale is to be shown for either permission.
        if (requestCode == 1111 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtils.showPermissionDeniedDialog(this, "Storage");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen name to analytics on every resume, including returns from screens
        // opened from the list.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Bite List Screen", null);
    }

    /**
     * Sends the like and ignores the result: a reply does nothing and a failure is only logged, so
     * nothing in this class changes the post or the list afterwards.
     */
    private void likePost(PostList epost) {
        if (AppUtils.isNetworkAvailable(BitesListActivity.this)) {
            UserPrefs userPrefs = new UserPrefs(this);

            ApiClient.getApi().addLike(userPrefs.getUserId(), epost.getEpost_id(), "android", "YOUR_API_KEY", userPrefs.getAuthToken()).enqueue(new Callback<CallbackAddLike>() {
                @Override
                public void onResponse(Call<CallbackAddLike> call, Response<CallbackAddLike> response) {
                }

                @Override
                public void onFailure(Call<CallbackAddLike> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } else {
            ToastUtils.showToast(BitesListActivity.this, R.string.msg_no_internet);
        }
    }

    /**
     * Fetches one page at offset with up to limit posts and appends it to postList. Only the first
     * page (offset 0) raises the blocking dialog; later pages rely on the footer progress bar
     * turned on by the scroll listener.
     */
    private void loadPosts(int offset, int limit) {
        if (offset == 0) {
            if (!isFinishing()) {
                progressDialog.show();
            }
        }

        final UserPrefs userPrefs = new UserPrefs(this);
        // The stored user id is passed in both id positions, and offset and limit select the page
        // window.
        ApiClient.getApi().getUserProfile("10,6,2,3,4,7", userPrefs.getUserId(), userPrefs.getUserId(), offset, limit, "android", "YOUR_API_KEY", userPrefs.getAuthToken()).enqueue(new Callback<CallbackUserProfile>() {
            @Override
            public void onResponse(Call<CallbackUserProfile> call, Response<CallbackUserProfile> response) {
                // The dialog is dismissed first, whatever the outcome; the isFinishing and
                // isDestroyed checks keep dismiss from running on a window that is going away.
                if (!isFinishing() && !isDestroyed() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Clearing the flag and hiding the footer bar before the result is checked means a
                // rejected page still leaves scrolling able to try again.
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {

                    // A page counts as loaded only when HTTP succeeded and the body's own success
                    // flag is set.
                    if (response.body() != null && response.body().isSuccess()) {
                        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (response.body().getData() != null) {
                            if (response.body().getData().getUser_desc() != null) {
                                // The profile description arrives as HTML and is stored in
                                // preferences as plain text with the markup removed.
                                String description = Html.fromHtml(response.body().getData().getUser_desc()).toString();
                                userPrefs.setUserDescription(description);
                            }
                        }

                        // This count is the upper bound the scroll listener checks: loading
                        // continues while postOffset is below it.
                        totalCount = response.body().getCount();

                        totalCount = response.body().getCount();

                        // The new page is appended, not swapped in, so earlier pages stay in place
                        // and positions already seen do not move.
                        if (postList != null && response.body().getData() != null)
                            postList.addAll(response.body().getData().getpost());

                        adapter.notifyDataSetChanged();

                        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Example: a first page of 10 posts gives offset 10 for the next request;
                        // a short final page of 4 gives 14, and once that reaches totalCount no
                        // further page is asked for.
                        postOffset = postList.size();
                        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    // setLoaded is reached for every 2xx reply, including one whose body reports
                    // failure.
                    if (adapter != null) {
                        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        adapter.setLoaded();
                    }
                } else {
                    if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A non-2xx reply leaves the list unchanged and only shows a generic error
                    // toast.
                    ToastUtils.showToast(BitesListActivity.this, R.string.msg_something_wrong);
                }
            }

            @Override
            public void onFailure(Call<CallbackUserProfile> call, Throwable t) {
                // On a network failure the flag is cleared so a later scroll can retry; the
                // message appears only when the blocking dialog was still up, which is the case
                // for a first-page request.
                isLoading = false;
                t.printStackTrace();
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    ToastUtils.showMessage(BitesListActivity.this, getString(R.string.msg_something_wrong));
                }
            }
        });
    }

    /**
     * Every adapter callback except onLikeClick receives an adapter position and uses it as a
     * direct index into postList, so that list and the adapter's rows must stay in step.
     */
    private void initListeners() {

        adapter.setBiteActionListener(new BiteListAdapter.BiteActionListener() {
            @Override
            public void onCommentClick(View view, int position) {
                // The guard only rules out an empty list; it does not check that position is
                // within range.
                if (postList.size() > 0) {
                    selectedPost = postList.get(position);
                    Intent intent = new Intent(getApplicationContext(), BitesCommentActivity.class);
                    intent.putExtra("PostList", selectedPost);
                    // showKeyBoard is the one difference from onViewCommentsClick, which opens the
                    // same comment screen without it.
                    intent.putExtra("showKeyBoard", true);
                    startActivity(intent);
                }
            }

            @Override
            public void onHashtagClick(View view, int position, String hashtag) {
                if (AppUtils.isNetworkAvailable(BitesListActivity.this)) {
                    // Drops the first character, e.g. "#poetry" becomes "poetry"; an empty hashtag
                    // string would throw here.
                    String trending = hashtag.substring(1, hashtag.length());
                    Intent intent = new Intent(BitesListActivity.this, BitesPostListActivity.class);
                    // CAT_ID 0 together with HASHTAG asks the post list screen for hashtag results
                    // rather than a category.
                    intent.putExtra("CAT_ID", 0);
                    intent.putExtra("CAT_TITLE", trending);
                    intent.putExtra("HASHTAG", trending);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(BitesListActivity.this, R.string.msg_no_internet);
                }
            }

            @Override
            public void onMoreOptionsClick(View view, int position) {
                // Unlike the other callbacks, this one does no emptiness or network check before
                // indexing.
                selectedPost = postList.get(position);
                showPostOptions(view, position, selectedPost);
            }

            @Override
            public void onViewCommentsClick(View view, int position) {
                if (postList.size() > 0) {
                    selectedPost = postList.get(position);
                    Intent intent = new Intent(getApplicationContext(), BitesCommentActivity.class);
                    intent.putExtra("PostList", selectedPost);
                    startActivity(intent);
                }
            }

            @Override
            public void onVideoClick(View view, int position) {
                if (AppUtils.isNetworkAvailable(view.getContext())) {
                    selectedPost = postList.get(position);
                    Intent intent = new Intent(view.getContext(), eBiteVideoDetailActivity.class);
                    intent.putExtra("PostList", selectedPost);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(view.getContext(), R.string.msg_no_internet);
                }
            }

            @Override
            public void onUserNameClick(View view, int position) {
                UserPrefs userPrefs = new UserPrefs(BitesListActivity.this);
                if (postList.size() > 0) {
                    selectedPost = postList.get(position);
                    // Taps on the viewer's own name do nothing; only other authors open
                    // ProfileNewActivity.
                    if (selectedPost.getUser_info().getUserId() != userPrefs.getUserId()) {
                        Intent intent = new Intent(BitesListActivity.this, ProfileNewActivity.class);
                        intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST");
                        intent.putExtra("UNAME", selectedPost.getUser_info().getUserName());
                        intent.putExtra("UID", selectedPost.getUser_info().getUserId());
                        intent.putExtra("LANGUAGES", selectedPost.getUser_info().getLanguages());
                        // The extra key is the literal string "true" produced by String.valueOf.
                        intent.putExtra(String.valueOf(true), true);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onLikeCountClick(View view, int position) {
                UserPrefs userPrefs = new UserPrefs(BitesListActivity.this);
                if (postList != null) {
                    selectedPost = postList.get(position);
                    // The liker list opens only for posts with at least one like; UID carries the
                    // viewer's id, while POST_ID selects the post.
                    if (selectedPost.gettotalLike() != 0) {
                        Intent intent = new Intent(BitesListActivity.this, Follower_List_Activity.class);
                        intent.putExtra("LIST_TYPE", "LIKE_LIST");
                        intent.putExtra("UID", userPrefs.getUserId());
                        intent.putExtra("POST_ID", selectedPost.getEpost_id());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onDownloadClick(View view, int position) {
                // Permission is requested only when both storage permissions are missing, so
                // having either one lets the download go ahead. After a grant nothing here
                // restarts the download, so the user taps again.
                if (ContextCompat.checkSelfPermission(BitesListActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(BitesListActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(BitesListActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1111);
                } else {

                    selectedPost = postList.get(position);

                    // The type is read from the first attachment's file extension, e.g. "clip.mp4"
                    // maps to "video/mp4" and takes the service path. An unknown extension gives a
                    // null MIME type and falls through to FileDownloader.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(selectedPost.getPostImages().get(0).getFile());
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (mimeType != null && mimeType.contains("video")) {
                        // While the compression service's static flag is set, video downloads are
                        // refused with a wait message instead of starting the download service.
                        if (CompressVideoService.isCompressing) {
                            ToastUtils.showToast(BitesListActivity.this, R.string.wait_for_compression);

                        } else {
                            Intent intent = new Intent(BitesListActivity.this, DownloadVideoService.class);
                            VideoDownloadModel videoDownloadModel = new VideoDownloadModel();
                            videoDownloadModel.setFileUrl(selectedPost.getPostImages().get(0).getFile_download());
                            videoDownloadModel.setFileName(selectedPost.getPostImages().get(0).getFile());
                            videoDownloadModel.setUsername(selectedPost.getUser_info().getUser_username());
                            intent.putExtra("VideoDownloadModel", videoDownloadModel);
                            // Videos are handed to a foreground service; the model carries the
                            // download URL, the stored file name and the author's username used by
                            // the service.
                            ContextCompat.startForegroundService(BitesListActivity.this, intent);
                        }
                    } else {
                        // Non-video files are fetched from the attachment's file_path, not
                        // file_download. The thread-pool executor lets several downloads run side
                        // by side instead of queuing on AsyncTask's serial default.
                        new FileDownloader.DownloadTask(BitesListActivity.this, selectedPost.getPostImages().get(0).getFile_path(), selectedPost.getUser_info().getUser_username(), selectedPost.getPostImages().get(0).getFile(), selectedPost.getEpost_type(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }

            @Override
            public void onCategoryClick(View view, int position) {
                if (postList.size() > 0) {
                    if (AppUtils.isNetworkAvailable(BitesListActivity.this)) {
                        selectedPost = postList.get(position);
                        Intent intent = new Intent(BitesListActivity.this, BitesPostListActivity.class);
                        // Category taps open the same post list screen as hashtags, but with the
                        // post's real category id and title and no HASHTAG extra.
                        intent.putExtra("CAT_ID", selectedPost.getEcat_id());
                        intent.putExtra("CAT_TITLE", selectedPost.getEcat_title());
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(BitesListActivity.this, R.string.msg_no_internet);
                    }
                }
            }

            @Override
            public void onUserImageClick(View view, int position) {
                UserPrefs userPrefs = new UserPrefs(BitesListActivity.this);
                if (postList.size() > 0) {
                    selectedPost = postList.get(position);
                    if (selectedPost.getUser_info().getUserId() != userPrefs.getUserId()) {
                        Intent intent = new Intent(BitesListActivity.this, ProfileNewActivity.class);
                        intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST");
                        intent.putExtra("UNAME", selectedPost.getUser_info().getUserName());
                        intent.putExtra("UID", selectedPost.getUser_info().getUserId());
                        intent.putExtra("LANGUAGES", selectedPost.getUser_info().getLanguages());
                        intent.putExtra(String.valueOf(true), true);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onShareClick(View view, int position, String emojiName, String reactionId) {

                if (AppUtils.isNetworkAvailable(BitesListActivity.this)) {
                    selectedPost = postList.get(position);
                    PostMenuHelper helper = new PostMenuHelper(BitesListActivity.this, selectedPost);
                    // Same storage check as downloads, done only after the network check passes;
                    // when it triggers, nothing is shared on this tap.
                    if (ContextCompat.checkSelfPermission(BitesListActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(BitesListActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(BitesListActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1111);
                    } else {
                        // "Default" selects the generic share sheet via AppUtils; any other emoji
                        // name is passed with its reaction id to PostMenuHelper.shareTo.
                        if (emojiName.equalsIgnoreCase("Default")) {
                            try {
                                selectedPost = postList.get(position);
                                AppUtils.sharePost(BitesListActivity.this, selectedPost);
                            } catch (Exception e) {
                                // Errors from the generic share are logged only, so a failed share
                                // leaves the screen as it was.
                                e.printStackTrace();
                            }
                        } else {
                            helper.shareTo(emojiName, reactionId);
                        }
                    }
                } else {
                    ToastUtils.showToast(BitesListActivity.this, R.string.msg_no_internet);
                }
            }

            @Override
            public void onImageClick(View view, int position) {
                if (postList.size() > 0) {
                    if (AppUtils.isNetworkAvailable(BitesListActivity.this)) {
                        selectedPost = postList.get(position);
                        Intent intent = new Intent(BitesListActivity.this, FullImagePreviewActivity.class);
                        intent.putExtra("extraImageTitle", selectedPost.getUser_info().getUserName());
                        // The preview shows the first attachment and passes the post text along as
                        // CONTENT.
                        intent.putExtra("extraImageLink", selectedPost.getPostImages().get(0).getFile_path());
                        intent.putExtra("CONTENT", selectedPost.getEpost_content());
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(BitesListActivity.this, R.string.msg_no_internet);
                    }
                }
            }

            @Override
            public void onLikeClick(PostList post, int position) {
                if (AppUtils.isNetworkAvailable(BitesListActivity.this)) {
                    // This callback gets the post object directly instead of a position, so no
                    // postList lookup is needed.
                    likePost(post);
                } else {
                    ToastUtils.showToast(BitesListActivity.this, R.string.msg_no_internet);
                }
            }
        });

        // Load the next page when the list is scrolled close to its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // Despite its name, this holds the adapter's item count, not a position.
                int lastItemPosition = layoutManager.getItemCount();
                int currentLastitem=layoutManager.findLastVisibleItemPosition();

                // Loads when the last visible row is within three of the end. Example: 10 items
                // with row 7 visible gives 10 <= 10, so the next page is requested. With no
                // visible rows the position is -1, but totalCount of zero still blocks a request.
                if (!isLoading && lastItemPosition<=(currentLastitem+3)) {
                    if (totalCount != 0 && postOffset < totalCount) {
                        isLoading = true;
                        // The footer bar stands in for the blocking dialog, which loadPosts shows
                        // only for offset 0.
                        progressBar.setVisibility(View.VISIBLE);
                        loadPosts(postOffset, pageSize);
                    }
                }
            }
        });
    }

    /**
     * Method to show Post option pop-up window
     *
     * @param view         Tapped view
     * @param itemPosition Position in adapter
     */
    private void showPostOptions(View view, int itemPosition, PostList postForMenu) {

        // The author id, the saved flag, the word id and the adapter position are given to the
        // popup, which reports positions back through the listeners set below.
        final long authorId = postForMenu.getUser_info().getUserId();
        boolean is_user_saved = postForMenu.is_user_saved();

        final BitePostOptionsDialog popupOptions = new BitePostOptionsDialog(this);
        popupOptions.show(view, postForMenu.getEpost_id(), itemPosition, authorId, is_user_saved, postForMenu.getWord_id());


        popupOptions.setSaveStateListener(new BitePostOptionsDialog.SaveStateListener() {
            @Override
            public void onSaveChanged(boolean isChecked) {
                // The saved flag is changed on the post object in place; the list is not notified
                // here.
                postForMenu.setIs_user_saved(isChecked);
            }

            @Override
            public void onFailed() {

            }
        });

        popupOptions.setDeleteListener(new BitePostOptionsDialog.DeleteListener() {
            @Override
            public void onDeleted(int deletePosition) {
                // Removes at the position the popup reports; the guard checks only that the list
                // is not empty, not that the position is in range.
                if (postList != null && postList.size() > 0) {
                    postList.remove(deletePosition);
                }

                if (adapter != null) {
                    // notifyItemRemoved animates just that row, so it must follow the remove for
                    // the adapter and postList to agree.
                    adapter.notifyItemRemoved(deletePosition);
                }

                recyclerView.requestLayout();

                // If the last post was deleted, any blocking dialog still up is dismissed.
                if (postList == null || postList.size() == 0) {
                    if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailed() {

            }

        });

        popupOptions.setEditListener(new BitePostOptionsDialog.EditListener() {

            @Override
            public void onEdit(int editPosition) {
                if (postList != null && postList.size() > 0) {
                    // Unlike delete, edit checks that the position is within the list before
                    // reading it.
                    if (editPosition < postList.size()) {
                        PostList postList1 = postList.get(editPosition);
                        // Post types "9" and "10" are edited in BitesCardActivity and all others
                        // in eBiteNewPostActivity; the Serializable cast selects that putExtra
                        // overload.
                        if (postList1.getEpost_type().equalsIgnoreCase("9") || postList1.getEpost_type().equalsIgnoreCase("10")) {
                            Intent intent=new Intent(getApplicationContext(), BitesCardActivity.class);
                            intent.putExtra("post_data", (Serializable) postList.get(editPosition));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), eBiteNewPostActivity.class);
                            intent.putExtra("post_data", (Serializable) postList.get(editPosition));
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        popupOptions.setReportListener(new BitePostOptionsDialog.ReportListener() {
            @Override
            public void onReport(int reportPosition) {
                if (postList != null && postList.size() > 0) {
                    // Report also checks the range, then hands the post to PostMenuHelper, which
                    // performs the report.
                    if (reportPosition < postList.size()) {
                        PostList post = postList.get(reportPosition);
                        PostMenuHelper helper = new PostMenuHelper(BitesListActivity.this, post);
                        helper.report();
                    }
                }
            }
        });

    }
}
