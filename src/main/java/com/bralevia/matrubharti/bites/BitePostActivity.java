package com.bralevia.matrubharti.bites;

import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseActivity;

/**
 * What the two bite screens (BitesDetailActivity, BitesVideoDetailActivity) share: the toolbar,
 * whose up button goes back, the bite's writer, text and like, comment and view counts, and the
 * view each reports.
 */
abstract class BitePostActivity extends BaseActivity {

    protected UserPrefs session;

    private TextView userName;
    private TextView postContent;
    private TextView likeCount;
    private TextView commentCount;
    private TextView viewCount;

    /** Shows the layout, sets its toolbar up and finds the views the bite is shown in. */
    protected void setUpPost(int layoutId) {
        // Must run before showPost or reportView. Those use the views and the session set here,
        // and would fail on null fields otherwise.
        setContentView(layoutId);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = new UserPrefs(this);
        userName = findViewById(R.id.txt_bite_user_name);
        postContent = findViewById(R.id.txt_bite_content);
        likeCount = findViewById(R.id.txt_bite_likes);
        commentCount = findViewById(R.id.txt_bite_comments);
        viewCount = findViewById(R.id.txt_bite_views);
    }

    protected void showPost(String user, String content, int likes, int comments, int views) {
        userName.setText(user);
        // A null content shows as empty text rather than reaching Html.fromHtml.
        postContent.setText(content != null ? Html.fromHtml(content) : "");
        likeCount.setText(String.valueOf(likes));
        commentCount.setText(String.valueOf(comments));
        viewCount.setText(String.valueOf(views));
    }

    /** Tells the server the bite was seen (addPostView). */
    protected void reportView(long postId, String postType) {
        try {
            JSONObject params = new JSONObject();
            params.put("user_local", session.getEffectiveLocale());
            params.put("login_user_id", session.getUserId());
            params.put("post_id", postId);
            // A missing post type is sent as "" so the key is always present.
            params.put("post_type", postType != null ? postType : "");
            Utils.sendPostView(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed rather than finish, so a subclass's back handling,
            // such as the interstitial, runs for up as well.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
