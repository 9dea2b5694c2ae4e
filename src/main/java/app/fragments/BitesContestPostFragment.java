/*
 * Shows the paged list of posts for one contest word inside the host contest activity, from a
 * cached first page and a Retrofit request. onViewCreated shows any cached first-page JSON at
 * once, then fetchPosts loads from offset: a first page replaces postList and builds a new
 * adapter, and later pages are added after a null placeholder row that loadMore inserts. postList,
 * offset and totalCount are shared by the fetch callback, the adapter listeners and two local
 * broadcast receivers. epostReceiver updates like, save and comment state in place, while
 * compressionReceiver draws progress cards for pending video compressions and uploads and reloads
 * the feed after an upload succeeds.
 */
package app.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.share.ShareHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralevia.matrubharti.FullImagePreviewActivity;
import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.BitesCardActivity;
import com.bralevia.matrubharti.bites.BitesCommentActivity;
import com.bralevia.matrubharti.bites.BitesContestActivity;
import com.bralevia.matrubharti.bites.BitesNewPostActivity;
import com.bralevia.matrubharti.bites.BitesPostListActivity;
import com.bralevia.matrubharti.bites.BitesVideoDetailActivity;
import com.bralevia.matrubharti.bites.FollowersListActivity;
import com.bralevia.matrubharti.bites.callback.CallbackListOfPost;
import com.bralevia.matrubharti.bites.objects.PostList;
import com.bralevia.matrubharti.bites.objects.VideoCompressionModel;
import com.bralevia.matrubharti.bites.objects.VideoDownloadModel;
import com.bralevia.matrubharti.bites.service.CompressVideoService;
import com.bralevia.matrubharti.bites.service.DownloadVideoService;
import com.bralevia.matrubharti.common.AppPrefs;
import com.bralevia.matrubharti.common.FileUtils;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.ws.BitesAPI;
import com.bralevia.matrubharti.ws.ApiFactory;

import app.format.CacheHelper;
import app.screen.BitesActions;
import app.screen.BitesMenu;

import java.util.ArrayList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import adapters.BiteFeedAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be attached to a BitesContestActivity: onCreateView casts the host to it, and every fetch
 * reads the contest word id and the shared adsSession dialog from that activity.
 */
public class BitesContestPostFragment extends Fragment {

    private UserPrefs userPrefs;
    private CacheHelper cacheStore;
    private RecyclerView recyclerView;
    private BiteFeedAdapter postAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayoutCompat noDataView;
    private LinearLayout compressContainer;
    /**
     * Typed reference to the host, kept so fetches and delete handling can reach contestModel and
     * adsSession without casting again.
     */
    private BitesContestActivity contestActivity;
    /**
     * Holds the last popup opened by showPostMenu, so a successful fetch can dismiss it if it is
     * still showing.
     */
    private PopupWindow popupWindow;

    /**
     * Start index for the next request, equal to the number of real posts loaded: 10 after a first
     * page of 10 posts, then 20 after the next page. The refresh listener resets it to 0.
     */
    private int offset = 0;
    private int pageSize = 10;
    /**
     * Server-reported total. While it is 0, or once offset reaches it, loadMore stops asking for
     * pages.
     */
    private int totalCount = 0;
    /**
     * Kept as a field so compressionReceiver can start the same reload after a successful upload.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = null;

    /**
     * Posts in adapter order, which may end with a null entry while a next page loads. Adapter
     * callbacks pass positions that index this list.
     */
    private List<PostList> postList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userPrefs = new UserPrefs(getActivity());
        cacheStore = new CacheHelper(getActivity());
        // Throws ClassCastException if the fragment is hosted by any other activity.
        contestActivity = (BitesContestActivity) getActivity();

        // This is registered here and unregistered in onDestroy, so like, save and comment updates
        // still arrive while the fragment is paused. onCreateView can run again when the view is
        // recreated, so any earlier registration of the same receiver is removed first.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(epostReceiver);
        // The receiver only listens for the "epostUpdate" action, sent by other screens after a
        // post changes.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(epostReceiver, new IntentFilter("epostUpdate"));
        // The views are inflated here but looked up in onViewCreated, where the adapter and
        // refresh listener are also set up.
        return inflater.inflate(R.layout.fragment_bites_contest_post, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        noDataView = view.findViewById(R.id.llNoDataView);
        compressContainer = view.findViewById(R.id.llCompressParent);
        recyclerView = view.findViewById(R.id.listCategory);
        // A vertical, non-reversed list with a custom divider drawable between rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_ebite_home));
        recyclerView.addItemDecoration(itemDecoration);

        swipeRefresh = view.findViewById(R.id.srl_listCategory);
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads from the first page, and true lets fetchPosts show the
                // activity's session dialog.
                offset = 0;
                fetchPosts(contestActivity.contestModel.getWordId(), offset, pageSize, true);
            }
        };
        swipeRefresh.setOnRefreshListener(refreshListener);

        // Reads the raw JSON that fetchPosts saves under the same key after each successful first
        // page.
        String postsStringObjects = cacheStore.getTextWithin("contestPostList", 24);
        if (StringUtils.isNotEmpty(postsStringObjects)) {
            Gson inGson = new Gson();
            // The cached text has the same shape as a live response, so it is parsed with the same
            // CallbackListOfPost class.
            CallbackListOfPost callbackPost = inGson.fromJson(postsStringObjects, CallbackListOfPost.class);
            postList = callbackPost.getData();

            // The cached posts appear before the network answers. The fetch passes false so no
            // session dialog covers them, and offset is still 0, so the response replaces this
            // list. totalCount stays 0 until then, so loadMore does nothing in the meantime.
            setupAdapter();
            fetchPosts(contestActivity.contestModel.getWordId(), offset, pageSize, false);
        } else {
            // 1st time load
            fetchPosts(contestActivity.contestModel.getWordId(), offset, pageSize, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // onPause removes compressionReceiver, so each resume has to register it again. The delay
        // runs on this thread's looper, and restoreCompressions checks isAdded because the
        // fragment may have been removed within those 3000 ms.
        super.onResume();
        // Restore pending video compressions after a short delay
        new Handler().postDelayed(() -> restoreCompressions(), 3000L);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView. Any exception from the broadcast manager is
        // only printed.
        try {
            if (epostReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(epostReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops progress updates while the fragment is not in front. restoreCompressions registers
        // the receiver again after the next resume.
        try {
            if (compressionReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(compressionReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Called from the adapter's load-more listener when the list nears its end. When no page is
     * due (nothing counted yet, e.g. offset 20 of totalCount 20, or a refresh running) or there is
     * no network, resetLoading lets the adapter trigger again later.
     */
    private void loadMore() {
        try {
            if (Utils.isNetworkAvailable(getContext())) {
                if (totalCount == 0 || offset >= totalCount || swipeRefresh.isRefreshing()) {
                    if (postAdapter != null) {
                        postAdapter.resetLoading();
                    }
                } else {
                    // The null entry is the loading row. The next-page response, or
                    // removeLoadingRow on any failure, removes it again.
                    postList.add(null);
                    postAdapter.notifyItemInserted(postList.size() - 1);

                    fetchPosts(contestActivity.contestModel.getWordId(), offset, pageSize, false);
                }
            } else {
                if (postAdapter != null) {
                    postAdapter.resetLoading();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the progress cards for compressions saved in AppPrefs as a JSON list, and restarts
     * the compression service for them. Runs only while the fragment is attached.
     */
    private void restoreCompressions() {
        if (isAdded() && getContext() != null) {
            String compressionDataString = AppPrefs.getVideoCompressionModels(getContext());
            if (compressionDataString.length() > 0) {
                // Registered before the loop below sends its start broadcasts, so the receiver can
                // build a card for each saved model.
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(compressionReceiver, new IntentFilter(""));
                List<VideoCompressionModel> compressionList = new Gson().fromJson(compressionDataString, new TypeToken<List<VideoCompressionModel>>() {
                }.getType());
                if (compressionList != null && compressionList.size() > 0) {
                    for (int i = 0; i < compressionList.size(); i++) {
                        VideoCompressionModel compressionModel = compressionList.get(i);

                        // Each start broadcast carries the model's actionID, word id and input
                        // video path. compressionReceiver uses these to create the card and draw
                        // its thumbnail.
                        Intent intent = new Intent("");
                        intent.putExtra("isCompressionStart", true);
                        intent.putExtra("actionID", compressionModel.getActionID());
                        intent.putExtra("wordID", compressionModel.getWord_id());
                        intent.putExtra("currentInputVideoPath", compressionModel.getCurrentInputVideoPath());
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                        // The service's static uploadActive flag is checked for each model, so no
                        // new service start is requested while it reports an active upload.
                        if (!CompressVideoService.uploadActive) {
                            Intent intentCompressService = new Intent(getContext(), CompressVideoService.class);
                            intentCompressService.putExtra("VideoCompressionModel", compressionModel);
                            getActivity().startService(intentCompressService);
                        }
                    }
                    compressContainer.setVisibility(View.VISIBLE);
                } else {
                    // An empty or null parsed list hides the card container. When the stored
                    // string is empty, the container is left as it was.
                    compressContainer.setVisibility(View.GONE);
                }
            }

            // A screen-view event is logged on each delayed restore while the fragment is
            // attached, whether or not any compression was stored.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Bites Contest Post");
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        }
    }

    /**
     * Opens the post's popup menu, passing the owner id and the current saved flag, and keeps the
     * popup so fetchPosts can close it. Each listener below captures this post and the position
     * from the click.
     */
    private void showPostMenu(View v, final int position, final PostList post) {
        long postOwnerID = post.getUserInfo().getUserId();
        boolean section = post.isUserSaved();

        BitesMenu bitesMenuDialog = new BitesMenu(getContext());
        bitesMenuDialog.showMenu(v, post.getPostId(), position, postOwnerID, section, post.getWordId());
        popupWindow = bitesMenuDialog.popupWindow;

        bitesMenuDialog.setSaveListener(new BitesMenu.OnSaveListener() {
            @Override
            public void onSaveResult(boolean isSaved) {
                try {
                    // Only the PostList object changes here. The row is not notified, so its
                    // visible state is redrawn on the next bind.
                    post.setIsUserSaved(isSaved);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSaveFailed() {
            }
        });

        bitesMenuDialog.setDeleteListener(new BitesMenu.OnDeleteListener() {
            @Override
            public void onDeleteSuccess(int position) {
                if (postList != null && postList.size() > 0) {
                    postList.remove(position);
                }
                if (postAdapter != null) {
                    postAdapter.notifyItemRemoved(position);
                }
                recyclerView.requestLayout();

                // Closes the session dialog if it is still open, but only while the host is alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (contestActivity.adsSession != null && contestActivity.adsSession.isShowing()) {
                        contestActivity.adsSession.dismiss();
                    }
                }
            }

            @Override
            public void onDelete() {
            }
        });
        bitesMenuDialog.setEditListener(new BitesMenu.OnEditListener() {
            @Override
            public void onEdit(int position) {
                if (post != null) {
                    // Posts of type "9" or "10" open the card editor. Every other type opens the
                    // new-post editor. Both receive the post as "post_data".
                    if (post.getPostType().equalsIgnoreCase("9") ||
                            post.getPostType().equalsIgnoreCase("10")) {
                        Intent intent = new Intent(getContext(), BitesCardActivity.class);
                        intent.putExtra("post_data", post);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), BitesNewPostActivity.class);
                        intent.putExtra("post_data", post);
                        startActivity(intent);
                    }
                }
            }
        });
        bitesMenuDialog.setCopyUrlListener(new BitesMenu.OnCopyUrlListener() {
            @Override
            public void onCopyUrl(int position) {
                if (post != null) {
                    // Copies the post's link via ShareHelper. The position given by the menu is
                    // not used.
                    ShareHelper shareHelper = new ShareHelper(getActivity(), post);
                    shareHelper.copyToClipboard();
                }
            }
        });
    }

    /**
     * Loads one page of contest posts. When startingOffset is 0, the page replaces postList, the
     * cache and the adapter. Any other offset appends the page after removing the placeholder row.
     * The session dialog is shown only for a first page when isShowSession is true. Without
     * network, only a toast is shown. Retrofit runs the callback on the main thread, so views are
     * updated directly.
     */
    public void fetchPosts(long wordId, int startingOffset, int pageLimit, boolean isShowSession) {
        if (Utils.isNetworkAvailable(getContext())) {
            if (isShowSession && startingOffset == 0) {
                if (contestActivity.adsSession != null && !contestActivity.adsSession.isShowing() && !getActivity().isFinishing()) {
                    contestActivity.adsSession.show();
                }
            }
            BitesAPI bitesAPI = ApiFactory.createBitesApi();
            // Request body: user id, paging window (start and limit), contest word id, preferred
            // languages and device type.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("login_user_id", userPrefs.getUserId());
                jsonObject.put("start", startingOffset);
                jsonObject.put("limit", pageLimit);
                jsonObject.put("word_id", wordId);
                jsonObject.put("languages", userPrefs.getLang());
                jsonObject.put("device_type", "android");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The JSON object becomes a UTF-8 application/json body. The user's effective locale
            // is passed as a separate argument.
            Call<ResponseBody> result = bitesAPI.getpostListByContest(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject)), "YOUR_BITES_API_KEY", userPrefs.getEffectiveLocale());
            result.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful()) {
                            // A response body can be read only once, so the text is kept both for
                            // parsing and for the cache.
                            String json = response.body().string();
                            swipeRefresh.setRefreshing(false);

                            Gson gson = new Gson();
                            CallbackListOfPost callbackPost = gson.fromJson(json, CallbackListOfPost.class);
                            if (callbackPost.isSuccess()) {
                                if (startingOffset == 0) {
                                    // Only a first page updates totalCount here. A later page
                                    // updates it after its rows are merged.
                                    totalCount = callbackPost.getCount();
                                    if (postList != null) {
                                        postList.clear();
                                    }
                                    postList = callbackPost.getData();

                                    // Only first-page JSON is cached, which is the text
                                    // onViewCreated reads on the next start.
                                    cacheStore.saveCachedText("contestPostList", json);

                                    // The old adapter is reset and dropped before setupAdapter
                                    // builds a new one over the new list.
                                    if (postAdapter != null) {
                                        postAdapter.resetLoading();
                                        postAdapter = null;
                                    }
                                    // For example, a first page of 10 posts sets offset to 10, the
                                    // start of the next request.
                                    offset = postList.size();
                                    setupAdapter();
                                } else {
                                    // Trace for the second page: 10 posts plus the null row makes
                                    // size 11. Removing the last entry leaves 10, so one row is
                                    // removed at position 10. Ten new posts are then inserted at
                                    // position 10 and offset becomes 20.
                                    if (postList != null && postList.size() > 0) {
                                        int size = postList.size();
                                        postList.remove(postList.size() - 1);
                                        int scrollPosition = postList.size();
                                        postAdapter.notifyItemRangeRemoved(scrollPosition, size - scrollPosition);

                                        totalCount = callbackPost.getCount();
                                        List<PostList> tempList = callbackPost.getData();
                                        postList.addAll(tempList);
                                        postAdapter.notifyItemRangeInserted(scrollPosition, tempList.size());
                                        postAdapter.resetLoading();
                                        offset = postList.size();
                                    }
                                }
                                // Closes the menu popup if one is open. Otherwise it asks
                                // BitesActions to close its own popup.
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                } else {
                                    BitesActions.dismissPopup(getContext());
                                }
                                if (postAdapter != null) {
                                    postAdapter.resetLoading();
                                }
                                // Any successful page re-enables pull-to-refresh and makes sure
                                // the list, not the empty view, is visible.
                                swipeRefresh.setEnabled(true);
                                noDataView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else if (startingOffset == 0) {
                                // When the server reports no success for the first page, the
                                // empty view replaces the list.
                                noDataView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                // A failed later page keeps the posts already shown and only
                                // removes the loading row.
                                removeLoadingRow();
                            }
                        } else {
                            // An HTTP error status removes any loading row and shows a generic
                            // error toast.
                            removeLoadingRow();
                            ToastUtils.showToast(getContext(), R.string.msg_something_wrong);
                            swipeRefresh.setEnabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        removeLoadingRow();
                        swipeRefresh.setEnabled(true);
                    } finally {
                        // Runs after every outcome of a response, so the session dialog opened for
                        // a first page is closed either way.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (contestActivity.adsSession != null && contestActivity.adsSession.isShowing()) {
                                contestActivity.adsSession.dismiss();
                            }
                        }
                    }
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    if (getActivity() != null) {
                        swipeRefresh.setEnabled(true);

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (contestActivity.adsSession != null && contestActivity.adsSession.isShowing()) {
                                contestActivity.adsSession.dismiss();
                            }
                        }
                        swipeRefresh.setRefreshing(false);
                        removeLoadingRow();
                        ToastUtils.showToast(getContext(), R.string.msg_something_wrong);
                    }
                }
            });
        } else {
            ToastUtils.showToast(getContext(), R.string.msg_no_internet);
        }
    }

    /**
     * Builds a new adapter for postList and wires every row action, or shows the empty view when
     * the list is null or empty. The read permission is READ_MEDIA_IMAGES from Android 13
     * (TIRAMISU) on, and READ_EXTERNAL_STORAGE before it.
     */
    public void setupAdapter() {
        String permission = "android.permission.READ_EXTERNAL_STORAGE";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = "android.permission.READ_MEDIA_IMAGES";
        }
        if (postList != null && postList.size() > 0) {
            postAdapter = new BiteFeedAdapter(postList, getContext(), recyclerView);
            // The adapter calls this when it wants the next page. loadMore decides whether one is
            // due.
            postAdapter.setLoadMoreListener(() -> {
                loadMore();
            });
            // A final copy is needed because the anonymous listener below captures it.
            String finalPermission = permission;
            postAdapter.setActionListener(new BiteFeedAdapter.BiteActionListener() {
                @Override
                public void onUserNameClick(View v, int position) {
                    if (Utils.isNetworkAvailable(getContext())) {
                        openProfile(postList.get(position));
                    } else {
                        ToastUtils.showToast(getContext(), R.string.msg_no_internet);
                    }
                }

                @Override
                public void onCommentClick(View v, int position) {
                    if (Utils.isNetworkAvailable(getContext())) {
                        // Both guards keep the placeholder null row from being opened as a post.
                        if (postList.size() > 0 && postList.get(position) != null) {
                            PostList post = postList.get(position);
                            Intent intent = new Intent(getContext(), BitesCommentActivity.class);
                            intent.putExtra("PostList", post);
                            intent.putExtra("showKeyBoard", true);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.showToast(getContext(), R.string.msg_no_internet);
                    }
                }

                @Override
                public void onMentionClick(View v, int positon, String mention) {
                    if (Utils.isNetworkAvailable(getContext())) {
                        // Drops the mention's first character, so "#poem" becomes "poem". That
                        // text is used as both the list title and the hashtag, with category id 0.
                        String hash = mention.substring(1, mention.length());

                        Intent intent = new Intent(getContext(), BitesPostListActivity.class);
                        intent.putExtra("CAT_ID", 0);
                        intent.putExtra("CAT_TITLE", hash);
                        intent.putExtra("HASHTAG", hash);
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(getContext(), R.string.msg_no_internet);
                    }
                }

                @Override
                public void onReportClick(View v, int position) {
                    PostList post = postList.get(position);
                    // The report action opens the same popup menu used for save, delete, edit and
                    // copy.
                    showPostMenu(v, position, post);
                }

                @Override
                public void onCommentsCountClick(View v, int position) {
                    if (Utils.isNetworkAvailable(getContext())) {
                        if (postList.size() > 0 && postList.get(position) != null) {
                            PostList post = postList.get(position);
                            Intent intent = new Intent(getContext(), BitesCommentActivity.class);
                            intent.putExtra("PostList", post);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.showToast(getContext(), R.string.msg_no_internet);
                    }
                }

                @Override
                public void onVideoClick(View v, int position) {
                    if (Utils.isNetworkAvailable(getContext())) {
                        PostList postObj = postList.get(position);

                        Intent intent = new Intent(getContext(), BitesVideoDetailActivity.class);
                        intent.putExtra("PostList", postObj);
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(getContext(), R.string.msg_no_internet);
                    }
                }

                @Override
                public void onLikesClick(View view, int position) {
                    if (Utils.isNetworkAvailable(getContext())) {
                        PostList post = postList.get(position);
                        // The likers list opens only when the post has at least one like.
                        if (post.getTotalLike() != 0) {
                            Intent intent = new Intent(getContext(), FollowersListActivity.class);
                            intent.putExtra("LIST_TYPE", "LIKE_LIST");
                            intent.putExtra("UID", userPrefs.getUserId());
                            intent.putExtra("POST_ID", post.getPostId());
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.showToast(getContext(), R.string.msg_no_internet);
                    }
                }

                @Override
                public void onDownloadClick(View view, int position) {
                    // Permissions are requested only when both the read permission and
                    // WRITE_EXTERNAL_STORAGE are denied, so one granted permission is enough to
                    // continue. Requesting them through the fragment sends the result to this
                    // fragment.
                    if (ContextCompat.checkSelfPermission(getActivity(), finalPermission) != PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{
                                finalPermission,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 1111);
                    } else {
                        PostList post = postList.get(position);
                        String mediaPartName = post.getPostImages().get(0).getFile();
                        // The media kind comes from the first file name's extension. For example,
                        // "clip.mp4" gives "mp4" and then "video/mp4", which contains "video" and
                        // starts the foreground download service. Any other or unknown type goes
                        // through MediaDownloadTask on the shared thread pool.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(mediaPartName);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        if (mimeType != null && mimeType.contains("video")) {
                            Intent i = new Intent(view.getContext(), DownloadVideoService.class);
                            VideoDownloadModel videoModel = new VideoDownloadModel();
                            videoModel.setFileUrl(post.getPostImages().get(0).getFile_download());
                            videoModel.setFileName(post.getPostImages().get(0).getFile());
                            videoModel.setUsername(post.getUserInfo().getUser_username());
                            i.putExtra("VideoDownloadModel", videoModel);
                            ContextCompat.startForegroundService(getActivity(), i);
                        } else {
                            new FileUtils.MediaDownloadTask(getActivity(), post.getPostImages().get(0).getFile_path(), post.getUserInfo().getUser_username(), post.getPostImages().get(0).getFile(), post.getPostType(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }

                @Override
                public void onCategoryClick(View view, int position) {
                    if (Utils.isNetworkAvailable(getContext())) {
                        PostList post = postList.get(position);

                        Intent intent = new Intent(getContext(), BitesPostListActivity.class);
                        intent.putExtra("CAT_ID", post.getCategoryId());
                        intent.putExtra("CAT_TITLE", post.getCategoryTitle());
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(getContext(), R.string.msg_no_internet);
                    }
                }

                @Override
                public void onUserClick(View v, int position) {
                    openProfile(postList.get(position));
                }

                @Override
                public void onLikeToggled(PostList post, int position) {
                    if (Utils.isNetworkAvailable(getContext())) {
                        // The like request is sent in the background, and only a network check and
                        // toast happen here.
                        BitesActions.addLikeSilently(post.getPostId(), getContext());
                    } else {
                        ToastUtils.showToast(getContext(), R.string.msg_no_internet);
                    }
                }

                @Override
                public void onShareClick(View v, int position, String packageName, String type) {
                    if (Utils.isNetworkAvailable(getContext())) {
                        ShareHelper shareHelper = new ShareHelper(getActivity(), postList.get(position));
                        // Unlike the download path, this request goes through the activity, so the
                        // permission result is delivered to the host activity.
                        if (ContextCompat.checkSelfPermission(getActivity(), finalPermission) != PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{
                                    finalPermission,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, 1111);
                        } else {
                            // "Default" uses the general share in Utils. Any other value is
                            // treated as a target app package and passed to ShareHelper with the
                            // share type.
                            if (packageName.equalsIgnoreCase("Default")) {
                                try {
                                    PostList post = postList.get(position);
                                    Utils.sharePost(getContext(), post);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                shareHelper.shareToApp(packageName, type);
                            }
                        }
                    } else {
                        ToastUtils.showToast(getContext(), R.string.msg_no_internet);
                    }
                }

                @Override
                public void onPostClick(View v, int position) {
                    if (Utils.isNetworkAvailable(getContext())) {
                        PostList postObj = postList.get(position);
                        Intent intent = new Intent(getContext(), FullImagePreviewActivity.class);
                        intent.putExtra("extraImageTitle", postObj.getUserInfo().getUserName());
                        // The preview shows only the first attached image, titled with the
                        // author's name.
                        intent.putExtra("extraImageLink", postObj.getPostImages().get(0).getFile_path());
                        intent.putExtra("CONTENT", postObj.getPostContent());
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(getContext(), R.string.msg_no_internet);
                    }
                }
            });
            recyclerView.setAdapter(postAdapter);
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the author's profile with the user's name, photo, description, id and languages as
     * extras. Without network it only shows a toast.
     */
    private void openProfile(PostList postObj) {
        if (Utils.isNetworkAvailable(getContext())) {
            Intent nextPageIntent = new Intent(getContext(), ProfileNewActivity.class);
            nextPageIntent.putExtra("LIST_DATA", "FROM_COMMENT_LIST");
            nextPageIntent.putExtra("UNAME", postObj.getUserInfo().getUserName());
            nextPageIntent.putExtra("PHOTO_LINK", postObj.getUserInfo().getUser_photo());
            nextPageIntent.putExtra("USER_USERNAME", postObj.getUserInfo().getUser_desc());
            nextPageIntent.putExtra("UID", postObj.getUserInfo().getUserId());
            nextPageIntent.putExtra("LANGUAGES", postObj.getUserInfo().getLanguages());

            // String.valueOf(true) makes the extra key the text "true".
            nextPageIntent.putExtra(String.valueOf(true), true);
            startActivity(nextPageIntent);
        } else {
            ToastUtils.showToast(getContext(), R.string.msg_no_internet);
        }
    }

    /**
     * Removes the trailing null placeholder and notifies the adapter. It does nothing when the
     * list is empty or its last entry is a real post.
     */
    private void removeLoadingRow() {
        if (postList != null && postList.size() > 0 && postList.get(postList.size() - 1) == null) {
            int last = postList.size() - 1;
            postList.remove(last);
            if (postAdapter != null) {
                postAdapter.notifyItemRemoved(last);
                postAdapter.resetLoading();
            }
        }
    }

    // Create BroadcastReceiver to receive updates
    private BroadcastReceiver compressionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int actionID = intent.getIntExtra("actionID", -1);
            long wordID = intent.getLongExtra("wordID", -1);

            if (isAdded() && wordID >= 0) {
                compressContainer.setVisibility(View.VISIBLE);

                // An existing card with this id is updated in place. Otherwise a new one is
                // inflated, given the id, and added, so repeated broadcasts for one action share a
                // single card.
                View view = compressContainer.findViewById(actionID);
                if (view == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    LayoutInflater inflater2 = LayoutInflater.from(getContext());
                    view = inflater2.inflate(R.layout.layout_compression, compressContainer, false);
                    view.setId(actionID);

                    compressContainer.addView(view);
                }

                compressContainer.requestLayout();
                CardView cardView = (CardView) view;
                TextView tvProcessStatus = view.findViewById(R.id.tvProcessStatus);
                ProgressBar progressBar = view.findViewById(R.id.progressBarCompress);
                ImageView ivThumb = view.findViewById(R.id.ivThumb);

                // A start resets the card's status and progress, then draws a frame from the input
                // video as its thumbnail. Any error while reading the video is only printed.
                if (intent.getBooleanExtra("isCompressionStart", false)) {
                    cardView.setVisibility(View.VISIBLE);
                    tvProcessStatus.setText("");
                    progressBar.setProgress(0);

                    String outputPath = intent.getStringExtra("currentInputVideoPath");
                    if (outputPath.length() > 0) {
                        try {
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            mediaMetadataRetriever.setDataSource(outputPath);

                            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
                            if (bitmap != null) {
                                ivThumb.setImageBitmap(bitmap);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else if (intent.getBooleanExtra("isCompressionSuccess", false)) {
                    tvProcessStatus.setText("Compressed Success");
                } else if (intent.getBooleanExtra("isCompressionFailed", false)) {
                    tvProcessStatus.setText("Compression Failed");
                    // Failed compressions and uploads hide their card, but it stays in the
                    // container under its id.
                    cardView.setVisibility(View.GONE);
                } else if (intent.getBooleanExtra("isCompressing", false)) {
                    int progress = intent.getIntExtra("compressingProgress", 0);
                    tvProcessStatus.setText("Compressing...");
                    progressBar.setProgress(progress);
                } else if (intent.getBooleanExtra("isUploading", false)) {
                    cardView.setVisibility(View.VISIBLE);

                    tvProcessStatus.setText("Uploading...");
                    int progress = intent.getIntExtra("uploadingProgress", 0);
                    progressBar.setProgress(progress);
                } else if (intent.getBooleanExtra("isUploadSuccess", false)) {
                    tvProcessStatus.setText("Upload Success");
                    progressBar.setProgress(0);
                    cardView.setVisibility(View.GONE);

                    // After an upload succeeds, the feed reloads from offset 0 so the new post can
                    // appear.
                    refreshListener.onRefresh();
                } else if (intent.getBooleanExtra("isUploadFailed", false)) {
                    tvProcessStatus.setText("Upload Failed");
                    progressBar.setProgress(0);
                    cardView.setVisibility(View.GONE);
                }
            }
        }
    };

    // Create BroadcastReceiver to receive updates
    private BroadcastReceiver epostReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            long pId = intent.getExtras().getLong("EPOST_ID", -1);
            int aType = intent.getExtras().getInt("action");

            for (int i = 0; i < postList.size(); i++) {
                PostList post = postList.get(i);
                if (post != null) {
                    if (aType == 101) {
                        if (post.getPostId() == pId) {
                            if (post.isUserLiked()) {
                                post.setIsUserLiked(false);
                                post.setTotalLike(post.getTotalLike() - 1);
                            } else {
                                post.setIsUserLiked(true);
                                post.setTotalLike(post.getTotalLike() + 1);
                            }
                            // Only the changed row is rebound, using the same position i that
                            // indexes postList.
                            postAdapter.notifyItemChanged(i);
                            break;
                        }
                    } else if (aType == 102) {
                        if (post.getPostId() == pId) {
                            if (post.isUserSaved()) {
                                post.setIsUserSaved(false);
                            } else {
                                post.setIsUserSaved(true);
                            }
                            postAdapter.notifyItemChanged(i);
                            break;
                        }
                    } else if (aType == 103) {
                        if (post.getPostId() == pId) {
                            post.setTotalComment(post.getTotalComment() + 1);
                            postAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
    };
}
