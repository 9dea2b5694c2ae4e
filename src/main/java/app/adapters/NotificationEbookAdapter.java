/*
 * Shows a paged list of notification records in a RecyclerView. A null list entry becomes a
 * progress row and any other entry becomes a content row. The type code of a content row ("1" to
 * "4") decides which action buttons or icons show, which image loads, and how the sentence is
 * rebuilt from the template with bold or normal styled pieces. Click handlers pass the row
 * position to the registered OnItemClickListener, mark the record read in place and rebind every
 * row. A scroll listener becomes active only after the user drags the list, and it asks
 * OnLoadMoreListener for another page near the end of the list; the host must call resetLoadState
 * to allow the next request. Binding reads the static favorite state in BookDetailActivity, and
 * favorite clicks write it.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.author.AuthorAnalyticsActivity;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.Notification_Ebook;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.GlideException;

/**
 * Extends the raw RecyclerView.Adapter type, so creation and binding work with the base ViewHolder
 * and choose the concrete holder with instanceof checks.
 */
public class NotificationEbookAdapter extends RecyclerView.Adapter {

    /**
     * View type for rows backed by a non-null record. A null record gets type 2, and
     * onCreateViewHolder inflates the progress layout only for 2, so any other value inflates a
     * content row.
     */
    private final int contentViewType = 1;
    /**
     * Stays null until setItemClickListener is called. onFriendNotificationClick,
     * onViewProfileClick, onFavoriteClick and onItemClick do nothing beyond the offline toast
     * while it is null.
     */
    private OnItemClickListener itemClickListener;
    private Context context;
    /**
     * Set to true just before a load-more request fires. It blocks any further request until
     * resetLoadState clears it.
     */
    private boolean loadingMore;
    /**
     * Turned on by a drag gesture in onListTouch. Until then, scroll events from layout passes or
     * programmatic scrolls never trigger paging.
     */
    private boolean userTouched;
    /**
     * Kept by reference, not copied. The host's later appends, and the read and favorite flags
     * changed by the click handlers, all act on these same record objects.
     */
    private List<Notification_Ebook> notifications;
    /**
     * Written only by the scroll listener, from the layout manager, on each downward scroll after
     * a drag.
     */
    private int totalItemCount;
    private int lastVisiblePosition;
    private NotificationEbookAdapter.OnLoadMoreListener loadMoreListener;

    /**
     * Paging and touch tracking are wired up only if the RecyclerView already has a
     * LinearLayoutManager, or a subclass of it. The layout manager must be set before this adapter
     * is constructed, or no load-more requests are ever made.
     */
    public NotificationEbookAdapter(Context context, List<Notification_Ebook> notifications, RecyclerView recyclerView) {
        new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
        new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        this.context = context;
        this.notifications = notifications;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // The layout manager is captured once here. Replacing it on the RecyclerView later
            // leaves the scroll listener reading the old one.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    Log.e("TAGGG", dy + " Space and " + userTouched);

                    // A positive dy means the content moved up, that is, the user is scrolling
                    // toward the end of the list.
                    if (dy > 0 && userTouched) { // scrolling down after the user has dragged the list

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                        // Example: with 20 items and the last visible position at 15, 20 <= 15 + 5
                        // holds and a request fires. At position 14 the test is 20 <= 19, so
                        // nothing fires.
                        int visibleThreshold = 5;

                        // loadingMore is set before the listener is called, so the many scroll
                        // callbacks during one fling send only one request. It stays true even
                        // when no listener is registered.
                        if (!loadingMore && (totalItemCount <= (lastVisiblePosition + visibleThreshold))) {
                            loadingMore = true;
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            });

            // A touch listener is needed because the scroll callback cannot tell a user drag from
            // any other scroll.
            recyclerView.setOnTouchListener(this::onListTouch);
        }

    }

    /**
     * Marks the list as user-scrolled on the first ACTION_MOVE. It returns false so the
     * RecyclerView still receives and handles every touch event itself.
     */
    private boolean onListTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            userTouched = true;
        }
        return false;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Call this after a page has been appended, or after a load fails. It re-enables paging and
     * also clears userTouched, so the next request needs a fresh drag.
     */
    public void resetLoadState() {
        loadingMore = false;
        userTouched = false;
    }

    @Override
    public int getItemCount() {
        // The count includes null entries, which are drawn as progress rows.
        return notifications.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Appending null to the list is how a caller shows a loading spinner at the end. Removing
        // that null entry removes the spinner.
        return notifications.get(position) != null ? contentViewType : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // All binding runs inside one catch-all. If a record has a null author, book, category,
        // friend or notification text, the exception is printed and the row keeps whatever the
        // recycled holder last showed.
        try {
            if (holder instanceof ItemViewHolder) {
                Notification_Ebook conversation = notifications.get(position);
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

                // Read status 1 gives a transparent background. Any other value gets the highlight
                // colour, so records count as unread by default.
                if (conversation.getEb_noti_read_status() == 1) {
                    itemViewHolder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    itemViewHolder.mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.background_white_light));
                }

                // Type codes are compared as strings, ignoring case. A record whose code matches
                // none of the four branches still gets its date and click listeners bound below.
                if (conversation.getEb_noti_type().equalsIgnoreCase("2")) { // new eBook from an author

                    // The "read now" text goes on the button that this layout calls the
                    // wish-birthday button. The three icon views are hidden for this type.
                    itemViewHolder.wishBirthdayButton.setVisibility(View.VISIBLE);
                    itemViewHolder.wishBirthdayImage.setVisibility(View.GONE);
                    itemViewHolder.sendMessageImage.setVisibility(View.GONE);
                    itemViewHolder.viewProfileImage.setVisibility(View.GONE);
                    itemViewHolder.wishBirthdayButton.setText(context.getString(R.string.read_now));

                    // Syncs this record with the favorite state last recorded by
                    // BookDetailActivity. If the ids match, the record's flag is overwritten with
                    // BookDetailActivity.lastFavorite before the button is chosen.
                    if (conversation.getBook().getId() == BookDetailActivity.lastFavoriteId) {
                        conversation.getBook().setIs_favorite(BookDetailActivity.lastFavorite);
                    }

                    // A book that is already a favorite hides the add-to-favorite button.
                    // Otherwise the button shows with its label reset, which is needed because
                    // holders are recycled.
                    if (conversation.getBook().isIs_favorite()) {
                        itemViewHolder.sendMessageButton.setVisibility(View.GONE);
                    } else {
                        itemViewHolder.sendMessageButton.setVisibility(View.VISIBLE);
                        itemViewHolder.sendMessageButton.setText(context.getString(R.string.add_to_favorite));
                    }

                    itemViewHolder.viewProfileButton.setVisibility(View.GONE);

                    // The author photo is circle-cropped, with the round user placeholder shown
                    // while loading and on error. An empty URL loads the placeholder drawable
                    // directly.
                    if (StringUtils.isNotEmpty(conversation.getAuthor().getUserPhoto())) {

                        Glide.with(context).load(conversation.getAuthor().getUserPhoto())
                                .apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user_round).error(R.drawable.ic_placeholder_user_round).skipMemoryCache(false).circleCrop())
                                .into(itemViewHolder.notificationImage);

                    } else {
                        Glide.with(context).load(R.drawable.ic_placeholder_user_round)
                                .into(itemViewHolder.notificationImage);
                    }

                    //notification  == >   @AUTHOR_NAME@ has released new eBook @BOOK_NAME@
                    if (Utils.isNotEmpty(conversation.getNotification()) && !conversation.getEb_noti_type().equalsIgnoreCase("2")) {
                        itemViewHolder.commentText.setVisibility(View.VISIBLE);

                        itemViewHolder.commentText.setText(conversation.getNotification());
                    } else {
                        // LayoutParams margins are in raw pixels, not dp. These params replace the
                        // name and date params on every bind, so any margins set in the layout XML
                        // are lost.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.topMargin = 3;
                        params.leftMargin = 7;
                        itemViewHolder.userNameText.setLayoutParams(params);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params1.topMargin = 4;
                        params1.leftMargin = 7;
                        itemViewHolder.dateText.setLayoutParams(params1);
                        itemViewHolder.commentText.setVisibility(View.GONE);
                    }

                    Log.e("TAG", "notification  == > " + conversation.getNotification());

                    // The raw template text is the fallback display. If it lacks the author
                    // placeholder, it is shown as-is with no spans.
                    SpannableString string = new SpannableString(conversation.getNotification());

                    // Both start as the same non-empty default, so when the author name or title
                    // is missing, the link and title pieces below are still chosen.
                    String description1 = "Storyshelf";
                    String description2 = "Storyshelf";

                    if (conversation.getNotification().contains("@AUTHOR_NAME@")) {

                        if (Utils.isNotEmpty(conversation.getAuthor().getAuthorName()) && Utils.isNotEmpty(conversation.getBook().getTitle())) {

                            description1 = conversation.getNotification()
                                    .replace("@AUTHOR_NAME@", conversation.getAuthor().getAuthorName())
                                    .replace("@BOOK_NAME@", conversation.getBook().getTitle());


                            // With both placeholders removed, a template such as "@AUTHOR_NAME@
                            // has released new eBook @BOOK_NAME@" leaves " has released new eBook
                            // ".
                            description2 = conversation.getNotification()
                                    .replace("@AUTHOR_NAME@", "")
                                    .replace("@BOOK_NAME@", "");
                        }

                        if (Utils.isNotEmpty(conversation.getAuthor().getAuthorName())) {
                            // The shown sentence is rebuilt from the author name, a fixed English
                            // phrase and the title, rather than by filling in the template. If the
                            // author name is empty, the template text stays and the lookups below
                            // search it instead.
                            string = new SpannableString(Utils.isNotEmpty(conversation.getNotification()) ? conversation.getAuthor().getAuthorName() + " has released new eBook " + conversation.getBook().getTitle() : "");
                        }

                        // An empty author name falls back to a fixed default word. That word is
                        // normally absent from the text, so indexOf returns -1 and span setting
                        // fails early.
                        String authorName = Utils.isNotEmpty(conversation.getAuthor().getAuthorName()) ? conversation.getAuthor().getAuthorName() : "Storyshelf";
                        String link = Utils.isNotEmpty(description2) ? " has released new eBook " : "";
                        String bkTitle = Utils.isNotEmpty(description2) ? conversation.getBook().getTitle() : "";

                        // Offsets are the first match of each piece. Example: "Ann has released
                        // new eBook Rain" gives start1 0, start2 3 (the 24-character phrase ends
                        // at 27) and start3 27.
                        int start1 = string.toString().indexOf(authorName);
                        int start2 = string.toString().indexOf(link);
                        int start3 = string.toString().indexOf(bkTitle);

                        // Styles the author name in black bold without an underline.
                        // updateDrawState runs on every draw, so these settings replace the
                        // default link look.
                        ClickableSpan clickableSpan2 = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                if (textView != null) {
                                    if (Utils.isInternetAvailable(context)) {

                                    } else {
                                        ToastUtils.showToast(context, R.string.msg_no_internet);
                                    }
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(ContextCompat.getColor(context, R.color.textColor_black));
                                ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                ds.setUnderlineText(false); // to remove underline
                            }
                        };

                        // Styles the connecting phrase in normal weight, so only the name and
                        // title stand out.
                        ClickableSpan clickableSpan1 = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                if (Utils.isInternetAvailable(context)) {
                                } else {
                                    ToastUtils.showToast(context, R.string.msg_no_internet);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(ContextCompat.getColor(context, R.color.textColor_black));
                                ds.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                ds.setUnderlineText(false); // to remove underline
                            }
                        };

                        // Styles the book title in black bold, matching the author name.
                        ClickableSpan clickableSpan3 = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                if (textView != null) {
                                    if (Utils.isInternetAvailable(context)) {
                                    } else {
                                        ToastUtils.showToast(context, R.string.msg_no_internet);
                                    }
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(ContextCompat.getColor(context, R.color.textColor_black));
                                ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                ds.setUnderlineText(false); // to remove underline
                            }
                        };

                        // A piece that was not found has a start of -1, and setSpan then throws
                        // IndexOutOfBoundsException. Spans set before the failing call remain, and
                        // the later ones are skipped.
                        try {
                            string.setSpan(clickableSpan2, start1, start1 + authorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            string.setSpan(clickableSpan1, start2, start2 + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            string.setSpan(clickableSpan3, start3, start3 + bkTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }

                    }
                    itemViewHolder.userNameText.setText(string);
                    // Without LinkMovementMethod, taps never reach the ClickableSpans and the text
                    // behaves as plain text.
                    itemViewHolder.userNameText.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (conversation.getEb_noti_type().equalsIgnoreCase("1")) { // favourite author's birthday
                    // For type "1" all three text buttons are hidden and the three icon views are
                    // shown in their place.
                    itemViewHolder.viewProfileButton.setVisibility(View.GONE);
                    itemViewHolder.viewProfileImage.setVisibility(View.VISIBLE);

                    itemViewHolder.wishBirthdayButton.setVisibility(View.GONE);
                    itemViewHolder.wishBirthdayImage.setVisibility(View.VISIBLE);

                    itemViewHolder.sendMessageButton.setVisibility(View.GONE);
                    itemViewHolder.sendMessageImage.setVisibility(View.VISIBLE);

                    Log.e("ALPHA", conversation.getEb_noti_bday_wish() + " and " + conversation.getAuthor().getAuthorName());
                    //  Enable/Disable the wish button on the author's birthday

                    try {
                        // A wish code of "1" disables the wish icon and dims it to 30% opacity. A
                        // null code throws here and is caught, so the icon keeps its recycled
                        // state while the rest of the row still binds.
                        if (conversation.getEb_noti_bday_wish().equalsIgnoreCase("1")) {

                            itemViewHolder.wishBirthdayImage.setEnabled(false);
                            itemViewHolder.wishBirthdayImage.setAlpha(0.3f);

                        } else {
                            itemViewHolder.wishBirthdayImage.setEnabled(true);
                            itemViewHolder.wishBirthdayImage.setAlpha(1f);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (StringUtils.isNotEmpty(conversation.getAuthor().getUserPhoto())) {

                        // The listener returns false from both callbacks, so Glide still carries
                        // out its normal handling: it sets the loaded image or the error drawable
                        // on the view.
                        Glide.with(context).load(conversation.getAuthor().getUserPhoto())
                                .listener(new RequestListener<Drawable>() {

                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        e.fillInStackTrace();
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user_round).error(R.drawable.ic_placeholder_user_round).skipMemoryCache(false).circleCrop())
                                .into(itemViewHolder.notificationImage);

                    } else {
                        Glide.with(context).load(R.drawable.ic_placeholder_user_round).into(itemViewHolder.notificationImage);
                    }

                    // Inside this branch the type is always "1", so this test always fails and the
                    // comment line is hidden.
                    if (Utils.isNotEmpty(conversation.getNotification()) && !conversation.getEb_noti_type().equalsIgnoreCase("1")) {
                        itemViewHolder.commentText.setVisibility(View.VISIBLE);

                        itemViewHolder.commentText.setText(conversation.getNotification());
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.topMargin = 3;
                        params.leftMargin = 7;
                        itemViewHolder.userNameText.setLayoutParams(params);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params1.topMargin = 4;
                        params1.leftMargin = 7;
                        itemViewHolder.dateText.setLayoutParams(params1);
                        itemViewHolder.commentText.setVisibility(View.GONE);
                    }

                    Log.e("TAG", "notification  == > " + conversation.getNotification());

                    SpannableString string = new SpannableString(conversation.getNotification());

                    String description1 = "Storyshelf";
                    // The default here is the placeholder token itself. Neither description is
                    // read again except description1 in the test for authName.
                    String description2 = "@AUTHOR_NAME@";

                    if (conversation.getNotification().contains("@AUTHOR_NAME@")) {

                        if (Utils.isNotEmpty(conversation.getAuthor().getAuthorName())) {
                            description1 = conversation.getNotification().replace("@AUTHOR_NAME@", conversation.getAuthor().getAuthorName());
                            description2 = conversation.getNotification().replace("@AUTHOR_NAME@", "");
                        }

                        if (Utils.isNotEmpty(conversation.getAuthor().getAuthorName())) {
                            // The sentence is built from two string resources placed around the
                            // author name. It is therefore localised, unlike the fixed English
                            // phrases used for the other types.
                            string = new SpannableString(Utils.isNotEmpty(conversation.getNotification()) ? context.getString(R.string.text_your_fav_author) + " " + conversation.getAuthor().getAuthorName() + " " + context.getString(R.string.text_has_bdy_today) : "");
                        }

                        // Includes a trailing space, so the first styled range ends exactly where
                        // the author name begins.
                        String favAuth = Utils.isNotEmpty(conversation.getAuthor().getAuthorName()) ? context.getString(R.string.text_your_fav_author) + " " : "Storyshelf";

                        // The name also carries a trailing space, so its bold range runs up to the
                        // start of the closing birthday text.
                        String authName = Utils.isNotEmpty(description1) ? conversation.getAuthor().getAuthorName() + " " : "";
                        String birthdayText = context.getString(R.string.text_has_bdy_today);

                        // The three offsets are found with indexOf on the rebuilt text. A missing
                        // piece gives -1, which fails in the span block below.
                        int start1 = string.toString().indexOf(favAuth);
                        int start2 = string.toString().indexOf(authName);
                        int start3 = string.toString().indexOf(birthdayText);

                        // Normal weight for the leading "favorite author" words.
                        ClickableSpan clickableSpan1 = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                if (textView != null) {
                                    if (Utils.isInternetAvailable(context)) {
                                    } else {
                                        ToastUtils.showToast(context, R.string.msg_no_internet);
                                    }
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(ContextCompat.getColor(context, R.color.textColor_black));
                                ds.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                ds.setUnderlineText(false); // to remove underline
                            }
                        };

                        // Bold for the author's name, the only emphasised piece in the birthday
                        // sentence.
                        ClickableSpan clickableSpan2 = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                if (textView != null) {
                                    if (Utils.isInternetAvailable(context)) {
                                    } else {
                                        ToastUtils.showToast(context, R.string.msg_no_internet);
                                    }
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(ContextCompat.getColor(context, R.color.textColor_black));
                                ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                ds.setUnderlineText(false); // to remove underline
                            }
                        };
                        // Normal weight for the closing birthday phrase.
                        ClickableSpan clickableSpan3 = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                if (textView != null) {
                                    if (Utils.isInternetAvailable(context)) {
                                    } else {
                                        ToastUtils.showToast(context, R.string.msg_no_internet);
                                    }
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(ContextCompat.getColor(context, R.color.textColor_black));
                                ds.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                ds.setUnderlineText(false); // to remove underline
                            }
                        };

                        // As in the other branches, a -1 offset throws and is caught here, leaving
                        // the spans already set and skipping the rest.
                        try {
                            string.setSpan(clickableSpan1, start1, start1 + favAuth.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            string.setSpan(clickableSpan2, start2, start2 + authName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            string.setSpan(clickableSpan3, start3, start3 + birthdayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }

                    }
                    itemViewHolder.userNameText.setText(string);
                    itemViewHolder.userNameText.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (conversation.getEb_noti_type().equalsIgnoreCase("3")) {  //category type

                    // Category notifications use the same read-now and favorite buttons as
                    // new-book notifications, and all three icon views are hidden.
                    itemViewHolder.wishBirthdayButton.setVisibility(View.VISIBLE);
                    itemViewHolder.wishBirthdayButton.setText(context.getString(R.string.read_now));
                    itemViewHolder.wishBirthdayImage.setVisibility(View.GONE);
                    itemViewHolder.sendMessageImage.setVisibility(View.GONE);
                    itemViewHolder.viewProfileImage.setVisibility(View.GONE);

                    // Applies the same favorite sync with BookDetailActivity as the new-book
                    // branch.
                    if (conversation.getBook().getId() == BookDetailActivity.lastFavoriteId) {
                        conversation.getBook().setIs_favorite(BookDetailActivity.lastFavorite);
                    }
                    if (conversation.getBook().isIs_favorite()) {
                        itemViewHolder.sendMessageButton.setVisibility(View.GONE);
                    } else {
                        itemViewHolder.sendMessageButton.setVisibility(View.VISIBLE);
                        itemViewHolder.sendMessageButton.setText(context.getString(R.string.add_to_favorite));
                    }

                    itemViewHolder.viewProfileButton.setVisibility(View.GONE);

                    // The book cover is circle-cropped, with the round user placeholder. The load
                    // is not guarded against an empty URL, so an empty cover ends in the error
                    // drawable.
                    Glide.with(context).load(conversation.getBook().getCoverImage())
                            .listener(new RequestListener<Drawable>() {

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    e.fillInStackTrace();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user_round).error(R.drawable.ic_placeholder_user_round).skipMemoryCache(false).circleCrop())
                            .into(itemViewHolder.notificationImage);

                    // The type here is always "3", so the else path runs every time.
                    if (Utils.isNotEmpty(conversation.getNotification()) && !conversation.getEb_noti_type().equalsIgnoreCase("3")) {
                        itemViewHolder.commentText.setVisibility(View.VISIBLE);

                        itemViewHolder.commentText.setText(conversation.getNotification());
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.topMargin = 3;
                        params.leftMargin = 7;
                        itemViewHolder.userNameText.setLayoutParams(params);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params1.topMargin = 4;
                        params1.leftMargin = 7;
                        itemViewHolder.dateText.setLayoutParams(params1);
                        itemViewHolder.commentText.setVisibility(View.GONE);
                    }

                    Log.e("TAG", "notificationcat1  == > " + conversation.getNotification());

                    SpannableString string = new SpannableString(conversation.getNotification());

                    String description1 = "Storyshelf";
                    String description2;


                    // Spans are built only when the template holds the category placeholder.
                    // Otherwise the raw text is shown unstyled.
                    if (conversation.getNotification().contains("@CATEGORY_NAME@")) {

                        if (Utils.isNotEmpty(conversation.getCategory().getCat_title())) {

                            int start1 = conversation.getNotification().indexOf("@CATEGORY_NAME@");
                            int start2 = conversation.getNotification().indexOf("@BOOK_NAME@");

                            description1 = conversation.getNotification()
                                    .replace("@CATEGORY_NAME@", conversation.getCategory().getCat_title())
                                    .replace("@BOOK_NAME@", conversation.getBook().getTitle());
                        }

                        // Stripping both placeholders leaves the connecting words. For example,
                        // "@BOOK_NAME@ is released in @CATEGORY_NAME@" gives " is released in ".
                        description2 = conversation.getNotification()
                                .replace("@CATEGORY_NAME@", "")
                                .replace("@BOOK_NAME@", "");

                        if (Utils.isNotEmpty(conversation.getCategory().getCat_title())) {
                            // The title always comes first, followed by the connecting words and
                            // then the category, whatever order the placeholders had in the
                            // template.
                            string = new SpannableString(Utils.isNotEmpty(conversation.getNotification()) ? conversation.getBook().getTitle() + description2 + conversation.getCategory().getCat_title(): "");
                        }

                        String authName = Utils.isNotEmpty(conversation.getBook().getTitle()) ? conversation.getBook().getTitle() : "";
                        // description1 always holds either the default or the filled template, so
                        // link takes description2 and the fixed phrase is used only if
                        // description1 were empty.
                        String link = Utils.isNotEmpty(description1) ? description2 : " is released in your favorite category ";
                        String link1 = Utils.isNotEmpty(conversation.getCategory().getCat_title()) ? conversation.getCategory().getCat_title() : "";

                        // Example: "Rain is released in Poems" gives start1 0 and start2 4. The
                        // 16-character link ends at 20, so start3 is 20.
                        int start1 = string.toString().indexOf(authName);
                        int start2 = string.toString().indexOf(link);
                        int start3 = string.toString().indexOf(link1);

                        // Bold for the book title.
                        ClickableSpan clickableSpan1 = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                if (textView != null) {
                                    if (Utils.isInternetAvailable(context)) {

                                    } else {
                                        ToastUtils.showToast(context, R.string.msg_no_internet);
                                    }
                                }

                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(ContextCompat.getColor(context, R.color.textColor_black));
                                ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                ds.setUnderlineText(false); // to remove underline
                            }
                        };
                        // Normal weight for the connecting words.
                        ClickableSpan clickableSpan2 = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                if (textView != null) {
                                    if (Utils.isInternetAvailable(context)) {

                                    } else {
                                        ToastUtils.showToast(context, R.string.msg_no_internet);
                                    }
                                }

                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(ContextCompat.getColor(context, R.color.textColor_black));
                                ds.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                ds.setUnderlineText(false); // to remove underline
                            }
                        };

                        // Bold for the category name.
                        ClickableSpan clickableSpan3 = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                if (textView != null) {
                                    if (Utils.isInternetAvailable(context)) {

                                    } else {
                                        ToastUtils.showToast(context, R.string.msg_no_internet);
                                    }
                                }

                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(ContextCompat.getColor(context, R.color.textColor_black));
                                ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                ds.setUnderlineText(false); // to remove underline
                            }
                        };

                        try {
                            string.setSpan(clickableSpan1, start1, start1 + authName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            string.setSpan(clickableSpan2, start2, start2 + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            string.setSpan(clickableSpan3, start3, start3 + link1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }

                    }
                    itemViewHolder.userNameText.setText(string);
                    itemViewHolder.userNameText.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (conversation.getEb_noti_type().equalsIgnoreCase("4")) {  // friend joined

                    // Friend notifications show no action buttons or icons. A tap on the row is
                    // the only action for this type.
                    itemViewHolder.wishBirthdayButton.setVisibility(View.GONE);
                    itemViewHolder.sendMessageButton.setVisibility(View.GONE);
                    itemViewHolder.viewProfileButton.setVisibility(View.GONE);

                    itemViewHolder.wishBirthdayImage.setVisibility(View.GONE);
                    itemViewHolder.sendMessageImage.setVisibility(View.GONE);
                    itemViewHolder.viewProfileImage.setVisibility(View.GONE);

                    // The photo comes from the friend record's field, not from the author.
                    if (Utils.isNotEmpty(conversation.getFriend().friend_user_photo)) {

                        Glide.with(context).load(conversation.getFriend().friend_user_photo)
                                .apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user_round).error(R.drawable.ic_placeholder_user_round).skipMemoryCache(false).circleCrop())
                                .into(itemViewHolder.notificationImage);

                    } else {
                        Glide.with(context).load(R.drawable.ic_placeholder_user_round)
                                .into(itemViewHolder.notificationImage);
                    }

                    // The type is always "4" here, so the comment line is always hidden.
                    if (Utils.isNotEmpty(conversation.getNotification()) && !conversation.getEb_noti_type().equalsIgnoreCase("4")) {
                        itemViewHolder.commentText.setVisibility(View.VISIBLE);

                        itemViewHolder.commentText.setText(conversation.getNotification());
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.topMargin = 3;
                        params.leftMargin = 7;
                        itemViewHolder.userNameText.setLayoutParams(params);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params1.topMargin = 4;
                        params1.leftMargin = 7;
                        itemViewHolder.dateText.setLayoutParams(params1);
                        itemViewHolder.commentText.setVisibility(View.GONE);
                    }

                    Log.e("TAG", "notification  == > " + conversation.getNotification());

                    SpannableString string = new SpannableString(conversation.getNotification());

                    String description1 = "Storyshelf";

                    // Spans are built only when the template holds the user-name placeholder.
                    if (conversation.getNotification().contains("@USER_NAME@")) {

                        if (Utils.isNotEmpty(String.valueOf(conversation.getFriend().friend_id))) {
                            description1 = conversation.getNotification()
                                    .replace("@USER_NAME@", conversation.getFriend().friend_name);
                        }

                        if (Utils.isNotEmpty(conversation.getFriend().friend_name)) {
                            // The shown sentence is fixed English around the friend's name. With
                            // an empty name, the template text stays in place.
                            string = new SpannableString(Utils.isNotEmpty(conversation.getNotification()) ? "Your friend " + conversation.getFriend().friend_name + " has joined Storyshelf": "");
                        }

                        // The leading words have no trailing space. Example: with the name "Ann",
                        // the prefix covers 0 to 11, the name starts at 12, and the closing phrase
                        // starts at 16.
                        String authorName = Utils.isNotEmpty(String.valueOf(conversation.getFriend().friend_id)) ? "Your friend" : "Storyshelf";
                        String link = Utils.isNotEmpty(description1) ? conversation.getFriend().friend_name : "";
                        String bkTitle = Utils.isNotEmpty(description1) ? "has joined Storyshelf" : "";

                        int start1 = string.toString().indexOf(authorName);
                        int start2 = string.toString().indexOf(link);
                        int start3 = string.toString().indexOf(bkTitle);

                        // Normal weight for the leading words.
                        ClickableSpan clickableSpan2 = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                if (textView != null) {
                                    if (Utils.isInternetAvailable(context)) {

                                    } else {
                                        ToastUtils.showToast(context, R.string.msg_no_internet);
                                    }
                                }

                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(ContextCompat.getColor(context, R.color.textColor_black));
                                ds.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                ds.setUnderlineText(false); // to remove underline
                            }
                        };

                        // Bold for the friend's name.
                        ClickableSpan clickableSpan1 = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                if (textView != null) {
                                    if (Utils.isInternetAvailable(context)) {
                                    } else {
                                        ToastUtils.showToast(context, R.string.msg_no_internet);
                                    }
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(ContextCompat.getColor(context, R.color.textColor_black));
                                ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                ds.setUnderlineText(false); // to remove underline
                            }
                        };

                        // Normal weight for the closing phrase.
                        ClickableSpan clickableSpan3 = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                if (textView != null) {
                                    if (Utils.isInternetAvailable(context)) {

                                    } else {
                                        ToastUtils.showToast(context, R.string.msg_no_internet);
                                    }
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(ContextCompat.getColor(context, R.color.textColor_black));
                                ds.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                ds.setUnderlineText(false); // to remove underline
                            }
                        };

                        try {
                            string.setSpan(clickableSpan2, start1, start1 + authorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            string.setSpan(clickableSpan1, start2, start2 + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            string.setSpan(clickableSpan3, start3, start3 + bkTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }

                    }
                    itemViewHolder.userNameText.setText(string);
                    itemViewHolder.userNameText.setMovementMethod(LinkMovementMethod.getInstance());
                }

                // Runs for every content row, including rows with an unrecognised type code.
                Utils.setDateText(context, conversation.getEb_noti_createddate(), itemViewHolder.dateText);

                // Listeners are reattached on every bind. The lambdas capture this row's record
                // and holder, so a recycled holder never acts on the record it showed before.
                itemViewHolder.mainLayout.setOnClickListener(v -> onFriendNotificationClick(conversation, itemViewHolder, v));
                itemViewHolder.viewProfileButton.setOnClickListener(v -> onViewProfileClick(itemViewHolder, conversation, v));
                itemViewHolder.sendMessageButton.setOnClickListener(v -> onFavoriteClick(conversation, itemViewHolder, v));
                // This button carries the read-now action for book types, so its click goes to
                // onItemClick and not to the birthday handler.
                itemViewHolder.wishBirthdayButton.setOnClickListener(v -> onItemClick(itemViewHolder, conversation, v));
                itemViewHolder.wishBirthdayImage.setOnClickListener(v -> onWishBirthdayClick(itemViewHolder, conversation, v));
                itemViewHolder.sendMessageImage.setOnClickListener(v -> onSendMessageClick(itemViewHolder, conversation, v));
                itemViewHolder.viewProfileImage.setOnClickListener(v -> onProfileClick(itemViewHolder, conversation, v));

            } else {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a tap on the whole row, and only type "4" reacts. An unread record first notifies
     * the listener and becomes read. Whether the user is online or offline, type "4" then opens
     * either the analytics screen or a profile screen.
     */
    private void onFriendNotificationClick(Notification_Ebook conversation, ItemViewHolder holder, View view) {
        if (view != null) {
            if (Utils.isInternetAvailable(context)) {
                if (itemClickListener != null) {
                    if (conversation.getEb_noti_type().equalsIgnoreCase("4")) {
                        if (conversation.getEb_noti_read_status() == 0) {
                            itemClickListener.onViewProfileClick(view, holder.getLayoutPosition());
                            conversation.setEb_noti_read_status(1);
                            holder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                            // notifyDataSetChanged rebinds every visible row. Setting the
                            // background first gives immediate feedback, and the rebind then keeps
                            // it because the read status is now 1.
                            notifyDataSetChanged();
                        }
                    }
                }
            } else {
                ToastUtils.showToast(context, R.string.msg_no_internet);
            }

            if (conversation.getEb_noti_type().equalsIgnoreCase("4")) {
                // Routing compares the full notification text with two exact sentences. Any change
                // to their wording on the server sends those taps to the profile screen instead.
                if (Objects.equals(conversation.getNotification(), "Your stories are doing great, you had 100+ readers yesterday") || Objects.equals(conversation.getNotification(), "Your stories are doing great, you had 1000+ readers in last week")) {
                    Intent intent = new Intent(context, AuthorAnalyticsActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ProfileNewActivity.class);
                    // Passes the author id from the record's author object, so a type "4" record
                    // needs an author even though its image and name come from the friend.
                    intent.putExtra("page", 92);
                    intent.putExtra("author_id", conversation.getAuthor().getAuthorId());
                    intent.putExtra(String.valueOf(true), false);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Forwards a profile-button tap to the listener, then marks the record read and rebinds all
     * rows.
     */
    private void onViewProfileClick(ItemViewHolder holder, Notification_Ebook conversation, View view) {
        if (view != null) {
            if (Utils.isInternetAvailable(context)) {
                if (itemClickListener != null) {
                    itemClickListener.onViewProfileClick(view, holder.getLayoutPosition());
                    conversation.setEb_noti_read_status(1);
                    holder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                    notifyDataSetChanged();
                }
            } else {
                ToastUtils.showToast(context, R.string.msg_no_internet);
            }
        }
    }

    /**
     * Handles the add-to-favorite button. Type "1" clears BookDetailActivity.lastFavoriteId, and
     * other types change the button at once. Every type then notifies the listener, marks the
     * record read and sets its book as a favorite. Types "2" and "3" also record lastFavorite as
     * true, so a later bind hides the button.
     */
    private void onFavoriteClick(Notification_Ebook conversation, ItemViewHolder holder, View view) {
        if (view != null) {
            if (Utils.isInternetAvailable(context)) {
                if (itemClickListener != null) {
                    if (conversation.getEb_noti_type().equalsIgnoreCase("1")) {
                        // With the id set to 0, the sync in onBindViewHolder matches only a book
                        // whose id is 0.
                        BookDetailActivity.lastFavoriteId = 0;
                    } else {
                        if (conversation.getBook().isIs_favorite()) {
                            holder.sendMessageButton.setText(context.getString(R.string.add_to_favorite));
                        } else {
                            holder.sendMessageButton.setVisibility(View.GONE);
                        }
                    }
                    itemClickListener.onSendMessageClick(view, holder.getLayoutPosition());
                    conversation.setEb_noti_read_status(1);
                    // This runs for every type, so a type "1" record also needs a book object
                    // here.
                    conversation.getBook().setIs_favorite(true);
                    holder.mainLayout.setBackgroundColor(Color.TRANSPARENT);

                    if (conversation.getEb_noti_type().equalsIgnoreCase("2") || conversation.getEb_noti_type().equalsIgnoreCase("3")) {
                        BookDetailActivity.lastFavorite = true;
                    }
                    // The rebind sees the book as a favorite and hides the button, whichever
                    // change was made to it above.
                    notifyDataSetChanged();
                }
            } else {
                ToastUtils.showToast(context, R.string.msg_no_internet);
            }
        }
    }

    /**
     * The listener is told about the read-now tap on every press. Only an unread record is then
     * marked read and triggers a rebind.
     */
    private void onItemClick(ItemViewHolder holder, Notification_Ebook conversation, View view) {
        if (view != null) {
            if (Utils.isInternetAvailable(context)) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, holder.getLayoutPosition());
                    if (conversation.getEb_noti_read_status() == 0) {
                        conversation.setEb_noti_read_status(1);
                        holder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                        notifyDataSetChanged();
                    }
                }
            } else {
                ToastUtils.showToast(context, R.string.msg_no_internet);
            }
        }
    }

    /**
     * Handles the birthday wish icon. Offline taps are ignored with no toast. Setting the wish
     * code to "1" keeps the icon disabled and dimmed on every later bind.
     */
    private void onWishBirthdayClick(ItemViewHolder holder, Notification_Ebook conversation, View view) {
        if (view != null) {
            if (Utils.isInternetAvailable(context)) {
                itemClickListener.onItemClick(view, holder.getLayoutPosition());

                conversation.setEb_noti_bday_wish("1");
                holder.wishBirthdayImage.setAlpha(0.3f);
                holder.wishBirthdayImage.setEnabled(false);
                conversation.setEb_noti_read_status(1);
                holder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Forwards the message icon tap through the listener's onSendMessageClick, the same callback
     * used by the favorite button. It then marks the record read and rebinds. Offline taps are
     * ignored silently.
     */
    private void onSendMessageClick(ItemViewHolder holder, Notification_Ebook conversation, View view) {
        if (view != null) {
            if (Utils.isInternetAvailable(context)) {
                itemClickListener.onSendMessageClick(view, holder.getLayoutPosition());

                conversation.setEb_noti_read_status(1);
                holder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Forwards the profile icon tap through onViewProfileClick, then marks the record read and
     * rebinds. Offline taps do nothing.
     */
    private void onProfileClick(ItemViewHolder holder, Notification_Ebook conversation, View view) {
        if (view != null) {
            if (Utils.isInternetAvailable(context)) {
                itemClickListener.onViewProfileClick(view, holder.getLayoutPosition());

                conversation.setEb_noti_read_status(1);
                holder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 comes only from a null entry, in getItemViewType.
        if (viewType == 2) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_horizontal_progress, parent, false);
            return new ProgressViewHolder(view);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_notification_books, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * Every callback receives the holder's layout position, which is this adapter's list index at
     * the time of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int positionClicked);

        void onViewProfileClick(View view, int adapterPosition);

        void onSendMessageClick(View view, int adapterPosition);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Looks up the row's views once per holder. The fields kept here are the ones the bind code
     * and click handlers change.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView notificationImage;
        TextView userNameText, commentText, dateText;
        RelativeLayout mainLayout;
        androidx.appcompat.widget.AppCompatButton wishBirthdayButton, sendMessageButton, viewProfileButton;
        androidx.appcompat.widget.AppCompatImageView wishBirthdayImage, sendMessageImage, viewProfileImage;

        ItemViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.rl_main_main_notification_ebook);
            notificationImage = itemView.findViewById(R.id.imgNotification_ebook);
            androidx.appcompat.widget.AppCompatImageView notificationIcon = itemView.findViewById(R.id.eb_img_noti_icon_ebook);
            userNameText = itemView.findViewById(R.id.txUserNameNotification_ebook);
            commentText = itemView.findViewById(R.id.txtUserCommentNotification_ebook);
            dateText = itemView.findViewById(R.id.txtUserDateNotification_ebook);
            LinearLayout notificationLayout = itemView.findViewById(R.id.ll_main_notification_ebook);
            LinearLayout mainSecondaryLayout = itemView.findViewById(R.id.ll_main_sec_notification_ebook);
            wishBirthdayButton = itemView.findViewById(R.id.btn_Wish_Birthday);
            sendMessageButton = itemView.findViewById(R.id.btn_Send_Message);
            viewProfileButton = itemView.findViewById(R.id.btn_View_Profile);
            wishBirthdayImage = itemView.findViewById(R.id.image_Wish_Birthday);
            sendMessageImage = itemView.findViewById(R.id.image_Send_Message);
            viewProfileImage = itemView.findViewById(R.id.image_View_Profile);

        }
    }

    /**
     * Holds the spinner shown for null list entries.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        private ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
            // Set to indeterminate when the holder is created and again on each bind, so a
            // recycled spinner always animates without a fixed progress value.
            progressBar.setIndeterminate(true);
        }
    }
}
