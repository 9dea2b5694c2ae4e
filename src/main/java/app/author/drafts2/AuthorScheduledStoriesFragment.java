/*
 * Shows the signed-in author's scheduled stories in a paged list that can be swiped to refresh,
 * with an empty-state panel and a write-now button when nothing can be shown. onCreateView binds
 * the views, and onViewCreated sets up the list, the scroll-driven paging and the first load.
 * Every load goes through loadScheduledStories, whose callback fills the shared stories list and
 * updates totalCount and storyCount. The loading flag gates the scroll listener; only a successful
 * parsed response clears it.
 */
package app.author.drafts2;

import app.dialog.LoaderDialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feedback.BaseSearchFragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.author.AuthorAddNewStoryActivity;
import com.bralevia.matrubharti.author.AuthorPreviewStoryActivity;
import com.bralevia.matrubharti.common.StringUtilsKt;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.objects.DraftStory;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackScheduleBookList;
import com.bralevia.matrubharti.ws.request.ReqAuthorScheduledList;

import app.author.drafts.DraftStoryAdapter2;

import java.util.ArrayList;
import java.util.List;

import app.net.callback.ActivityCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class AuthorScheduledStoriesFragment extends BaseSearchFragment {

    private TextView errorMessage, errorTitle;
    private RecyclerView recyclerView;
    private UserPrefs sessionManager;
    private ImageView noStoryImage;
    private Button writeNowButton;
    private SwipeRefreshLayout swipeRefresh;
    private LoaderDialog loadingDialog;
    private DraftStoryAdapter2 adapter;
    /**
     * One list instance is kept for the fragment's life: a first-page result clears and refills
     * it, and later pages append to it, so the adapter built over it sees every change.
     */
    private List<DraftStory> stories = new ArrayList<>();
    /**
     * While true, the scroll listener sends no request; it stays true during a request and after
     * paging stops.
     */
    private boolean loading = false;
    /**
     * Story total reported by the last successful response; 0 means nothing has been counted yet,
     * and paging does not start.
     */
    private int totalCount = 0;
    /**
     * Number of stories held so far, also sent as the page value of the next request, e.g. 10
     * after one page of 10 stories.
     */
    private int storyCount = 0;
    /**
     * How close the last visible item must get to the end to trigger loading; with 1, the next
     * load fires once the final item is on screen.
     */
    private int threshold = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_author_draft_stories, container, false);
        sessionManager = new UserPrefs(getContext());

        errorMessage = root.findViewById(R.id.tvErrorMsg);
        errorTitle = root.findViewById(R.id.tvErrorTitle);
        noStoryImage = root.findViewById(R.id.ivNoStory);
        writeNowButton = root.findViewById(R.id.btnWriteNow);


        // The layout's own progress bar stays hidden, because this screen uses the loader dialog
        // and the swipe spinner instead.
        ProgressBar progressBar = root.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        recyclerView = root.findViewById(R.id.recyclerView);
        swipeRefresh = root.findViewById(R.id.swipe_draft_my_stories);

        swipeRefresh.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshLayout_colorScheme));

        loadingDialog = new LoaderDialog(getActivity());

        // A pull-down reloads the list from the start through refreshStories.
        swipeRefresh.setOnRefreshListener(() ->
                AuthorScheduledStoriesFragment.this.refreshStories());


        return root;
    }


    /**
     * The blocking dialog is shown only for page 0 and only when no swipe spinner is active, so a
     * pull-to-refresh shows a single indicator.
     */
    private void loadScheduledStories(int page) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
                if (page == 0)
                    loadingDialog.show();
            }
        }
        ReqAuthorScheduledList requestBody = new ReqAuthorScheduledList(sessionManager.getUserId(),
                sessionManager.getLang(), "story", page, 10, "android");

        Call<ResponseBody> call = ApiFactory.createLiveMatrubhartiApi(requireContext())
                .getScheduledContent(requestBody);
        // A 401 reply never reaches handleResponse here, because ActivityCallback shows a
        // token-expired toast instead.
        call.enqueue(new ActivityCallback<ResponseBody>(requireActivity()) {
            @Override
            public void handleFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // Views and getString need an attached fragment, so a reply after detaching is
                // ignored apart from the stack trace.
                if (isAdded()) {
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    // The dialog is touched only while the host activity is alive, so a finishing
                    // or destroyed window is left alone.
                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        showError(getString(R.string.msg_something_wrong));
                    }
                }
            }

            @Override
            public void handleResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        // A null body or malformed JSON throws here and lands in the catch, which
                        // leaves loading as it was.
                        CallbackScheduleBookList callback = gson.fromJson(response.body().string(), CallbackScheduleBookList.class);
                        if (callback.isSuccess()) {
                            totalCount = callback.getCount();
                            // Page 0 replaces the contents and builds a new adapter through
                            // showStories; later pages append and notify the existing adapter.
                            if (page == 0) {
                                stories.clear();
                                stories.addAll(callback.getData());
                                showStories(stories);
                            } else {
                                stories.addAll(callback.getData());
                                adapter.notifyDataSetChanged();
                            }
                            // Keeps the next request's start in step with the list, e.g. 10 loaded
                            // plus 10 more gives 20.
                            storyCount = stories.size();
                        } else {
                            // Falls back to the generic message when the server's message is
                            // empty.
                            if (StringUtilsKt.isFilled(callback.getMessage())) {
                                showError(callback.getMessage());
                            } else {
                                showError(getString(R.string.msg_something_wrong));
                            }
                        }
                        // Reached only for a parsed 2xx reply. After a failure, a non-2xx reply or
                        // an exception, the flag keeps its earlier value, so scroll paging stays
                        // paused until a later load succeeds.
                        loading = false;
                    } else {
                        showError(getString(R.string.msg_something_wrong));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, so the spinner and the dialog always stop once a reply
                    // is handled.
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }
            }
        });

    }

    private void showList() {
        noStoryImage.setVisibility(View.GONE);
        errorMessage.setVisibility(View.GONE);
        errorTitle.setVisibility(View.GONE);
        writeNowButton.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Called only for page 0. A non-empty list gets a fresh adapter whose item taps go to
     * openStory; an empty first page switches to the empty-state panel.
     */
    private void showStories(List<DraftStory> stories) {
        if (stories.size() > 0) {
            adapter = new DraftStoryAdapter2(stories);
            adapter.setListener(this::openStory);
            adapter.setSuppressMenu(false);

            recyclerView.setAdapter(adapter);
            showList();
        } else {
            showError(getString(R.string.msg_something_wrong));

        }

        // The dialog is dismissed here as well as in the callback's finally block, so it closes as
        // soon as the list is shown.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    private void openStory(DraftStory draftStory){
        // Opens the preview screen for the tapped story, passing its content id and series id.
        AuthorPreviewStoryActivity.startPreview(getActivity(), draftStory, draftStory.getEbook_story_content_id(), draftStory.getEbook_series_id(), false);

    }

    /**
     * Restarts paging: a storyCount of 0 requests the first page, and setting loading first stops
     * the scroll listener from sending a second request before this one answers.
     */
    private void refreshStories() {
        if (StringUtilsKt.isNetworkAvailable(getContext())) {
            loading = true;
            storyCount = 0;
            swipeRefresh.setRefreshing(true);
            loadScheduledStories(storyCount);
        } else {
            // No request is sent, so the spinner is stopped here rather than in a callback.
            swipeRefresh.setRefreshing(false);
            showToastRes(R.string.msg_no_internet);
        }
    }

    private void openWriteNow(View view) {

        // Opens the new-story screen, then calls the host activity's back press to leave this
        // screen.
        if (StringUtilsKt.isNetworkAvailable(getContext())) {

            AuthorAddNewStoryActivity.start(getContext(), null, null, true);
            getActivity().onBackPressed();
        } else {
            showToastRes(R.string.msg_no_internet);
        }


    }

    /**
     * Swaps the list for the empty-state image, texts and write-now button.
     */
    private void showError(String msg) {

        noStoryImage.setVisibility(View.VISIBLE);
        errorMessage.setVisibility(View.VISIBLE);
        errorTitle.setVisibility(View.VISIBLE);
        writeNowButton.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            // Sends any queued Google Analytics hits before the fragment is destroyed.
            GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a Firebase screen_view on each resume, with a fixed screen name and this class's
        // simple name.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(requireContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Author Scheduled Stories");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            // Paired with reportActivityStop in onStop, so Google Analytics sees the host
            // activity's visible span.
            GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
        }
    }

    @Override
    public void onStop() {
        if (getActivity() != null) {
            GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so recyclerView is already bound when its layout manager is
        // set.
        super.onViewCreated(view, savedInstanceState);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        // Adds Line in Recycler View
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = mLayoutManager.getItemCount();
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                // Fires when the last item is near the end, e.g. 10 items with index 9 visible
                // gives 10 <= 9 + 1.
                if (!loading && totalItemCount <= lastVisibleItem + threshold) {
                    if (StringUtilsKt.isNetworkAvailable(getContext())) {
                        // When everything has been fetched, loading is set without a request, so
                        // the listener stays quiet until a refresh resets paging.
                        if (totalCount == 0 || storyCount >= totalCount) {
                            loading = true;
                        } else {
                            loading = true;
                            loadScheduledStories(storyCount);
                        }
                    } else {
                        // Setting loading while offline shows the toast once instead of on every
                        // scroll event.
                        loading = true;
                        showToastRes(R.string.msg_no_internet);
                    }
                }
            }
        });
        if (StringUtilsKt.isNetworkAvailable(getContext())) {
            // The first load goes straight to page 0 and does not set loading.
            loadScheduledStories(0);
        } else {
            showToastRes(R.string.msg_no_internet);
        }

        writeNowButton.setOnClickListener(v -> AuthorScheduledStoriesFragment.this.openWriteNow(v));
    }
}
