/*
 * Shows a vertically scrolling feed of the posts returned by the bites profile endpoint for the
 * signed-in user, fetched in pages of ten and appended to one list that the feed adapter renders.
 * onCreate builds the views, the adapter and an optional banner ad, requests the first page, then
 * installs the adapter's action listener and a scroll listener that asks for the next page when
 * the last visible row is within three rows of the end. The isLoading, loadedCount and totalCount
 * fields are the paging state shared between loadPosts's callbacks and that scroll listener. Taps
 * on a row mostly open other screens with extras read from the post at that position, while like,
 * download, share and the options menu act on the post in place.
 */
package com.bralevia.matrubharti.bites;

import app.dialog.LoaderDialog;
import app.share.ShareHelper;
import app.base.BaseActivity;
import adapters.BiteFeedAdapter;
import app.screen.BitesMenu;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralevia.matrubharti.FullImagePreviewActivity;
import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.callback.CallbackAddLike;
import com.bralevia.matrubharti.bites.callback.CallbackUserProfile;
import com.bralevia.matrubharti.bites.objects.PostList;
import com.bralevia.matrubharti.bites.objects.VideoDownloadModel;
import com.bralevia.matrubharti.bites.service.CompressVideoService;
import com.bralevia.matrubharti.bites.service.DownloadVideoService;
import com.bralevia.matrubharti.common.FileUtils;
import com.bralevia.matrubharti.common.StringUtilsKt;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.ws.ApiFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BitesListActivity extends BaseActivity {
    private UserPrefs session;
    private RecyclerView recyclerView;
    private BiteFeedAdapter adapter;
    /**
     * Post most recently acted on by a row listener; each tap overwrites it with the post at the
     * tapped position.
     */
    private PostList selectedPost;
    private LoaderDialog progressDialog;
    private ProgressBar progressBar;

    // pagination
    private boolean isLoading = false;
    /**
     * Number of posts currently held, used as the skip offset for the next page request.
     */
    private int loadedCount = 0;
    /**
     * Server-reported total of posts; it stays 0 until the first successful response, and the
     * scroll listener will not page while it is 0.
     */
    private int totalCount = 0;
    /**
     * The same list instance is handed to the adapter in onCreate, so adding or removing here
     * followed by a notify call is what changes the screen.
     */
    private List<PostList> posts = null;
    private LinearLayoutManager layoutManager;

    /**
     * Sends a like for the given post and ignores the response body; a failure is only printed,
     * and with no network a toast is shown instead of sending.
     */
    private void likePost(PostList selectedPost) {
        if (StringUtilsKt.isNetworkAvailable(this)) {
            UserPrefs user = new UserPrefs(this);
            ApiFactory.createBitesApi().addLike(user.getUserId(), selectedPost.getPostId(), "android",
                    "YOUR_API_KEY", user.getEffectiveLocale()).enqueue(new Callback<CallbackAddLike>() {
                        @Override
                        public void onResponse(Call<CallbackAddLike> call, Response<CallbackAddLike> response) {

                        }

                        @Override
                        public void onFailure(Call<CallbackAddLike> call, Throwable t) {

                            t.printStackTrace();

                        }
                    });
        } else {
            ToastUtils.showToastRes(BitesListActivity.this, R.string.msg_no_internet);
        }
    }

    /**
     * Requests one page starting at skipCount; for example, after the first page of 10 the scroll
     * listener calls loadPosts(10, 10). Only the first page (skipCount 0) shows the blocking
     * loader dialog; later pages rely on the inline progress bar that the scroll listener makes
     * visible.
     */
    private void loadPosts(int skipCount, int limit) {
        if (skipCount == 0  && !isFinishing()) {
            progressDialog.show();
        }

        // This local session shadows the field of the same name and is the one updated with the
        // user status below.
        UserPrefs session = new UserPrefs(this);

        // Status filter string sent unchanged to the endpoint.
        String status = "10,6,2,3,4,7";

        // The signed-in user's id is passed for both user id parameters of the profile call.
        Call<CallbackUserProfile> call = ApiFactory.createBitesApi().getUserProfile(status, session.getUserId(), session.getUserId(), skipCount, limit,
                "android", "YOUR_API_KEY", session.getEffectiveLocale());
        call.enqueue(new Callback<CallbackUserProfile>() {
            @Override
            public void onResponse(Call<CallbackUserProfile> call, Response<CallbackUserProfile> response) {
                // The callback can run after the screen has started closing, so the dialog is only
                // dismissed while the activity is still alive and the dialog is showing.
                if (!BitesListActivity.this.isFinishing() && !BitesListActivity.this.isDestroyed() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Cleared on any HTTP response, successful or not, so the scroll listener is
                // allowed to request again.
                isLoading = false;

                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // A 2xx response whose body reports failure falls through to resetLoading
                    // below without a toast or any list change.
                    if (response.body() != null && response.body().isSuccess()) {
                        if (!BitesListActivity.this.isFinishing()) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                        if (response.body().getData() != null && response.body().getData().getUser_desc() != null) {
                            // Html.fromHtml turns the description's markup into plain text before
                            // it is stored as the user status.
                            String userSts = String.valueOf(Html.fromHtml(response.body().getData().getUser_desc()));
                            session.setUserStatus(userSts);
                        }

                        // The total is replaced on every page, so the paging limit follows the
                        // latest count the server reports.
                        totalCount = response.body().getCount();
                        totalCount = response.body().getCount();
                        if (posts != null) {
                            // The page is appended to the list the adapter shares, and
                            // notifyDataSetChanged then redraws the whole feed.
                            posts.addAll(response.body().getData().getpost());
                        }
                        adapter.notifyDataSetChanged();

                        if (!BitesListActivity.this.isFinishing()) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                        // Recomputed from the list size rather than incremented, so the next skip
                        // offset equals the number of posts held at this point.
                        loadedCount = posts.size();
                        if (!BitesListActivity.this.isFinishing()) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                    }
                    if (adapter != null) {
                        if (!BitesListActivity.this.isFinishing()) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                        // Lets the adapter accept further load-more triggers after any 2xx
                        // response.
                        adapter.resetLoading();
                    }
                } else {
                    if (!BitesListActivity.this.isFinishing()) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                    // A non-2xx response shows a generic error toast and leaves the list
                    // unchanged.
                    ToastUtils.showToastRes(BitesListActivity.this, R.string.msg_something_wrong);
                }
            }

            @Override
            public void onFailure(Call<CallbackUserProfile> call, Throwable t) {
                // On a network failure the error toast appears only while the loader dialog is
                // showing, which happens for the first page; a failed later page just hides the
                // progress bar.
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                t.printStackTrace();
                if (!BitesListActivity.this.isFinishing()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(BitesListActivity.this, getString(R.string.msg_something_wrong));
                    }
                }
            }
        });
    }

    /**
     * Needs adapter, posts, recyclerView and layoutManager to exist already, which is why onCreate
     * calls it last.
     */
    private void setupListeners() {

        // Read permission used by the download and share handlers: READ_MEDIA_IMAGES on Android 13
        // and above, READ_EXTERNAL_STORAGE below it.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

        adapter.setActionListener(new BiteFeedAdapter.BiteActionListener() {
            @Override
            public void onVideoClick(View view, int position) {
                if (StringUtilsKt.isNetworkAvailable(view.getContext())) {
                    selectedPost = posts.get(position);
                    Intent intent = new Intent(view.getContext(), BitesVideoDetailActivity.class);
                    // The whole post object is passed to the video detail screen under the
                    // "PostList" key.
                    intent.putExtra("PostList", selectedPost);
                    startActivity(intent);
                } else {
                    ToastUtils.showToastRes(view.getContext(), R.string.msg_no_internet);
                }
            }

            @Override
            public void onUserClick(View view, int position) {
                UserPrefs session = new UserPrefs(BitesListActivity.this);
                if (posts.size() > 0) {
                    selectedPost = posts.get(position);
                    // The profile screen opens only when the post's author differs from the
                    // signed-in user; tapping one's own post does nothing.
                    if (selectedPost.getUserInfo().getUserId() != session.getUserId()) {
                        Intent intent = new Intent(BitesListActivity.this, ProfileNewActivity.class);
                        intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST");
                        intent.putExtra("UNAME", selectedPost.getUserInfo().getUserName());
                        intent.putExtra("UID", selectedPost.getUserInfo().getUserId());
                        intent.putExtra("LANGUAGES", selectedPost.getUserInfo().getLanguages());
                        // The extra key here is the string "true", produced by
                        // String.valueOf(true).
                        intent.putExtra(String.valueOf(true), true);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onUserNameClick(View view, int position) {
                UserPrefs session = new UserPrefs(BitesListActivity.this);
                if (posts.size() > 0) {
                    selectedPost = posts.get(position);
                    if (selectedPost.getUserInfo().getUserId() != session.getUserId()) {
                        Intent intent = new Intent(BitesListActivity.this, ProfileNewActivity.class);
                        intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST");
                        intent.putExtra("UNAME", selectedPost.getUserInfo().getUserName());
                        intent.putExtra("UID", selectedPost.getUserInfo().getUserId());
                        intent.putExtra("LANGUAGES", selectedPost.getUserInfo().getLanguages());
                        intent.putExtra(String.valueOf(true), true);
                        startActivity(intent);
                    }
                }

            }

            @Override
            public void onCategoryClick(View view, int position) {
                if (posts.size() > 0) {
                    if (StringUtilsKt.isNetworkAvailable(BitesListActivity.this)) {
                        selectedPost = posts.get(position);
                        Intent intent = new Intent(BitesListActivity.this, BitesPostListActivity.class);
                        // Opens a post list filtered by the tapped post's category id and shows
                        // its title.
                        intent.putExtra("CAT_ID", selectedPost.getCategoryId());
                        intent.putExtra("CAT_TITLE", selectedPost.getCategoryTitle());
                        startActivity(intent);
                    } else {
                        ToastUtils.showToastRes(BitesListActivity.this, R.string.msg_no_internet);
                    }
                }
            }

            @Override
            public void onReportClick(View view, int position) {
                selectedPost = posts.get(position);
                // Opens the options menu anchored to the tapped view; save, delete, edit and copy
                // results come back through showPostOptions.
                showPostOptions(view, position, selectedPost);
            }

            @Override
            public void onDownloadClick(View view, int position) {

                // Permissions are requested only when neither the read permission nor
                // WRITE_EXTERNAL_STORAGE is granted; request code 1111 is the one
                // onRequestPermissionsResult checks.
                if (ContextCompat.checkSelfPermission(BitesListActivity.this, permission) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(BitesListActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(BitesListActivity.this, new String[]{permission, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1111);
                } else {
                    selectedPost = posts.get(position);
                    // The download route is chosen from the first file's extension: "clip.mp4"
                    // gives "mp4" and then "video/mp4", which contains "video", while "photo.jpg"
                    // maps to "image/jpeg" and goes to the media task.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(selectedPost.getPostImages().get(0).getFile());
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                    if (mimeType != null && mimeType.contains("video")) {
                        // While the compression service reports an active upload, video downloads
                        // are refused with a toast.
                        if (CompressVideoService.uploadActive) {
                            ToastUtils.showToastRes(BitesListActivity.this, R.string.wait_for_compression);
                        } else {
                            Intent intent = new Intent(BitesListActivity.this, DownloadVideoService.class);
                            VideoDownloadModel videoDownloadModel = new VideoDownloadModel();
                            // The foreground download service receives the download URL, the file
                            // name and the author's username through the model.
                            videoDownloadModel.setFileUrl(selectedPost.getPostImages().get(0).getFile_download());
                            videoDownloadModel.setFileName(selectedPost.getPostImages().get(0).getFile());
                            videoDownloadModel.setUsername(selectedPost.getUserInfo().getUser_username());
                            intent.putExtra("VideoDownloadModel", videoDownloadModel);
                            ContextCompat.startForegroundService(BitesListActivity.this, intent);
                        }
                    } else {
                        // Non-video media is saved by using the file path, and the task runs on
                        // the thread pool executor so several downloads can run side by side
                        // rather than one after another.
                        new FileUtils.MediaDownloadTask(BitesListActivity.this, selectedPost.getPostImages().get(0).getFile_path(),
                                selectedPost.getUserInfo().getUser_username(),
                                selectedPost.getPostImages().get(0).getFile(), selectedPost.getPostType(), true)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }
                }
            }

            @Override
            public void onPostClick(View view, int position) {
                if (posts.size() > 0) {
                    if (StringUtilsKt.isNetworkAvailable(BitesListActivity.this)) {
                        selectedPost = posts.get(position);
                        Intent intent = new Intent(BitesListActivity.this, FullImagePreviewActivity.class);
                        intent.putExtra("extraImageTitle", selectedPost.getUserInfo().getUserName());
                        // The preview receives the author's name as the title, the first file's
                        // path as the image link and the post text.
                        intent.putExtra("extraImageLink", selectedPost.getPostImages().get(0).getFile_path());
                        intent.putExtra("CONTENT", selectedPost.getPostContent());
                        startActivity(intent);
                    } else {
                        ToastUtils.showToastRes(BitesListActivity.this, R.string.msg_no_internet);
                    }
                }
            }

            @Override
            public void onCommentClick(View view, int position) {
                if (posts.size() > 0) {
                    selectedPost = posts.get(position);
                    Intent intent = new Intent(getApplicationContext(), BitesCommentActivity.class);
                    intent.putExtra("PostList", selectedPost);
                    // Only the comment button opens the comment screen with the keyboard shown;
                    // the comment count opens it without.
                    intent.putExtra("showKeyBoard", true);
                    startActivity(intent);
                }
            }

            @Override
            public void onCommentsCountClick(View view, int position) {
                if (posts.size() > 0) {
                    selectedPost = posts.get(position);
                    Intent intent = new Intent(getApplicationContext(), BitesCommentActivity.class);
                    intent.putExtra("PostList", selectedPost);
                    startActivity(intent);
                }
            }

            @Override
            public void onMentionClick(View v, int position, String word) {
                if (StringUtilsKt.isNetworkAvailable(BitesListActivity.this)) {
                    // The first character of the tapped word is dropped, so "#travel" becomes
                    // "travel", which is used as both the title and the hashtag filter with
                    // category id 0.
                    String meantion = word.substring(1, word.length());
                    Intent intent = new Intent(BitesListActivity.this, BitesPostListActivity.class);
                    intent.putExtra("CAT_ID", 0);
                    intent.putExtra("CAT_TITLE", meantion);
                    intent.putExtra("HASHTAG", meantion);
                    startActivity(intent);
                } else {
                    ToastUtils.showToastRes(BitesListActivity.this, R.string.msg_no_internet);
                }
            }

            @Override
            public void onLikesClick(View view, int position) {
                UserPrefs pref = new UserPrefs(BitesListActivity.this);
                if (posts != null) {
                    selectedPost = posts.get(position);
                    // The likes list opens only for posts with at least one like, and gets the
                    // signed-in user's id and the post id.
                    if (selectedPost.getTotalLike() != 0) {
                        Intent intent = new Intent(BitesListActivity.this, FollowersListActivity.class);
                        intent.putExtra("LIST_TYPE", "LIKE_LIST");
                        intent.putExtra("UID", pref.getUserId());
                        intent.putExtra("POST_ID", selectedPost.getPostId());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onLikeToggled(PostList selectedPost, int position) {
                if (StringUtilsKt.isNetworkAvailable(BitesListActivity.this)) {
                    likePost(selectedPost);
                } else {
                    ToastUtils.showToastRes(BitesListActivity.this, R.string.msg_no_internet);
                }
            }

            @Override
            public void onShareClick(View view, int position, String platform, String className) {
                if (StringUtilsKt.isNetworkAvailable(BitesListActivity.this)) {
                    selectedPost = posts.get(position);
                    ShareHelper shareHelper = new ShareHelper(BitesListActivity.this, selectedPost);

                    // Uses the same permission rule as the download handler; when it asks for
                    // permission, the share is not carried out on that tap.
                    if (ContextCompat.checkSelfPermission(BitesListActivity.this, permission) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(BitesListActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(BitesListActivity.this, new String[]{permission, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1111);
                    } else {
                        // "Default", compared without regard to case, opens the system share
                        // sheet; any other platform is passed with its class name to ShareHelper
                        // to target that app.
                        if (platform.equalsIgnoreCase("Default")) {
                            try {
                                selectedPost = posts.get(position);
                                StringUtilsKt.showShareSheet(BitesListActivity.this, selectedPost);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            shareHelper.shareToApp(platform, className);
                        }
                    }
                } else {
                    ToastUtils.showToastRes(BitesListActivity.this, R.string.msg_no_internet);
                }
            }

        });

        // Example: with 10 posts held and row 7 the last visible, 10 <= 7 + 3 holds, so the next
        // page is requested once totalCount is known and exceeds 10.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (!isLoading && totalItemCount <= (lastVisibleItem + 3) && totalCount != 0 && loadedCount < totalCount ) {
                    // Set before the request so later scroll events do nothing until a callback
                    // clears it.
                    isLoading = true;
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                    loadPosts(loadedCount, 10);
                }
            }
        });

    }

    /**
     * The menu receives the author id, the saved flag and the word id; the listeners below write
     * its results back into the list and the adapter.
     */
    private void showPostOptions(View view, int position, PostList dataPostList) {
        long userId = dataPostList.getUserInfo().getUserId();
        boolean isSaved = dataPostList.isUserSaved();
        BitesMenu menu = new BitesMenu(BitesListActivity.this);
        menu.showMenu(view, dataPostList.getPostId(), position, userId, isSaved, dataPostList.getWordId());

        menu.setSaveListener(new BitesMenu.OnSaveListener() {
            @Override
            public void onSaveResult(boolean isSaved) {
                // Storing the flag on the post makes the next opening of the menu for this row
                // show the updated saved state.
                dataPostList.setIsUserSaved(isSaved);
            }

            @Override
            public void onSaveFailed() {

            }
        });

        menu.setDeleteListener(new BitesMenu.OnDeleteListener() {
            @Override
            public void onDelete() {

            }

            // Removes the post at the position the menu reports and animates only that row; the
            // loader is dismissed if the list ends up empty.
            @Override
            public void onDeleteSuccess(int position) {
                if (posts != null && posts.size() > 0) {
                    posts.remove(position);
                }
                if (adapter != null) {
                    adapter.notifyItemRemoved(position);
                }
                recyclerView.requestLayout();
                if ((posts == null || posts.size() == 0) && !BitesListActivity.this.isFinishing()) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
        });

        menu.setEditListener(new BitesMenu.OnEditListener() {
            @Override
            public void onEdit(int position) {
                // The bounds check keeps a stale position from indexing past the end of the list.
                if (posts != null && posts.size() > 0 && posts.size() > position) {
                    PostList post = posts.get(position);
                    // Post types "9" and "10" open the card editor; every other type opens the
                    // general post editor. Both receive the post as a Serializable under
                    // "post_data".
                    if (!post.getPostType().equalsIgnoreCase("9") && !post.getPostType().equalsIgnoreCase("10")) {
                        Intent intent = new Intent(getApplicationContext(), BitesNewPostActivity.class);
                        intent.putExtra("post_data", (Serializable) posts.get(position));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), BitesCardActivity.class);
                        intent.putExtra("post_data", (Serializable) posts.get(position));
                        startActivity(intent);
                    }
                }
            }

        });

        menu.setCopyUrlListener(new BitesMenu.OnCopyUrlListener() {
            @Override
            public void onCopyUrl(int position) {
                // Copies the post's URL through ShareHelper, but only when the position is still
                // inside the list.
                if (posts != null && posts.size() > 0 && position < posts.size()) {
                    PostList postToCopy = posts.get(position);
                    new ShareHelper(BitesListActivity.this, postToCopy).copyToClipboard();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The loader dialog and the adapter are created before the first loadPosts call because that
     * call shows the dialog and its response appends to the adapter's list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bites_list);
        progressDialog = new LoaderDialog(this);
        recyclerView = findViewById(R.id.recycle_my_acccount);
        progressBar = findViewById(R.id.progress_bar);
        // Nested scrolling is turned off so the list handles its own scrolling.
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        posts = new ArrayList<>();
        adapter = new BiteFeedAdapter(posts, this, recyclerView);
        recyclerView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(BitesListActivity.this, DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.divider_ebite_home);
        // requireNonNull throws at startup if the divider drawable resource cannot be loaded.
        dividerItemDecoration.setDrawable(Objects.requireNonNull(dividerDrawable));
        recyclerView.addItemDecoration(dividerItemDecoration);

        session = new UserPrefs(BitesListActivity.this);

        LinearLayout adContainer = findViewById(R.id.adContainer);
        if (adContainer != null) {
            // The ad container stays hidden unless isPlanActive returns true.
            adContainer.setVisibility(View.GONE);
            if (session.isPlanActive()) {
                adContainer.setVisibility(View.VISIBLE);
                if (adContainer.getChildCount() > 0) {
                    // Clearing the container first ensures it holds only the one AdView created
                    // below.
                    adContainer.removeAllViews(); // Remove all child views if any exist
                }
                AdView adView = new AdView(this);
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        adView.setVisibility(View.GONE); // Hide ad if it fails to load
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE); // Show ad once it is loaded
                    }
                });
                // The AdView starts hidden; its listener shows it once an ad loads and keeps it
                // hidden if loading fails.
                adView.setVisibility(View.GONE);
                adContainer.addView(adView); // Add the AdView to the ad container
                loadBannerAd(adView); // Load the ad
            }
        }

        // First page: skip 0 and limit 10, which also shows the loader dialog.
        loadPosts(loadedCount, 10);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Shows the up arrow, which onOptionsItemSelected routes to onBackPressed.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            setTitle(R.string.my_ebites);
        }
        setupListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        // Returns true for every item, so no menu item is passed on to other handlers.
        return true;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Handles only request code 1111 and checks only the first result, which is the read
     * permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

        if (requestCode == 1111) {
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                boolean showReadContactsRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                boolean showWriteContactsRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // When neither permission should show a rationale after a denial, the system no
                // longer shows the prompt, so a toast about the denied storage permission is shown
                // instead.
                if (!showReadContactsRationale && !showWriteContactsRationale) {
                    ToastUtils.showPermissionDenied(this, "Storage");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a screen view to Firebase Analytics on every resume, including each return from the
        // screens this activity opens.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundleAC = new Bundle();
        bundleAC.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Bite List");
        bundleAC.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundleAC);
    }

}
