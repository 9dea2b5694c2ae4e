/*
 * Shows the signed-in user's bites notifications in a RecyclerView and pages them from the server
 * by offset. onCreate wires the adapter's load-more and item-click callbacks to loadPage and open,
 * then fetches the first page itself. The notifications list is both the adapter's data and the
 * source of the next offset. hasMore, set from the size of each answer, stops further requests.
 * open builds an intent for either a profile or a bite detail from the tapped row.
 */
package com.bralevia.matrubharti.bites;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.callback.CallbackNotifications;
import com.bralevia.matrubharti.bites.objects.PostNotification;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.ws.ApiFactory;

import java.util.ArrayList;
import java.util.List;

import adapters.NotificationAdapter;
import app.base.BaseActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's bites notifications (B.getNewNotificationss), newest first, a page at a time. A row
 * opens its bite, the user's name (or a follow) the user's profile; the screen opened marks the
 * notification read.
 */
public class BitesNotificationActivity extends BaseActivity {

    /**
     * A full page of 20 rows tells loadPage there may be more; fewer means the end.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Rows appended here show after notifyDataSetChanged, and its size is the offset of the next
     * request.
     */
    private final List<PostNotification> notifications = new ArrayList<>();
    private NotificationAdapter adapter;
    /**
     * Starts true so the first request is made; cleared once an answer fails or comes back short.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bites_notification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.notifications);

        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotificationAdapter(this, notifications, list);
        adapter.setOnLoadMoreListener(this::loadPage);
        adapter.setOnItemClickListener(this::open);
        list.setAdapter(adapter);
        // The first page is asked for directly; later pages come through the adapter's load-more
        // callback.
        loadPage();
    }

    private void loadPage() {
        // Even when no request is made, the adapter's load-more round is ended through
        // resetLoadMore.
        if (!hasMore) {
            adapter.resetLoadMore();
            return;
        }
        UserPrefs prefs = new UserPrefs(this);
        // The offset is the count already held: with 40 rows loaded, the request asks for rows 40
        // to 59.
        ApiFactory.createBitesApi().getNewNotificationss(prefs.getUserId(), notifications.size(), PAGE_SIZE, "android",
                "YOUR_API_KEY", prefs.getEffectiveLocale()).enqueue(new Callback<CallbackNotifications>() {
            @Override
            public void onResponse(Call<CallbackNotifications> call, Response<CallbackNotifications> response) {
                CallbackNotifications body = response.body();
                // Computed before the rows are added. A successful page of 20 keeps hasMore true,
                // while a page of 7, an unsuccessful answer or a null body sets it false.
                hasMore = body != null && body.isSuccess() && body.getData().size() == PAGE_SIZE;
                if (body != null && body.isSuccess()) {
                    notifications.addAll(body.getData());
                    adapter.notifyDataSetChanged();
                }
                // Called on every answer, good or not, so each loadPage request is matched by one
                // resetLoadMore.
                adapter.resetLoadMore();
            }

            @Override
            public void onFailure(Call<CallbackNotifications> call, Throwable t) {
                // A network failure leaves hasMore as it was, so a later load-more call asks for
                // the same offset again.
                adapter.resetLoadMore();
            }
        });
    }

    private void open(View view, int position) {
        PostNotification notification = notifications.get(position);
        Intent intent;
        // A tap on the name view, or any notification whose type contains "follow", goes to the
        // profile; every other tap opens the bite.
        if (view.getId() == R.id.txUserNameNotification || notification.getType().contains("follow")) {
            intent = new Intent(this, ProfileNewActivity.class);
            intent.putExtra("LIST_DATA", "FROM_FOLLOWER_LIST");
            intent.putExtra("UID", notification.getUserId());
            intent.putExtra("UNAME", notification.getUserName());
            intent.putExtra("NOTI_ID", (int) notification.getNotificationId());
            // The extra's key is the string "true", produced by String.valueOf(true).
            intent.putExtra(String.valueOf(true), true);
        } else {
            intent = new Intent(this, BitesDetailActivity.class);
            intent.putExtra("LIST_DATA", "FROM_NOTIFICATION_DIRECT");
            // The bite detail gets a short JSON text: post 42 with notification 7 gives
            // {"post":{"epost_id":42,"enoti_id":7}}.
            intent.putExtra("MSG_DATA", "{\"post\":{\"epost_id\":" + notification.getPostId()
                    + ",\"enoti_id\":" + notification.getNotificationId() + "}}");
        }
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
