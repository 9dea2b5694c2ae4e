/*
 * Displays the category list from the API in a RecyclerView with pull-to-refresh, and opens
 * BookListActivity for a tapped category. onCreate builds the message and preference helpers, and
 * onCreateView wires the views and then either rebinds the categories the fragment already holds
 * or starts a load. loadCategories checks connectivity and calls requestCategories. Its
 * asynchronous callback replaces categories and hands them to showCategories, which builds the
 * adapter. Both the swipe spinner and a LoaderDialog serve as progress indicators, and the
 * callbacks clear whichever one is showing.
 */
package app.feedback;

import app.dialog.LoaderDialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.bralevia.matrubharti.ws.callback.CallbackCategoryList;

import java.util.ArrayList;
import java.util.List;

import app.adapters.CategoryAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment showing the list of book categories.
 */

public class CategoryFragment extends Fragment {
    private RecyclerView categoryList;
    private MessageView messageView;
    private MessageHelper networkHelper;
    private SwipeRefreshLayout swipeRefresh;
    private UserPrefs session;
    private LoaderDialog progressDialog;
    /**
     * Held on the fragment instance, so it outlives view re-creation; a successful response
     * replaces the whole list rather than appending to it.
     */
    private List<MyCategory> categories = new ArrayList<>();
    private static String tag = "CategoryFragment";

    public CategoryFragment() {
        Handler handler = new Handler();
    }

    /**
     * Needs onCreateView to have run, since it uses categoryList, progressDialog and the helpers.
     * During a swipe only the swipe spinner shows; otherwise the list is hidden and the loader
     * dialog appears until a callback dismisses it.
     */
    private void requestCategories() {
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        } else {
            categoryList.setVisibility(View.GONE);
            if(!getActivity().isFinishing())
            progressDialog.show();
        }

        // Retrofit runs the call off the main thread and later delivers onResponse or onFailure on
        // Android's main thread, so this method returns before any data arrives.
        ApiFactory.createMatrubhartiApi().categoryList(session.getUserId(), session.getLang(), "android", "YOUR_API_TOKEN",session.getEffectiveLocale()).enqueue(new Callback<CallbackCategoryList>() {
            @Override
            public void onResponse(Call<CallbackCategoryList> call, Response<CallbackCategoryList> response) {
                // The spinner is stopped first, so every response outcome ends the refresh
                // gesture.
                if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                if (response.isSuccessful()) {
                    int errorCode = response.body().getErrorCode();
                    String message = response.body().getMessage();
                    // An error code of 1 is the only value treated as success; any other code
                    // falls through to the message branches below.
                    if (errorCode == 1) {
                        categories = response.body().getDetail();
                        showCategories();
                    } else if (categories != null && categories.size() > 0 && Utils.isFilled(message)) {
                        networkHelper.showTextMessage(message);
                    } else if (Utils.isFilled(message)) {
                        categoryList.setVisibility(View.GONE);
                        messageView.showErrorText(message);
                    }
                } else {
                    // A non-2xx HTTP status hides the list and shows the generic try-again text.
                    categoryList.setVisibility(View.GONE);
                    messageView.showErrorResId(R.string.msg_try_again);
                }
                if(getActivity()!=null && !getActivity().isFinishing())
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<CallbackCategoryList> call, Throwable t) {
                t.printStackTrace();
                if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                // A network or parsing failure hides the list even when earlier categories were on
                // screen.
                categoryList.setVisibility(View.GONE);
                if(getActivity()!=null && !getActivity().isFinishing())
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                messageView.showErrorResId(R.string.msg_try_again);
            }
        });
    }

    /**
     * Binds categories to a new adapter on each call, so calling it after a reload replaces the
     * old items.
     */
    private void showCategories() {
        if (categories.size() > 0) {
            CategoryAdapter adapter = new CategoryAdapter(categories);
            adapter.setClickListener(category -> openCategory(category));
            categoryList.setAdapter(adapter);
            categoryList.setVisibility(View.VISIBLE);
            if (messageView.isErrorShown())
                messageView.hideError();
            // Re-applying the current visibility hint runs the override below, which sets the
            // activity title when this page is visible.
            setUserVisibleHint(getUserVisibleHint());
        } else {
            // An empty list shows the no-record message instead of an empty RecyclerView.
            categoryList.setVisibility(View.GONE);
            messageView.showErrorResId(R.string.category_no_record_found);
        }

        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * A connection is required before leaving the screen; without one, only a no-internet message
     * appears.
     */
    private void openCategory(MyCategory category) {
        if (networkHelper.hasInternet()) {
            Intent intent = new Intent(getActivity(), BookListActivity.class);
            intent.putExtra("sort_by", 3);
            intent.putExtra("carosuel_id", 0);
            intent.putExtra("extraBookTotalCount", 1);
            // The id and name are concatenated with an empty string so they travel as String
            // extras; the book list starts empty, with a count of 1 and sort mode 3.
            intent.putExtra("extraContentId", "" + category.getId());
            intent.putExtra("extraContentTitle", "" + category.getName());
            intent.putExtra("extraBookList", new ArrayList<>());
            startActivity(intent);
        } else {
            networkHelper.showResMessage(R.string.msg_no_internet);
        }
    }


    private void refreshCategories() {
        Log.e(tag, "REFRESH-1");

        loadCategories(true);
    }

    /**
     * With refresh false, it goes straight to the connectivity check at the end. With refresh true
     * and no spinner yet, the spinner is switched on first, so requestCategories takes its swipe
     * branch and skips the loader dialog.
     */
    private void loadCategories(Boolean refresh) {
        if (refresh) {
            if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
                Log.e(tag, "REFRESH-2");
                swipeRefresh.setRefreshing(true);
            } else {
                if (networkHelper.hasInternet()) {
                    requestCategories();
                } else {
                    networkHelper.showResMessage(R.string.msg_no_internet);
                }

                Log.e(tag, "NOT REFRESHING-2");
            }
        }
        if (networkHelper.hasInternet()) {
            requestCategories();
        } else {
            networkHelper.showResMessage(R.string.msg_no_internet);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers need the activity context and are created before onCreateView, which relies
        // on them for every load.
        networkHelper = new MessageHelper(getActivity());
        session = new UserPrefs(getActivity());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        setHasOptionsMenu(true);
        // A screen-view hit named after this class is sent each time the view is created.
        Tracker tracker = (((MatrubhartiApplication) getActivity().getApplication()).getTracker());
        tracker.setScreenName(getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        messageView = view.findViewById(R.id.message_layout);
        progressDialog = new LoaderDialog(getActivity());
        categoryList = view.findViewById(R.id.listCategory);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        categoryList.setLayoutManager(layoutManager);
        categoryList.setItemAnimator(new DefaultItemAnimator());
        swipeRefresh = view.findViewById(R.id.srl_listCategory);
        swipeRefresh.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshLayout_colorScheme));
        swipeRefresh.setOnRefreshListener(() -> refreshCategories());

        // Categories kept from an earlier view are rebound without a network call; only an empty
        // list triggers a load.
        if (categories.size() > 0) {
            showCategories();
        } else
            loadCategories(false);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The title is set only when the page is visible and still attached to an activity.
        if (isVisibleToUser && getActivity() != null) {
            getActivity().setTitle(R.string.title_fragment_category);
        }
    }
}
