package com.bralevia.matrubharti;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.Comment;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackInboxDetail;
import com.bralevia.matrubharti.ws.callback.CallbackSendMessage;
import com.bralevia.matrubharti.ws.request.RequestInboxDetailNew;
import com.bralevia.matrubharti.ws.request.RequestInboxSendMessage;

import java.util.ArrayList;
import java.util.List;

import app.adapters.CommentAdapter;
import app.base.BaseActivity;
import app.dialog.LoaderDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The chat thread with one author, opened from the inbox, a book, a profile or a notification
 * (extras author_id, author_Name, Author_img, extraUserPhoto, thread_id). Loads the messages with
 * M.inboxChatDetail, pages older ones in as the list scrolls, and sends a typed message with
 * M.inboxSend, which is added to the list when the server accepts it.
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
                    commentAdapter.toggleSelection(position);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                if (position >= 0) {
                    commentAdapter.toggleSelection(position);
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

        loadMessages(true);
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
        ApiFactory.createMatrubhartiApi().inboxSend(request, "YOUR_API_KEY").enqueue(new Callback<CallbackSendMessage>() {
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
        });
    }

    private void showEmpty() {
        tvEmpty.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void dismissLoader() {
        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
