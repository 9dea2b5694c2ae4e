package com.bralevia.matrubharti.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.objects.DashboardUser;
import com.bralevia.matrubharti.objects.MyAuthor;

import java.util.ArrayList;

import app.adapters.TrendingAuthorAdapter;
import app.base.BaseActivity;

/**
 * The users of one home carousel (extraTrendingFriendTotalList, titled extraTitle); a tap opens
 * the user's profile.
 */
public class TrendingAuthorListActivity extends BaseActivity implements TrendingAuthorAdapter.OnAuthorClickListener {

    private ArrayList<DashboardUser> users;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending_author_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("extraTitle"));

        users = (ArrayList<DashboardUser>) getIntent().getSerializableExtra("extraTrendingFriendTotalList");
        if (users == null) {
            users = new ArrayList<>();
        }
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        TrendingAuthorAdapter adapter = new TrendingAuthorAdapter(list, users, true, this);
        adapter.setAuthorClickListener(this);
        list.setAdapter(adapter);
    }

    @Override
    public void onAuthorClick(MyAuthor author, int position) {
    }

    @Override
    public void onUserClick(DashboardUser user, int position) {
        Intent intent = new Intent(this, ProfileNewActivity.class);
        intent.putExtra("UID", user.getUser_id());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
