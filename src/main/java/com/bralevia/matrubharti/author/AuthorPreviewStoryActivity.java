/*
 * Shows a preview built from the extras that startPreview packs. The title passed in is shown at
 * once, then the title and body are replaced with the copy that the story content service returns
 * for contentId. The submit action appears only when the story's revision status is "draft" and
 * the caller did not set fromSubmit. It carries the seriesId extra on to the submit screen.
 */
package com.bralevia.matrubharti.author;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.objects.DraftStory;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackStoryContent;
import com.bralevia.matrubharti.ws.request.RequestStoryContent;

import app.base.BaseActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Read-only preview of a draft, scheduled or published story: its title and the content that
 * M.getStoryContent returns for the story's content id. A draft previewed from the writer's lists
 * (not from the submit screen) can go on to the submit screen with its series id.
 */
public class AuthorPreviewStoryActivity extends BaseActivity {

    /**
     * The extra keys written here must match the ones read in onCreate. The story goes in as a
     * Serializable extra.
     */
    public static void startPreview(Context context, DraftStory story, String contentId, String seriesId, boolean fromSubmit) {
        Intent intent = new Intent(context, AuthorPreviewStoryActivity.class);
        intent.putExtra("draftStory", story);
        intent.putExtra("contentId", contentId);
        intent.putExtra("seriesId", seriesId);
        intent.putExtra("fromSubmit", fromSubmit);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_preview_story);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // May be null when the caller passed no story; the title and publish steps check for that,
        // and the content request needs only contentId.
        DraftStory story = (DraftStory) getIntent().getSerializableExtra("draftStory");
        TextView title = findViewById(R.id.tvStoryName);
        TextView content = findViewById(R.id.tvStoryContent);
        if (story != null) title.setText(story.getEbook_title());
        View publish = findViewById(R.id.tvPublish);
        // For example, a draft opened from a list with fromSubmit false shows publish. The same
        // draft with fromSubmit true, or any status other than "draft", leaves the view as the
        // layout defines it.
        if (story != null && "draft".equals(story.getEbook_revision_status()) && !getIntent().getBooleanExtra("fromSubmit", false)) {
            publish.setVisibility(View.VISIBLE);
            publish.setOnClickListener(v -> AuthorSubmitStoryActivity.start(this, story, getIntent().getStringExtra("seriesId")));
        }
        UserPrefs prefs = new UserPrefs(this);
        RequestStoryContent request = new RequestStoryContent(prefs.getUserId(), getIntent().getStringExtra("contentId"), "android");
        // Uses createMatrubhartiApi rather than the live factory, and sends the user's effective
        // locale; the request holds the user id and the contentId extra.
        ApiFactory.createMatrubhartiApi().getStoryContent(request, "YOUR_API_KEY", prefs.getEffectiveLocale())
                .enqueue(new Callback<CallbackStoryContent>() {
                    @Override
                    public void onResponse(Call<CallbackStoryContent> call, Response<CallbackStoryContent> response) {
                        CallbackStoryContent body = response.body();
                        // Only error code 1 with data counts as success. Anything else, including
                        // a null body from an HTTP error, shows the generic error and keeps the
                        // title from the extras.
                        if (body != null && body.getErrorCode() == 1 && body.getData() != null) {
                            title.setText(body.getData().getStory_title());
                            // The story content is HTML, turned into styled text in legacy mode
                            // for the TextView.
                            content.setText(Html.fromHtml(body.getData().getStory_content(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            showErrorRes(R.string.msg_something_wrong);
                        }
                    }

                    @Override
                    public void onFailure(Call<CallbackStoryContent> call, Throwable t) {
                        // A network failure only shows a message; the screen stays open with the
                        // title from the extras.
                        showErrorRes(R.string.msg_no_internet);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes this screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
