package com.bralevia.matrubharti.vishesh;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.vishesh.model.CallbackShow;
import com.bralevia.matrubharti.vishesh.model.ShowModel;
import com.bralevia.matrubharti.vishesh.model.VideoModel;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import app.base.BaseActivity;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Vishesh show: its title, description and videos, for the show id in the ShowModel extra.
 */
public class VideoDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadShow(getIntent().getStringExtra("ShowModel"));
    }

    private void loadShow(String showId) {
        JSONObject body = new JSONObject();
        try {
            body.put("login_user_id", new UserPrefs(this).getUserId());
            body.put("show_id", showId);
            body.put("device_type", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiFactory.createLiveVisheshApi(this)
                .showDetailNew(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            CallbackShow show = response.isSuccessful() && response.body() != null
                                    ? new Gson().fromJson(response.body().string(), CallbackShow.class) : null;
                            if (show != null && show.isSuccess()) {
                                showDetails(show.getShowModel());
                            } else {
                                showErrorMessage(show != null ? show.getMessage() : getString(R.string.msg_something_wrong));
                            }
                        } catch (IOException e) {
                            showErrorRes(R.string.msg_something_wrong);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        showErrorRes(R.string.msg_no_internet);
                    }
                });
    }

    private void showDetails(ShowModel show) {
        getSupportActionBar().setTitle(show.getTitle());
        ((TextView) findViewById(R.id.tvDescription)).setText(show.getDescription());
        LinearLayout videos = findViewById(R.id.llVideos);
        videos.removeAllViews();
        for (VideoModel video : show.getVideoModels()) {
            TextView item = new TextView(this);
            item.setPadding(0, 16, 0, 16);
            item.setText(video.getTitle());
            videos.addView(item);
        }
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
