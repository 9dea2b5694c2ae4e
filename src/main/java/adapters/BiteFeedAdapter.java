/*
 * Feeds a list of posts into a RecyclerView. Each non-null entry is drawn as a post card and each
 * null entry as an indeterminate progress row. Each of the two constructors wires paging and view
 * reporting: the first listens to the RecyclerView's own scroll state and to child attach/detach,
 * and the second listens to an enclosing NestedScrollView and runs checkLoadMore on each scroll
 * change. Both paths share the isLoading flag, which is set when paging is triggered and stays set
 * until the host calls resetLoading. PostViewHolder.bind fills a card from a PostList and routes
 * taps to the BiteActionListener; most taps check network availability first and show a toast when
 * offline.
 */
package adapters;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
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
import com.bralevia.matrubharti.bites.objects.PostList;
import com.bralevia.matrubharti.common.BaseViewHolder;
import com.bralevia.matrubharti.common.ImageOptions;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;

import app.format.NumberFormatter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the posts list reference given by the caller rather than a copy; getItemCount and
 * getItemViewType read it directly, so changes to that list must be followed by the usual
 * RecyclerView notify calls.
 */
public class BiteFeedAdapter extends RecyclerView.Adapter {
    /**
     * Receives card interactions. Each holder copies it into its own listener field during bind,
     * and several handlers use that copy as a null gate while still calling this field.
     */
    private BiteActionListener actionListener;
    private List<PostList> posts = new ArrayList<>();
    private Context context;
    private UserPrefs userSession;
    /**
     * How many items from the end paging starts; both the RecyclerView scroll check and
     * checkLoadMore use it.
     */
    private int loadMoreThreshold = 5;
    /**
     * Written only by checkLoadMore, which reads them back straight away; the first constructor's
     * scroll listener computes its own values.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Lets paging fire once per page: set true when the threshold is reached, and cleared only by
     * resetLoading.
     */
    private boolean isLoading;
    /**
     * View type codes returned by getItemViewType; a null entry in posts maps to the progress
     * type.
     */
    private int postViewType = 1;
    private int progressViewType = 2;
    private LoadMoreListener loadMoreListener;
    /**
     * Shared by every holder; bind hands it the count views, bullets and totals, and uses it to
     * load the avatar shown in the comment row.
     */
    private MessageHelper postUiHelper;

    /**
     * Wires paging to the RecyclerView's scroll-state changes and times how long each card stays
     * attached. It sends a view report for a card detached at least 5000 ms after it appeared.
     * Every scroll and child-attach listener already on the RecyclerView is removed first, so a
     * new adapter built for the same RecyclerView does not stack a second set of reporters.
     * Nothing is wired when the layout manager is not a LinearLayoutManager.
     */
    public BiteFeedAdapter(List<PostList> posts, Context context, RecyclerView recylerView) {
        this.posts = posts;
        this.context = context;
        isLoading = false;
        userSession = new UserPrefs(context);
        postUiHelper = new MessageHelper(context);

        // One payload is reused for every report from this adapter. Locale and user id are read
        // once here, and only post_id is rewritten later. A JSONException here leaves the
        // remaining keys missing, but the listeners are still installed.
        final JSONObject jsonObject_get_lastView = new JSONObject();
        try {
            jsonObject_get_lastView.put("user_local",
                    userSession.getEffectiveLocale());
            jsonObject_get_lastView.put("login_user_id",
                    userSession.getUserId());
            jsonObject_get_lastView.put("post_type",
                    "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (recylerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)
                    recylerView.getLayoutManager();
            recylerView.clearOnScrollListeners();

            // onScrolled adds nothing beyond the default; the paging check sits in
            // onScrollStateChanged.
            recylerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Runs on each scroll-state change (drag start, settle, idle), not on each
                    // pixel scrolled. The size counts null progress rows too. With 20 entries and
                    // a threshold of 5, the check passes once the last visible position reaches
                    // 15.
                    if (!isLoading && linearLayoutManager.findLastVisibleItemPosition() >= posts.size() - loadMoreThreshold) {
                        isLoading = true;
                        // isLoading is set even when no listener is attached, so paging stays
                        // blocked until resetLoading.
                        if (loadMoreListener != null)
                            loadMoreListener.onLoadMore();
                    }
                }
            });

            recylerView.clearOnChildAttachStateChangeListeners();
            recylerView.addOnChildAttachStateChangeListener(new
                                                                    RecyclerView.OnChildAttachStateChangeListener() {
                                                                        @Override
                                                                        public void onChildViewDetachedFromWindow(@NonNull View view) {
                                                                            try {
                                                                                if (view.getTag() != null) {
                                                                                    // The tag holds the time this view last attached
                                                                                    // (set in onChildViewAttachedToWindow), so the gap
                                                                                    // is how long it was on screen; a view with no tag
                                                                                    // is skipped.
                                                                                    long timeStart = (long) view.getTag();
                                                                                    long timeNow = System.currentTimeMillis();
                                                                                    // Returns NO_POSITION (-1) for a view whose item is
                                                                                    // already gone from the adapter; the range check
                                                                                    // below filters that out.
                                                                                    int position = recylerView.getChildAdapterPosition(view);
                                                                                    long timeSpent = timeNow - timeStart;
                                                                                    // A view counts only when it leaves at least
                                                                                    // 5000 ms after it came on screen; a view detached
                                                                                    // sooner, for example after 4000 ms, sends nothing.
                                                                                    if (timeSpent >= 5000) {
                                                                                        //Visible for more than 5 seconds
                                                                                        if (posts != null && posts.size() > 0 && position >= 0 && position < posts.size() && posts.get(position) != null) {
                                                                                            // post_id in the shared payload is overwritten right
                                                                                            // before each send, so the payload names the post
                                                                                            // being reported at that moment.
                                                                                            jsonObject_get_lastView.put("post_id",
                                                                                                    posts.get(position).getPostId());
                                                                                            Utils.sendPostView(jsonObject_get_lastView);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onChildViewAttachedToWindow(@NonNull final View view) {
                                                                            // Remember when the item came onto the screen
                                                                            view.setTag(System.currentTimeMillis());
                                                                        }
                                                                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any null entry renders as the progress row; every other entry renders as a post card.
        return (posts.get(position) != null ? postViewType : progressViewType);
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PostViewHolder) {
            // Binds with the holder's current adapter position instead of the position argument.
            // Any exception while binding is only printed, which leaves the card partly bound.
            try {
                ((PostViewHolder) holder).bind(posts.get(holder.getAdapterPosition()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (holder instanceof ProgressViewHolder) {
            try {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView;
        RecyclerView.ViewHolder holder = null;
        // Handles the two codes from getItemViewType: 1 inflates the post card layout and 2 the
        // horizontal progress layout.
        if (viewType == postViewType) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bites_home_fragment, parent, false);
            holder = new PostViewHolder(itemView);

        } else if (viewType == progressViewType) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_progress, parent, false);
            holder = new ProgressViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Holders copy this listener during bind. A listener set after cards are bound reaches the
     * handlers that gate on the copy only once those cards are bound again.
     */
    public void setActionListener(BiteActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Must be called by the host once a page has finished loading. Until then, neither scroll path
     * triggers paging again.
     */
    public void resetLoading() {
        isLoading = false;
    }


    /**
     * Row shown for null entries; the progress bar is made indeterminate here and again on each
     * bind.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
            progressBar.setIndeterminate(true);
        }
    }

    /**
     * Card for one post; its views are looked up once in the constructor. bind sets the visibility
     * of the image, play icon, download button, live icon and comment row on every pass, so a
     * recycled card does not carry them over from an earlier post.
     */
    public class PostViewHolder extends BaseViewHolder<PostList> {

        LinearLayoutCompat mainLayout, commentLayout;
        CircleImageView commentUserPhoto;
        AppCompatCheckBox likeCheckBox;
        AppCompatTextView bulletLeft,
                viewsCount, sharesCount, likesCount, commentsCount, bulletRight, contentText;
        AppCompatImageView userPhoto, postImage, commentButton, playIcon, shareButton, facebookButton, instagramButton, whatsAppButton, downloadButton, reportButton
        ;
        AppCompatTextView userName, dateText;
        AppCompatImageView liveIcon;
        /**
         * Copy of actionListener taken at the start of bind. Several handlers check this copy for
         * null but then call actionListener itself.
         */
        BiteActionListener listener;

        public PostViewHolder(View view) {
            super(view);

            bulletLeft = view.findViewById(R.id.tvBullet);
            bulletLeft.setText("\u2022"); //(• - bullet sign)
            bulletRight = view.findViewById(R.id.tvBullet2);
            bulletRight.setText("\u2022"); //(• - bullet sign)
            sharesCount = view.findViewById(R.id.biteSharesCount);
            contentText = view.findViewById(R.id.tvPostDetailText);
            mainLayout = view.findViewById(R.id.rl_main_home);
            userPhoto = view.findViewById(R.id.ivPostUserPhoto);
            userName = view.findViewById(R.id.tvPostUserName);
            dateText = view.findViewById(R.id.tvPostDate);
            likesCount = view.findViewById(R.id.biteLikesCount);
            commentsCount = view.findViewById(R.id.biteCommentsCount);
            viewsCount = view.findViewById(R.id.biteViewsCount);
            liveIcon = view.findViewById(R.id.ivBiteLive);
            reportButton = view.findViewById(R.id.post_report);
            postImage = view.findViewById(R.id.image_post_home);
            likeCheckBox = view.findViewById(R.id.btnBiteLike);
            commentButton = view.findViewById(R.id.btnBiteComment);
            shareButton = view.findViewById(R.id.btnBiteShare);
            whatsAppButton = view.findViewById(R.id.btnBiteShareWhatsApp);
            instagramButton = view.findViewById(R.id.btnBiteShareInstagram);
            facebookButton = view.findViewById(R.id.btnBiteShareFacebook);
            downloadButton = view.findViewById(R.id.btnBiteShareDownload);
            commentLayout = view.findViewById(R.id.biteCommentLayout);
            commentUserPhoto = view.findViewById(R.id.biteCommentUserPhoto);
            playIcon = view.findViewById(R.id.ivPlay);
        }

        /**
         * Makes the range [start, end) of spannable tappable, drawn blue, normal weight and
         * without underline. A tap passes the matched text and pos, which is the position captured
         * when the text was built, not the holder's position at tap time. When offline, a tap
         * shows a toast instead. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out
         * of the span.
         */
        private void applyMentionSpan(Spannable spannable, int start, int end, int pos) {
            spannable.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            if (view != null && actionListener != null) {
                                if (Utils.isNetworkAvailable(context)) {
                                    actionListener.onMentionClick(view,
                                            pos, spannable.subSequence(start, end).toString());
                                } else {
                                    ToastUtils.show(context, R.string.msg_no_internet);
                                }
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(ContextCompat.getColor(context, R.color.textColor_blue));
                            ds.setTypeface(Typeface.
                                    defaultFromStyle(Typeface.NORMAL));
                            ds.setUnderlineText(false);
                        }
                    },
                    start,
                    end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * Returns null for null or empty text. Otherwise it returns a copy of text in which every
         * hashtag-pattern match is made clickable through applyMentionSpan and every URL-pattern
         * match is passed to Utils.makeLinkSpan. Hashtags are applied first, then URLs, on the
         * same spannable.
         */
        private Spannable buildClickableText(final String text, int pos) {
            SpannableString spannable = null;
            if (!TextUtils.isEmpty(text)) {
                spannable = new SpannableString(text);
                Matcher matcher = Utils.hashtagPattern().matcher(text);
                while (matcher.find()) {
                    applyMentionSpan(spannable, matcher.start(), matcher.end(), pos);
                }
                matcher = (Utils.urlPattern()).matcher(text);
                while (matcher.find()) {
                    Utils.makeLinkSpan(context, spannable, matcher.start(), matcher.end());
                }
            }
            return spannable;
        }

        /**
         * The tap is gated on the bind-time copy of the listener, but the call goes to
         * actionListener with the position read at tap time.
         */
        private void onUserPhotoClick(View view) {
            if (listener != null) {
                if (Utils.isNetworkAvailable(context)) {
                    actionListener.onUserClick(view, getAdapterPosition());
                } else {
                    ToastUtils.show(context, R.string.msg_no_internet);
                }
            }
        }

        /**
         * Post types "7" and "8" open as a video, matching bind, which shows the play icon and
         * thumbnail for those types. Any other type opens as a post.
         */
        private void onPostImageClick(PostList post, View view) {
            if (view != null && actionListener != null) {
                if (Utils.isNetworkAvailable(context)) {
                    if (post.getPostType().equalsIgnoreCase("8")
                            || post.getPostType().equalsIgnoreCase("7")) {
                        actionListener.onVideoClick(view, getAdapterPosition());
                    } else {
                        actionListener.onPostClick(view, getAdapterPosition());
                    }
                } else {
                    ToastUtils.show(context, R.string.msg_no_internet);
                }
            }
        }

        /**
         * Like and download are made unclickable only while the synchronous onReportClick call
         * runs, and are re-enabled as soon as it returns. Work the callback starts later does not
         * keep them disabled.
         */
        private void onReportClick(View view) {
            if (view != null && actionListener != null) {
                if (Utils.isNetworkAvailable(context)) {
                    likeCheckBox.setClickable(false);
                    downloadButton.setClickable(false);
                    actionListener.onReportClick(view, getAdapterPosition());
                    likeCheckBox.setClickable(true);
                    downloadButton.setClickable(true);

                } else {
                    ToastUtils.show(context, R.string.msg_no_internet);
                }
            }
        }

        /**
         * Reached by tapping the likes count, which bind wires to this method.
         */
        private void onLikesClick(View view) {
            if (view != null && actionListener != null) {
                if (Utils.isNetworkAvailable(context)) {
                    actionListener.onLikesClick(view, getAdapterPosition());
                } else {
                    ToastUtils.show(context, R.string.msg_no_internet);
                }
            }
        }

        /**
         * Exposes the card's main layout rather than the holder's root itemView.
         */
        @Override
        public View getItemView() {
            return mainLayout;
        }

        /**
         * Fills the card from bean and re-installs all of the holder's click and check listeners
         * on each call, so the handlers act on the post bound last. Most handlers report
         * getAdapterPosition at tap time; the like toggle and the image tap also use the captured
         * bean.
         */
        public void bind(final PostList bean) {
            listener = actionListener;
            Utils.setRelativeTime(context, bean.getCreatedDate(), dateText); // Set Date
            //Set User Photo
            try {
                // Loads the user's photo with the user-photo options, or the round placeholder
                // when none is set. An exception here only skips the photo.
                if (Utils.isFilled(bean.getUserInfo().getUser_photo()))
                    Glide.with(userPhoto.getContext()).load(bean.getUserInfo().getUser_photo())
                            .apply(ImageOptions.USER_PHOTO)
                            .into(userPhoto);
                else
                    Glide.with(userPhoto.getContext()).load(R.drawable.ic_placeholder_user_round).into(userPhoto);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When is_aj is true, the photo gets the round background drawable; otherwise the
            // background is cleared, so a recycled card does not keep it.
            if (bean.getUserInfo().is_aj) {
                userPhoto.setBackground(context.getDrawable(R.drawable.bg_round_rj_picture));
            } else {
                userPhoto.setBackground(null);
            }

            // Content is shown only when non-empty, but the image branch below can force it
            // visible again.
            contentText.setVisibility(StringUtils.isNotEmpty(bean.getPostContent()) ? View.VISIBLE : View.GONE);
            postImage.setVisibility(View.GONE);

            // "User" is the fallback when the name is empty. Html.fromHtml decodes entities and
            // drops tags. replace then turns each pair of spaces into one in a single pass, so
            // four spaces become two and three spaces also become two.
            String userNameStr = "User";
            if (Utils.isFilled(bean.getUserInfo().getUserName())) {
                userNameStr = Html.fromHtml(bean.getUserInfo().getUserName()).toString();
                userNameStr = userNameStr.replace("  ", " ");
            }

            String categoryStr = "";
            // The category is HTML-decoded with a # prefix; an empty title leaves categoryStr
            // empty.
            if (Utils.isFilled(bean.getCategoryTitle()))
                categoryStr = Html.fromHtml("#" + bean.getCategoryTitle()).toString();

            String languageStr = "";
            if (Utils.isFilled(bean.getLanguageName()))
                languageStr = bean.getLanguageName();

            SpannableString categoryLanguage = new SpannableString(userNameStr + "   " + "in " + languageStr + " " + categoryStr);

            SpannableString userNameCL;

            // Verified users get three spaces after the name so the middle one can carry the
            // verified icon; others get one space.
            if (bean.getUserInfo().getUser_is_verified() == 1) {
                userNameCL = new SpannableString(userNameStr + "   " + "in " + languageStr + " " + categoryStr);
            } else {
                userNameCL = new SpannableString(userNameStr + " " + "in " + languageStr + " " + categoryStr);
            }

            // The name starts the text, so its index is normally 0. The category index is the
            // first place its text occurs. An empty category gives index 0 and a zero-length span.
            int userNameStrIndex = userNameCL.toString().indexOf(userNameStr);
            int categoryStrIndex = userNameCL.toString().indexOf(categoryStr);

            ClickableSpan userNameClick = new ClickableSpan() {

                @Override
                public void onClick(@NonNull View view) {
                    if (view != null && actionListener != null) {
                        if (Utils.isNetworkAvailable(context)) {
                            actionListener.onUserNameClick(view, getAdapterPosition());
                        } else {
                            ToastUtils.show(context, R.string.msg_no_internet);
                        }
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(context, R.color.textColor_black));
                    ds.setTypeface(Typeface.
                            defaultFromStyle(Typeface.BOLD));
                    ds.setUnderlineText(false);
                }
            };

            ClickableSpan categoryNameClick = new ClickableSpan() {

                @Override
                public void onClick(@NonNull View view) {
                    if (view != null && actionListener != null) {
                        if (Utils.isNetworkAvailable(context)) {
                            actionListener.onCategoryClick(view, getAdapterPosition());
                        } else {
                            ToastUtils.show(context, R.string.msg_no_internet);
                        }
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(context, R.color.textColor_blue));
                    ds.setUnderlineText(false);
                }
            };

            // setSpan throws IndexOutOfBoundsException for a range outside the text. The catch
            // lets the name line still be shown, without the spans that had not yet been applied.
            try {
                userNameCL.setSpan(userNameClick, userNameStrIndex, userNameStrIndex + userNameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                userNameCL.setSpan(categoryNameClick, categoryStrIndex, categoryStrIndex + categoryStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The icon is added only on API 24 and up; on older versions the three spaces stay
                // plain. For a four-letter name at index 0, the span covers index 5 to 6, the
                // second of the three spaces, leaving one space on each side of the icon.
                if (Build.VERSION.SDK_INT > 23 && bean.getUserInfo().getUser_is_verified() == 1) {
                    ImageSpan spanCurrency = new ImageSpan(context, R.drawable.ic_verified_icon_small, ImageSpan.ALIGN_BASELINE);
                    userNameCL.setSpan(spanCurrency, userNameStrIndex + userNameStr.length() + 1, (userNameStrIndex + userNameStr.length()) + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            userName.setText(userNameCL);
            // Without LinkMovementMethod, ClickableSpan taps would not reach onClick; the spans
            // would only change how the text is drawn.
            userName.setMovementMethod(LinkMovementMethod.getInstance());

            if (bean.is_live) {
                liveIcon.setVisibility(View.VISIBLE);
            } else {
                liveIcon.setVisibility(View.GONE);
            }

            // Both are reset to hidden before the image branch, which shows them only for a post
            // whose first image has a file.
            downloadButton.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);

            // Builds a "%s " plus views-label format from the string resource and fills it with
            // the formatted total.
            String str = "%s " + context.getString(R.string.views);
            viewsCount.setText(String.format(str, NumberFormatter.INSTANCE.format(bean.getTotalViews())));
            viewsCount.setVisibility(View.VISIBLE);


            // Only image 0 is loaded. Post types "7" and "8" load its thumbnail and show the play
            // icon; other types load its full file path. Both cases show the download button. An
            // empty image list leaves the image hidden from the reset above.
            if (bean.getPostImages().size() > 0) {
                if (Utils.isFilled(bean.getPostImages().get(0).getFile())) {

                    for (int i = 0; i < bean.getPostImages().size(); i++) {
                        if (bean.getPostType().equalsIgnoreCase("8")
                                || bean.getPostType().equalsIgnoreCase("7")) {
                            postImage.setVisibility(View.VISIBLE);
                            playIcon.setVisibility(View.VISIBLE);
                            Glide.with(postImage.getContext()).load(bean.getPostImages().get(0).getFile_thumb()).apply(ImageOptions.POST_IMAGE).into(postImage);
                            downloadButton.setVisibility(View.VISIBLE);
                        } else {
                            downloadButton.setVisibility(View.VISIBLE);
                            postImage.setVisibility(View.VISIBLE);
                            Glide.with(postImage.getContext()).load(bean.getPostImages().get(0).getFile_path()).apply(ImageOptions.POST_IMAGE).into(postImage);
                        }
                    }
                } else {
                    // When the first image has no file, the image stays hidden and the text view
                    // is shown even if the content is empty.
                    postImage.setVisibility(View.GONE);
                    contentText.setVisibility(View.VISIBLE);
                }
            }
            // Newlines become <br> because Html.fromHtml treats raw newlines as plain whitespace.
            // toString then drops any HTML styling, so only the hashtag and URL spans remain. The
            // position handed over is the one at bind time.
            if (Utils.isFilled(bean.getPostContent())) {
                Spannable sp = buildClickableText(
                        Html.fromHtml(bean.getPostContent().replaceAll("\n", "<br>")).toString(),
                        getAdapterPosition());
                contentText.setText(sp);
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                contentText.setText("");
            }
            // Zero or fewer likes hide the count with INVISIBLE, which keeps its space in the
            // layout. Exactly 1 like uses the singular string; more use the plural.
            if (bean.getTotalLike() <= 0) {
                likesCount.setVisibility(View.INVISIBLE);
            } else {
                likesCount.setVisibility(View.VISIBLE);
                if (bean.getTotalLike() > 1) {
                    likesCount.setText(context.getString(R.string.likes_count, NumberFormatter.INSTANCE.format(bean.getTotalLike())));
                } else {
                    likesCount.setText(context.getString(R.string.like_count, NumberFormatter.INSTANCE.format(bean.getTotalLike())));
                }
            }

            // Unlike the likes count, the comment count is always filled, using the singular
            // string for 0 and 1 and the plural above 1.
            if (bean.getTotalComment() > 1) {
                commentsCount.setText(context.getString(R.string.comments_count, NumberFormatter.INSTANCE.format(bean.getTotalComment())));
            } else {
                commentsCount.setText(context.getString(R.string.comment_count, NumberFormatter.INSTANCE.format(bean.getTotalComment())));
            }
            // Reuses str with the same "%s " plus label pattern as the views count.
            str = "%s " + context.getString(R.string.share_count);
            sharesCount.setText(String.format(str, NumberFormatter.INSTANCE.format(bean.getTotalShare())));

            // Per-post flag that the like handler also sets, so a card liked earlier keeps its
            // comment row visible after it is rebound.
            if (bean.isSldVisibleCV()) {
                commentLayout.setVisibility(View.VISIBLE);
            } else {
                commentLayout.setVisibility(View.GONE);
            }

            // Clears any layout animation left from a like on this or a previous post, so
            // rebinding does not replay it.
            commentLayout.setLayoutAnimation(null);

            // Forwards to the comment button's click. Its listener is set further down in this
            // bind, but that order does not matter because it only runs on tap.
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentButton.performClick();
                }
            });

            commentsCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (Utils.isNetworkAvailable(getOuter().context)) {
                            actionListener.onCommentsCountClick(v, getAdapterPosition());
                        } else {
                            ToastUtils.show(context, R.string.msg_no_internet);
                        }
                    }
                }
            });

            // Runs after the count texts are set, handing the helper the same views and totals.
            postUiHelper.updateBadges(commentsCount, viewsCount, sharesCount, bulletLeft, bulletRight, bean.getTotalComment(), bean.getTotalViews(), bean.getTotalShare());
            postUiHelper.loadUserAvatar(context, commentUserPhoto);

            // The old listener is removed first because a recycled checkbox still holds the
            // previous post's listener, and setChecked would fire it and toggle that post's like.
            likeCheckBox.setOnCheckedChangeListener(null);
            likeCheckBox.setChecked(bean.isUserLiked());

            likeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Checking the box also reveals the comment row with the scale-down layout
                    // animation and records that in the bean. Unchecking leaves the row as it is.
                    if (isChecked) {
                        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(context, R.anim.scale_down);
                        commentLayout.setLayoutAnimation(animation);

                        commentLayout.setVisibility(View.VISIBLE);
                        postUiHelper.loadUserAvatar(context, commentUserPhoto);

                        bean.setSldVisibleCV(isChecked);
                    }

                    // The callback runs before the bean changes, so it sees the old like flag and
                    // count. The count then moves according to the old flag: if the post was
                    // already liked, the count drops by one but not below 0; otherwise it rises by
                    // one. For example, 1 like, already liked, then unchecked gives 0, and the
                    // label turns INVISIBLE. 1 like, not liked, then checked gives 2, shown with
                    // the plural string.
                    if (listener != null) {
                        if (bean.isUserLiked()) {
                            listener.onLikeToggled(bean, getAdapterPosition());
                            if (bean.getTotalLike() > 0) {
                                bean.setTotalLike(bean.getTotalLike() - 1);
                            }
                        } else {
                            listener.onLikeToggled(bean, getAdapterPosition());
                            bean.setTotalLike(bean.getTotalLike() + 1);
                        }

                        if (bean.getTotalLike() <= 0) {
                            likesCount.setVisibility(View.INVISIBLE);
                        } else {
                            likesCount.setVisibility(View.VISIBLE);
                            if (bean.getTotalLike() > 1) {
                                likesCount.setText(getOuter().context.getString(R.string.likes_count, NumberFormatter.INSTANCE.format(bean.getTotalLike())));
                            } else {
                                likesCount.setText(getOuter().context.getString(R.string.like_count, NumberFormatter.INSTANCE.format(bean.getTotalLike())));
                            }
                        }

                        // The new state is stored last, after the count update that depended on
                        // the old value.
                        bean.setIsUserLiked(isChecked);
                    }
                }
            });


            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (Utils.isNetworkAvailable(getOuter().context)) {
                            actionListener.onCommentClick(v, getAdapterPosition());
                        } else {
                            ToastUtils.show(context, R.string.msg_no_internet);
                        }
                    }
                }
            });
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (Utils.isNetworkAvailable(getOuter().context)) {
                            actionListener.onDownloadClick(v, getAdapterPosition());
                        } else {
                            ToastUtils.show(context, R.string.msg_no_internet);
                        }

                    }
                }
            });
            // The default share passes an empty package name. Each of the three buttons below
            // passes a display label and the Android package name of its target app.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (Utils.isNetworkAvailable(getOuter().context)) {
                            actionListener.onShareClick(v, getAdapterPosition(), "Default", "");
                        } else {
                            ToastUtils.show(context, R.string.msg_no_internet);
                        }
                    }
                }
            });
            whatsAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (Utils.isNetworkAvailable(getOuter().context)) {
                            actionListener.onShareClick(v, getAdapterPosition(), "WhatsApp", "com.whatsapp");
                        } else {
                            ToastUtils.show(context, R.string.msg_no_internet);
                        }
                    }
                }
            });
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (Utils.isNetworkAvailable(getOuter().context)) {
                            actionListener.onShareClick(v, getAdapterPosition(), "Facebook", "com.facebook.katana");
                        } else {
                            ToastUtils.show(context, R.string.msg_no_internet);
                        }
                    }
                }
            });
            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (Utils.isNetworkAvailable(getOuter().context)) {
                            actionListener.onShareClick(v, getAdapterPosition(), "Instagram", "com.instagram.android");
                        } else {
                            ToastUtils.show(context, R.string.msg_no_internet);
                        }
                    }
                }
            });
            // These handlers read the holder's position when tapped. The image tap also captures
            // bean for its post-type check.
            userPhoto.setOnClickListener(this::onUserPhotoClick);
            postImage.setOnClickListener(view -> onPostImageClick(bean, view));
            reportButton.setOnClickListener(this::onReportClick);
            likesCount.setOnClickListener(this::onLikesClick);
        }

        /**
         * Explicit reference to the enclosing adapter, used by the handlers above to reach its
         * context.
         */
        final BiteFeedAdapter getOuter() {
            return BiteFeedAdapter.this;
        }
    }

    /**
     * Callbacks for card interactions. pos is the holder's adapter position at tap time, with two
     * exceptions. onMentionClick gets the position from when the text was bound, plus the tapped
     * text. onLikeToggled receives the post itself before its like flag and count change.
     */
    public interface BiteActionListener {

        void onReportClick(View v, int pos);

        void onLikeToggled(PostList post, int pos);

        void onPostClick(View view, int pos);

        void onUserNameClick(View view, int pos);

        void onVideoClick(View view, int pos);

        void onUserClick(View view, int pos);

        void onCommentClick(View view, int pos);

        void onCommentsCountClick(View view, int pos);

        void onMentionClick(View view, int pos, String item);

        void onLikesClick(View view, int pos);

        void onCategoryClick(View view, int pos);

        void onDownloadClick(View view, int pos);

        /**
         * label names the share target; packageName is empty for the default share.
         */
        void onShareClick(View view, int pos, String label, String packageName);
    }

    /**
     * Variant for a RecyclerView placed inside a NestedScrollView; every scroll of the outer view
     * goes through checkLoadMore. Unlike the first constructor, it does not clear listeners
     * already on the RecyclerView and does not time attached cards. It replaces any scroll-change
     * listener already set on scrollView.
     */
    public BiteFeedAdapter(List<PostList> posts, Context context, RecyclerView recylerView,
                           NestedScrollView scrollView, boolean isScrollingDown) {
        this.posts = posts;
        this.context = context;
        isLoading = false;
        userSession = new UserPrefs(context);
        postUiHelper = new MessageHelper(context);
        final JSONObject jsonObject_get_lastView = new JSONObject();
        try {
            jsonObject_get_lastView.put("user_local",
                    userSession.getEffectiveLocale());
            jsonObject_get_lastView.put("login_user_id",
                    userSession.getUserId());
            jsonObject_get_lastView.put("post_type",
                    "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (recylerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)
                    recylerView.getLayoutManager();
            // The cast selects NestedScrollView's own listener type over
            // View.setOnScrollChangeListener, so v arrives as a NestedScrollView.
            scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {

                checkLoadMore(linearLayoutManager, recylerView, posts, jsonObject_get_lastView, v, scrollX, scrollY, oldScrollX, oldScrollY);
            });
        }
    }

    /**
     * Does two jobs on each scroll change. First it asks for the next page when the outer view
     * reaches the bottom while scrolling down. Then it reports visibility for each post card
     * currently laid out.
     */
    private void checkLoadMore(LinearLayoutManager layoutManager, RecyclerView recylerView, List<PostList> posts
            , JSONObject jsonObject_get_lastView, NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The scroll view's last child holds its content. Without one, the paging check is
        // skipped, but visibility is still reported.
        if (scrollView.getChildAt(scrollView.getChildCount() - 1) != null) {
            try {
                // Bottom test: scrollY at or past the content height minus the viewport height.
                // With content 3000 px tall and a 1000 px viewport, it passes from scrollY 2000
                // on, and only when scrollY grew since the previous event.
                if ((scrollY >= (scrollView.getChildAt(scrollView.getChildCount() - 1).getMeasuredHeight() - scrollView.getMeasuredHeight())) &&
                        scrollY > oldScrollY) {
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // With 20 items and the last visible position at 15, 20 <= 15 + 5 passes and
                    // paging fires; at 14 it does not. isLoading is set even when no listener is
                    // attached.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + loadMoreThreshold)) {
                        isLoading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in the paging check is printed, and visibility reporting below
                // still runs.
                e.printStackTrace();
            }
        }
        // Report the visibility of every post currently shown
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // NO_POSITION (-1) means nothing is laid out, so no reports are sent. bounds is the
        // RecyclerView's on-screen rectangle, computed once and passed with each holder.
        if (firstVisible >= 0) {
            Rect bounds = new Rect();
            recylerView.getGlobalVisibleRect(bounds);
            for (int i = firstVisible; i <= lastVisible; i++) {
                RecyclerView.ViewHolder holder = recylerView.findViewHolderForAdapterPosition(i);
                // Progress rows are skipped; only post cards are reported.
                if (holder instanceof BiteFeedAdapter.PostViewHolder) {
                    BiteFeedAdapter.PostViewHolder ph = ((BiteFeedAdapter.PostViewHolder) holder);
                    if (ph != null) {
                        if (posts != null && posts.size() > 0) {
                            try {
                                if (i >= 0 && i < posts.size() && posts.get(i) != null) {
                                    // post_id is rewritten for each card before
                                    // trackViewVisibility, so the payload names that card's post
                                    // when the helper receives it.
                                    jsonObject_get_lastView.put("post_id",
                                            posts.get(i).getPostId());
                                    Utils.trackViewVisibility(bounds, ph, jsonObject_get_lastView);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The listener is checked at each trigger, but isLoading is set even while it is null, so it
     * should be set before scrolling starts.
     */
    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Called once per loading cycle from either scroll path; no further call comes until
     * resetLoading is called.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }
}
