/*
 * Shows a paged list of notifications, each with an avatar, a text line, an optional comment, a
 * relative time, a type icon and an unread background. In the text line, the sender's name and the
 * rest of the message are separate clickable spans. A spinner row stands in for null entries.
 * Load-more fires only on downward scrolls after a touch drag, within five rows of the end;
 * resetLoadMore clears both the loading latch and the drag flag. Taps on the row, its inner
 * section or either span report the holder's current position to the click listener after a
 * network check. Row and section taps also mark the notification read.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.PostNotification;
import com.bralevia.matrubharti.common.ImageOptions;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.Utils;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter {


    //Declare All Variables
    private boolean isLoading, isTouchMoving;
    /**
     * Rows left before the end at which the next page is requested.
     */
    private int lastVisiblePosition, totalItemCount, visibleThreshold = 5;
    private Context context;
    private OnLoadMoreListener loadMoreListener;
    private OnItemClickListener clickListener;
    private List<PostNotification> notifications;


    public NotificationAdapter(Context mContext, List<PostNotification> notificationDataList, RecyclerView recyclerView) {
        this.context = mContext;
        this.notifications = notificationDataList;
        // Without a LinearLayoutManager neither the scroll nor the touch listener is installed, so
        // no pages load.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // dy > 0 limits this to downward scrolls, and isTouchMoving to scrolls after a
                    // drag has been seen since the last reset. So the zero-offset callback
                    // RecyclerView sends after a layout pass cannot start a load.
                    if (dy > 0 && isTouchMoving) {
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                        // Example: 30 items with row 25 last visible gives 30 <= 25 + 5, so one
                        // request is made and the latch blocks more until resetLoadMore.
                        if (!isLoading && totalItemCount <= (lastVisiblePosition + visibleThreshold)) {
                            isLoading = true;
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            });

            // A View holds a single OnTouchListener, so this replaces any set earlier on the
            // RecyclerView; onTouchMove returns false so scrolling still works.
            recyclerView.setOnTouchListener((view, motionEvent) -> onTouchMove(view, motionEvent));
        }
    }


    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    /**
     * Call once the page has arrived. Clearing isTouchMoving means the next page needs a fresh
     * drag, not just leftover scrolling.
     */
    public void resetLoadMore() {
        isLoading = false;
        isTouchMoving = false;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry renders as the loading footer: type 1 is a notification row, type 2 a
        // progress row.
        return notifications.get(position) != null ? 1 : 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (viewType == 2) {
            View view = layoutInflater.inflate(R.layout.item_horizontal_progress, parent, false);
            holder = new ProgressHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.item_notification_bites, parent, false);
            holder = new NotificationHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotificationHolder) {
            NotificationHolder notificationHolder = (NotificationHolder) holder;
            PostNotification notificationData = notifications.get(position);

            // Without a photo URL the placeholder drawable is loaded instead.
            if (Utils.isFilled(notificationData.getUser_photo())) {
                Glide.with(context)
                        .applyDefaultRequestOptions(ImageOptions.defaultOptions)
                        .load(notificationData.getUser_photo())
                        .into(notificationHolder.userImage);
            } else {
                Glide.with(context)
                        .load(R.drawable.ic_placeholder_user_round)
                        .into(notificationHolder.userImage);
            }


            if (Utils.isFilled(notificationData.getEcmnt_comment())) {
                /*
                 * To show username and notification date with comment
                 */
                notificationHolder.commentText.setVisibility(View.VISIBLE);
                notificationHolder.commentText.setText(Html.fromHtml(notificationData.getEcmnt_comment()));
            } else {
                // LayoutParams margins are in pixels, so 3, 4 and 7 are raw pixels, not dp.
                LinearLayoutCompat.LayoutParams usernameParam = new LinearLayoutCompat.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                usernameParam.topMargin = 3;
                usernameParam.leftMargin = 7;
                notificationHolder.userNameText.setLayoutParams(usernameParam);

                LinearLayoutCompat.LayoutParams dateParam = new LinearLayoutCompat.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dateParam.topMargin = 4;
                dateParam.leftMargin = 7;
                notificationHolder.dateText.setLayoutParams(dateParam);

                notificationHolder.commentText.setVisibility(View.GONE);
            }

            String username = "", message = "";
            // A blank name becomes an empty string; otherwise it is HTML-decoded for display.
            if (Utils.isBlank(notificationData.getUserName())) {
                username = "";
            } else {
                username = String.valueOf(Html.fromHtml(notificationData.getUserName()));
            }
            // When the decoded name has double spaces, the raw name is used instead, with pairs
            // collapsed in a single pass (four spaces become two). This result is not
            // HTML-decoded.
            if (username.contains("  ")) {
                username = notificationData.getUserName().replace("  ", " ");
            }
            // Default with no spans, used as-is when the raw name does not appear in the
            // notification text.
            SpannableString fillNotification = new SpannableString(notificationData.getNotification());
            // The split relies on the raw name appearing in the text, and every occurrence is
            // removed to form the message. For example, name "Ann" and text "Ann liked your post"
            // give message " liked your post".
            if (notificationData.getNotification().contains(notificationData.getUserName())) {
                message = message + notificationData.getNotification().replace(notificationData.getUserName(), "");
                // A name that reads literally "null" is treated as missing.
                if (username.equals("null")) {
                    username = "";
                }
                // The shown text is rebuilt as name plus message and HTML-decoded, so it can
                // differ from the notification as stored.
                fillNotification = new SpannableString(Utils.isFilled(notificationData.getNotification()) ? Html.fromHtml(username + message) : "");
                username = Utils.isFilled(username) ? username : "";
                message = Utils.isFilled(message) ? message : "";


                // Bounds are searched in the decoded text and take the first match: for "Ann liked
                // your post" the name spans 0 to 3 and the message 3 to 19.
                int startUserNameIndex = fillNotification.toString().indexOf(username);


                int startMessageIndex = fillNotification.toString().indexOf(message);

                /**
                 * Clickable span to span text
                 */
                ClickableSpan clickUserNameSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Span taps only report the click; unlike row taps they do not mark the
                        // notification read.
                        if (widget != null) {
                            if (Utils.isNetworkAvailable(context)) {
                                if (clickListener != null) {
                                    // holder is the one passed to this bind, so the position is
                                    // read from it at tap time.
                                    clickListener.onItemClick(widget, holder.getLayoutPosition());
                                }
                            } else {
                                ToastUtils.showToast(context, R.string.msg_no_internet);
                            }
                        }
                    }

                    // The name is drawn bold in the black text colour, without the default link
                    // underline.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(context, R.color.textColor_black));
                        ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        ds.setUnderlineText(false);
                    }
                };

                ClickableSpan clickMessageSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (widget != null) {
                            if (Utils.isNetworkAvailable(context)) {
                                if (clickListener != null) {
                                    clickListener.onItemClick(widget, holder.getLayoutPosition());
                                }
                            } else {
                                ToastUtils.showToast(context, R.string.msg_no_internet);
                            }
                        }
                    }

                    // The message is drawn in normal weight with its own colour resource, also
                    // without underline.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(context, R.color.textColor_black_5));
                        ds.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        ds.setUnderlineText(false);
                    }
                };
                // If decoding changed the name or message, indexOf returns -1 and setSpan throws.
                // The exception is caught and the text is still shown, but any span not yet set is
                // lost; a failed name span also skips the message span.
                try {
                    fillNotification.setSpan(clickUserNameSpan, startUserNameIndex, startUserNameIndex + username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    fillNotification.setSpan(clickMessageSpan, startMessageIndex, startMessageIndex + message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            notificationHolder.userNameText.setText(fillNotification);


            // ClickableSpans only receive taps with LinkMovementMethod, so it is set on each bind.
            notificationHolder.userNameText.setMovementMethod(LinkMovementMethod.getInstance());
            Utils.setRelativeTime(context, notificationData.getEnoti_createddate(), notificationHolder.dateText);

            // Type is matched by substring in this order, so the first match wins: a type
            // containing both "like" and "comment" gets the like icon. Other types hide the icon.
            if (notificationData.getType().contains("like")) {
                notificationHolder.notificationIcon.setVisibility(View.VISIBLE);
                notificationHolder.notificationIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bites_notification_like));
                notificationHolder.notificationIcon.setColorFilter(Color.parseColor("#ED5564"));
            } else if (notificationData.getType().contains("comment")) {
                notificationHolder.notificationIcon.setVisibility(View.VISIBLE);
                notificationHolder.notificationIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bites_notification_comment));
                notificationHolder.notificationIcon.setColorFilter(Color.parseColor("#0A70B6"));

            } else if (notificationData.getType().contains("follow")) {
                notificationHolder.notificationIcon.setVisibility(View.VISIBLE);
                notificationHolder.notificationIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.eb_ic_follow_noti));
                notificationHolder.notificationIcon.setColorFilter(ContextCompat.getColor(context, R.color.icon_tint_black));
            } else {
                notificationHolder.notificationIcon.setVisibility(View.GONE);
            }
            // Unread rows get a light background; read rows are transparent.
            if (notificationData.isNotificationRead()) {
                notificationHolder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                notificationHolder.mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.background_white_light));
            }
            // Captures this bind's notificationData, while the reported position is read from the
            // holder at tap time.
            notificationHolder.mainLayout.setOnClickListener(view -> {
                onNotificationClick(notificationHolder, notificationData, view);
            });

            notificationHolder.sectionLayout.setOnClickListener(view -> {
                onSectionClick(notificationHolder, notificationData, view);
            });

        } else {
            ((ProgressHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    @Override
    public int getItemCount() {
        // Footer nulls count too, since they are entries of the same list.
        return notifications.size();
    }

    private static class NotificationHolder extends RecyclerView.ViewHolder {
        AppCompatImageView userImage, notificationIcon;
        AppCompatTextView userNameText, dateText, commentText;
        RelativeLayout mainLayout;
        LinearLayoutCompat sectionLayout;

        NotificationHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.rl_main_main_notification);
            notificationIcon = itemView.findViewById(R.id.eb_img_noti_icon);
            userImage = itemView.findViewById(R.id.imgNotification);
            userNameText = itemView.findViewById(R.id.txUserNameNotification);
            commentText = itemView.findViewById(R.id.txtUserCommentNotification);
            dateText = itemView.findViewById(R.id.txtUserDateNotification);
            sectionLayout = itemView.findViewById(R.id.ll_main_sec_notification);
        }
    }

    private static class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        private ProgressHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
            progressBar.setIndeterminate(true);
        }
    }

    /**
     * Records that a drag has happened so the scroll listener may load; returning false lets the
     * event still reach the RecyclerView.
     */
    private boolean onTouchMove(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            isTouchMoving = true;
        }
        return false;
    }

    /**
     * An offline tap shows a toast and changes nothing, and without a listener a tap does nothing.
     * With a listener set, the row is reported, its read status set to 1 and its background
     * cleared at once, then every row is rebound.
     */
    private void onNotificationClick(NotificationHolder holder, PostNotification data, View view) {
        if (view != null) {
            if (!Utils.isNetworkAvailable(context)) {
                ToastUtils.showToast(context, R.string.msg_no_internet);
                return;
            }
            if (clickListener != null) {
                clickListener.onItemClick(view, holder.getLayoutPosition());
                data.setNotificationReadStatus(1);
                holder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Same steps as onNotificationClick, for taps on the inner section layout.
     */
    private void onSectionClick(NotificationHolder holder, PostNotification data, View view) {
        if (view != null) {
            if (!Utils.isNetworkAvailable(context)) {
                ToastUtils.showToast(context, R.string.msg_no_internet);
                return;
            }
            if (clickListener != null) {
                clickListener.onItemClick(view, holder.getLayoutPosition());
                data.setNotificationReadStatus(1);
                holder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                notifyDataSetChanged();
            }
        }
    }
}
