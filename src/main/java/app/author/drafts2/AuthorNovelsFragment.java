/*
 * Shows the signed-in author's published novels in a paged list, switching to an error panel with
 * a write-now button when nothing can be shown. onViewCreated calls fetchPage at offset 0.
 * fetchPage checks connectivity and hands off to loadNovels. Its callback either rebuilds the
 * adapter through setupAdapter (offset 0) or appends to the shared novels list (later offsets).
 * The scroll listener from setupRecyclerView and the pull-to-refresh handler call fetchPage again.
 * The fields isLoading, loadedCount and totalCount are shared between these paths, so the scroll
 * listener waits while a request is outstanding and stops once the server's count is reached.
 */
package app.author.drafts2;

import app.dialog.LoaderDialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feedback.BaseSearchFragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.author.AuthorAddNewStoryActivity;
import com.bralevia.matrubharti.author.AuthorNovelDetailActivity;
import com.bralevia.matrubharti.UpdatePublishedActivity;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.DraftStory;
import com.bralevia.matrubharti.objects.PublishedStory;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackPublishedStoryList;
import com.bralevia.matrubharti.ws.request.ReqAuthorPublishedList;

import java.util.ArrayList;
import java.util.List;

import app.net.callback.ActivityCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import app.adapters.NovelListAdapter;

public class AuthorNovelsFragment extends BaseSearchFragment {

    private TextView errorMessageView;
    private TextView errorTitleView;
    private Button writeNowButton;
    private RecyclerView recyclerView;
    private NovelListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoaderDialog loadingDialog;
    private UserPrefs session;
    private ImageView noStoryImage;
    /**
     * Backing list for the screen: page 0 replaces its contents and later pages append to it. The
     * same instance is passed to setupAdapter and grown afterwards before notifyDataSetChanged.
     */
    private List<PublishedStory> novels = new ArrayList<>();
    /**
     * Set to true before a scroll or refresh request and back to false when a response body is
     * parsed; while it is true, the scroll listener requests nothing.
     */
    private boolean isLoading = false;
    /**
     * Total number of novels the server reports, taken from each successful response; while it is
     * 0 the scroll listener never asks for another page.
     */
    private int totalCount = 0;
    /**
     * Number of novels held in novels, used as the offset of the next request; after two full
     * pages of 10 it is 20.
     */
    private int loadedCount = 0;
    /**
     * How close the last visible position must be to the end before paging; 1 means the last item
     * itself has to be on screen.
     */
    private int visibleThreshold = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_author_published_stories, container, false);
        session = new UserPrefs(requireContext());
        loadingDialog = new LoaderDialog(requireActivity());
        recyclerView = view.findViewById(R.id.rvPublishedStory);
        swipeRefreshLayout = view.findViewById(R.id.swipe_published_my_stories);
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshLayout_colorScheme));
        // A pull-to-refresh gesture reloads from offset 0 through refreshNovels.
        swipeRefreshLayout.setOnRefreshListener(this::refreshNovels);
        noStoryImage = view.findViewById(R.id.ivNoStory);
        errorMessageView = view.findViewById(R.id.tvErrorMsg);
        errorTitleView = view.findViewById(R.id.tvErrorTitle);
        writeNowButton = view.findViewById(R.id.btnWriteNow);
        setupRecyclerView();
        return view;
    }

    @Override
    public void onDestroy() {
        // Sends analytics hits still held locally before the fragment is destroyed.
        if (getActivity() != null)
            GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
        // A screen-view event is logged on every resume, not just when the fragment is first
        // created.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Author Published Novels");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees the host activity start and
        // stop along with this fragment.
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a new fragment loadedCount is 0 here, so the first load shows the loader dialog and
        // builds the adapter.
        fetchPage(loadedCount);
        writeNowButton.setOnClickListener(this::onWriteNowClicked);
    }

    /**
     * Fetches a page of published novels from the API and updates the RecyclerView.
     *
     * @param page The offset of the first novel to load.
     */
    private void loadNovels(int page) {
        // The blocking loader dialog appears only for offset 0 and only while the swipe spinner is
        // idle, so a pull-to-refresh shows just its spinner and later pages show neither
        // indicator.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                if (page == 0)
                    loadingDialog.show();
            }
        }
        // Requests 10 novels starting at an item offset, not a page index, so successive requests
        // use offsets 0, 10, 20 and so on.
        ReqAuthorPublishedList authorPublishedList = new ReqAuthorPublishedList(session.getUserId(), session.getLang(), "novel", page, 10, "android");
        ApiFactory.createLiveMatrubhartiApi(requireContext()).getPublishedContent(authorPublishedList).enqueue(new ActivityCallback<ResponseBody>(requireActivity()) {
            @Override
            public void handleResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Both indicators are cleared before the body is examined; the dialog is dismissed
                // only while the host activity is alive, avoiding a dismiss on a window that is
                // being torn down.
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                try {
                    if (response.isSuccessful()) {
                        // The body is read as a raw string and parsed with Gson; any read, parse
                        // or null error falls into the catch below, which only logs it.
                        CallbackPublishedStoryList list = new Gson().fromJson(response.body().string(), CallbackPublishedStoryList.class);
                        if (list.isSuccess()) {
                            // With totalCount 23, offsets 0, 10 and 20 are fetched, loadedCount
                            // ends at 23 and the scroll listener stops asking for more.
                            totalCount = list.getCount();
                            // Offset 0 (first load or refresh) rebuilds the adapter so stale rows
                            // are dropped; later offsets append and notify the existing adapter,
                            // which setupAdapter must already have created.
                            if (page == 0) {
                                novels.clear();
                                novels.addAll(list.getData());
                                setupAdapter(novels);
                            } else {
                                novels.addAll(list.getData());
                                adapter.notifyDataSetChanged();
                            }
                            // Taken from the list size rather than added page by page, so it is
                            // correct again right after a page-0 reset.
                            loadedCount = novels.size();
                        } else {
                            // A server-reported failure shows the server's own message when it is
                            // non-empty, otherwise the generic one, and hides the list.
                            if (Utils.isNotEmpty(list.getMessage())) {
                                showError(list.getMessage());
                            } else {
                                showError(requireContext().getString(R.string.msg_something_wrong));
                            }
                        }
                        // Cleared only after a body was parsed, which lets the scroll listener
                        // request the next page.
                        isLoading = false;
                    } else {
                        showError(requireContext().getString(R.string.msg_something_wrong));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleFailure(Call<ResponseBody> call, Throwable t) {
                // After a transport failure the error panel appears only if the loader dialog was
                // still up, as on a first-page load; after a scroll or refresh request the current
                // list stays visible.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null && !getActivity().isFinishing())
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        showError(requireContext().getString(R.string.msg_something_wrong));
                    }
                t.printStackTrace();
            }
        });
    }

    /**
     * Displays the list of published novels in the RecyclerView.
     */
    private void showList() {
        // Counterpart of showError: it hides every error view and the write-now button and reveals
        // the list.
        errorMessageView.setVisibility(View.GONE);
        noStoryImage.setVisibility(View.GONE);
        errorTitleView.setVisibility(View.GONE);
        writeNowButton.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * Sets up the adapter for the RecyclerView with the given list of published novels.
     *
     * @param stories The list of novels to display.
     */
    private void setupAdapter(List<PublishedStory> stories) {
        // An empty first page shows the no-story message instead of an empty list, and adapter is
        // left unchanged.
        if (stories.size() > 0) {
            adapter = new NovelListAdapter(requireActivity(), stories);
            adapter.setItemClickListener(new NovelListAdapter.OnNovelActionListener() {
                @Override
                public void onAddChapter(PublishedStory item) {
                    // Opens the editor to add a chapter, passing a draft built with "0" for its
                    // first two values plus this item's series id and series title.
                    AuthorAddNewStoryActivity.start(getActivity(), new DraftStory("0", "0", item.getSeries_id(), item.getSeriesTitle()), null, false);
                }

                @Override
                public void onShare(PublishedStory item) {
                    Utils.shareUrl(getActivity(), item.getUrl());
                }

                @Override
                public void onItemClick(PublishedStory belStoryItem) {
                    AuthorNovelDetailActivity.launch(getActivity(), belStoryItem);
                }

                @Override
                public void onEdit(PublishedStory item) {
                    Intent intent = new Intent(requireContext(), UpdatePublishedActivity.class);
                    // Items whose type contains "Series" are edited by series, category and
                    // language ids; every other item is edited by its ebook id alone.
                    if (item.getType().contains("Series")) {
                        intent.putExtra("series_id", item.getSeries_id());
                        intent.putExtra("cat_id", item.getCat_id());
                        intent.putExtra("lang_id", item.getLang_id());
                    } else {
                        intent.putExtra("extraBookId", item.getEbook_id());
                    }
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
            showList();
        } else {
            showError(getString(R.string.msg_no_story_found));
        }
    }

    /**
     * Refreshes the list of novels.
     * Resets the loaded count and reloads from the first novel.
     */
    private void refreshNovels() {
        if (Utils.isNetworkAvailable(requireContext())) {
            // Marking busy first keeps the scroll listener from starting another page, and offset
            // 0 makes loadNovels rebuild the list.
            isLoading = true;
            loadedCount = 0;
            fetchPage(loadedCount);
            // The spinner stays on until loadNovels' callback turns it off.
            swipeRefreshLayout.setRefreshing(true);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            showMessageRes(R.string.msg_no_internet);
        }
    }

    /**
     * Handles the logic when the "Write Now" button is clicked.
     *
     * @param view The view that was clicked.
     */
    private void onWriteNowClicked(View view) {
        if (Utils.isNetworkAvailable(requireContext())) {
            // Opens the editor for a new story, then leaves this screen by triggering Back on the
            // host activity.
            AuthorAddNewStoryActivity.start(requireContext(), null, null, true);
            requireActivity().onBackPressed();
        } else {
            showMessageRes(R.string.msg_no_internet);
        }
    }

    /**
     * Fetches a page of novels based on internet connectivity.
     * If there is no internet, displays an error message.
     *
     * @param page The offset of the first novel to fetch.
     */
    private void fetchPage(int page) {
        // Without connectivity no request is made, and the error panel shows the no-internet
        // message in place of the list.
        if (Utils.isNetworkAvailable(requireContext())) {
            loadNovels(page);
        } else {
            showError(requireContext().getString(R.string.msg_no_internet));
        }
    }

    /**
     * Sets up the RecyclerView with a LinearLayoutManager, decorations, and scroll listeners.
     */
    private void setupRecyclerView() {
        // Set the layout manager and item decorations for the RecyclerView.
        LinearLayoutManager llm = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(llm);
        // Draws a divider between rows along the layout manager's orientation, which is vertical
        // for a default LinearLayoutManager.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), llm.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Get the total number of items in the adapter and the position of the last visible item
                int totalItemCount = llm.getItemCount();
                // With 10 items and last visible position 9, the test below reads 10 <= 9 + 1 and
                // triggers; at position 8 it does not.
                int lastVisibleItem = llm.findLastVisibleItemPosition();

                // If we're not already loading and we've reached the threshold
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (Utils.isNetworkAvailable(requireContext())) {
                        // Fetch the next page only if totalCount is not 0 and loadedCount is less than totalCount
                        if (totalCount != 0 && loadedCount < totalCount) {
                            // Marked busy before fetching, so later scroll events are ignored
                            // until the callback clears the flag.
                            isLoading = true;
                            fetchPage(loadedCount);
                        } else {
                            // If there's no more data to load, set isLoading to true to avoid further calls
                            isLoading = true;
                        }
                    } else {
                        // Setting isLoading without a request stops the no-internet message from
                        // repeating on every scroll event; a later parsed response, such as after
                        // a refresh, clears it.
                        isLoading = true;
                        showMessageRes(R.string.msg_no_internet);
                    }
                }
            }
        });
    }

    /**
     * Displays an error message and shows relevant error views.
     *
     * @param message The error message to display.
     */
    private void showError(String message) {
        // View calls are wrapped so that any exception they throw is logged rather than passed to
        // the caller.
        try {
            errorMessageView.setVisibility(View.VISIBLE);
            noStoryImage.setVisibility(View.VISIBLE);
            errorTitleView.setVisibility(View.VISIBLE);
            writeNowButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            errorMessageView.setText(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
