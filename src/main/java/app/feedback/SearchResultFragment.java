/*
 * Shows one kind of search result (books, posts, people or video shows, chosen by the "LIST_TYPE"
 * argument) in a RecyclerView, and pages more results in as the user scrolls down. onCreateView
 * builds all four lists and adapters but attaches only the one that matches listType, then calls
 * loadSearchResults for the first page. Each response is parsed for that type, appended to the
 * shared backing list, and offset is moved to the new list size so the next request continues from
 * there. The loadingComplete flag links the scroll listener and the network callbacks: scrolling
 * asks for a page only while it is true, and a finished request sets it back. Post rows send their
 * taps to other screens, likes to likePost and the overflow menu to showPostOptions, while
 * onRequestPermissionsResult handles request code 1111 raised by the download action.
 */
package app.feedback;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BookListAdapter2;
import app.adapters.PeopleSearchAdapter;
import app.adapters.VideoListAdapter;
import decoration.GridSpacingItemDecoration;
import app.dialog.LoaderDialog;
import adapters.BiteFeedAdapter;
import app.screen.BitesMenu;
import app.share.ShareHelper;

import com.google.gson.Gson;
import com.bralevia.matrubharti.FullImagePreviewActivity;
import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.BitesCardActivity;
import com.bralevia.matrubharti.bites.BitesCommentActivity;
import com.bralevia.matrubharti.bites.BitesNewPostActivity;
import com.bralevia.matrubharti.bites.BitesPostListActivity;
import com.bralevia.matrubharti.bites.BitesVideoDetailActivity;
import com.bralevia.matrubharti.bites.FollowersListActivity;
import com.bralevia.matrubharti.bites.callback.CallbackAddLike;
import com.bralevia.matrubharti.bites.callback.CallbackListOfPost;
import com.bralevia.matrubharti.bites.objects.PostList;
import com.bralevia.matrubharti.bites.objects.Post_Attachement;
import com.bralevia.matrubharti.bites.objects.VideoDownloadModel;
import com.bralevia.matrubharti.bites.service.CompressVideoService;
import com.bralevia.matrubharti.bites.service.DownloadVideoService;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.common.FileUtils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.BooksSeries;
import com.bralevia.matrubharti.objects.PeopleSearchModel;
import com.bralevia.matrubharti.objects.eBook;
import com.bralevia.matrubharti.vishesh.UpgradePlanActivity;
import com.bralevia.matrubharti.vishesh.VideoDetailActivity;
import com.bralevia.matrubharti.vishesh.VideoEpisodeDetailActivity;
import com.bralevia.matrubharti.vishesh.model.CallbackVideoList;
import com.bralevia.matrubharti.vishesh.model.ShowModel;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackBookList;
import com.bralevia.matrubharti.ws.callback.CallbackPeopleSearch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps one search tab's state across scroll-driven page loads; the four list/adapter pairs exist
 * side by side, but only the pair chosen by listType is ever filled by responses.
 */
public class SearchResultFragment extends BaseSearchFragment {

    /**
     * Built in onCreateView and read by every search request for the user id, language and locale,
     * so loadSearchResults must not run before onCreateView.
     */
    private UserPrefs session;
    /**
     * progressBar covers the first load and retries, while progressBarBottom is shown only when
     * scrolling asks for a further page; every finished request hides both.
     */
    private ProgressBar progressBar, progressBarBottom;
    /**
     * Each list below is the same instance handed to its adapter, so responses append to it in
     * place and then notify the adapter; replacing the list object would detach it from the
     * adapter.
     */
    private List<PeopleSearchModel> peopleList;
    private PeopleSearchAdapter peopleAdapter;

    private ArrayList<eBook> bookList;
    private BookListAdapter2 bookAdapter;

    private ArrayList<PostList> postList;
    private BiteFeedAdapter postAdapter;

    private ArrayList<ShowModel> videoList;
    private VideoListAdapter videoAdapter;

    /**
     * Both are written only by the scroll listener and compared there against loadMoreThreshold.
     */
    private int lastVisiblePosition;
    private int totalItemCount;

    /**
     * Both managers are created up front; the grid one is used only for listType 4, and the scroll
     * listener reads positions from whichever manager matches listType.
     */
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private RecyclerView recyclerView;
    /**
     * Dismissed in the delete callback when the post list becomes empty and the dialog is showing.
     */
    private LoaderDialog loadingDialog;
    private LinearLayout noDataLayout;
    /**
     * Sent as the "keyword" field; when it is empty the no-data layout stays hidden even if
     * nothing came back.
     */
    private String searchKey = "";
    /**
     * 1 is books, 2 posts, 3 people and 4 video shows, matching the adapter picked in onCreateView
     * and the parser picked per response.
     */
    private int listType;
    /**
     * Starts false so scrolling cannot ask for a page before the first response arrives; the
     * callbacks set it to true once a request has ended.
     */
    private boolean loadingComplete = false;
    /**
     * Number of rows left below the last visible one that triggers the next page: with 20 items
     * and row 15 as the last visible, 20 <= 15 + 5 and a load starts.
     */
    private int loadMoreThreshold = 5;
    /**
     * Sent as "start"; after each parsed page it becomes the list size, so two pages of 10 books
     * leave it at 20 for the third request.
     */
    private int offset = 0;

    /**
     * Inflates the layout, reads the arguments, sets the layout manager and adapter for listType,
     * wires each adapter's click callbacks, sends the first page request and registers the paging
     * scroll listener, in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        session = new UserPrefs(getActivity());

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBarBottom = (ProgressBar) view.findViewById(R.id.progress_bar_bottom);
        // The main spinner is visible from the start because loadSearchResults is called before
        // this method returns.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        loadingDialog = new LoaderDialog(getActivity());

        noDataLayout = view.findViewById(R.id.llNoSearchData);
        // Hidden until a response shows that the keyword matched nothing.
        noDataLayout.setVisibility(View.GONE);
        AppCompatTextView btnNoData = view.findViewById(R.id.tvSearchAgain);
        // The "search again" button reruns loadSearchResults with the current offset.
        btnNoData.setOnClickListener(this::retrySearch);

        // The arguments must include a non-null "searchKey", because each response handler calls
        // isEmpty on it.
        searchKey = getArguments().getString("searchKey");

        // Bundle.getInt gives 0 for a missing key; a value outside 1 to 4 matches no branch below,
        // so the RecyclerView gets no layout manager and no adapter.
        listType = getArguments().getInt("LIST_TYPE");


        if (listType == 1) {
            recyclerView.setLayoutManager(linearLayoutManager);
        } else if (listType == 2) {

            // Only the post list gets this divider; requireNonNull throws at once if the drawable
            // cannot be loaded.
            DividerItemDecoration divider = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
            Drawable dividerDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.divider_ebite_home);
            divider.setDrawable(Objects.requireNonNull(dividerDrawable));
            recyclerView.addItemDecoration(divider);

            recyclerView.setLayoutManager(linearLayoutManager);
        } else if (listType == 3) {
            recyclerView.setLayoutManager(linearLayoutManager);
        } else if (listType == 4) {
            // The span count of 2 must match the two columns of gridLayoutManager so the spacing
            // decoration puts the gaps in the right places.
            int spacing = 24;
            int spanCount = 2;
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(spacing, spanCount));
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        peopleList = new ArrayList<>();
        peopleAdapter = new PeopleSearchAdapter(getActivity(), peopleList);
        peopleAdapter.setOnPeopleClickListener(new PeopleSearchAdapter.OnPeopleClickListener() {
            @Override
            public void onPeopleClick(PeopleSearchModel view) {
                // Opening a profile needs the network; offline the user only gets a toast.
                if (Utils.isNetworkAvailable(getContext())) {
                    Intent intent = new Intent(getActivity(), ProfileNewActivity.class);
                    intent.putExtra("LIST_DATA", "FROM_LIKE_LIST");
                    intent.putExtra("UNAME", view.getUserName());
                    intent.putExtra("UID", view.getUserId());
                    intent.putExtra("PHOTO_LINK", view.getUserPhoto());
                    intent.putExtra("USER_USERNAME", "");
                    // String.valueOf(true) gives the extra key "true", carrying the value true.
                    intent.putExtra(String.valueOf(true), true);
                    startActivity(intent);
                } else {
                    showToastRes(R.string.msg_no_internet);
                }
            }
        });

        bookList = new ArrayList<eBook>();
        bookAdapter = new BookListAdapter2(recyclerView, bookList, 0, "1");
        bookAdapter.setItemClickListener(new BookListAdapter2.OnItemClickListener() {
            @Override
            public void onLogoClick(View view, int position) {
                // Tapping the logo opens the upgrade screen with no network check.
                Intent intent = new Intent(view.getContext(), UpgradePlanActivity.class);
                startActivity(intent);
            }

            @Override
            public void onBookClick(eBook model, int position) {
                if (Utils.isNetworkAvailable(getContext())) {
                    Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                    intent.putExtra("ebook_id", model.getId());
                    intent.putExtra("extraPosition", position);
                    // Along with the id, the detail screen gets the tapped position and the result
                    // of Utils.pickEbookAt for that position.
                    intent.putExtra("extraBookList", Utils.pickEbookAt(bookList, position));
                    intent.putExtra("sort_by", 11);
                    startActivity(intent);
                } else {
                    showToastRes(R.string.msg_no_internet);
                }
            }

            @Override
            public void onSeriesClick(BooksSeries seriesModel, int i) {

            }
        });


        postList = new ArrayList<>();

        postAdapter = new BiteFeedAdapter(postList, getActivity(), recyclerView);
        postAdapter.setActionListener(new BiteFeedAdapter.BiteActionListener() {
            @Override
            public void onUserNameClick(View view, int position) {
                // The profile opens only when the post's author id differs from the logged-in
                // user's id, so tapping your own name does nothing.
                UserPrefs session = new UserPrefs(getActivity());
                if (postList.size() > 0) {
                    PostList post = postList.get(position);
                    if (post.getUserInfo().getUserId() != session.getUserId()) {
                        Intent intent = new Intent(getActivity(), ProfileNewActivity.class);
                        intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST");
                        intent.putExtra("UNAME", post.getUserInfo().getUserName());
                        intent.putExtra("UID", post.getUserInfo().getUserId());
                        intent.putExtra("LANGUAGES", post.getUserInfo().getLanguages());
                        intent.putExtra(String.valueOf(true), true);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onCommentClick(View view, int position) {
                // The size and null checks keep a tap on an empty list from reaching get.
                if (postList.size() > 0 && postList.get(position) != null) {
                    PostList post = postList.get(position);
                    Intent intent = new Intent(getActivity(), BitesCommentActivity.class);
                    intent.putExtra("PostList", post);
                    // Unlike the comment-count tap below, this one asks the comment screen to open
                    // the keyboard.
                    intent.putExtra("showKeyBoard", true);
                    startActivity(intent);
                }
            }

            @Override
            public void onMentionClick(View view, int position, String uname) {

                if (Utils.isNetworkAvailable(getActivity())) {
                    // The first character is dropped, so a tag such as "#poems" becomes "poems",
                    // which is used both as the title and as the hashtag with category id 0.
                    uname = uname.substring(1, uname.length());
                    Intent intent = new Intent(getActivity(), BitesPostListActivity.class);
                    intent.putExtra("CAT_ID", 0);
                    intent.putExtra("CAT_TITLE", uname);
                    intent.putExtra("HASHTAG", uname);
                    startActivity(intent);
                } else {
                    showToastRes(R.string.msg_no_internet);
                }
            }

            @Override
            public void onReportClick(View view, int position) {
                // Opens the options menu for this post; save, delete, edit and copy results come
                // back through the listeners set in showPostOptions.
                PostList postModel = postList.get(position);
                showPostOptions(view, position, postModel);
            }

            @Override
            public void onCommentsCountClick(View view, int position) {
                if (postList.size() > 0 && postList.get(position) != null) {
                    PostList post = postList.get(position);
                    Intent intent = new Intent(getActivity(), BitesCommentActivity.class);
                    intent.putExtra("PostList", post);
                    startActivity(intent);
                }
            }

            @Override
            public void onVideoClick(View view, int position) {
                if (Utils.isNetworkAvailable(getContext())) {
                    // The whole post object is passed to the video detail screen rather than just
                    // its id.
                    PostList post = postList.get(position);
                    Intent videoIntent = new Intent(getContext(), BitesVideoDetailActivity.class);
                    videoIntent.putExtra("PostList", post);
                    startActivity(videoIntent);
                } else {
                    showToastRes(R.string.msg_no_internet);
                }
            }

            @Override
            public void onLikesClick(View view, int position) {
                UserPrefs session = new UserPrefs(getActivity());
                if (postList != null) {
                    PostList post = postList.get(position);
                    // The likers list opens only when the post has at least one like; it gets the
                    // logged-in user's id and the post id.
                    if (post.getTotalLike() != 0) {
                        Intent intent = new Intent(getActivity(), FollowersListActivity.class);
                        intent.putExtra("LIST_TYPE", "LIKE_LIST");
                        intent.putExtra("UID", session.getUserId());
                        intent.putExtra("POST_ID", post.getPostId());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onDownloadClick(View view, int position) {
                // From Android 13 (TIRAMISU) the media-images permission is checked, and on older
                // releases read external storage is checked instead.
                String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                        Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
                // The prompt appears only when both this permission and write storage are missing;
                // if either one is granted, the download goes ahead.
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                    // Asked through the fragment, so the answer arrives at this class's
                    // onRequestPermissionsResult with code 1111; the download is not started from
                    // there, so the user taps again.
                    requestPermissions(new String[]{permission, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1111);
                } else {
                    // This local variable hides the postList field, which is why the field is
                    // reached through SearchResultFragment.this.
                    PostList postList = SearchResultFragment.this.postList.get(position);
                    // Only the first attachment is used: its file name gives the extension, for
                    // example "mp4", which maps to "video/mp4" and takes the video branch.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(postList.getPostImages().get(0).getFile());
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (mimeType != null && mimeType.contains("video")) {
                        // While the static uploadActive flag of the compression service is true,
                        // video downloads are turned away with a toast.
                        if (CompressVideoService.uploadActive) {
                            showToastRes(R.string.wait_for_compression);
                        } else {
                            Intent downloadIntent = new Intent(getActivity(), DownloadVideoService.class);
                            VideoDownloadModel videoDownloadModel = new VideoDownloadModel();
                            videoDownloadModel.setFileUrl(postList.getPostImages().get(0).getFile_download());
                            videoDownloadModel.setFileName(postList.getPostImages().get(0).getFile());
                            videoDownloadModel.setUsername(postList.getUserInfo().getUser_username());
                            downloadIntent.putExtra("VideoDownloadModel", videoDownloadModel);
                            // The video goes to a foreground service with the attachment's
                            // download URL, file name and the author's username.
                            ContextCompat.startForegroundService(requireActivity(), downloadIntent);
                        }
                    } else {
                        // Other types are saved by MediaDownloadTask on the shared thread pool,
                        // using the attachment's file path instead of its download URL.
                        new FileUtils.MediaDownloadTask(getActivity(), postList.getPostImages().get(0).getFile_path(), postList.getUserInfo().getUser_username(), postList.getPostImages().get(0).getFile(), postList.getPostType(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }


                }
            }

            @Override
            public void onCategoryClick(View view, int position) {
                // An empty list ignores the tap; otherwise the category feed opens with the post's
                // category id and title.
                if (postList.size() > 0) {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        PostList post = postList.get(position);
                        Intent intent = new Intent(getActivity(), BitesPostListActivity.class);
                        intent.putExtra("CAT_ID", post.getCategoryId());
                        intent.putExtra("CAT_TITLE", post.getCategoryTitle());
                        startActivity(intent);
                    } else {
                        showToastRes(R.string.msg_no_internet);
                    }
                }
            }

            @Override
            public void onUserClick(View view, int position) {
                UserPrefs session = new UserPrefs(getActivity());
                if (postList.size() > 0) {
                    PostList post = postList.get(position);
                    if (post.getUserInfo().getUserId() != session.getUserId()) {
                        Intent intent = new Intent(getActivity(), ProfileNewActivity.class);
                        intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST");
                        intent.putExtra("UNAME", post.getUserInfo().getUserName());
                        intent.putExtra("UID", post.getUserInfo().getUserId());
                        intent.putExtra("LANGUAGES", post.getUserInfo().getLanguages());
                        intent.putExtra(String.valueOf(true), true);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onLikeToggled(PostList post, int position) {
                // likePost checks the network a second time before sending.
                if (Utils.isNetworkAvailable(getActivity())) {
                    likePost(post);
                } else {
                    showToastRes(R.string.msg_no_internet);
                }
            }

            @Override
            public void onShareClick(View v, int position, String shareType, String shareText) {

                String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                        Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
                if (ContextCompat.checkSelfPermission(requireActivity(), permission) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {

                    // Unlike onDownloadClick, this request goes through ActivityCompat on the
                    // activity, so the result goes to the activity's handler rather than straight
                    // to this fragment's.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{permission, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1111);
                } else {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        try {
                            // The helper is built before the share type is checked; "Default" (any
                            // case) opens the common share sheet, and any other type shares to
                            // that app with shareText. Exceptions are printed and skipped.
                            ShareHelper shareHelper = new ShareHelper(getActivity(), postList.get(position));
                            if (shareType.equalsIgnoreCase("Default")) {
                                PostList ContentList = postList.get(position);
                                Utils.showShareSheet(getActivity(), ContentList);
                            } else {
                                shareHelper.shareToApp(shareType, shareText);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToastRes(R.string.msg_no_internet);
                    }
                }
            }

            @Override
            public void onPostClick(View view, int position) {
                if (postList.size() > 0) {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        PostList post = postList.get(position);
                        // The preview shows the first attachment's file path titled with the
                        // author's name, along with the post text.
                        Intent intent = new Intent(getActivity(), FullImagePreviewActivity.class);
                        intent.putExtra("extraImageTitle", post.getUserInfo().getUserName());
                        intent.putExtra("extraImageLink", post.getPostImages().get(0).getFile_path());
                        intent.putExtra("CONTENT", post.getPostContent());
                        startActivity(intent);
                    } else {
                        showToastRes(R.string.msg_no_internet);
                    }
                }
            }
        });


        videoList = new ArrayList<>();
        videoAdapter = new VideoListAdapter(getActivity(), videoList);
        videoAdapter.setOnVideoClickListener(new VideoListAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(View view, int position, ShowModel viewModel) {
                Intent intent;
                // Type "1" (any case) opens the show detail screen and any other type opens the
                // episode detail screen; both get only the id, under the key "ShowModel".
                if (viewModel.getType().equalsIgnoreCase("1")) {
                    intent = new Intent(getActivity(), VideoDetailActivity.class);
                } else {
                    intent = new Intent(getActivity(), VideoEpisodeDetailActivity.class);
                }
                intent.putExtra("ShowModel", viewModel.getId());
                startActivity(intent);
            }
        });

        // Only one adapter is attached; the other three lists stay empty because responses fill
        // only the list for listType.
        if (listType == 1) {
            recyclerView.setAdapter(bookAdapter);
        } else if (listType == 2) {
            recyclerView.setAdapter(postAdapter);
        } else if (listType == 3) {
            recyclerView.setAdapter(peopleAdapter);
        } else if (listType == 4) {
            recyclerView.setAdapter(videoAdapter);
        }

        // First request, sent with offset 0 and loadingComplete still false, so scrolling cannot
        // start a second request before this one ends.
        loadSearchResults();

        // Loads the next page when scrolling down close to the end of the list
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolling can trigger paging; upward and horizontal movement are
                // ignored.
                if (dy > 0) {
                    if (listType == 4) {
                        // Counts are read from the grid manager for videos and from the linear
                        // manager otherwise, matching the manager set for listType.
                        totalItemCount = gridLayoutManager.getItemCount();
                        lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                    } else {
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    }

                    if (loadingComplete) {
                        if (totalItemCount <= (lastVisiblePosition + loadMoreThreshold)) {
                            // The flag is cleared before the request so the many onScrolled calls
                            // that follow cannot start duplicate page loads.
                            loadingComplete = false;
                            progressBarBottom.setVisibility(View.VISIBLE);
                            loadSearchResults();
                        }
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sends the like for postData, without waiting for an answer: a response is ignored and a
     * failure is only printed, so nothing here updates the post or the list.
     */
    private void likePost(PostList postData) {
        if (Utils.isNetworkAvailable(getActivity())) {

            UserPrefs prefs = new UserPrefs(getActivity());
            Call<CallbackAddLike> callback = ApiFactory.createBitesApi().addLike(
                    prefs.getUserId(),
                    postData.getPostId(),
                    "android",
                    "ACCESS_KEY_PLACEHOLDER",
                    prefs.getEffectiveLocale());

            callback.enqueue(new Callback<CallbackAddLike>() {
                @Override
                public void onResponse(Call<CallbackAddLike> call, Response<CallbackAddLike> response) {

                }

                @Override
                public void onFailure(Call<CallbackAddLike> call, Throwable t) {
                    t.printStackTrace();

                }
            });


        } else {
            showToastRes(R.string.msg_no_internet);
        }
    }

    /**
     * Builds a JSON body from the session, listType, keyword and offset, posts it to the search
     * endpoint, and in the callback parses the body with the Gson model for listType, appends the
     * page, moves offset, updates the no-data view and hides the spinners.
     */
    private void loadSearchResults() {

        // Nothing is sent once the activity is gone or finishing, because the callbacks touch this
        // fragment's views.
        if (getActivity() != null && !getActivity().isFinishing()) {

            // Offline, only the main spinner is hidden and no request is sent.
            if (Utils.isNetworkAvailable(getContext())) {

                JSONObject parameters = new JSONObject();
                try {
                    parameters.put("login_user_id", session.getUserId());
                    parameters.put("type", listType);
                    parameters.put("languages", session.getLang());
                    parameters.put("keyword", searchKey);
                    parameters.put("start", offset);
                    // People are fetched 15 at a time and every other type 10 at a time; offset
                    // follows the list size, so the page size does not need to match.
                    if (listType == 3) {
                        parameters.put("limit", 15);
                    } else {
                        parameters.put("limit", 10);
                    }
                    // A JSONException from put is printed and the body is sent with whatever
                    // fields were added before it.
                    parameters.put("device_type", "android");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sent as a JSON string with the UTF-8 media type, built with okhttp's
                // RequestBody.create.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parameters.toString());

                ApiFactory.createMatrubhartiApi()
                        .getSearchList(body,
                                "ACCESS_KEY_PLACEHOLDER",
                                session.getEffectiveLocale()).
                        enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Every view change in the callbacks is guarded, because the
                                // request can finish after the activity is finishing or destroyed.
                                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                    showToastRes(R.string.msg_something_wrong);
                                    progressBar.setVisibility(View.GONE);
                                    progressBarBottom.setVisibility(View.GONE);
                                    loadingComplete = true;
                                }
                            }

                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                    if (response.isSuccessful()) {
                                        if (response.body() != null) {

                                            try {

                                                // string() reads the whole body once; a read error
                                                // jumps to the IOException handler below.
                                                String responseBody = response.body().string();

                                                if (listType == 1) {
                                                    // Books parse into CallbackBookList and their data
                                                    // is appended; the finishing check is repeated
                                                    // before the adapter is changed.
                                                    CallbackBookList bookListCallback = new Gson().fromJson(responseBody, CallbackBookList.class);
                                                    if (bookListCallback != null) {
                                                        if (!(getActivity() == null || getActivity().isFinishing())) {
                                                            bookList.addAll(bookListCallback.getData());
                                                            bookAdapter.notifyDataSetChanged();
                                                        }
                                                        // Set from the list size even when the append was
                                                        // skipped, so offset always matches what the list
                                                        // really holds.
                                                        offset = bookList.size();
                                                    }

                                                } else if (listType == 2) {
                                                    CallbackListOfPost postListCallBack = new Gson().fromJson(responseBody, CallbackListOfPost.class);
                                                    if (postListCallBack != null) {
                                                        if (!(getActivity() == null || getActivity().isFinishing())) {
                                                            postList.addAll(postListCallBack.getData());
                                                            postAdapter.notifyDataSetChanged();
                                                        }
                                                        offset = postList.size();
                                                    }
                                                } else if (listType == 3) {
                                                    CallbackPeopleSearch callback = new Gson().fromJson(responseBody, CallbackPeopleSearch.class);
                                                    // For people and videos the page is applied only
                                                    // when both the wrapper and its data list are
                                                    // non-null.
                                                    if (callback != null && callback.getData() != null) {
                                                        if (!(getActivity() == null || getActivity().isFinishing())) {
                                                            peopleList.addAll(callback.getData());
                                                            peopleAdapter.notifyDataSetChanged();
                                                        }
                                                        offset = peopleList.size();
                                                    }
                                                } else if (listType == 4) {
                                                    CallbackVideoList callback = new Gson().fromJson(responseBody, CallbackVideoList.class);
                                                    if (callback != null && callback.getShowModels() != null) {
                                                        if (!(getActivity() == null || getActivity().isFinishing())) {
                                                            videoList.addAll(callback.getShowModels());
                                                            videoAdapter.notifyDataSetChanged();
                                                        }
                                                        offset = videoList.size();
                                                    }
                                                }

                                                // The no-data view shows only when nothing has
                                                // loaded at all for a non-empty keyword; an empty
                                                // later page after earlier results keeps it hidden.
                                                if (offset == 0 && !searchKey.isEmpty()) {
                                                    noDataLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    noDataLayout.setVisibility(View.GONE);
                                                }

                                                progressBar.setVisibility(View.GONE);
                                                progressBarBottom.setVisibility(View.GONE);
                                                // A parsed response, a failure or a non-successful
                                                // response re-enables scroll loading. After an
                                                // IOException, the flag stays false,
                                                // and scrolling asks for nothing more until
                                                // retrySearch calls loadSearchResults directly.
                                                loadingComplete = true;


                                            } catch (IOException e) {
                                                showToastRes(R.string.msg_something_wrong);
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        // A non-successful HTTP status shows the same error toast
                                        // as a network failure and frees the scroll listener to
                                        // try again.
                                        showToastRes(R.string.msg_something_wrong);
                                        progressBar.setVisibility(View.GONE);
                                        progressBarBottom.setVisibility(View.GONE);
                                        loadingComplete = true;
                                    }
                                }

                            }
                        });
            } else progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Lists are not cleared and offset is kept, so a retry asks for the same start as the last
     * request; after a search with no results that is start 0 again.
     */
    private void retrySearch(View v) {
        noDataLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadSearchResults();
    }


    /**
     * Shows the options menu for one post with its id, position, author id, saved flag and word
     * id, then attaches listeners that update postList and the adapter from the menu's results.
     */
    private void showPostOptions(View v, int position, PostList postDetail) {
        long userId = postDetail.getUserInfo().getUserId();
        boolean isUserSaved = postDetail.isUserSaved();
        BitesMenu bitesMenu = new BitesMenu(getActivity());
        bitesMenu.showMenu(v, postDetail.getPostId(), position, userId, isUserSaved, postDetail.getWordId());

        bitesMenu.setSaveListener(new BitesMenu.OnSaveListener() {
            @Override
            public void onSaveResult(boolean isUserSave) {
                // Only the post's saved flag is updated; the adapter is not notified, so the row
                // shows the change the next time it is bound.
                postList.get(position).setIsUserSaved(isUserSave);
            }

            @Override
            public void onSaveFailed() {

            }
        });

        bitesMenu.setDeleteListener(new BitesMenu.OnDeleteListener() {
            @Override
            public void onDeleteSuccess(int pos) {
                if (postList != null && postList.size() > 0) {
                    // The position comes from the menu, which got it from the tapped row; the size
                    // check stops removal from an empty list.
                    postList.remove(pos);
                }

                if (postAdapter != null)
                    postAdapter.notifyItemRemoved(pos);
                // requestLayout runs after notifyItemRemoved so the list re-measures once the row
                // is gone.
                recyclerView.requestLayout();

                if ((postList == null || postList.size() == 0) && (!(getActivity() == null ||
                        getActivity().isFinishing()) && (loadingDialog != null && loadingDialog.isShowing()))) {
                    // The loading dialog is dismissed only when the last post has been deleted,
                    // the activity is still alive and the dialog is showing.
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onDelete() {

            }
        });

        bitesMenu.setEditListener(new BitesMenu.OnEditListener() {
            @Override
            public void onEdit(int pos) {
                if (postList != null && postList.size() > 0 && pos < postList.size()) {
                    PostList data = postList.get(pos);
                    Intent i;
                    // Post types "9" and "10" are edited in the card screen and all others in the
                    // new-post screen; both get the full post.
                    if (data.getPostType().equalsIgnoreCase("9") || data.getPostType().equalsIgnoreCase("10")) {
                        i = new Intent(getActivity(), BitesCardActivity.class);
                    } else {
                        i = new Intent(getActivity(), BitesNewPostActivity.class);
                    }

                    i.putExtra("post_data", postList.get(pos));
                    startActivity(i);
                }
            }
        });

        bitesMenu.setCopyUrlListener(new BitesMenu.OnCopyUrlListener() {
            @Override
            public void onCopyUrl(int pos) {
                // The bounds check ignores a position that no longer exists, for example after a
                // delete.
                if (postList != null && postList.size() > 0 && pos < postList.size()) {
                    PostList data = postList.get(pos);
                    ShareHelper helper = new ShareHelper(getActivity(), data);
                    helper.copyToClipboard();
                }
            }
        });
    }

    /**
     * Handles only request code 1111, recomputing the same read permission used when it was
     * requested; a grant does nothing, so the blocked download or share must be tapped again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (requestCode == 1111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission is granted

            } else {
                // The toast shows only when neither permission would show a rationale, which
                // Android reports after the user has chosen not to be asked again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ToastUtils.showPermissionDenied(getActivity(), "Storage");
                }
            }
        }
    }
}
