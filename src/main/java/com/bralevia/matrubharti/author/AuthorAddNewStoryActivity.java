package com.bralevia.matrubharti.author;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.DraftStory;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackSaveStory;
import com.bralevia.matrubharti.ws.request.RequestSaveStory;

import app.base.BaseActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes a story, or the next episode of a draft's series, and saves it as a draft
 * (M.saveStoryAsDraft).
 */
public class AuthorAddNewStoryActivity extends BaseActivity {

    public static void start(Context context, DraftStory story, String title, boolean isNew) {
        Intent intent = new Intent(context, AuthorAddNewStoryActivity.class);
        intent.putExtra("draftStory", story);
        intent.putExtra("title", title);
        intent.putExtra("isNew", isNew);
        context.startActivity(intent);
    }

    private DraftStory draft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_add_new_story);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        draft = (DraftStory) getIntent().getSerializableExtra("draftStory");
        EditText title = findViewById(R.id.edtTitle);
        title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.btnSave).setOnClickListener(v -> save(title.getText().toString().trim(),
                ((EditText) findViewById(R.id.edtContent)).getText().toString().trim()));
    }

    private void save(String title, String content) {
        if (!Utils.isFilled(title) || !Utils.isFilled(content)) {
            showErrorRes(R.string.msg_something_wrong);
            return;
        }
        UserPrefs prefs = new UserPrefs(this);
        boolean episode = draft != null && !getIntent().getBooleanExtra("isNew", true);
        RequestSaveStory request = new RequestSaveStory(prefs.getUserId(), title, content, prefs.getAuthorId(),
                "0", episode ? draft.getEbook_series_id() : "0", episode ? draft.getEbook_id() : "0", "android");
        ApiFactory.createMatrubhartiApi().saveStoryAsDraft(request, "YOUR_API_KEY", prefs.getEffectiveLocale())
                .enqueue(new Callback<CallbackSaveStory>() {
                    @Override
                    public void onResponse(Call<CallbackSaveStory> call, Response<CallbackSaveStory> response) {
                        if (response.body() != null) {
                            showToast2(response.body().getMessage());
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(Call<CallbackSaveStory> call, Throwable t) {
                        showErrorRes(R.string.msg_no_internet);
                    }
                });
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
