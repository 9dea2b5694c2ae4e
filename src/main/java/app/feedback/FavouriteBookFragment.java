/*
 * Shows the user's favourite books in a RecyclerView, fetching them from the API in pages, with
 * pull-to-refresh and a load-more trigger from the adapter. onCreateView wires the views and
 * requests the first page, and fetchBooks serves both first loads and later pages, telling them
 * apart in its callback. A first page or a refresh replaces books and builds a fresh adapter
 * through showBooks. A later page instead removes the null loading row that loadMoreBooks appended
 * and adds the new items in place. The offset, totalCount and loading fields are shared across
 * these calls; they track how far paging has got and whether a request is in flight.
 */
package app.feedback;

import app.dialog.LoaderDialog;

import android.content.Intent;
import android.os.Bundle;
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
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.eBook;
import com.bralevia.matrubharti.vishesh.UpgradePlanActivity;
import com.bralevia.matrubharti.widget.MessageView;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackTopTenBooks;

import java.util.ArrayList;

import app.adapters.FavouriteBookAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's favourite books, loading them page by page.
 */
public class FavouriteBookFragment extends Fragment {
    private RecyclerView bookList;
    private MessageView messageView;
    private SwipeRefreshLayout swipeRefresh;
    private MessageHelper networkHelper;

    private LoaderDialog progressDialog;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inner_favourite_recycler, container, false);

        // The helpers are created here rather than in onCreate, so they exist only once a view has
        // been requested.
        networkHelper = new MessageHelper(getActivity());
        session = new UserPrefs(getActivity());

        // The resource value replaces the default of 25 before any fetch uses it.
        pageSize = getResources().getInteger(R.integer.book_limit);
        Tracker tracker = (((MatrubhartiApplication) getActivity().getApplication()).getTracker());
        tracker.setScreenName(getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        messageView = view.findViewById(R.id.message_layout);
        progressDialog = new LoaderDialog(getActivity());
        bookList = view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        bookList.setLayoutManager(layoutManager);
        bookList.setItemAnimator(new DefaultItemAnimator());
        swipeRefresh = view.findViewById(R.id.my_swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshLayout_colorScheme));
        swipeRefresh.setOnRefreshListener(() -> reloadBooks());
        // Books kept from an earlier view are rebound without a fetch; otherwise the first page is
        // requested at offset 0.
        if (books.size() > 0) {
            showBooks();
        } else if (networkHelper.hasInternet()) {
            if(books!=null && books.size()!=0)
                books.clear();
            fetchBooks(0, pageSize);
        } else {
            networkHelper.showResMessage(R.string.msg_no_internet);
        }

        return view;
    }

    /**
     * offset is the number of books already loaded and the start of the next page; totalCount is
     * the server's total and stays 0 until a successful response sets it.
     */
    private int offset = 0, totalCount, pageSize = 25;
    /**
     * While a next page is loading, the last element is a null placeholder row; it is removed
     * before the new items are appended.
     */
    private ArrayList<eBook> books = new ArrayList<>();
    private UserPrefs session;
    private FavouriteBookAdapter adapter;
    /**
     * True while a request is in flight; fetchBooks ignores calls until a callback resets it.
     */
    private boolean loading = false;

    /**
     * A refresh always asks for the first page; without a connection the spinner is stopped at
     * once so it does not keep spinning.
     */
    private void reloadBooks() {
        if (networkHelper.hasInternet()) {
            fetchBooks(0, pageSize);
        } else {
            swipeRefresh.setRefreshing(false);
            networkHelper.showResMessage(R.string.msg_no_internet);
        }
    }

    public static FavouriteBookFragment newInstance() {
        FavouriteBookFragment fragment = new FavouriteBookFragment();
        return fragment;
    }

    /**
     * offet and limit go straight to the API as the page start and page size.
     */
    private void fetchBooks(int offet, int limit) {
        if (!loading) {
            loading = true;
            // The loader dialog and the hidden list are used only when nothing is loaded yet; page
            // loads rely on the footer row instead.
            if (books==null || books.size() <=0) {
                bookList.setVisibility(View.GONE);
                if(!getActivity().isFinishing())
                progressDialog.show();
            }
            ApiFactory.createMatrubhartiApi().favoriteBooks(session.getUserId(), 1, session.getLang(), offet, limit, "android", "1", "YOUR_API_TOKEN", session.getEffectiveLocale()).enqueue(new Callback<CallbackTopTenBooks>() {
                @Override
                public void onResponse(Call<CallbackTopTenBooks> call, Response<CallbackTopTenBooks> response) {
                    // A response that arrives after the fragment is detached is ignored, but
                    // loading is still reset.
                    loading = false;
                    if(isAdded()) {
                        // Next page: drop the loading footer and append the new books
                        if (books!=null && books.size() >0 && offset > 0&&!swipeRefresh.isRefreshing()) {
                            // Removes the null footer. Example: 25 books plus the footer make 26
                            // items; removing index 25 leaves a size of 25, which is the removed
                            // position passed to notifyItemRemoved.
                            books.remove(books.size() - 1);
                            adapter.notifyItemRemoved(books.size());
                            if (response.isSuccessful()) {
                                String message = response.body().getMessage();
                                if (response.body().isSuccess()) {
                                    totalCount = response.body().getCount();
                                    ArrayList<eBook> data = response.body().getData();
                                    // Example: with start 25 and 25 new books, items 25 to 49 are
                                    // reported as inserted and offset becomes 50.
                                    int start = books.size();
                                    books.addAll(data);
                                    adapter.notifyItemRangeInserted(start, data.size());
                                    if (adapter != null) {
                                        adapter.resetScrollState();
                                    }
                                offset = books.size();

                                } else {
                                    // On a server-side failure the loaded books stay, and any
                                    // message is shown as a transient message.
                                    if (books != null && books.size() > 0 && Utils.isFilled(message)) {
                                        networkHelper.showTextMessage(message);
                                    }
                                }
                            }
                            // resetScrollState is called after every page outcome, as in the other
                            // exit paths.
                            adapter.resetScrollState();
                            if (swipeRefresh.isRefreshing()) {
                                swipeRefresh.setRefreshing(false);
                            }
                        } else {
                            // Old items are cleared and the adapter is notified before the new
                            // list arrives, so no stale rows remain on screen.
                            if(books!=null && books.size()!=0) {
                                books.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            if(getActivity()!=null && !getActivity().isFinishing())
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (swipeRefresh.isRefreshing()) {
                                swipeRefresh.setRefreshing(false);
                            }
                            if (response.isSuccessful()) {
                                String message = response.body().getMessage();
                                if (response.body().isSuccess()) {
                                    totalCount = response.body().getCount();
                                    // The response list replaces books rather than being copied
                                    // into it; showBooks then builds a new adapter over it.
                                    books = response.body().getData();

                                    if (adapter != null) {
                                        adapter.resetScrollState();
                                    }
                                    offset = books.size();
                                    showBooks();
                                } else {
                                    // With no list to keep, a server message is shown inline in
                                    // place of the list.
                                    if (Utils.isFilled(message)) {
                                        bookList.setVisibility(View.GONE);
                                        messageView.showErrorText(message);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<CallbackTopTenBooks> call, Throwable t) {
                    t.printStackTrace();
                    // loading is reset so that later refreshes or page loads can run again.
                    loading = false;
                    if(getActivity()!=null && !getActivity().isFinishing())
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }

                    if (adapter != null) {
                        adapter.resetScrollState();
                    }
                    // Any failure, including a failed next page, hides the list and shows the
                    // try-again text.
                    bookList.setVisibility(View.GONE);
                    messageView.showErrorResId(R.string.msg_try_again);
                }
            });
        }
    }

    private void showBooks() {
        if (books!=null && books.size() > 0) {
            // A new adapter is built over the current books on each call and is given the
            // RecyclerView.
            adapter = new FavouriteBookAdapter(bookList, books);
            adapter.setItemClickListener(new FavouriteBookAdapter.BookClickListener() {
                @Override
                public void onLogoClick(View view, int position) {
                    // Tapping the logo opens the upgrade screen whatever the connectivity.
                    Intent intent=new Intent(view.getContext(), UpgradePlanActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onItemClick(eBook ebook, int position) {
                    if (networkHelper.hasInternet()) {
                        Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                        intent.putExtra("ebook_id", ebook.getId());
                        intent.putExtra("extraPosition", position);
                        // The list passed on comes from Utils.pickEbookAt for this position,
                        // together with sort mode 10.
                        ArrayList<eBook> bookList = Utils.pickEbookAt(books, position);
                        intent.putExtra("extraBookList", bookList);
                        intent.putExtra("sort_by", 10);
                        startActivity(intent);
                    } else {
                        networkHelper.showResMessage(R.string.msg_no_internet);
                    }
                }
            });
            // The adapter calls loadMoreBooks when it asks for the next page.
            adapter.setLoadMoreListener(() -> loadMoreBooks());
            bookList.setAdapter(adapter);
            bookList.setVisibility(View.VISIBLE);
            if (messageView.isErrorShown())
                messageView.hideError();
        } else {
            bookList.setVisibility(View.GONE);
            messageView.showErrorResId(R.string.reports_msg_no_books_found);
        }
    }


    private void loadMoreBooks() {
        // Paging stops when no total is known yet or when offset has reached it. Example: with
        // totalCount 60 and offset 50, it fetches at offset 50 with limit pageSize; after 10 more
        // books offset is 60 and no further page is requested.
        if (totalCount == 0 || offset >= totalCount) {

            if (adapter != null) {
                adapter.resetScrollState();
            }
            }else {
            // The null entry marks the loading row at the end of the list; fetchBooks' callback
            // removes it before appending.
            books.add(null);
            adapter.notifyItemInserted(books.size() - 1);
            if (networkHelper.hasInternet()) {
                fetchBooks(offset, pageSize);
            } else {
                networkHelper.showResMessage(R.string.msg_no_internet);
            }
        }
    }
}
