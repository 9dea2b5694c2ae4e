/*
 * Builds one bite screen on BitePostActivity's setUpPost, showPost and reportView, then picks the
 * bite's source. A PostList extra is shown at once; otherwise a post id is read from the push
 * extras and the bite is fetched. The postId field ties the steps together. It stays 0 until a
 * bite is known, blocks comments while it is 0, and decides whether a fetched bite counts as a new
 * view. Stickers and the optional interstitial load alongside. Two static accessors give other
 * classes of the package the loader dialog and the ad slot.
 */
package com.bralevia.matrubharti.bites;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.callback.CallbackNotificationPostDetail;
import com.bralevia.matrubharti.bites.callback.CallbackSendComment;
import com.bralevia.matrubharti.bites.objects.NotificationPostObject;
import com.bralevia.matrubharti.bites.objects.PostList;
import com.bralevia.matrubharti.bites.objects.Post_Attachement;
import com.bralevia.matrubharti.bites.objects.Sticker;
import com.bralevia.matrubharti.common.NotificationHelper;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.service.MyFirebaseMessagingService;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.request.RequestAddPostComment;
import com.bralevia.matrubharti.ws.request.RequestStickerList;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import adapters.StickerAdapter;
import app.dialog.LoaderDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one bite: its writer, text, picture and counts. The bite comes as a PostList under
 * "PostList" (from a list), or only its id is known, from a push ("LIST_DATA" =
 * "FROM_NOTIFICATION_DIRECT" with the message JSON under "MSG_DATA", or the post JSON under
 * "extraText"); then it is loaded with newPostDetails, and a push's notification is read.
 * Opening the bite reports a view. Its comment box sends a comment, or a sticker from the tray
 * (getStickers, StickerFetchCallback). With ads on, an interstitial shows on the way back
 * (AdDismissCallback goes on back after it).
 */
public class BitesDetailActivity extends BitePostActivity {

    /**
     * Shown in onCreate before the sticker request and again by each loadPost, which dismisses it;
     * getProgressDialog hands it to other classes of the package.
     */
    private LoaderDialog progressDialog;

    private TextView postDate;
    private ImageView postImage;
    private EditText commentBox;
    private RecyclerView stickerTray;
    /**
     * Stays null until an ad loads, and so always with ads off; while it is null, back goes
     * straight through.
     */
    private InterstitialAd interstitialAd;
    /**
     * 0 means no bite is known yet. The String locals named postId in onCreate and loadPost shadow
     * this field, which is why loadPost writes BitesDetailActivity.this.postId.
     */
    private long postId;

    /**
     * Give other classes of the package access to this activity's private loader and ad fields.
     */
    static LoaderDialog getProgressDialog(BitesDetailActivity activity) {
        return activity.progressDialog;
    }

    static void setInterstitialAd(BitesDetailActivity activity, InterstitialAd ad) {
        activity.interstitialAd = ad;
    }

    /** The sticker tray of the comment box; a tap sends the sticker as a comment on the bite. */
    void setupStickers(ArrayList<Sticker> stickers) {
        // The tray scrolls horizontally and is not reversed.
        stickerTray.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerTray.setAdapter(new StickerAdapter(stickers));
        // A sticker is sent only when taps.onTouchEvent returns true; what counts as a tap is left
        // to SingleTapListener.
        GestureDetector taps = new GestureDetector(this, new SingleTapListener());
        stickerTray.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView tray, @NonNull MotionEvent event) {
                // Finds the sticker under the touch point; a touch between stickers gives null and
                // is ignored.
                View sticker = tray.findChildViewUnder(event.getX(), event.getY());
                if (sticker != null && taps.onTouchEvent(event)) {
                    // Sends empty text with the sticker id turned into a string, for example id 12
                    // becomes "12".
                    sendComment("", "" + stickers.get(tray.getChildAdapterPosition(sticker)).getSticker_id());
                }
                // Returning false never claims the touch, so the tray keeps its own scrolling.
                return false;
            }
        });
    }

    private void sendComment(String comment, String stickerId) {
        // While no bite is known (postId 0) there is nothing to comment on, so the send is dropped
        // silently.
        if (postId == 0) return;
        RequestAddPostComment request = new RequestAddPostComment();
        request.setLogin_user_id(session.getUserId());
        request.setPost_id(postId);
        // Every comment from this screen is sent with parent id "0".
        request.setParent_id("0");
        request.setComment(comment);
        request.setSticker_id(stickerId);
        ApiFactory.createBitesApi().sendComment(request, "YOUR_API_KEY", session.getEffectiveLocale(), "application/javascript")
                .enqueue(new Callback<CallbackSendComment>() {
                    @Override
                    public void onResponse(Call<CallbackSendComment> call, Response<CallbackSendComment> response) {
                        // The activity may have finished while the call was in flight; its views
                        // are then left alone.
                        if (isFinishing()) return;
                        if (response.isSuccessful()) {
                            commentBox.setText("");
                            // Clears the box and fetches the bite again so its counts include the
                            // new comment; loadPost reports no second view because postId is
                            // already set.
                            loadPost(String.valueOf(postId));
                        } else {
                            ToastUtils.showToastRes(BitesDetailActivity.this, R.string.msg_something_wrong);
                        }
                    }

                    @Override
                    public void onFailure(Call<CallbackSendComment> call, Throwable t) {
                        if (!isFinishing()) ToastUtils.showToastRes(BitesDetailActivity.this, R.string.msg_something_wrong);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // With an ad loaded, back first shows the ad; the dismiss callback is attached just before
        // show.
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new AdDismissCallback(this));
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPost(R.layout.activity_bites_detail);
        progressDialog = new LoaderDialog(this);
        postDate = findViewById(R.id.txt_bite_date);
        postImage = findViewById(R.id.img_bite_post);
        commentBox = findViewById(R.id.editTextComment);
        stickerTray = findViewById(R.id.stickerList);
        findViewById(R.id.sendButton).setOnClickListener(v -> {
            // isBlank rejects text that is only whitespace; the text that is sent is trimmed.
            if (Utils.isBlank(commentBox.getText().toString())) {
                ToastUtils.showToastRes(this, R.string.msg_empty_comment);
            } else {
                sendComment(commentBox.getText().toString().trim(), "");
            }
        });
        // The loader is up before the sticker fetch; for a pushed bite, loadPost shows it again
        // and dismisses it when the bite arrives.
        progressDialog.show();
        ApiFactory.createBitesApi().getStickers(new RequestStickerList(session.getUserId(), "", "android"))
                .enqueue(new StickerFetchCallback(this, this));
        // The ad loads only when ads are on, and its callback only fills interstitialAd for
        // onBackPressed to use later.
        if (session.isAdsEnabled()) {
            InterstitialAd.load(this, getString(R.string.google_ads_interstitialAdId), Utils.buildAdRequest(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            interstitialAd = ad;
                        }
                    });
        }

        // First source: a full PostList from a list, shown with no network call.
        PostList post = (PostList) getIntent().getSerializableExtra(PostList.SENDEXTRA);
        if (post != null) {
            // The field is set before anything else so comments work at once.
            postId = post.getPostId();
            showPost(post);
            reportView(post.getPostId(), post.getPostType());
            return;
        }
        // Second source: an id from the push extras; without one there is nothing to show, so the
        // screen closes.
        String postId = postIdFromPush();
        if (postId == null) {
            ToastUtils.showToastRes(this, R.string.msg_something_wrong);
            finish();
            return;
        }
        // Only a direct push has a notification to mark as read; an opening through extraText
        // skips this.
        if ("FROM_NOTIFICATION_DIRECT".equals(getIntent().getStringExtra("LIST_DATA"))) {
            readPushedNotification();
        }
        loadPost(postId);
    }

    /**
     * A bite opened from a push: its notification (enoti_id of "post" in MSG_DATA) is marked read
     * and the shown notifications are cleared; when two or more were grouped (COUNT), the bites
     * notification list opens and the count starts again.
     */
    private void readPushedNotification() {
        try {
            // postIdFromPush has already parsed MSG_DATA. A missing post or enoti_id throws
            // JSONException, which skips only the read call.
            long notificationId = new JSONObject(getIntent().getStringExtra("MSG_DATA")).getJSONObject("post").getLong("enoti_id");
            ApiFactory.createBitesApi().readNotifications(notificationId, session.getUserId(), "android", "YOUR_API_KEY",
                    session.getEffectiveLocale()).enqueue(new NotificationsCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Clearing and the count check run even when marking as read failed.
        NotificationHelper.clear();
        // With COUNT 2 or more the list opens over this screen while the bite still loads beneath
        // it; COUNT 1 or no extra just shows the bite.
        if (getIntent().getIntExtra("COUNT", 0) >= 2) {
            startActivity(new Intent(this, BitesNotificationActivity.class));
            MyFirebaseMessagingService.bitesCount = 0;
        }
    }

    /**
     * The post id of a push: "post" → "epost_id" in the message JSON, or "epost_id" of the post
     * JSON (itself or nested under "post").
     */
    private String postIdFromPush() {
        try {
            if ("FROM_NOTIFICATION_DIRECT".equals(getIntent().getStringExtra("LIST_DATA"))) {
                JSONObject message = new JSONObject(getIntent().getStringExtra("MSG_DATA"));
                JSONObject post = message.optJSONObject("post");
                // With a "post" object the id is its epost_id; without one the code falls back to
                // a top-level post_id.
                String id = post != null ? post.optString("epost_id") : message.optString("post_id");
                // optString gives "" for a missing key, which is turned into null so onCreate
                // closes the screen.
                return id.isEmpty() ? null : id;
            }
            String text = getIntent().getStringExtra("extraText");
            if (text != null) {
                JSONObject post = new JSONObject(text);
                // Accepts the post itself or a wrapper. For example, {"post":{"epost_id":5}} is
                // unwrapped to give "5", and {"epost_id":5} is used as it is.
                if (!post.has("epost_id") && post.optJSONObject("post") != null) post = post.getJSONObject("post");
                String id = post.optString("epost_id");
                return id.isEmpty() ? null : id;
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void loadPost(String postId) {
        // Shown on every load, including the reload after a comment.
        progressDialog.show();
        ApiFactory.createBitesApi().getNewPostDetail(session.getUserId(), postId, "android", "YOUR_API_KEY",
                session.getEffectiveLocale()).enqueue(new Callback<CallbackNotificationPostDetail>() {
            @Override
            public void onResponse(Call<CallbackNotificationPostDetail> call, Response<CallbackNotificationPostDetail> response) {
                if (isFinishing()) return;
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // A non-2xx answer, a null body or null data all count as failure, which closes
                // the screen even on a reload after commenting.
                NotificationPostObject post = response.isSuccessful() && response.body() != null ? response.body().getData() : null;
                if (post == null) {
                    ToastUtils.showToastRes(BitesDetailActivity.this, R.string.msg_something_wrong);
                    finish();
                    return;
                }
                // Only the first load opens the bite; the reload after a comment is no new view.
                if (BitesDetailActivity.this.postId == 0) reportView(post.getEpost_id(), post.getEpost_type());
                // Takes the server's id, so later comments go to the bite that was fetched.
                BitesDetailActivity.this.postId = post.getEpost_id();
                showPost(post);
            }

            @Override
            public void onFailure(Call<CallbackNotificationPostDetail> call, Throwable t) {
                if (isFinishing()) return;
                if (progressDialog.isShowing()) progressDialog.dismiss();
                ToastUtils.showToastRes(BitesDetailActivity.this, R.string.msg_something_wrong);
                finish();
            }
        });
    }

    private void showPost(PostList post) {
        // A PostList without user info shows an empty writer name.
        showPost(post.getUserInfo() != null ? post.getUserInfo().getUserName() : "", post.getPostContent(),
                post.getTotalLike(), post.getTotalComment(), post.getTotalViews());
        show(post.getCreatedDate(), post.getPostImages());
    }

    private void showPost(NotificationPostObject post) {
        showPost(post.getUser_name(), post.getEpost_content(), post.getTotal_like(), post.getTotal_comment(),
                post.getTotalViews());
        show(post.getEpost_createddate(), post.getPost_attachement());
    }

    private void show(String date, List<Post_Attachement> files) {
        postDate.setText(date != null ? date : "");
        // Only the first attachment is shown, and only if its path is filled. Otherwise the image
        // view is hidden, which also hides a picture left from an earlier load.
        if (files != null && !files.isEmpty() && Utils.isFilled(files.get(0).getFile_path())) {
            postImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(files.get(0).getFile_path()).into(postImage);
        } else {
            postImage.setVisibility(View.GONE);
        }
    }
}
