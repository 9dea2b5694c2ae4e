/*
 * Shows and plays a single video bite on a layout set up through the BitePostActivity base class.
 * onCreate shows the bite passed in the intent at once. loadPost then asks the server for its
 * current state and, when a usable answer comes, shows that instead. Either way, play starts an
 * ExoPlayer on the first attachment's file. The player field is the only playback state: play
 * replaces it, onPause pauses it and onDestroy releases it.
 */
package com.bralevia.matrubharti.bites;

import android.net.Uri;
import android.os.Bundle;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.callback.CallbackVideoPostDetail;
import com.bralevia.matrubharti.bites.objects.PostList;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays one video bite. The bite comes as a PostList under "PostList"; its current state (counts,
 * file) is asked with videoPostDetail, and the video plays from the first attachment's file_path.
 * When the server can't answer, the bite as passed is shown and played. Opening it reports a view.
 */
public class BitesVideoDetailActivity extends BitePostActivity {

    private PlayerView playerView;
    /**
     * Null until play succeeds and again after releasePlayer; at most one player is held at a
     * time.
     */
    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is given through setUpPost before any view is looked up.
        setUpPost(R.layout.activity_bites_video_detail);
        playerView = findViewById(R.id.player_bite_video);

        PostList post = (PostList) getIntent().getSerializableExtra(PostList.SENDEXTRA);
        // Without a bite there is nothing to show or play, so the screen closes after a toast.
        if (post == null) {
            ToastUtils.showToastRes(this, R.string.msg_something_wrong);
            finish();
            return;
        }
        // The passed bite is drawn before the request so its counts appear at once; loadPost may
        // redraw them.
        showPost(post);
        loadPost(post);
        reportView(post.getPostId(), post.getPostType());
    }

    private void loadPost(PostList post) {
        RequestBody body;
        try {
            JSONObject params = new JSONObject();
            // The request body is JSON text of the user id and post id, sent as application/json.
            params.put("user_id", session.getUserId());
            params.put("post_id", post.getPostId());
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
        } catch (JSONException e) {
            // If the body can't be built, the passed bite is played without asking the server.
            play(post);
            return;
        }
        ApiFactory.createBitesApi().videoPostDetail(body, "YOUR_API_KEY", session.getEffectiveLocale())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Answers that arrive after the screen began finishing are dropped, so no
                        // player is built for a closing activity.
                        if (isFinishing()) return;
                        PostList current = post;
                        try {
                            if (response.isSuccessful() && response.body() != null) {
                                CallbackVideoPostDetail detail = new Gson().fromJson(response.body().string(), CallbackVideoPostDetail.class);
                                // Only errorcode 1 with a post counts as a good answer. Any other
                                // code, an empty body or a parse error keeps the passed bite.
                                if (detail != null && detail.getErrorcode() == 1 && detail.getPostList() != null) {
                                    current = detail.getPostList();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Counts and playback both come from the same bite, so the file played
                        // matches what is shown.
                        showPost(current);
                        play(current);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (isFinishing()) return;
                        // On a network failure the counts already drawn stay, and the passed bite
                        // is played.
                        play(post);
                    }
                });
    }

    private void showPost(PostList post) {
        showPost(post.getUserInfo() != null ? post.getUserInfo().getUserName() : "", post.getPostContent(),
                post.getTotalLike(), post.getTotalComment(), post.getTotalViews());
    }

    private void play(PostList post) {
        // A bite with no attachment or an unfilled first file path can't play. A toast is shown,
        // and any current player is left as it is.
        if (post.getPostImages() == null || post.getPostImages().isEmpty()
                || !Utils.isFilled(post.getPostImages().get(0).getFile_path())) {
            ToastUtils.showToastRes(this, R.string.msg_something_wrong);
            return;
        }
        // Any earlier player is released before a new one is built, so two never exist at once.
        releasePlayer();
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(Uri.parse(post.getPostImages().get(0).getFile_path())));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    private void releasePlayer() {
        if (player != null) {
            // The view is detached first so it no longer holds the player being released.
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops but the player is kept, not released, until onDestroy.
        if (player != null) player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
}
