/*
 * Lists books or book series in one RecyclerView and fills it page by page from the server.
 * onCreate reads the mode, sort order, carousel, content id and expected total from the intent,
 * and seeds the matching list with any first page passed in. It also hooks the adapter's load-more
 * callback to loadMore. loadMore builds one RequestDashboard whose offset is the number of rows
 * already held and sends it to the book or series endpoint. Each good answer appends rows and
 * replaces totalCount with the server's count, and loaded then ends the adapter's round and sets
 * the empty label.
 */
package com.bralevia.matrubharti.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.objects.BooksSeries;
import com.bralevia.matrubharti.objects.eBook;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackBookList;
import com.bralevia.matrubharti.ws.callback.CallbackSeriesDetailsWS;
import com.bralevia.matrubharti.ws.request.RequestDashboard;

import java.util.ArrayList;

import app.adapters.BookListAdapter2;
import app.base.BaseActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A paged list of books (M.bookList) or, when started with extraBookListSeries, of series
 * (M.bookSeriesList), for one carousel (carosuel_id), category (sort_by 3), author (sort_by 5) or
 * sort order. The first page may come with the intent (extraBookList / extraBookListSeries); the
 * rest is loaded as the list is scrolled, until extraBookTotalCount rows are shown. A book opens
 * BookDetailActivity, a series SeriesDetailActivity.
 */
public class BookListActivity extends BaseActivity implements BookListAdapter2.OnItemClickListener {

    private static final String API_KEY = "YOUR_API_KEY";
    private static final int PAGE_SIZE = 20;

    /**
     * Only one of the two lists is filled, chosen by seriesMode; the other stays empty.
     */
    private final ArrayList<eBook> books = new ArrayList<>();
    private final ArrayList<BooksSeries> seriesList = new ArrayList<>();
    /**
     * True when the intent carries extraBookListSeries at all, even if its value is null.
     */
    private boolean seriesMode;
    private int sortBy;
    private int carouselId;
    private String contentId;
    /**
     * Starts from the intent and is replaced by each successful answer's count; paging stops once
     * size() reaches it.
     */
    private int totalCount;
    private UserPrefs userPrefs;
    private BookListAdapter2 adapter;
    private TextView tvEmpty;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        userPrefs = new UserPrefs(this);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("extraContentTitle"));
        sortBy = intent.getIntExtra("sort_by", 0);
        carouselId = intent.getIntExtra("carosuel_id", 0);
        contentId = intent.getStringExtra("extraContentId");
        totalCount = intent.getIntExtra("extraBookTotalCount", 0);
        seriesMode = intent.hasExtra("extraBookListSeries");
        if (seriesMode) {
            // A null first page leaves the list empty, so onCreate fetches the first page itself.
            ArrayList<BooksSeries> first = (ArrayList<BooksSeries>) intent.getSerializableExtra("extraBookListSeries");
            if (first != null) seriesList.addAll(first);
        } else {
            ArrayList<eBook> first = (ArrayList<eBook>) intent.getSerializableExtra("extraBookList");
            if (first != null) books.addAll(first);
        }

        tvEmpty = findViewById(R.id.tvEmpty);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Series and books use different adapter constructors; the series one takes an extra true.
        adapter = seriesMode
                ? new BookListAdapter2(recyclerView, seriesList, 0, "BookListActivity", true)
                : new BookListAdapter2(recyclerView, books, 0, "BookListActivity");
        adapter.setItemClickListener(this);
        adapter.setLoadMoreListener(this::loadMore);
        recyclerView.setAdapter(adapter);

        // With nothing passed in, the first page is fetched; with a passed page, only the empty
        // label is settled.
        if (size() == 0) {
            loadMore();
        } else {
            showEmpty();
        }
    }

    /**
     * Row count of whichever list the mode uses, which is also the offset of the next page.
     */
    private int size() {
        return seriesMode ? seriesList.size() : books.size();
    }

    private void loadMore() {
        // An empty list always fetches, even with totalCount 0; with 40 rows held and a count of
        // 40, nothing is asked.
        if (size() > 0 && size() >= totalCount) {
            adapter.onLoadMoreFinished();
            return;
        }
        // For a category or an author the content id goes where the carousel id goes.
        int carousel = carouselId;
        // Only a carousel id of 0 is replaced, and only by an all-digit content id: "57" gives 57,
        // while "a5" or null keeps 0.
        if (carousel == 0 && contentId != null && contentId.matches("\\d+")) {
            carousel = Integer.parseInt(contentId);
        }
        // The offset is size(): with 20 rows held, the next page starts at row 20 and holds up to
        // 20 rows.
        RequestDashboard request = new RequestDashboard(userPrefs.getUserId(), userPrefs.getLang(), 0, sortBy,
                carousel, seriesMode ? "series" : "book", size(), PAGE_SIZE, "android");
        if (seriesMode) {
            ApiFactory.createMatrubhartiApi().bookSeriesList(request, API_KEY, userPrefs.getLocale())
                    .enqueue(new Callback<CallbackSeriesDetailsWS>() {
                        @Override
                        public void onResponse(Call<CallbackSeriesDetailsWS> call, Response<CallbackSeriesDetailsWS> response) {
                            CallbackSeriesDetailsWS body = response.body();
                            // The series answer is also checked for null data before its rows are
                            // added.
                            if (body != null && body.isSuccess() && body.data != null) {
                                totalCount = body.getCount();
                                seriesList.addAll(body.data);
                                adapter.notifyDataSetChanged();
                            }
                            // Run on every answer so the adapter's round ends and the empty label
                            // is right even when nothing came.
                            loaded();
                        }

                        @Override
                        public void onFailure(Call<CallbackSeriesDetailsWS> call, Throwable t) {
                            loaded();
                        }
                    });
        } else {
            ApiFactory.createMatrubhartiApi().bookList(request, API_KEY, userPrefs.getLocale())
                    .enqueue(new Callback<CallbackBookList>() {
                        @Override
                        public void onResponse(Call<CallbackBookList> call, Response<CallbackBookList> response) {
                            CallbackBookList body = response.body();
                            if (body != null && body.isSuccess()) {
                                totalCount = body.getCount();
                                books.addAll(body.getData());
                                adapter.notifyDataSetChanged();
                            }
                            // Same ending as the series branch, so both modes leave the adapter
                            // and label in the same state.
                            loaded();
                        }

                        @Override
                        public void onFailure(Call<CallbackBookList> call, Throwable t) {
                            loaded();
                        }
                    });
        }
    }

    private void loaded() {
        // A callback that lands after the screen began finishing touches no views.
        if (isFinishing()) return;
        adapter.onLoadMoreFinished();
        showEmpty();
    }

    private void showEmpty() {
        // The label shows only while no rows are held.
        tvEmpty.setVisibility(size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBookClick(eBook book, int position) {
        Intent intent = new Intent(this, BookDetailActivity.class);
        // The detail screen gets the whole loaded book list, the tapped position and the sort
        // order.
        intent.putExtra("extraBookList", books);
        intent.putExtra("extraPosition", position);
        intent.putExtra("sort_by", sortBy);
        startActivity(intent);
    }

    @Override
    public void onSeriesClick(BooksSeries series, int position) {
        Intent intent = new Intent(this, SeriesDetailActivity.class);
        // Only the series id is handed on.
        intent.putExtra("series_id", series.series_id);
        startActivity(intent);
    }

    @Override
    public void onLogoClick(View view, int position) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
