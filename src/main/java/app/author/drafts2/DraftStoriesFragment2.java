/*
 * Lists the signed-in author's draft stories in pages of ten, with pull-to-refresh and
 * scroll-triggered loading of further pages, and lets each draft be previewed, edited, deleted or
 * sent for publishing. Drafts live in one list that the adapter shares, while loadedCount doubles
 * as the offset of the next page request and totalCount holds the server's reported total. The
 * loading flag gates the scroll listener so only one page request starts at a time; it is cleared
 * only by a page response that reached the server successfully, or by the reload after the last
 * draft is deleted. Delete and publish each go through a confirmation dialog, then a network call,
 * then either a list update or a hand-off to the scheduling screen.
 */
package app.author.drafts2;

import app.dialog.LoaderDialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feedback.BaseSearchFragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.author.AuthorAddNewStoryActivity;
import com.bralevia.matrubharti.author.AuthorPreviewStoryActivity;
import com.bralevia.matrubharti.SchedulePublishActivity;
import com.bralevia.matrubharti.author.AuthorSubmitStoryActivity;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.DraftStory;
import com.bralevia.matrubharti.objects.RequestScheduleStory;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackDeleteDraftStoryContent;
import com.bralevia.matrubharti.ws.callback.CallbackDraftStoryList;
import com.bralevia.matrubharti.ws.callback.CallbackPublishSeries;
import com.bralevia.matrubharti.ws.request.ReqAuthorDraftStoriesList;
import com.bralevia.matrubharti.ws.request.RequestDeleteDraft;
import com.bralevia.matrubharti.ws.request.RequestPublishStory;

import app.author.drafts.DraftStoryAdapter;
import app.net.callback.ActivityCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment whose list, empty-state views and loader dialog are all toggled from network callbacks,
 * so most UI updates first check that the host activity is still alive.
 */
public class DraftStoriesFragment2 extends BaseSearchFragment {

    /**
     * Source of the user id, author id, language and locale sent with every request; created in
     * onCreateView, so no request may run before the view exists.
     */
    private UserPrefs session;
    /**
     * Blocking progress dialog shown for first-page loads, deletes and publish calls when the
     * swipe spinner is not already visible.
     */
    private LoaderDialog loadingDialog;
    private RecyclerView recyclerView;
    private DraftStoryAdapter adapter;
    /**
     * Single backing list shared by reference with the adapter, so appends and removals here are
     * what the adapter renders after a notify call.
     */
    private List<DraftStory> drafts = new ArrayList<>();
    private TextView errorMessage, errorTitle;

    /**
     * True while a page request is in flight or further scroll loading should not start; the
     * scroll listener does nothing while it is set.
     */
    private boolean loading = false;
    /**
     * totalCount is the server total from the last page response, loadedCount the number of drafts
     * held and so the next page offset, and prefetchCount how close to the end the last visible
     * row must be before the next page is requested.
     */
    private int totalCount = 0, loadedCount = 0, prefetchCount = 1;
    private Button writeNowButton;
    private ImageView noStoryImage;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_author_draft_stories, container, false);

        session = new UserPrefs(getContext());
        loadingDialog = new LoaderDialog(getActivity());

        errorMessage = (TextView) v.findViewById(R.id.tvErrorMsg);
        errorTitle = (TextView) v.findViewById(R.id.tvErrorTitle);
        noStoryImage = (ImageView) v.findViewById(R.id.ivNoStory);
        writeNowButton = (Button) v.findViewById(R.id.btnWriteNow);
        ProgressBar progressBar = v.findViewById(R.id.progressBar);
        // The layout's own progress bar is kept hidden; progress is shown through the swipe
        // spinner or the loader dialog instead.
        progressBar.setVisibility(View.GONE);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_draft_my_stories);
        swipeRefresh.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshLayout_colorScheme));
        // A pull gesture reloads from the first page rather than appending.
        swipeRefresh.setOnRefreshListener(() -> refreshDrafts());

        return v;
    }

    /**
     * Restarts paging at offset 0, marking a load in progress so the scroll listener cannot start
     * a second request alongside it.
     */
    private void refreshDrafts() {
        if (Utils.isNetworkAvailable(getContext())) {
            loading = true;
            loadedCount = 0;
            // Setting the spinner before loadDrafts means showRefreshLoading sees it refreshing
            // and skips the loader dialog, so only one indicator is shown.
            swipeRefresh.setRefreshing(true);
            loadDrafts(loadedCount);
        } else {
            // Clears the spinner the pull gesture started, since no request will end it.
            swipeRefresh.setRefreshing(false);
            showToastRes(R.string.msg_no_internet);
        }
    }

    @Override
    public void onDestroy() {
        // Pushes any hits queued locally to Google Analytics before the fragment goes away.
        if (getActivity() != null)
            GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs a screen_view event each time the fragment resumes, so returning to it counts as a
        // new view.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Author Draft Stories");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and stop reporting are paired with onStop so Google Analytics measures time on
        // this screen.
        if (getActivity() != null)
            GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        if (getActivity() != null)
            GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        final DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(decoration);

        // Pages in more drafts once the user scrolls near the end of the list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // With prefetchCount 1 and 10 rows, the check 10 <= 9 + 1 fires once row index 9
                // is visible; at index 8 it gives 10 <= 9 and waits.
                if (!loading && (totalItemCount <= (lastVisibleItem + prefetchCount))) {
                    if (Utils.isNetworkAvailable(getContext())) {
                        // A page is requested only when the server has reported a non-zero total
                        // and fewer drafts are held than that total, for example 20 of 25.
                        if (totalCount != 0 && loadedCount < totalCount) {
                            loading = true;

                            loadDrafts(loadedCount);
                        } else {
                            // With nothing left to fetch, the flag is set anyway so later scroll
                            // events stop re-checking until a new page response clears it.
                            loading = true;
                        }
                    } else {
                        // Setting the flag here means the offline toast is shown once rather than
                        // on every scroll event.
                        loading = true;

                        showToastRes(R.string.msg_no_internet);
                    }
                }
            }
        });

        // First load at offset 0 when the view is created; it shows the loader dialog because the
        // swipe spinner is not active.
        if (Utils.isNetworkAvailable(getContext()))
            loadDrafts(loadedCount);
        else showToastRes(R.string.msg_no_internet);

        writeNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the editor for a brand-new story, with no draft and no title, then backs
                // out of this screen so it is not left behind the editor.
                if (Utils.isNetworkAvailable(getContext())) {
                    AuthorAddNewStoryActivity.start(getContext(), null, null, true);
                    getActivity().onBackPressed();
                } else showToastRes(R.string.msg_no_internet);
            }
        });
    }

    /**
     * Requests ten drafts starting at offset; offset 0 replaces the list and rebuilds the adapter,
     * any other offset appends to it.
     */
    private void loadDrafts(final int offset) {
        // Only first-page loads show a blocking indicator and suppress the row menus; appended
        // pages load silently.
        if (offset == 0) showRefreshLoading();

        ReqAuthorDraftStoriesList request = new ReqAuthorDraftStoriesList(session.getUserId(), session.getLang(), offset, 10, "android");
        // ActivityCallback is built with requireActivity, so this call throws if the fragment is
        // no longer attached to an activity.
        ApiFactory.createLiveMatrubhartiApi(requireContext()).getDraftStoriesList(request).enqueue(new ActivityCallback<CallbackDraftStoryList>(requireActivity()) {

            @Override
            public void handleFailure(Call<CallbackDraftStoryList> call, Throwable t) {
                t.printStackTrace();
                dismissLoading();
                if (getContext() != null) showErrorTitle(getContext().getString(R.string.msg_something_wrong));

                if (swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
            }

            @Override
            public void handleResponse(Call<CallbackDraftStoryList> call, Response<CallbackDraftStoryList> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().isSuccess()) {
                            // The reported total is refreshed on every successful page, so later
                            // scroll checks compare against the server's latest count.
                            DraftStoriesFragment2.this.totalCount = response.body().getCount();

                            if (offset == 0) {
                                drafts.clear();
                                drafts.addAll(response.body().getData());

                                // A fresh adapter is built so the empty case can switch to the
                                // empty-state panel and menus start enabled.
                                setupAdapter(drafts);
                            } else {
                                drafts.addAll(response.body().getData());
                                adapter.notifyDataSetChanged();
                                // Re-enables row menus in case a first-page reload had suppressed
                                // them.
                                adapter.setSuppressMenu(false);
                            }
                            // Taking the list size rather than adding 10 keeps the offset right
                            // when the server returns a short page, for example 20 + 7 gives 27.
                            loadedCount = drafts.size();
                        } else {
                            if (Utils.isFilled(response.body().getMessage()))
                                showErrorTitle(response.body().getMessage());
                            else
                                showErrorTitle(getString(R.string.msg_something_wrong));
                        }
                        // The flag is cleared for both a server success and a server-reported
                        // error, but not for a non-2xx HTTP response or an exception thrown before
                        // this line.
                        loading = false;
                    } else {
                        showErrorTitle(getString(R.string.msg_something_wrong));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    dismissLoading();
                    if (swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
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
     * Swaps the list for the empty-state panel with its write-now button; called both when there
     * are no drafts and on load errors.
     */
    private void showErrorTitle(String message) {
        noStoryImage.setVisibility(View.VISIBLE);
        errorMessage.setVisibility(View.VISIBLE);
        errorTitle.setVisibility(View.VISIBLE);
        writeNowButton.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Dismissing a dialog on a finishing or destroyed activity can throw, so both states are
     * checked before touching it.
     */
    private void dismissLoading() {
        if (getActivity() != null) {
            if (!(getActivity().isFinishing() || getActivity().isDestroyed())) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        }
    }

    /**
     * Row menus are suppressed while a first page reloads, so no action runs against a list that
     * is about to be replaced.
     */
    private void showRefreshLoading() {
        if (adapter != null) adapter.setSuppressMenu(true);

        if (swipeRefresh != null && !swipeRefresh.isRefreshing())
            loadingDialog.show();
    }

    /**
     * Builds the adapter and its action listener over the shared list, or shows the empty-state
     * panel when the first page is empty.
     */
    private void setupAdapter(final List<DraftStory> drafts) {
        if (drafts.size() > 0) {
            adapter = new DraftStoryAdapter(getActivity(), drafts);
            adapter.setListener(new DraftStoryAdapter.DraftActionListener() {
                @Override
                public void onPreview(DraftStory story) {
                    AuthorPreviewStoryActivity.startPreview(getActivity(), story, story.getEbook_story_content_id(), story.getEbook_series_id(), false);
                }

                @Override
                public void onEdit(DraftStory story) {
                    // A category id and language id both different from "0" mark a draft whose
                    // details are already set; the editor's last flag is false for those and true
                    // otherwise.
                    if (!story.getEbook_cat_id().equalsIgnoreCase("0") && !story.getEbook_lang_id().equalsIgnoreCase("0")) {
                        // The draft's own title is preferred; the ebook title is the fallback when
                        // it is empty.
                        if (Utils.isFilled(story.getTitle()))
                            AuthorAddNewStoryActivity.start(getActivity(), story, story.getTitle(), false);
                        else
                            AuthorAddNewStoryActivity.start(getActivity(), story, story.getEbook_title(), false);
                    } else {
                        if (Utils.isFilled(story.getTitle()))
                            AuthorAddNewStoryActivity.start(getActivity(), story, story.getTitle(), true);
                        else
                            AuthorAddNewStoryActivity.start(getActivity(), story, story.getEbook_title(), true);
                    }
                }

                @Override
                public void onOtherMenuItem(DraftStory story) {
                    // Drafts with category and language set are offered for publishing directly;
                    // the rest go to the submit screen to complete those details.
                    if (!story.getEbook_cat_id().equalsIgnoreCase("0") && !story.getEbook_lang_id().equalsIgnoreCase("0")) {
                        alertPublishSeriesStory(story);
                    } else AuthorSubmitStoryActivity.start(getContext(), story, story.getEbook_series_id());
                }

                @Override
                public void onDelete(DraftStory story, int position) {
                    alertDelete(story, position);
                }
            });

            adapter.setSuppressMenu(false);
            recyclerView.setAdapter(adapter);
            showList();
        } else {
            showErrorTitle(getString(R.string.msg_something_wrong));
        }

        // Only isFinishing is checked here, unlike dismissLoading, which also checks isDestroyed.
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        }
    }

    /**
     * Confirms deletion with a dialog the user cannot dismiss by tapping outside; the row position
     * is captured now and used once the server replies.
     */
    private void alertDelete(final DraftStory story, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getContext().getResources().getString(R.string.alert_delete_draft_story));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();

            if (Utils.isNetworkAvailable(getContext())) {
                RequestDeleteDraft body = new RequestDeleteDraft(story.getEbook_story_content_id(), session.getUserId(), session.getAuthorId(), "android");
                deleteDraft(body, story.getEbook_title(), position);
            } else showToastRes(R.string.msg_no_internet);
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());

        Dialog dialog = builder.create();

        // The dialog is created in every case but shown only while the host activity is not
        // finishing.
        if (!getActivity().isFinishing()) dialog.show();
    }

    /**
     * Deletes one draft on the server and, on success, removes the row at position locally without
     * reloading the rest.
     */
    private void deleteDraft(RequestDeleteDraft body, final String title, final int position) {
        if (!getActivity().isFinishing()) loadingDialog.show();

        ApiFactory.createMatrubhartiApi().deleteDraftStoryContent(body, "YOUR_API_SECRET", session.getEffectiveLocale())
                .enqueue(new Callback<CallbackDeleteDraftStoryContent>() {

                    @Override
                    public void onFailure(Call<CallbackDeleteDraftStoryContent> call, Throwable t) {
                        t.printStackTrace();
                        if (getActivity() != null) {
                            if (!getActivity().isFinishing()) {
                                if (loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                            }
                        }

                        showToastRes(R.string.msg_something_wrong);
                    }

                    @Override
                    public void onResponse(Call<CallbackDeleteDraftStoryContent> call, Response<CallbackDeleteDraftStoryContent> response) {
                        try {
                            if (response.isSuccessful()) {
                                // An error code of 1 is the only value handled as success; any
                                // other code shows the server's message or a generic one.
                                if (response.body().getErrorCode() == 1) {
                                    drafts.remove(position);
                                    // The held count and the server total both drop by one, so the
                                    // next page offset stays aligned; deleting one of 20 held out
                                    // of 25 gives offset 19 and total 24.
                                    loadedCount = drafts.size();
                                    totalCount--;
                                    recyclerView.getAdapter().notifyItemRemoved(position);
                                    showToastRes(R.string.msg_content_delete);

                                    // When the last held draft is removed, paging restarts at
                                    // offset 0, which either fetches drafts the server still holds
                                    // or shows the empty-state panel.
                                    if (drafts.size() == 0) {
                                        if (Utils.isNetworkAvailable(getContext())) {
                                            loading = false;
                                            loadedCount = 0;
                                            drafts.clear();

                                            loadDrafts(loadedCount);
                                        } else showToastRes(R.string.msg_no_internet);
                                    }
                                } else {
                                    if (Utils.isFilled(response.body().getMessage()))
                                        showMessage(response.body().getMessage());
                                    else
                                        showMessageRes(R.string.msg_something_wrong);
                                }
                            } else {
                                showToastRes(R.string.msg_something_wrong);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            if (getActivity() != null) {
                                if (!getActivity().isFinishing()) {
                                    if (loadingDialog != null && loadingDialog.isShowing())
                                        loadingDialog.dismiss();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Asks the user to confirm publishing, with the draft's ebook title inserted into the
     * confirmation text.
     */
    private void alertPublishSeriesStory(final DraftStory story) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(String.format(getContext().getResources().getString(R.string.alert_publish_draft_series_format), story.getEbook_title()));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();

            if (Utils.isNetworkAvailable(getContext())) {
                // Builds the publish request from the draft's ids, titles, category and language
                // plus the session's author and user ids, with status "submitted".
                RequestPublishStory body = new RequestPublishStory(story.getEbook_story_content_id(), story.getEbook_series_id(), story.getEbook_id(), story.getTitle(), story.getTitle_eng(), session.getAuthorId(), session.getUserId(), story.getEbook_cat_id(), story.getEbook_lang_id(), "", "submitted", "android");
                publishStory4(body);
            } else showToastRes(R.string.msg_no_internet);
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());

        Dialog dialog = builder.create();

        if (!getActivity().isFinishing()) dialog.show();
    }

    /**
     * Sends the publish request; on an error code of 1 it shows the server message in a confirm
     * dialog whose confirm action opens scheduling.
     */
    private void publishStory4(final RequestPublishStory body) {
        if (!getActivity().isFinishing()) loadingDialog.show();

        ApiFactory.createMatrubhartiApi().publishStory(body, "YOUR_API_SECRET", session.getEffectiveLocale())
                .enqueue(new Callback<CallbackPublishSeries>() {

                    @Override
                    public void onFailure(Call<CallbackPublishSeries> call, Throwable t) {
                        t.printStackTrace();
                        if (getActivity() != null) {
                            if (!getActivity().isFinishing()) {
                                if (loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                            }
                        }

                        showToastRes(R.string.msg_something_wrong);
                    }

                    @Override
                    public void onResponse(Call<CallbackPublishSeries> call, Response<CallbackPublishSeries> response) {
                        try {
                            if (response.isSuccessful()) {
                                if (response.body().getErrorCode() == 1) {
                                    // The original request is captured so its ebook, author and
                                    // user ids can be passed on to the scheduling screen.
                                    showConfirmDialog(response.body().getMessage(), () -> openSchedule(body));
                                } else {
                                    if (Utils.isFilled(response.body().getMessage()))
                                        showMessage(response.body().getMessage());
                                    else
                                        showMessageRes(R.string.msg_something_wrong);
                                }
                            } else {
                                showToastRes(R.string.msg_something_wrong);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            if (getActivity() != null) {
                                if (!getActivity().isFinishing()) {
                                    if (loadingDialog != null && loadingDialog.isShowing())
                                        loadingDialog.dismiss();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Opens the scheduling screen with ids taken from the publish request, then finishes the host
     * activity so going back does not return to the stale draft list.
     */
    private void openSchedule(RequestPublishStory body) {
        Intent intent = new Intent(getContext(), SchedulePublishActivity.class);
        // The extra key "mScheduleStory" must match the key SchedulePublishActivity reads this
        // object from.
        intent.putExtra("mScheduleStory", new RequestScheduleStory(body.getEbook_id(), body.getAuthor_id(), body.getUser_id(), ""));
        startActivity(intent);
        getActivity().finish();
    }
}
