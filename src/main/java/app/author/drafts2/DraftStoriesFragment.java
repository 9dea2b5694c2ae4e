/*
 * Shows the signed-in author's stories from the submitted-list endpoint in a RecyclerView, ten per
 * request, with pull-to-refresh and an empty-state panel. onCreateView binds the views, and
 * onViewCreated sets up the list and the scroll-paging listener and then makes the first request.
 * loadDraftStories sends each page request. A response at offset 0 replaces the shared
 * draftStories list and builds the adapter in setupAdapter; any other offset appends to the list
 * and notifies the existing adapter. isLoading, totalCount and loadedCount are the paging state
 * shared by the scroll listener, refreshStories and the response callback, while the lifecycle
 * hooks report screen views and activity start and stop to analytics.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feedback.BaseSearchFragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.author.AuthorAddNewStoryActivity;
import com.bralevia.matrubharti.author.AuthorPreviewStoryActivity;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.objects.DraftStory;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackDraftStoryList;
import com.bralevia.matrubharti.ws.request.ReqAuthorSubmittedList;

import java.util.ArrayList;
import java.util.List;

import app.author.drafts.DraftStoryAdapter3;

import app.net.callback.ActivityCallback;

import retrofit2.Call;
import retrofit2.Response;

public class DraftStoriesFragment extends BaseSearchFragment {

    private RecyclerView recyclerView;
    private DraftStoryAdapter3 adapter;
    /**
     * Every page is added to this one list; an offset-0 response clears it first.
     */
    private List<DraftStory> draftStories = new ArrayList<>();
    private UserPrefs userSession;
    private LoaderDialog progressDialog;
    /**
     * Gates the scroll listener. It is set true before any paged or refresh request, and also when
     * paging must stop. It is reset to false only after a 2xx response, whether or not the body
     * reports success.
     */
    private boolean isLoading = false;
    /**
     * Count reported in the last successful body. It is 0 until then, and while it is 0 the scroll
     * listener requests no further page.
     */
    private int totalCount=0;
    /**
     * Items held after the last successful response, used as the next offset; with totalCount 25
     * and 20 loaded, the next request uses offset 20.
     */
    private int loadedCount=0;
    /**
     * A page load starts once the last visible position plus this value reaches the item count.
     */
    private int visibleThreshold = 1;
    private TextView errorMessageText, errorTitleText;
    private ImageView noStoryImage;
    private Button writeNowButton;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_author_draft_stories, container, false);
        userSession = new UserPrefs(getContext());
        progressDialog = new LoaderDialog(getActivity());
        errorMessageText = rootView.findViewById(R.id.tvErrorMsg);
        errorTitleText = rootView.findViewById(R.id.tvErrorTitle);
        noStoryImage = rootView.findViewById(R.id.ivNoStory);
        writeNowButton = rootView.findViewById(R.id.btnWriteNow);
        ProgressBar horizontalProgressBar = rootView.findViewById(R.id.progressBar);
        // The horizontal bar is hidden and not kept, so loading shows only through the dialog or
        // the swipe indicator.
        horizontalProgressBar.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_draft_my_stories);
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshLayout_colorScheme));
        // A pull reloads from offset 0 through refreshStories.
        swipeRefreshLayout.setOnRefreshListener(this::refreshStories);

        return rootView;
    }

    @Override
    public void onDestroy() {
        if(getActivity() != null)
            GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
        Bundle bundle = new Bundle();
        // Logged on every resume, so coming back to the screen counts as a new view.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Author Submitted Stories");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getActivity() != null)
            GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        if(getActivity() != null)
            GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(
                recyclerView.getContext(),
                layoutManager.getOrientation()
        );
        recyclerView.addItemDecoration(divider);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Example: with 10 items (positions 0 to 9) and a threshold of 1, the check passes
                // when position 9 becomes visible, since 10 <= 9 + 1.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if(Utils.isNetworkAvailable(getContext())){
                        // A totalCount of 0 means there has been no successful response yet, or
                        // the result was empty, so no page is requested.
                        if (totalCount != 0 && loadedCount < totalCount) {
                            isLoading = true;
                            loadDraftStories(false, loadedCount);
                        }else {
                            // When there are no more pages, isLoading stays true, so later scrolls
                            // do nothing until a request's response clears it.
                            isLoading = true;
                        }
                    }else {
                        // Setting isLoading without making a request stops the toast repeating on
                        // every scroll event. It is not reset when the network comes back.
                        isLoading = true;
                        showToastRes(R.string.msg_no_internet);
                    }

                }
            }
        });

        // On a new instance loadedCount is 0, so this response takes the offset-0 path that builds
        // the adapter.
        if (Utils.isNetworkAvailable(getContext())) {
            loadDraftStories(false, loadedCount);
        } else {
            showToastRes(R.string.msg_no_internet);
        }

        writeNowButton.setOnClickListener(this::onWriteNowClicked);
    }

    private void loadDraftStories(boolean isRefreshing, int offset) {
        // A swipe refresh already shows its own spinner, so only non-refresh loads go through
        // showProgress. adapter.passThrough gets true while a load starts and false on refresh or
        // after the adapter is built.
        if (!isRefreshing) {
            showProgress();
        } else {
            if (adapter != null) {
                adapter.passThrough(false);
            }
        }
        // The page size is fixed at 10, and the offset comes from the caller.
        ReqAuthorSubmittedList request = new ReqAuthorSubmittedList(userSession.getUserId(),userSession.getLang(),offset,10,"android");
        ApiFactory.createLiveMatrubhartiApi(requireContext()).getSubmittedBookList(request).enqueue(new ActivityCallback<CallbackDraftStoryList>(requireActivity()) {
            @Override
            public void handleResponse(Call<CallbackDraftStoryList> call, Response<CallbackDraftStoryList> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().isSuccess()) {
                            totalCount = response.body().getCount();
                            // Offset 0 (first load or refresh) replaces the list and rebuilds the
                            // adapter; any other offset appends to the existing adapter.
                            if (offset == 0) {
                                draftStories.clear();
                                draftStories.addAll(response.body().getData());
                                setupAdapter(draftStories);
                            } else {
                                draftStories.addAll(response.body().getData());
                                adapter.notifyDataSetChanged();
                            }
                            // loadedCount follows the list size, so the next scroll request starts
                            // right after the last item held.
                            loadedCount = draftStories.size();
                        } else if (offset == 0) {
                            // show no record message
                            if (Utils.isFilled(response.body().getMessage()))
                                showError(response.body().getMessage());
                            else
                                showError(getString(R.string.msg_something_wrong));
                        }
                        // An HTTP error status or a transport failure leaves isLoading true.
                        isLoading = false;
                    } else if (offset == 0) {
                        showError(getString(R.string.msg_something_wrong));
                    }
                } catch (Exception e) {
                    // Exceptions here are only logged. The finally block still dismisses the
                    // dialog and stops the swipe spinner.
                    e.printStackTrace();
                } finally {
                    hideProgress();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void handleFailure(Call<CallbackDraftStoryList> call, Throwable t) {
                t.printStackTrace();
                hideProgress();
                // isAdded guards getString, which needs an attached fragment. Errors on later
                // pages show nothing, so the rows already loaded stay visible.
                if (isAdded() && offset == 0) {
                    showError(getString(R.string.msg_something_wrong));
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Swaps the list for the empty-state image, texts and Write Now button; showList does the
     * reverse.
     */
    private void showError(String msg) {
        noStoryImage.setVisibility(View.VISIBLE);
        errorMessageText.setVisibility(View.VISIBLE);
        errorTitleText.setVisibility(View.VISIBLE);
        writeNowButton.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showList() {
        noStoryImage.setVisibility(View.GONE);
        errorMessageText.setVisibility(View.GONE);
        errorTitleText.setVisibility(View.GONE);
        writeNowButton.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        if (adapter != null) {
            adapter.passThrough(true);
        }

        // The dialog is skipped while the swipe spinner is running, so a refresh shows only one
        // indicator.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Returns early rather than dismissing a dialog whose activity is finishing or destroyed.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void setupAdapter(List<DraftStory> stories) {
        // An empty first page is handled like an error: the empty-state panel is shown and no new
        // adapter is set.
        if (stories.size() > 0) {
            adapter = new DraftStoryAdapter3(getActivity(), stories);
            adapter.setOnDraftActionListener(new DraftStoryAdapter3.OnDraftActionListener() {
                @Override
                public void onPreview(DraftStory draftStory) {
                    AuthorPreviewStoryActivity.startPreview(getActivity(), draftStory, draftStory.getEbook_story_content_id(), draftStory.getEbook_series_id(), false);

                }

                @Override
                public void onEdit(DraftStory draftStory) {
                    // A category or language id of "0" opens the editor with the last flag true,
                    // the same flag Write Now passes with no story. Otherwise the flag is false.
                    // In both cases the title falls back to ebook_title when title is empty.
                    if(draftStory.getEbook_cat_id().equalsIgnoreCase("0") || draftStory.getEbook_lang_id().equalsIgnoreCase("0")) {
                        if(Utils.isFilled(draftStory.getTitle()))
                            AuthorAddNewStoryActivity.start(getActivity(), draftStory, draftStory.getTitle(), true);
                        else
                            AuthorAddNewStoryActivity.start(getActivity(), draftStory, draftStory.getEbook_title(), true);
                    }else {
                        if(Utils.isFilled(draftStory.getTitle()))
                            AuthorAddNewStoryActivity.start(getActivity(), draftStory, draftStory.getTitle(), false);
                        else
                            AuthorAddNewStoryActivity.start(getActivity(), draftStory, draftStory.getEbook_title(), false);
                    }
                }

                // Opening a row does the same as previewing it: it starts the preview screen with
                // the story, its content id and its series id.
                @Override
                public void onOpen(DraftStory draftStory) {
                    AuthorPreviewStoryActivity.startPreview(getActivity(), draftStory, draftStory.getEbook_story_content_id(), draftStory.getEbook_series_id(), false);
                }
            });
            adapter.passThrough(false);
            recyclerView.setAdapter(adapter);

            showList();
        } else {
            showError(getString(R.string.msg_something_wrong));
        }
        // Repeats the dialog dismissal done by hideProgress, but without the isDestroyed check.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    private void refreshStories() {
        if (Utils.isNetworkAvailable(getContext())) {
            // isLoading blocks scroll paging while the offset-0 reload is pending, and loadedCount
            // 0 sends the response down the replace path.
            isLoading = true;
            loadedCount = 0;
            swipeRefreshLayout.setRefreshing(true);
            loadDraftStories(true, loadedCount);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            showToastRes(R.string.msg_no_internet);
        }
    }

    private void onWriteNowClicked(View v) {
        if (Utils.isNetworkAvailable(getContext())) {
            // 0 category && 0 language
                AuthorAddNewStoryActivity.start(getContext(), null, null, true);
                // After the editor is launched, the current screen is closed through the back
                // action.
                requireActivity().onBackPressed();
        } else {
            showToastRes(R.string.msg_no_internet);
        }
    }

}
