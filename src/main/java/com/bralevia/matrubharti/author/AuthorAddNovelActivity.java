/*
 * Lists the signed-in writer's novels and routes each action on them. The list is fetched again on
 * every resume, so changes made on the editor or detail screens show once this screen returns. The
 * adapter reports taps back through the OnStoryActionListener methods. Each one either opens
 * another author screen with a DraftStory, or calls the mark-as-completed service and, if that
 * succeeds, fetches the list again. A new novel exists only as a title until the editor opens.
 */
package com.bralevia.matrubharti.author;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.objects.DraftStory;
import com.bralevia.matrubharti.objects.PublishedStory;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackPublishedStoryList;
import com.bralevia.matrubharti.ws.request.ReqAuthorMarkAsCompleted;
import com.bralevia.matrubharti.ws.request.ReqAuthorNovels;
import com.google.gson.Gson;

import org.json.JSONObject;

import app.adapters.PublishedStoryAdapter;
import app.base.BaseActivity;
import app.net.callback.ActivityCallback;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The writer's novels (M.getNovels): add a chapter to one, open it, mark it complete
 * (M.setMarkAsCompletedAPI), or start a new novel, named first, with its first chapter.
 */
public class AuthorAddNovelActivity extends BaseActivity implements PublishedStoryAdapter.OnStoryActionListener {

    /**
     * Supplies the user id and language sent with both requests; it is created in onCreate, so it
     * is set before onResume first loads the list.
     */
    private UserPrefs prefs;
    /**
     * After each load exactly one of list and empty is visible, chosen by whether the load
     * succeeded with at least one novel.
     */
    private RecyclerView list;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_add_novel);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home arrow enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.my_novels);
        prefs = new UserPrefs(this);
        list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        empty = findViewById(R.id.tvErrorMsg);
        // The write button only asks for a title; nothing is sent to the server before the editor
        // opens.
        findViewById(R.id.btnWriteNow).setOnClickListener(v -> askNovelTitle());
    }

    /** Asks for the new novel's title, then opens the editor on its first chapter (series "0" with that title). */
    private void askNovelTitle() {
        EditText title = new EditText(this);
        title.setHint(R.string.hint_novel_title);
        new AlertDialog.Builder(this)
                .setTitle(R.string.start_new_novel)
                .setView(title)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Trimmed so a title of only spaces counts as empty: "  " becomes "" and shows
                    // the error. The dialog still closes, so the writer has to tap the button
                    // again.
                    String name = title.getText().toString().trim();
                    if (name.isEmpty()) {
                        showErrorRes(R.string.msg_novel_provide_title);
                    } else {
                        AuthorAddNewStoryActivity.start(this, new DraftStory("0", "0", "0", name), null, false);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen comes back
        // to the front, for example after the editor or detail screen closes.
        loadNovels();
    }

    private void loadNovels() {
        // The arguments 0 and 100 go to ReqAuthorNovels as they are; this screen never asks for
        // another page.
        ApiFactory.createLiveMatrubhartiApi(this).getNovels(new ReqAuthorNovels(prefs.getUserId(), prefs.getLang(), 0, 100, "android"))
                .enqueue(new ActivityCallback<ResponseBody>(this) {
                    @Override
                    protected void handleResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // The body is read as a raw string and parsed with Gson. Any failure
                            // while reading or parsing lands in the catch and shows the generic
                            // error.
                            CallbackPublishedStoryList novels = new Gson().fromJson(response.body().string(), CallbackPublishedStoryList.class);
                            boolean any = novels.isSuccess() && !novels.getData().isEmpty();
                            // Copies the returned novels into a new ArrayList for the adapter; a
                            // fresh adapter replaces the old one on every load.
                            PublishedStoryAdapter adapter = new PublishedStoryAdapter(AuthorAddNovelActivity.this, new java.util.ArrayList<>(novels.getData()));
                            adapter.setListener(AuthorAddNovelActivity.this);
                            list.setAdapter(adapter);
                            // any is true only for a successful answer with data. For example,
                            // success with zero novels hides the list and shows the empty text.
                            list.setVisibility(any ? View.VISIBLE : View.GONE);
                            empty.setVisibility(any ? View.GONE : View.VISIBLE);
                            // The empty text is set even when it stays hidden: the fixed no-story
                            // string after a success, otherwise the server's own message.
                            empty.setText(novels.isSuccess() ? getString(R.string.msg_no_story_found) : novels.getMessage());
                        } catch (Exception e) {
                            showErrorRes(R.string.msg_something_wrong);
                        }
                    }

                    @Override
                    protected void handleFailure(Call<ResponseBody> call, Throwable t) {
                        // Any transport failure is reported as no internet; the list keeps
                        // whatever adapter it already had.
                        showErrorRes(R.string.msg_no_internet);
                    }
                });
    }

    /** Adds a chapter to the novel, as AuthorNovelsFragment does. */
    @Override
    public void onAddCaption(PublishedStory story) {
        // The chapter's draft carries this novel's series id and series title, where askNovelTitle
        // uses series "0" and a typed title.
        AuthorAddNewStoryActivity.start(this, new DraftStory("0", "0", story.getSeries_id(), story.getSeriesTitle()), null, false);
    }

    @Override
    public void onStoryClick(PublishedStory story) {
        // When the detail screen closes, onResume reloads the list.
        AuthorNovelDetailActivity.launch(this, story);
    }

    @Override
    public void onMarkComplete(PublishedStory story) {
        // The novel is marked complete by its series id, sent with the user id and language.
        ApiFactory.createLiveMatrubhartiApi(this).setMarkAsCompletedAPI(new ReqAuthorMarkAsCompleted(prefs.getUserId(), story.getSeries_id(), prefs.getLang(), "android"))
                .enqueue(new ActivityCallback<ResponseBody>(this) {
                    @Override
                    protected void handleResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Parsed as a plain JSONObject. A missing message gives optString's
                            // empty text, and a missing success flag counts as false.
                            JSONObject answer = new JSONObject(response.body().string());
                            showToast2(answer.optString("message"));
                            if (answer.optBoolean("success")) {
                                // Reloads only on success so the list shows the novel's new state;
                                // the message is toasted either way.
                                loadNovels();
                            }
                        } catch (Exception e) {
                            showErrorRes(R.string.msg_something_wrong);
                        }
                    }

                    @Override
                    protected void handleFailure(Call<ResponseBody> call, Throwable t) {
                        showErrorRes(R.string.msg_no_internet);
                    }
                });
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
