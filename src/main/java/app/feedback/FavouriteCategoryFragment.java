/*
 * Shows the user's favourite categories in a RecyclerView with pull-to-refresh, and opens
 * BookListActivity for a tapped category. onCreateView creates the helpers, wires the views, and
 * either rebinds the categories the fragment still holds or calls requestFavouriteCategories. That
 * method fetches the whole list in one request. Its callback replaces categories and passes them
 * to showCategories, which builds a CategoryAdapter3. There is no paging: a refresh repeats the
 * same single request.
 */
package app.feedback;

import app.dialog.LoaderDialog;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bookshelf.BookListActivity;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.MyCategory;
import com.bralevia.matrubharti.widget.MessageView;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackFavoriteCategory;

import java.util.ArrayList;

import app.adapters.CategoryAdapter3;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's favourite categories.
 */
public class FavouriteCategoryFragment extends Fragment {
    private RecyclerView categoryList;
    private MessageView messageView;
    private MessageHelper networkHelper;
    private UserPrefs session;
    private LoaderDialog progressDialog;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Kept on the fragment instance across view re-creation and replaced wholesale by each
     * successful response.
     */
    private ArrayList<MyCategory> categories = new ArrayList<>();

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inner_favourite_recycler, container, false);
        // The helpers are built here, so they need an attached activity.
        networkHelper = new MessageHelper(getActivity());
        session = new UserPrefs(getActivity());

        Tracker tracker = (((MatrubhartiApplication) getActivity().getApplication()).getTracker());
        tracker.setScreenName(getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        messageView = view.findViewById(R.id.message_layout);
        progressDialog = new LoaderDialog(getActivity());
        categoryList = view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        categoryList.setLayoutManager(layoutManager);
        categoryList.setItemAnimator(new DefaultItemAnimator());
        swipeRefresh = view.findViewById(R.id.my_swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshLayout_colorScheme));
        swipeRefresh.setOnRefreshListener(() -> refreshCategories());

        // Categories from an earlier view are rebound without a fetch.
        if (categories.size() > 0) {
            showCategories();
        } else if (networkHelper.hasInternet()) {
            requestFavouriteCategories();
        } else {
            // With no connection and nothing cached, the no-internet text is shown inline in place
            // of the list.
            categoryList.setVisibility(View.GONE);
            messageView.showErrorResId(R.string.msg_no_internet);
        }

        return view;
    }

    /**
     * During a swipe only the spinner shows; otherwise the list is hidden and the loader dialog
     * appears while the activity is not finishing.
     */
    private void requestFavouriteCategories() {
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        } else {
            categoryList.setVisibility(View.GONE);
            if (!getActivity().isFinishing())
                progressDialog.show();
        }
        // Requests the first 500 entries at offset 0 in a single call.
        ApiFactory.createMatrubhartiApi().favoriteCategory(session.getUserId(), 2, session.getLang(), 0, 500, "android", "YOUR_API_TOKEN", session.getEffectiveLocale()).enqueue(new Callback<CallbackFavoriteCategory>() {
            @Override
            public void onResponse(Call<CallbackFavoriteCategory> call, Response<CallbackFavoriteCategory> response) {
                // Nothing view-related is done once the fragment is no longer added; the response
                // is only logged.
                if (isAdded()) {
                    // The progress indicators are cleared before the outcome is handled, so every
                    // branch below ends them.
                    if (getActivity() != null && !getActivity().isFinishing())
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    if (response.isSuccessful()) {
                        String message = response.body().getMessage();
                        if (response.body().isSuccess()) {
                            Log.e("FavoriteCategory", "top10Author=" + response.body().getData().size());
                            categories = response.body().getData();
                            showCategories();
                        } else {
                            // With categories already shown, a server message appears as a
                            // transient message and the list stays; otherwise the message replaces
                            // the list inline. An empty message leaves the screen unchanged.
                            if (categories != null && categories.size() > 0 && Utils.isFilled(message)) {
                                networkHelper.showTextMessage(message);
                            } else {
                                if (Utils.isFilled(message)) {
                                    categoryList.setVisibility(View.GONE);
                                    messageView.showErrorText(message);
                                }
                            }
                        }
                    } else {
                        // A non-2xx HTTP status hides the list and shows the try-again text.
                        categoryList.setVisibility(View.GONE);
                        messageView.showErrorResId(R.string.msg_try_again);
                    }
                } else {
                    Log.e("CRASH", "CRASHH2");

                }
            }

            @Override
            public void onFailure(Call<CallbackFavoriteCategory> call, Throwable t) {
                t.printStackTrace();
                if (getActivity() != null && !getActivity().isFinishing())
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                // A failure hides the list even when earlier categories were on screen.
                categoryList.setVisibility(View.GONE);
                messageView.showErrorResId(R.string.msg_try_again);
            }
        });
    }

    private void showCategories() {
        // A new adapter is built on each call, replacing any previous one.
        if (categories != null && categories.size() > 0) {
            CategoryAdapter3 adapter = new CategoryAdapter3(categories);
            adapter.setOnCategoryClickListener(category -> openCategory(category));
            categoryList.setAdapter(adapter);
            categoryList.setVisibility(View.VISIBLE);
            if (messageView.isErrorShown())
                messageView.hideError();
        } else {
            // An empty or null list hides the RecyclerView and shows the empty-list message
            // resource.
            categoryList.setVisibility(View.GONE);
            messageView.showErrorResId(R.string.reports_msg_no_author_found);
        }

    }

    /**
     * Without a connection, only a no-internet message appears.
     */
    private void openCategory(MyCategory category) {
        if (networkHelper.hasInternet()) {
            Intent intent = new Intent(getActivity(), BookListActivity.class);
            intent.putExtra("sort_by", 3);
            intent.putExtra("carosuel_id", 0);
            intent.putExtra("extraBookTotalCount", 1);
            // The id and name become String extras; the list starts empty, with a count of 1 and
            // sort mode 3, the same extras CategoryFragment sends.
            intent.putExtra("extraContentId", "" + category.getId());
            intent.putExtra("extraContentTitle", "" + category.getName());
            intent.putExtra("extraBookList", new ArrayList<>());
            startActivity(intent);
        } else {
            networkHelper.showResMessage(R.string.msg_no_internet);
        }
    }

    /**
     * Called by the swipe gesture; without a connection the spinner is stopped right away.
     */
    private void refreshCategories() {
        if (networkHelper.hasInternet()) {
            requestFavouriteCategories();
        } else {
            swipeRefresh.setRefreshing(false);
            networkHelper.showResMessage(R.string.msg_no_internet);
        }
    }

    /**
     * Takes no arguments and sets none, so the fragment gets the user's details from UserPrefs
     * when it loads.
     */
    public static FavouriteCategoryFragment newInstance() {
        FavouriteCategoryFragment fragment = new FavouriteCategoryFragment();
        return fragment;
    }
}
