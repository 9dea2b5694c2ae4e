package com.bralevia.matrubharti;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.view.ActionMode;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.common.ImageOptions;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.Comment;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackCommon;
import com.bralevia.matrubharti.ws.callback.CallbackInboxDetail;
import com.bralevia.matrubharti.ws.callback.CallbackSendMessage;
import com.bralevia.matrubharti.ws.request.RequestInboxDetailNew;
import com.bralevia.matrubharti.ws.request.RequestInboxSendMessage;
import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapters.CommentAdapter;
import app.base.BaseActivity;
import app.dialog.LoaderDialog;
import app.resids.ImagePickerHelper;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The chat thread with one author, opened from the inbox, a book, a profile or a notification
 * (extras author_id, author_Name, Author_img, extraUserPhoto, thread_id); the toolbar shows the name
 * and the photo (Author_img, else extraUserPhoto). Loads the messages with
 * M.inboxChatDetail, pages older ones in as the list scrolls, and sends a typed message with
 * M.inboxSend, which is added to the list when the server accepts it. A picture from the gallery
 * goes with the typed text by M.inboxSendMultipart. A long press selects messages, which the action
 * mode copies or deletes (M.inboxChatDelete). Messages pushed while the thread is open arrive as
 * the local broadcast "inbox_chat" from MyFirebaseMessagingService.
 */
public class InboxDetailActivity extends BaseActivity {

    private static final int PAGE_LIMIT = 20;

    private UserPrefs session;
    private LoaderDialog loadingDialog;
    private CommentAdapter commentAdapter;
    private final List<Comment> comments = new ArrayList<>();
    private RecyclerView rvChat;
    private AppCompatEditText edtMessage;
    private AppCompatTextView tvEmpty;
    private long authorId;
    private long threadId;
    private long totalCount;
    private int start = 1;
    private ActionMode actionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_detail);
        session = new UserPrefs(this);
        loadingDialog = new LoaderDialog(this);

        authorId = getIntent().getLongExtra("author_id", 0);
        threadId = getIntent().getLongExtra("thread_id", 0);
        String authorName = getIntent().getStringExtra("author_Name");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        if (Utils.isFilled(authorName)) {
            setTitle(authorName);
        }
        String authorImage = getIntent().getStringExtra("Author_img");
        Glide.with(this).applyDefaultRequestOptions(ImageOptions.profileOptions)
                .load(Utils.isFilled(authorImage) ? authorImage : getIntent().getStringExtra("extraUserPhoto"))
                .into((ImageView) findViewById(R.id.imgProfile));

        tvEmpty = findViewById(R.id.tvNotFound);
        edtMessage = findViewById(R.id.edtMessage);
        rvChat = findViewById(R.id.rvChat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setReverseLayout(true);
        rvChat.setLayoutManager(layoutManager);
        commentAdapter = new CommentAdapter(comments, this, threadId, rvChat, new CommentAdapter.CommentClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position >= 0 && !commentAdapter.getSelectedPositions().isEmpty()) {
                    updateSelection(position);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                if (position >= 0) {
                    updateSelection(position);
                }
            }
        });
        commentAdapter.setOnLoadMoreListener(() -> {
            if (comments.size() < totalCount) {
                loadMessages(false);
            }
        });
        rvChat.setAdapter(commentAdapter);

        AppCompatImageView btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this::onSendClick);
        findViewById(R.id.btnAttach).setOnClickListener(v ->
                ImagePickerHelper.with(this).galleryOnly().maxResultSize(1080, 1080).start());

        LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver, new IntentFilter("inbox_chat"));
        loadMessages(true);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatReceiver);
        super.onDestroy();
    }

    /** A message pushed to this thread while it is open, shown at the bottom. */
    private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long sender = intent.getLongExtra("receiver_id", 0);
            long thread = intent.getLongExtra("thread_id", 0);
            if ((threadId != 0 && thread != threadId) || (threadId == 0 && sender != authorId)) {
                return;
            }
            threadId = thread;
            Comment comment = new Comment();
            comment.setMsg_id(intent.getStringExtra("MSG_ID"));
            comment.setSender_id(String.valueOf(sender));
            comment.setReceiver_id(String.valueOf(session.getUserId()));
            comment.setCmnt_text(intent.getStringExtra("MSG_TEXT"));
            comment.setCmnt_created_date(intent.getStringExtra("msg_created_date"));
            comment.setMsg_file_name(intent.getStringExtra("msg_file_name"));
            commentAdapter.addComment(0, comment);
            totalCount++;
            rvChat.scrollToPosition(0);
            showEmpty();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImagePickerHelper.REQUEST_CODE && resultCode == RESULT_OK) {
            File picture = ImagePickerHelper.getFile(data);
            if (picture != null) {
                sendPicture(picture);
            }
        }
    }

    /** Sends the picture with whatever text is typed; the server answers the stored message. */
    private void sendPicture(File picture) {
        if (!Utils.isNetworkAvailable(this)) {
            showToastRes(R.string.msg_no_internet);
            return;
        }
        String text = edtMessage.getText() == null ? "" : edtMessage.getText().toString().trim();
        MultipartBody.Part file = MultipartBody.Part.createFormData("msg_file", picture.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), picture));
        ApiFactory.createMatrubhartiApi().inboxSendMultipart(part(threadId), part(session.getUserId()), part(authorId),
                part(0), part(0), part(text), part("android"), file, part("image/jpeg")).enqueue(sendCallback);
    }

    private static RequestBody part(Object value) {
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(value));
    }

    private void updateSelection(int position) {
        commentAdapter.toggleSelection(position);
        int count = commentAdapter.getSelectedCount();
        if (actionMode == null && count > 0) {
            actionMode = startSupportActionMode(actionModeCallback);
        }
        if (actionMode == null) {
            return;
        }
        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.getMenu().getItem(0).setVisible(commentAdapter.hasSelectedWithText());
        }
    }

    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_action_mode, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_delete) {
                showChoiceDialogRes(R.string.confirm_delete_msg, () -> deleteSelected(mode));
                return true;
            } else if (item.getItemId() == R.id.action_copy) {
                copySelected();
                mode.finish();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            commentAdapter.clearSelection();
            actionMode = null;
        }
    };

    /** The selected messages' texts, oldest first, one a line, to the clipboard. */
    private void copySelected() {
        StringBuilder text = new StringBuilder();
        List<Integer> selected = commentAdapter.getSelectedIndices();
        for (int i = selected.size() - 1; i >= 0; i--) {
            String message = comments.get(selected.get(i)).getComment().trim();
            if (!message.isEmpty()) {
                text.append(text.length() > 0 ? "\n" : "").append(message);
            }
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.title_inbox), text));
        showToastRes(R.string.message_copied);
    }

    /** Deletes the selected messages on the server, and from the list once it agrees. */
    private void deleteSelected(ActionMode mode) {
        if (!Utils.isNetworkAvailable(this)) {
            showToastRes(R.string.msg_no_internet);
            return;
        }
        List<Comment> selected = new ArrayList<>();
        StringBuilder ids = new StringBuilder();
        for (int index : commentAdapter.getSelectedIndices()) {
            selected.add(comments.get(index));
            ids.append(ids.length() > 0 ? "," : "").append(comments.get(index).getMsg_id());
        }
        JSONObject json = new JSONObject();
        try {
            json.put("login_user_id", session.getUserId());
            json.put("thread_id", threadId);
            json.put("msg_id", ids.toString());
            json.put("device_type", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        ApiFactory.createMatrubhartiApi().inboxChatDelete(body).enqueue(new Callback<CallbackCommon>() {
            @Override
            public void onResponse(Call<CallbackCommon> call, Response<CallbackCommon> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess()) {
                    comments.removeAll(selected);
                    totalCount -= selected.size();
                    mode.finish();
                    commentAdapter.notifyDataSetChanged();
                    showEmpty();
                } else {
                    showToastRes(R.string.msg_try_again);
                }
            }

            @Override
            public void onFailure(Call<CallbackCommon> call, Throwable t) {
                showToastRes(R.string.msg_try_again);
            }
        });
    }

    private void loadMessages(boolean first) {
        if (!Utils.isNetworkAvailable(this)) {
            showToastRes(R.string.msg_no_internet);
            return;
        }
        if (first && !isFinishing()) {
            loadingDialog.show();
        }
        RequestInboxDetailNew request = new RequestInboxDetailNew();
        request.setLogin_user_id(session.getUserId());
        request.setOther_user_id(authorId);
        request.setThread_id(threadId);
        request.setStart(start);
        request.setLimit(PAGE_LIMIT);
        ApiFactory.createMatrubhartiApi().inboxChatDetail(request).enqueue(new Callback<CallbackInboxDetail>() {
            @Override
            public void onResponse(Call<CallbackInboxDetail> call, Response<CallbackInboxDetail> response) {
                dismissLoader();
                commentAdapter.resetLoadingMore();
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    CallbackInboxDetail body = response.body();
                    if (body.getThreadId() != 0) {
                        threadId = body.getThreadId();
                    }
                    totalCount = body.getCount();
                    comments.addAll(body.getData());
                    start++;
                    commentAdapter.notifyDataSetChanged();
                }
                showEmpty();
            }

            @Override
            public void onFailure(Call<CallbackInboxDetail> call, Throwable t) {
                dismissLoader();
                commentAdapter.resetLoadingMore();
                showToastRes(R.string.msg_try_again);
                showEmpty();
            }
        });
    }

    private void onSendClick(View view) {
        String text = edtMessage.getText() == null ? "" : edtMessage.getText().toString().trim();
        if (Utils.isBlank(text)) {
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            showToastRes(R.string.msg_no_internet);
            return;
        }
        RequestInboxSendMessage request = new RequestInboxSendMessage();
        request.setLogin_user_id(session.getUserId());
        request.setOther_user_id(authorId);
        request.setThreadID(threadId);
        request.setMessage(text);
        ApiFactory.createMatrubhartiApi().inboxSend(request, "YOUR_API_KEY").enqueue(sendCallback);
    }

    /** The server's answer to a sent message or picture: the stored message joins the list. */
    private final Callback<CallbackSendMessage> sendCallback = new Callback<CallbackSendMessage>() {
        @Override
        public void onResponse(Call<CallbackSendMessage> call, Response<CallbackSendMessage> response) {
            if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                edtMessage.setText("");
                if (response.body().getData() != null) {
                    commentAdapter.addComment(0, response.body().getData());
                    totalCount++;
                    rvChat.scrollToPosition(0);
                }
                showEmpty();
            } else if (response.body() != null && Utils.isFilled(response.body().getMessage())) {
                showToast2(response.body().getMessage());
            } else {
                showToastRes(R.string.msg_try_again);
            }
        }

        @Override
        public void onFailure(Call<CallbackSendMessage> call, Throwable t) {
            showToastRes(R.string.msg_try_again);
        }
    };

    private void showEmpty() {
        tvEmpty.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void dismissLoader() {
        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
