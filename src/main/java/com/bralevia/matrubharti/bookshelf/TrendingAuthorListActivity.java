/*
 * Lists either writers or users in one RecyclerView and extends the list a page at a time from the
 * server. The intent decides the mode: a writer list selects the writer adapter and endpoint, and
 * otherwise the user ones are used. loadMore takes the offset from the rows held and compares it
 * with a total count read once from the intent. addPage sends the call, appends whatever rows the
 * answer maps to, and always ends the adapter's loading round. Taps come back through the
 * OnAuthorClickListener methods and open ProfileNewActivity with the extras for a writer or a
 * user.
 */
package com.bralevia.matrubharti.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.objects.DashboardUser;
import com.bralevia.matrubharti.objects.MyAuthor;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.request.RequestDashboard;
import com.bralevia.matrubharti.ws.request.RequestDashboardAuthor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import app.adapters.TrendingAuthorAdapter;
import app.base.BaseActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The writers (extraTrendingAuthorList) or users (extraTrendingFriendTotalList) of one carousel,
 * titled extraTitle; scrolling loads the next page of the carousel (sort_by, carosuel_id) with
 * M.getDashboardAuthorList or M.getUserList until the total count is shown. A tap opens the
 * writer's or user's profile.
 */
public class TrendingAuthorListActivity extends BaseActivity implements TrendingAuthorAdapter.OnAuthorClickListener {

    private static final String API_KEY = "YOUR_API_KEY";
    private static final int PAGE_SIZE = 10;

    /**
     * Whichever list is non-null decides the mode, authors first; users is made empty when neither
     * extra came.
     */
    private ArrayList<MyAuthor> authors;
    private ArrayList<DashboardUser> users;
    private TrendingAuthorAdapter adapter;
    /**
     * Read once from the intent and never updated from the server, so it alone bounds paging.
     */
    private int totalCount;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending_author_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("extraTitle"));

        authors = (ArrayList<MyAuthor>) getIntent().getSerializableExtra("extraTrendingAuthorList");
        users = (ArrayList<DashboardUser>) getIntent().getSerializableExtra("extraTrendingFriendTotalList");
        // The count key follows the list that came: with no writer list the friend count is read,
        // and with no extra at all it is 0.
        totalCount = getIntent().getIntExtra(authors != null ? "extraTrendingAuthorTotalCount" : "extraTrendingFriendTotalCount", 0);
        // With neither list passed, an empty user list is used, and with a count of 0 loadMore
        // ends at once.
        if (authors == null && users == null) {
            users = new ArrayList<>();
        }
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Writers and users use different adapter constructors; the user one takes an extra true.
        adapter = authors != null ? new TrendingAuthorAdapter(list, authors, this) : new TrendingAuthorAdapter(list, users, true, this);
        adapter.setAuthorClickListener(this);
        adapter.setLoadMoreListener(this::loadMore);
        list.setAdapter(adapter);
    }

    private void loadMore() {
        int shown = authors != null ? authors.size() : users.size();
        // With 10 shown of 25, pages are asked from offsets 10 and 20; once 25 are shown, the
        // round ends without a request.
        if (shown >= totalCount) {
            adapter.finishLoading();
            return;
        }
        UserPrefs prefs = new UserPrefs(this);
        // sort_by defaults to 1 and carosuel_id to 0 when the intent lacks them.
        int sortBy = getIntent().getIntExtra("sort_by", 1);
        int carouselId = getIntent().getIntExtra("carosuel_id", 0);
        if (authors != null) {
            // Each mapper returns the page's rows only for a successful answer and null otherwise,
            // so addPage then adds nothing.
            addPage(ApiFactory.createMatrubhartiApi().getDashboardAuthorList(new RequestDashboardAuthor(prefs.getUserId(), prefs.getLang(),
                    sortBy, carouselId, shown, PAGE_SIZE, "android"), API_KEY, prefs.getEffectiveLocale()), authors, body -> body.isSuccess() ? body.getData() : null);
        } else {
            addPage(ApiFactory.createMatrubhartiApi().getUserList(new RequestDashboard(prefs.getUserId(), prefs.getLang(), 0,
                    sortBy, carouselId, "ebook", shown, PAGE_SIZE, "android"), API_KEY, prefs.getEffectiveLocale()), users, body -> body.isSuccess() ? body.getData() : null);
        }
    }

    /** Adds the page that the answer holds (null: none) and lets the list ask for the next. */
    private <T, R> void addPage(Call<T> call, List<R> rows, Function<T, List<R>> page) {
        // Generic over answer type T and row type R so both modes share one callback, with the
        // mapper turning an answer into rows.
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A null body skips the mapper, so it only ever sees a real answer.
                List<R> more = response.body() == null ? null : page.apply(response.body());
                if (more != null) {
                    rows.addAll(more);
                    adapter.notifyDataSetChanged();
                }
                // Called whether or not rows came, so each loadMore request is matched by one
                // finishLoading.
                adapter.finishLoading();
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A failed call also ends the round, leaving the row count and offset unchanged.
                adapter.finishLoading();
            }
        });
    }

    @Override
    public void onAuthorClick(MyAuthor author, int position) {
        Intent intent = new Intent(this, ProfileNewActivity.class);
        // Writers open the profile with page 9, the writer's id and the writer object itself.
        intent.putExtra("page", 9);
        intent.putExtra("author_id", author.getId());
        intent.putExtra("Authordata", author);
        // The key is the string "true"; writers pass false here and users pass true.
        intent.putExtra(String.valueOf(true), false);
        startActivityForResult(intent, 111);
    }

    @Override
    public void onUserClick(DashboardUser user, int position) {
        Intent intent = new Intent(this, ProfileNewActivity.class);
        // Users open the profile in the comment-list mode, with their id, their description under
        // USER_USERNAME and their name.
        intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST");
        intent.putExtra("UID", user.getUser_id());
        intent.putExtra("USER_USERNAME", user.getUser_desc());
        intent.putExtra("UNAME", user.getUser_name());
        intent.putExtra(String.valueOf(true), true);
        startActivity(intent);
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
