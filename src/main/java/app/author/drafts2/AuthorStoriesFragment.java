/*
 * Lists the signed-in author's published stories page by page, switching to an error panel with a
 * write-now button when there is nothing to show. onViewCreated calls fetchPage at offset 0.
 * fetchPage checks the network and calls loadStories, and its callback either rebuilds the adapter
 * through setupAdapter or appends to the shared stories list. Later pages come from the scroll
 * listener built in setupRecyclerView, and a fresh first page comes from pull-to-refresh.
 * isLoading, loadedCount and totalCount are shared between these paths, so the scroll listener
 * waits while a request is outstanding and stops at the server's count.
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
import com.bralevia.matrubharti.UpdatePublishedActivity;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.PublishedStory;
import com.bralevia.matrubharti.objects.eBook;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackPublishedStoryList;
import com.bralevia.matrubharti.ws.request.ReqAuthorPublishedList;

import java.util.ArrayList;
import java.util.List;

import app.net.callback.ActivityCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import app.adapters.PublishedStoryAdapter2;

public class AuthorStoriesFragment extends BaseSearchFragment {

    private UserPrefs session;
    private LoaderDialog loadingDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private PublishedStoryAdapter2 adapter;
    private TextView errorMessageView;
    private TextView errorTitleView;
    private Button writeNowButton;
    private ImageView noStoryImage;
    /**
     * Backing list for the screen: offset 0 replaces its contents and later offsets append. The
     * same instance is passed to setupAdapter and extended later, followed by
     * notifyDataSetChanged.
     */
    private List<PublishedStory> stories = new ArrayList<>();
    /**
     * Guards the scroll listener: set before a request goes out and cleared once a response body
     * has been parsed.
     */
    private boolean isLoading = false;
    /**
     * Server-reported total number of stories; while it is 0, no further page is requested.
     */
    private int totalCount = 0;
    /**
     * Stories held so far, which is also the offset sent with the next request; after pages of 10
     * and 4 it is 14.
     */
    private int loadedCount = 0;
    /**
     * The last visible position must be within this many items of the end to trigger paging; 1
     * means the final row must be showing.
     */
    private int visibleThreshold = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_author_published_stories, container, false);
        session = new UserPrefs(requireContext());
        // getActivity() yields null when the fragment is detached, where requireActivity() would
        // throw.
        loadingDialog = new LoaderDialog(getActivity());
        recyclerView = view.findViewById(R.id.rvPublishedStory);
        swipeRefreshLayout = view.findViewById(R.id.swipe_published_my_stories);
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshLayout_colorScheme));
        // Swiping down calls refreshStories, which reloads from offset 0.
        swipeRefreshLayout.setOnRefreshListener(this::refreshStories);
        noStoryImage = view.findViewById(R.id.ivNoStory);
        errorMessageView = view.findViewById(R.id.tvErrorMsg);
        errorTitleView = view.findViewById(R.id.tvErrorTitle);
        writeNowButton = view.findViewById(R.id.btnWriteNow);
        setupRecyclerView();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Flushes locally held analytics hits each time the fragment pauses.
        if (getActivity() != null)
            GoogleAnalytics.getInstance(getActivity()).dispatchLocalHits();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Author Published Stories");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // loadedCount is 0 on a new fragment, so this first call shows the loader dialog and
        // creates the adapter.
        fetchPage(loadedCount);
        writeNowButton.setOnClickListener(this::onWriteNowClicked);
    }

    /**
     * Fetches a page of published stories from the API and updates the RecyclerView.
     *
     * @param page The offset of the first story to load.
     */
    private void loadStories(int page) {
        // The dialog is shown only for offset 0 and only when no swipe refresh is running, so
        // refreshes and later pages never block the screen.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                if (page == 0)
                    loadingDialog.show();
            }
        }
        // Asks for 10 items of type "story" from an item offset, so the requests run 0, 10, 20 as
        // the list grows.
        ReqAuthorPublishedList authorPublishedList = new ReqAuthorPublishedList(session.getUserId(), session.getLang(), "story", page, 10, "android");
        ApiFactory.createLiveMatrubhartiApi(requireContext()).getPublishedContent(authorPublishedList).enqueue(new ActivityCallback<ResponseBody>(requireActivity()) {
            @Override
            public void handleResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // The raw body string is parsed with Gson; a read or parse error skips
                        // straight to the catch, which only logs it.
                        CallbackPublishedStoryList list = new Gson().fromJson(response.body().string(), CallbackPublishedStoryList.class);
                        if (list.isSuccess()) {
                            // With a total of 23, three requests at offsets 0, 10 and 20 bring
                            // loadedCount to 23, after which scrolling fetches nothing.
                            totalCount = list.getCount();
                            // Offset 0 rebuilds the adapter so a refresh drops old rows; any other
                            // offset appends to the list and notifies the adapter created earlier.
                            if (page == 0) {
                                stories.clear();
                                stories.addAll(list.getData());
                                setupAdapter(stories);
                            } else {
                                stories.addAll(list.getData());
                                adapter.notifyDataSetChanged();
                            }
                            // Recomputed from the list size, so it is correct after both a reset
                            // and an append.
                            loadedCount = stories.size();
                        } else {
                            // Uses the server's message when it is non-empty, otherwise the
                            // generic error text.
                            if (Utils.isNotEmpty(list.getMessage())) {
                                showError(list.getMessage());
                            } else {
                                showError(requireContext().getString(R.string.msg_something_wrong));
                            }
                        }
                        // Cleared only when a body was parsed, which re-enables paging from the
                        // scroll listener.
                        isLoading = false;
                    } else {
                        showError(requireContext().getString(R.string.msg_something_wrong));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, server error, HTTP error or a caught exception alike,
                    // clearing the spinner and, while the activity is still alive, dismissing the
                    // dialog after the views have been updated.
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                    if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                }
            }

            @Override
            public void handleFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the error panel is shown only when the loader dialog was
                // still up, as on a first-page load, so a failed later page leaves the existing
                // list on screen.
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
     * Displays the list of published stories in the RecyclerView.
     */
    private void showList() {
        // Counterpart of showError: it hides the error views and write-now button and shows the
        // list.
        errorMessageView.setVisibility(View.GONE);
        noStoryImage.setVisibility(View.GONE);
        errorTitleView.setVisibility(View.GONE);
        writeNowButton.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * Sets up the adapter for the RecyclerView with the given list of published stories.
     *
     * @param stories The list of stories to display.
     */
    private void setupAdapter(List<PublishedStory> stories) {
        // An empty first page shows the no-story message rather than an empty list, and the
        // adapter is not replaced.
        if (stories.size() > 0) {
            adapter = new PublishedStoryAdapter2(requireActivity(), stories);
            adapter.setItemClickListener(new PublishedStoryAdapter2.OnStoryActionListener() {
                @Override
                public void onStoryClick(PublishedStory item) {
                    // The detail screen opens only with connectivity, and receives a one-element
                    // list built from this story's ebook id and title under "extraBookList".
                    if (Utils.isNetworkAvailable(requireContext())) {
                        Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                        ArrayList<eBook> list = new ArrayList<>();
                        list.add(new eBook(item.getEbook_id(), item.getEbook_title()));
                        intent.putExtra("extraBookList", list);
                        startActivity(intent);
                    } else {
                        showMessageRes(R.string.msg_no_internet);
                    }
                }

                @Override
                public void onShareClick(PublishedStory item) {
                    Utils.shareUrl(getActivity(), item.getUrl());
                }

                @Override
                public void onEditClick(PublishedStory item) {
                    Intent intent = new Intent(requireContext(), UpdatePublishedActivity.class);
                    // An item whose type contains "Series" is edited by its series, category and
                    // language ids; anything else is edited by ebook id.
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
     * Refreshes the list of stories.
     * Resets the loaded count and reloads from the first story.
     */
    private void refreshStories() {
        // Check for network connectivity
        if (Utils.isNetworkAvailable(requireContext())) {
            // Marking busy before the request stops the scroll listener from starting another page
            // in the meantime.
            isLoading = true;
            loadedCount = 0; // Reset the loaded count when refreshing
            fetchPage(loadedCount);
            // The spinner stays on until loadStories' callback turns it off in its finally block
            // or failure handler.
            swipeRefreshLayout.setRefreshing(true);
        } else {
            // Show message if there is no internet connectivity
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
            // Opens the editor for a new story, then closes this screen by triggering Back on the
            // host activity.
            AuthorAddNewStoryActivity.start(requireContext(), null, null, true);
            requireActivity().onBackPressed();
        } else {
            showMessage(requireContext().getString(R.string.msg_no_internet));
        }
    }

    /**
     * Fetches a page of stories based on internet connectivity.
     * If there is no internet, displays an error message.
     *
     * @param page The offset of the first story to fetch.
     */
    private void fetchPage(int page) {
        // With no connectivity nothing is requested, and the error panel replaces the list with
        // the no-internet message.
        if (Utils.isNetworkAvailable(requireContext())) {
            loadStories(page);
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
        // Adds a divider between rows in the layout manager's direction, which is vertical by
        // default.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), llm.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Get the total number of items in the adapter and the position of the last visible item
                int totalItemCount = llm.getItemCount();
                // With 10 items, position 9 gives 10 <= 9 + 1 and triggers paging, while position
                // 8 gives 10 <= 9 and does not.
                int lastVisibleItem = llm.findLastVisibleItemPosition();

                // If we're not already loading and we've reached the threshold
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (Utils.isNetworkAvailable(requireContext())) {
                        // Fetch the next page only if totalCount is not 0 and loadedCount is less than totalCount
                        if (totalCount != 0 && loadedCount < totalCount) {
                            // Set before fetching, so later scroll events are ignored until the
                            // response clears it.
                            isLoading = true;
                            fetchPage(loadedCount);
                        } else {
                            // If there's no more data to load, set isLoading to true to avoid further calls
                            isLoading = true;
                        }
                    } else {
                        // Flagging busy without a request keeps the no-internet message from
                        // repeating on every scroll event until a later parsed response clears the
                        // flag.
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
        // Exceptions from these view calls are logged instead of being passed back to the caller,
        // such as a network callback.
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
