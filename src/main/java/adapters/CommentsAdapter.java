/*
 * Shows a paged list of comments. Each row has an avatar, an author name, a relative date, text
 * with clickable hashtags and links, an optional sticker, a like toggle with a count, and replies
 * built in place as plain views. A null entry in the list is drawn as a progress row. Load-more is
 * driven either by a NestedScrollView's scroll position or by the RecyclerView's scroll state,
 * depending on the constructor used. The loading flag blocks repeat triggers until resetLoadMore
 * is called. User actions go to a CommentActionListener, and view tags carry the top-level
 * position and reply index so long clicks can report them.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.Comments;
import com.bralevia.matrubharti.common.ImageOptions;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.Utils;

import java.util.List;
import java.util.regex.Matcher;

/**
 * Raw adapter type, because it holds two holder kinds: comment rows and progress rows.
 */
public class CommentsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Comments> comments;
    private MessageHelper badgeHelper;
    /**
     * Avatar size in pixels for reply rows, read once from a dimension resource and truncated to
     * an int.
     */
    private final int thumbSize;
    private CommentActionListener actionListener;
    private OnLoadMoreListener loadMoreListener;

    /**
     * Stays null when the RecyclerView does not use a LinearLayoutManager. In that case no scroll
     * listener is registered and load-more never fires.
     */
    private LinearLayoutManager layoutManager;
    private int totalItemCount;
    private int lastVisiblePosition;
    /**
     * True from the moment onLoadMore is triggered until resetLoadMore. It keeps each scroll event
     * near the end from requesting another page.
     */
    private boolean loading;

    private View lastInflatedView;

    /**
     * Variant that watches an enclosing NestedScrollView instead of the RecyclerView's own
     * scrolling.
     */
    public CommentsAdapter(Context context, List<Comments> list, RecyclerView recyclerView, NestedScrollView scrollView) {
        this.context = context;
        comments = list;
        thumbSize = (int) context.getResources().getDimension(R.dimen.img_comment_list_small);
        badgeHelper = new MessageHelper(context);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            scrollView.setOnScrollChangeListener(this::checkLoadMore);
        }
    }

    /**
     * Variant for a RecyclerView that scrolls by itself. Existing scroll listeners are removed
     * first, so an earlier listener on the same view does not also fire.
     */
    public CommentsAdapter(Context context, List<Comments> list, RecyclerView recyclerView) {
        this.context = context;
        comments = list;
        thumbSize = (int) context.getResources().getDimension(R.dimen.img_comment_list_small);
        badgeHelper = new MessageHelper(context);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int newState) {
                    super.onScrollStateChanged(view, newState);
                    // Checked when scrolling starts or stops. With 20 items the trigger fires once
                    // position 15 or later is visible, because 15 is at least 20 minus 5.
                    if (!loading && layoutManager.findLastVisibleItemPosition() >= list.size() - 5) {
                        loading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                }
            });
        }
    }

    /**
     * Fires only at the bottom of the scroll view, when y is at least the child's height minus the
     * viewport height. For example, 3000 px of content in a 1000 px viewport needs y of 2000 or
     * more. It also needs downward movement (y > oldY) and at most 5 items past the last visible
     * one, for example 20 items with position 15 visible.
     */
    private void checkLoadMore(NestedScrollView v, int x, int y, int oldX, int oldY) {
        if (v.getChildAt(v.getChildCount() - 1) != null) {
            try {
                if (y >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) {
                    if (y > oldY) {
                        totalItemCount = layoutManager.getItemCount();
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        if (!loading && totalItemCount <= lastVisiblePosition + 5) {
                            loading = true;
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception is logged and that scroll event is ignored.
                ex.printStackTrace();
            }
        }
    }

    // Lets the adapter trigger onLoadMore again
    public void resetLoadMore() {
        loading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Returns null for null or empty text. Otherwise hashtag spans are added first, then link
     * spans from Utils at each URL match, all on the same string.
     */
    private Spannable buildLinkedText(String text, int position) {
        SpannableString spannable = null;
        if (!TextUtils.isEmpty(text)) {
            spannable = new SpannableString(text);
            Matcher hashtagMatcher = Utils.hashtagPattern().matcher(text);
            while (hashtagMatcher.find()) {
                addMentionSpan(spannable, hashtagMatcher.start(), hashtagMatcher.end(), position);
            }
            Matcher urlMatcher = Utils.urlPattern().matcher(text);
            while (urlMatcher.find()) {
                Utils.makeLinkSpan(context, spannable, urlMatcher.start(), urlMatcher.end());
            }
        }
        return spannable;
    }

    /**
     * The span captures the matched range and the row position. A tap sends the matched substring
     * to the listener, or shows a toast when offline.
     */
    private void addMentionSpan(Spannable spannable, int start, int end, int position) {
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                if (v != null && actionListener != null) {
                    if (Utils.isNetworkAvailable(context)) {
                        actionListener.onMentionClick(v, position, spannable.subSequence(start, end).toString());
                    } else {
                        ToastUtils.showToast(context, R.string.msg_no_internet);
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.textColor_blue));
                ds.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Non-null entries are comments (type 1); a null entry becomes a progress row (type 2).
        return comments.get(position) != null ? 1 : 2;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder type follows from getItemViewType, so any holder that is not a
        // CommentViewHolder is a ProgressViewHolder.
        if (viewHolder instanceof CommentViewHolder) {
            ((CommentViewHolder) viewHolder).bind(comments.get(position), position, -1, true);
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Only type 2 makes a progress row; any other type makes a comment row.
        if (viewType == 2) {
            lastInflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_horizontal_progress, viewGroup, false);
            viewHolder = new ProgressViewHolder(lastInflatedView);
        } else {
            lastInflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bites_comment_list, viewGroup, false);
            viewHolder = new CommentViewHolder(lastInflatedView);
        }
        return viewHolder;
    }

    public void setActionListener(CommentActionListener listener) {
        actionListener = listener;
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        private ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
            progressBar.setIndeterminate(true);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface CommentActionListener {

        void onLikeChanged(View v, Comments item);

        void onReplyClick(View view, Comments comment);

        void onCommentClick(View v, Comments item);

        void onCommentLongClick(View v, int position, int position_nested, Comments item);

        void onAvatarClick(View v, Comments item);

        void onMentionClick(View v, int position, String tag);
    }

    /**
     * Binds both top-level rows and, through createReplyView, reply views that the RecyclerView
     * does not manage.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView avatarImage;
        AppCompatTextView authorNameText;
        AppCompatTextView dateText;
        AppCompatTextView commentText;
        AppCompatImageView stickerImage;
        AppCompatCheckBox likeCheckBox;
        AppCompatTextView likeCountText;
        AppCompatTextView replyText;
        LinearLayoutCompat itemContainer, replyContainer;

        private CommentViewHolder(View view) {
            super(view);
            avatarImage = itemView.findViewById(R.id.imgCommentList);
            authorNameText = itemView.findViewById(R.id.txtAuthorNameCommentList);
            dateText = itemView.findViewById(R.id.txtAuthorDateCommentList);
            commentText = itemView.findViewById(R.id.txtAuthorCommentList);
            stickerImage = itemView.findViewById(R.id.ivSticker);
            likeCheckBox = itemView.findViewById(R.id.like_heart_icon_comment_list);
            likeCountText = itemView.findViewById(R.id.txt_like_comment_list);
            replyText = itemView.findViewById(R.id.txt_reply);
            replyContainer = itemView.findViewById(R.id.llCommentReplay);
            itemContainer = itemView.findViewById(R.id.llItemView);
        }

        /**
         * position is the top-level index, and position_nested is the reply index or -1. When
         * firstLevel is false, the row gets a smaller avatar, no nested replies and no reply link.
         */
        private void bind(Comments entry, int position, int position_nested, boolean firstLevel) {

            // The date is set before the user-info check, so it is written even for blanked rows.
            Utils.setRelativeTime(context, entry.getEcmnt_createddate(), dateText);

            // Without user info the row is blanked: images cleared, texts emptied, reply views
            // removed.
            if (entry.getUser_info() != null) {
                likeCheckBox.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);
                commentText.setVisibility(View.VISIBLE);

                if (!firstLevel) {
                    // Posted to the view's message queue, so the resize runs after the current
                    // bind returns.
                    avatarImage.post(this::resizeAvatar);
                }

                Glide.with(context)
                        .applyDefaultRequestOptions(ImageOptions.userPhoto)
                        .load(entry.getUser_info().getUser_photo())
                        .into(avatarImage);

                if (entry.getSticker() != null && entry.getSticker().length() > 0) {
                    Glide.with(context)
                            .applyDefaultRequestOptions(ImageOptions.sticker)
                            .load(entry.getSticker())
                            .into(stickerImage);
                    stickerImage.setVisibility(View.VISIBLE);
                } else {
                    stickerImage.setVisibility(View.GONE);
                }

                authorNameText.setText(entry.getUser_info().getUserName());
                // Only a flag value of exactly 1 adds the verified badge.
                if (entry.getUser_info().getUser_is_verified() == 1)
                    badgeHelper.addVerifiedBadge(authorNameText);

                if (Utils.isFilled(entry.getEcmnt_comment())) {
                    // Newlines become <br/> because Html.fromHtml treats a raw newline as plain
                    // whitespace. Turning the result into a String keeps the line breaks and drops
                    // the HTML styling before the spans are added.
                    String comment = entry.getEcmnt_comment().replaceAll("\n", "<br/>");
                    // Uses getAdapterPosition, not the position argument. For reply holders, which
                    // the RecyclerView never binds, this gives RecyclerView.NO_POSITION, so
                    // mentions in replies report that value.
                    Spannable spannable = buildLinkedText(Html.fromHtml(comment).toString(), getAdapterPosition());
                    commentText.setText(spannable);
                    commentText.setMovementMethod(LinkMovementMethod.getInstance());
                    commentText.setVisibility(View.VISIBLE);
                } else {
                    commentText.setText("");
                    commentText.setVisibility(View.GONE);
                }

                if (entry.getTotaCmntlLike() <= 0) {
                    likeCountText.setVisibility(View.GONE);
                } else {
                    likeCountText.setText(entry.getTotaCmntlLike() + " " + context.getString(R.string.likes));
                    likeCountText.setVisibility(View.VISIBLE);
                }

                // The listener is removed before the checked state is restored from data.
                // Otherwise setChecked would fire onLikeChecked and count a like that never
                // happened. It is reattached near the end of bind.
                likeCheckBox.setOnCheckedChangeListener(null);
                likeCheckBox.setChecked(entry.is_cmnt_liked());

                // Cleared first so a recycled row does not keep another comment's replies before
                // the new ones are added.
                replyContainer.removeAllViews();
                if (firstLevel && entry.getComments() != null) {
                    for (int i = 0; i < entry.getComments().size(); i++) {
                        // Each reply gets the parent's position and its own index i, which become
                        // its view tags.
                        replyContainer.addView(createReplyView((Comments) entry.getComments().get(i), position, i));
                    }
                    replyText.setVisibility(View.VISIBLE);
                } else {
                    replyText.setVisibility(View.GONE);
                }

                // Wired on every row; on replies the link is hidden, so it is never reached there.
                replyText.setOnClickListener(view -> onReplyClick(entry, view));
            } else {
                likeCheckBox.setVisibility(View.GONE);
                dateText.setVisibility(View.GONE);
                commentText.setVisibility(View.GONE);
                replyContainer.removeAllViews();
                stickerImage.setVisibility(View.GONE);
                Glide.with(context).clear(avatarImage);
                Glide.with(context).clear(stickerImage);
                authorNameText.setText("");
            }

            authorNameText.setOnClickListener(view -> onAuthorClick(entry, view));
            avatarImage.setOnClickListener(view -> onAvatarClick(entry, view));

            likeCheckBox.setOnCheckedChangeListener((view, checked) -> onLikeChecked(entry, view, checked));

            // The tags use string resource ids only as unique keys. They hold the top-level
            // position and the reply index, which the long-click handlers read back.
            itemContainer.setTag(R.string.action_delete, position);
            itemContainer.setTag(R.string.action_bookmark, position_nested);

            commentText.setTag(R.string.action_delete, position);
            commentText.setTag(R.string.action_bookmark, position_nested);

            authorNameText.setTag(R.string.action_delete, position);
            authorNameText.setTag(R.string.action_bookmark, position_nested);

            commentText.setOnLongClickListener(view -> onCommentLongClick(entry, view));
            authorNameText.setOnLongClickListener(view -> onAuthorLongClick(entry, view));
            itemContainer.setOnLongClickListener(view -> onContainerLongClick(entry, view));
        }

        /**
         * Inflates a fresh row into replyContainer and binds it with a throwaway holder. The
         * RecyclerView does not hold or recycle these views; they are rebuilt on every parent
         * bind.
         */
        private View createReplyView(Comments reply, int position, int position_nested) {
            View replyItem = LayoutInflater.from(replyContainer.getContext()).inflate(R.layout.item_bites_comment_list, replyContainer, false);
            CommentViewHolder holder = new CommentViewHolder(replyItem);
            holder.bind(reply, position, position_nested, false);
            return replyItem;
        }

        /**
         * Forces the avatar to a square of thumbSize pixels and requests a new layout.
         */
        private void resizeAvatar() {
            avatarImage.getLayoutParams().width = thumbSize;
            avatarImage.getLayoutParams().height = thumbSize;
            avatarImage.requestLayout();
        }

        private void onReplyClick(Comments item, View v) {
            actionListener.onReplyClick(v, item);
        }

        private void onAuthorClick(Comments item, View v) {
            if (v != null && actionListener != null && comments.size() > 0) {
                actionListener.onCommentClick(v, item);
            }
        }

        private void onAvatarClick(Comments item, View v) {
            if (v != null && actionListener != null && comments.size() > 0) {
                actionListener.onAvatarClick(v, item);
            }
        }

        /**
         * The toggle comes from the item's stored state, not from the checked argument. For
         * example, an unliked item with 3 likes becomes liked with 4, "4 likes" is shown, and the
         * listener is notified. Unliking never drops the count below zero.
         */
        private void onLikeChecked(Comments item, CompoundButton view, boolean checked) {
            if (actionListener != null && Utils.isNetworkAvailable(context) && comments.size() > 0) {
                if (item.is_cmnt_liked()) {
                    item.setIs_cmnt_liked(false);
                    if (item.getTotaCmntlLike() > 0) {
                        item.setTotaCmntlLike(item.getTotaCmntlLike() - 1);
                    }
                } else {
                    item.setIs_cmnt_liked(true);
                    item.setTotaCmntlLike(item.getTotaCmntlLike() + 1);
                }

                actionListener.onLikeChanged(likeCheckBox, item);

                if (item.getTotaCmntlLike() <= 0) {
                    likeCountText.setVisibility(View.GONE);
                } else {
                    likeCountText.setText(item.getTotaCmntlLike() + " " + context.getString(R.string.likes));
                    likeCountText.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Position and reply index come from the tags set in bind. Returning false reports the
         * long press as not consumed.
         */
        private boolean onCommentLongClick(Comments item, View v) {
            if (actionListener != null && Utils.isNetworkAvailable(context) && comments.size() > 0) {
                actionListener.onCommentLongClick(v, (Integer) v.getTag(R.string.action_delete), (Integer) v.getTag(R.string.action_bookmark), item);
            }
            return false;
        }

        /**
         * Same as the comment-text handler, attached to the author name.
         */
        private boolean onAuthorLongClick(Comments item, View v) {
            if (actionListener != null && Utils.isNetworkAvailable(context) && comments.size() > 0) {
                actionListener.onCommentLongClick(v, (Integer) v.getTag(R.string.action_delete), (Integer) v.getTag(R.string.action_bookmark), item);
            }
            return false;
        }

        /**
         * Same as the comment-text handler, attached to the whole row container.
         */
        private boolean onContainerLongClick(Comments item, View v) {
            if (actionListener != null && Utils.isNetworkAvailable(context) && comments.size() > 0) {
                actionListener.onCommentLongClick(v, (Integer) v.getTag(R.string.action_delete), (Integer) v.getTag(R.string.action_bookmark), item);
            }
            return false;
        }
    }
}
