/*
 * Shows a searchable, pull-to-refresh list of authors fetched from a web API and opens an author's
 * profile on tap. onCreateView binds the views and either shows authors already in memory or calls
 * loadAuthors, which enqueues an asynchronous request whose callback clears every loading
 * indicator, then calls showAuthors or puts an error in the MessageView. showAuthors builds a
 * fresh AuthorListAdapter whose filter listener toggles the list and a no-record message as the
 * search text changes. Returning from a profile with RESULT_OK reloads the list. Because authors
 * lives on the fragment, not the view, a recreated view reuses the last fetched list.
 */
package app.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.StringUtilsKt;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.objects.MyAuthor;
import com.bralevia.matrubharti.widget.MessageView;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackAuthorList;

import java.util.ArrayList;
import java.util.List;

import app.adapters.AuthorListAdapter;
import app.dialog.LoaderDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthorListFragment extends Fragment {
    private RecyclerView authorList;
    private LinearLayout mainLayout;
    private EditText searchEdit;
    /**
     * Starts empty and is replaced by the response list on success; its size decides in
     * onCreateView and showAuthors whether the list or a no-record message is shown.
     */
    private List<MyAuthor> authors;
    /**
     * Holds a MessageHelper, not a list adapter; it supplies toasts and the connectivity check
     * used before loading or opening a profile.
     */
    private MessageHelper authorAdapter;
    private LoaderDialog progressDialog;
    private UserPrefs userSession;
    private MessageView messageView;
    private SwipeRefreshLayout refreshLayout;
    private AuthorListAdapter authorListAdapter;
    private Handler handler = new Handler();
    private Runnable refreshRunnable;
    public AuthorListFragment() {
        authors = new ArrayList<>();
    }

    /**
     * Chooses the loading indicator by how the load started: a swipe already in progress keeps the
     * refresh spinner and shows progress in the message view, while any other load hides the list
     * and shows the modal LoaderDialog.
     */
    private void loadAuthors() {
        if(refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
            messageView.showProgress();
        }
        else {
            mainLayout.setVisibility(View.GONE);
            // The dialog is shown only while the host activity is not finishing, since showing a
            // dialog over a finishing activity can fail.
            if(!getActivity().isFinishing())
                progressDialog.show();
        }
        // The request carries the user's id, language and locale from UserPrefs plus fixed
        // platform and key arguments.
        Call<CallbackAuthorList> call = ApiFactory.createMatrubhartiApi().authorList(
                userSession.getUserId(),
                userSession.getLang(),
                "android",
                "YOUR_API_KEY",
                userSession.getEffectiveLocale()
        );
        // On Android, Retrofit runs the call off the main thread and delivers both callbacks on
        // the main thread, so views can be touched here; the fragment may be detached by then,
        // hence the getActivity checks.
        call.enqueue(new Callback<CallbackAuthorList>() {
            @Override
            public void onResponse(Call<CallbackAuthorList> call, Response<CallbackAuthorList> response) {
                // Every indicator that loadAuthors may have started is cleared first, whatever the
                // outcome.
                if(messageView != null && messageView.isProgressShown())
                    messageView.hideProgress();
                if(refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if(getActivity() != null && !getActivity().isFinishing()) {
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // A successful HTTP status still carries an application error code, and only code
                // 1 counts as success; for example, HTTP 200 with code 0 and a message goes to the
                // else branch.
                if(response.isSuccessful()) {
                    int errorCode = response.body().getErrorCode();
                    String message = response.body().getMessage();

                    if(errorCode == 1) {
                        // The old list is replaced wholesale; showAuthors is skipped when the
                        // fragment is detached, but the new list is kept for the next
                        // onCreateView.
                        authors = response.body().getDetail();
                        if (getActivity() != null) {
                            showAuthors();
                        }
                    } else {
                        // With authors already listed, an error message is only toasted so the
                        // list stays visible; with none, the list area is hidden and the message
                        // fills the MessageView. An empty message shows nothing in either case.
                        if(authors != null && authors.size() > 0 && StringUtilsKt.isFilled(message)) {
                            authorAdapter.showToastText(message);
                        }
                        else if(StringUtilsKt.isFilled(message)) {
                            mainLayout.setVisibility(View.GONE);
                            messageView.showErrorText(message);
                        }
                    }
                } else {
                    // Non-2xx HTTP responses get a generic try-again message.
                    mainLayout.setVisibility(View.GONE);
                    messageView.showErrorResId(R.string.msg_try_again);
                }
            }

            @Override
            public void onFailure(Call<CallbackAuthorList> call, Throwable t) {
                // Network or parsing failures end like an HTTP error, except that the list is
                // hidden before the indicators are cleared.
                t.printStackTrace();
                mainLayout.setVisibility(View.GONE);
                if(messageView != null && messageView.isProgressShown()) {
                    messageView.hideProgress();
                }
                if(refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if(getActivity() != null && !getActivity().isFinishing()) {
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                messageView.showErrorResId(R.string.msg_try_again);
            }
        });
    }
    /**
     * Rebuilds the adapter from scratch each time and clears the search box first; that clear
     * fires afterTextChanged on the still-current adapter, and the new adapter then starts
     * unfiltered.
     */
    private void showAuthors() {
        if(authors.size() > 0) {
            searchEdit.setText("");
            authorListAdapter = new AuthorListAdapter(authors, getActivity());
            authorListAdapter.setFilterListener(new AuthorListAdapter.AuthorFilterListener() {
                @Override
                public void onFilterResults(CharSequence constraint, List<MyAuthor> filteredMetas) {
                    if(!authorList.isShown()) {
                        authorList.setVisibility(View.VISIBLE);
                        if (messageView.isErrorShown()) {
                            messageView.hideError();
                        }
                    }
                }

                @Override
                public void onNoResults(CharSequence constraint) {
                    authorList.setVisibility(View.GONE);
                    messageView.showErrorResId(R.string.author_no_record_found);
                }
            });
            authorListAdapter.setClickListener(author -> {
                openProfile(author);
            });
            authorList.setAdapter(authorListAdapter);
            mainLayout.setVisibility(View.VISIBLE);
            if (messageView.isErrorShown()) {
                messageView.hideError();
            }
            // Re-applies the current visibility hint so the activity title is set again when the
            // list appears while this page is visible.
            setUserVisibleHint(getUserVisibleHint());
        }
        else {
            // An empty detail list is shown as no records rather than as an error.
            mainLayout.setVisibility(View.GONE);
            messageView.showErrorResId(R.string.author_no_record_found);
        }
        if(refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
    }

    /**
     * Opens the profile only when online, passing the author id, the author object and a page
     * number, and uses request code 111 so onActivityResult can reload the list.
     */
    private void openProfile(MyAuthor author) {
        if (authorAdapter.hasInternet()) {
            Intent intent = new Intent(getActivity(), ProfileNewActivity.class);
            intent.putExtra("page", 9);
            intent.putExtra("author_id", author.getId());
            intent.putExtra("Authordata", author);
            intent.putExtra(true+"",  false);
            startActivityForResult(intent, 111);
        } else {
            authorAdapter.showToastRes(R.string.msg_no_internet);
        }
    }

    /**
     * Returns true, marking the event handled, for search or done IME actions and for an Enter
     * key-down; filtering itself runs in afterTextChanged, so this only consumes the action. Other
     * actions return false and get default handling.
     */
    private static boolean isSearchAction(TextView v, int actionId, KeyEvent event) {
        return  actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                event != null &&
                        event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 111 from the profile screen is handled; a RESULT_OK return re-fetches
        // the list when online, while any other result leaves it as is.
        switch (requestCode) {
            case 111:
                if(resultCode == Activity.RESULT_OK) {
                    Log.e("AuthorListFragment","RESULT_AUTHOR_PROFILE  RESULT_OK");
                    if(authorAdapter.hasInternet()) {
                        loadAuthors();
                    }
                }
                break;
        }
    }
    /**
     * The helpers are created here, before onCreateView, because loadAuthors, openProfile and
     * onCreateView use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authorAdapter = new MessageHelper(getActivity());
        this.userSession = new UserPrefs(getActivity());
        progressDialog = new LoaderDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_author_list, container, false);
        setHasOptionsMenu(false);

        // Reports a screen view named after this class to the analytics tracker each time the view
        // is created.
        Tracker mTracker = ((MatrubhartiApplication) getActivity().getApplication()).getTracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        searchEdit = (EditText) v.findViewById(R.id.etSearch);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters the current adapter; its filter listener then shows or
                // hides the list.
                authorListAdapter.getFilter().filter(s);
            }
        });
        // The parameter is named v1 because a lambda parameter may not reuse the name of the local
        // v.
        searchEdit.setOnEditorActionListener(((v1, actionId, event) -> isSearchAction(v1, actionId, event)));

        mainLayout = (LinearLayout) v.findViewById(R.id.main_layout);
        authorList = (RecyclerView) v.findViewById(R.id.listAuthor);
        messageView = (MessageView) v.findViewById(R.id.message_layout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        authorList.setLayoutManager(layoutManager);
        authorList.setItemAnimator(new DefaultItemAnimator());
        // An adapter exists from the start so the text watcher never sees null before a load
        // finishes; only showAuthors attaches one to the RecyclerView.
        authorListAdapter = new AuthorListAdapter(authors, getActivity());

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl_listAuthor);
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshLayout_colorScheme));
        // A swipe sets the layout to refreshing before this listener runs, so loadAuthors takes
        // its swipe branch.
        refreshLayout.setOnRefreshListener(() -> {
            loadAuthors();
        });
        // Authors already in memory are shown without a request; otherwise a load starts only when
        // online.
        if(authors.size() > 0) {
            showAuthors();
        }
        else {
            if(authorAdapter.hasInternet()) {
                loadAuthors();
            } else {
                messageView.showErrorResId(R.string.msg_no_internet);
            }
        }
        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        if(refreshRunnable != null && handler != null)
            handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Sets the activity title when this page becomes visible and hides the keyboard when it is
     * hidden; getActivity is null while the fragment is detached, so both steps are skipped then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getActivity() != null) {
                getActivity().setTitle(R.string.drawer_author_list);
            }
        } else {

            if (getActivity() != null) {
                StringUtilsKt.hideKeyboard(getActivity());
            }
        }
    }
}
