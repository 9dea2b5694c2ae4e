/*
 * Drives a mixed home feed in a RecyclerView by mapping each BiteCarosuel item's data type string
 * to a view type, then building either a post card, a horizontal carousel with its own nested
 * adapter, or an indeterminate progress row. Every tap on cards and carousels goes out through one
 * OnItemActionListener given via setItemListener. The constructor wires two listeners onto the
 * passed RecyclerView. A scroll listener calls OnLoadMoreListener once near the end of the list
 * and then waits for resetLoading. An attach/detach listener times how long each row stays on
 * screen and sends a view report through Utils.sendPostView, reusing one JSON params object for
 * every report.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.BiteCarosuel;
import com.bralevia.matrubharti.bites.objects.PostList;
import com.bralevia.matrubharti.bites.objects.User;
import com.bralevia.matrubharti.common.BaseViewHolder;
import com.bralevia.matrubharti.common.ImageOptions;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.BooksSeries;
import com.bralevia.matrubharti.objects.eBook;
import com.bralevia.matrubharti.vishesh.model.ShowModel;

import de.hdodenhof.circleimageview.CircleImageView;

import app.adapter.BookAdapter;
import app.adapter.SeriesAdapter;
import app.adapter.ShowListAdapter;
import app.format.NumberFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFeedAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this empty list with the caller's own list object, so getItemCount,
     * getItemViewType, binding and both RecyclerView listeners all read whatever the caller has
     * put in it.
     */
    private List<BiteCarosuel> items = new ArrayList<>();
    private Context context;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Set to true by the scroll listener when it requests more data and cleared only by
     * resetLoading, so without that call the load-more callback fires at most once.
     */
    private boolean isLoading;
    private OnItemActionListener itemListener;
    private UserPrefs userSession;
    private MessageHelper postStats;
    /**
     * View type codes returned by getItemViewType and matched again in onCreateViewHolder; they
     * only need to be distinct from each other.
     */
    private int TYPE_BOOK = 0;
    private int TYPE_BITES = 1;
    private int TYPE_DEFAULT = 2;
    private int TYPE_SHOW = 6;
    private int TYPE_USER = 7;
    private int TYPE_SERIES = 8;
    /**
     * With 20 items, load-more is requested once the last visible position reaches 15 (20 - 5)
     * when the scroll state changes.
     */
    private int LOAD_MORE_THRESHOLD = 5;

    /**
     * The RecyclerView must already have its layout manager set, or no load-more or view tracking
     * is installed; any scroll or child attach listeners previously added to it are removed here.
     */
    public HomeFeedAdapter(final List<BiteCarosuel> items, final Context context, RecyclerView recyclerView) {
        this.items = items;
        this.context = context;
        this.isLoading = false;
        this.userSession = new UserPrefs(context);
        this.postStats = new MessageHelper(context);
        // Built once with locale, user id and post type; every later view report reuses this same
        // object with only post_id overwritten.
        JSONObject params = new JSONObject();
        try {
            params.put("user_local", userSession.getEffectiveLocale());
            params.put("login_user_id", userSession.getUserId());
            params.put("post_type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // GridLayoutManager also passes this check because it extends LinearLayoutManager; any
        // other layout manager gets neither listener.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            // Clearing first keeps a second adapter on the same RecyclerView from stacking another
            // set of load-more listeners.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (!isLoading) {
                        if (layoutManager.findLastVisibleItemPosition() >= items.size()
                                - LOAD_MORE_THRESHOLD) {
                            // Set before calling the listener so further state changes during the
                            // pending load do not request another page.
                            isLoading = true;
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            });

            recyclerView.clearOnChildAttachStateChangeListeners();
            recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // The row's tag holds its attach time in milliseconds; the detach handler
                    // casts it back to long, so a tag of any other type would throw a
                    // ClassCastException, which is not caught there.
                    view.setTag(System.currentTimeMillis());
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    try {
                        // A post counts as viewed once it stayed on screen for at least five seconds
                        if (view.getTag() != null) {
                            // Example: attached at 1,000,000 ms and detached at 1,006,200 ms gives
                            // 6,200 ms, which passes the 5,000 ms check and is reported.
                            long duration = System.currentTimeMillis() - (long) view.getTag();
                            // The position is looked up at detach time and can be -1 (no position)
                            // for a removed row, which the bounds check below filters out.
                            int adapterPosition = recyclerView.getChildAdapterPosition(view);
                            if (duration >= 5000L) {
                                // Empty lists, out-of-range positions, null items and rows whose
                                // item has no PostList are skipped without a report.
                                if (items != null && items.size() > 0 && adapterPosition >= 0
                                        && adapterPosition < items.size()
                                        && items.get(adapterPosition) != null && items.get(adapterPosition).getPostList() != null) {
                                    // The same params object is passed to every sendPostView call,
                                    // so each report carries the post_id written just before it.
                                    params.put("post_id", items.get(adapterPosition).getPostList().getPostId());
                                    Utils.sendPostView(params);
                                }
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Matching is case-insensitive, so "Book" and "BOOK" both give TYPE_BOOK; a null item, a
        // null type or any unknown string falls back to TYPE_DEFAULT, which onCreateViewHolder
        // turns into a progress row.
        int viewType = TYPE_DEFAULT;
        if (items.get(position) != null && items.get(position).getData_type() != null) {
            if (items.get(position).getData_type().equalsIgnoreCase("bites")) {
                viewType = TYPE_BITES;
            } else if (items.get(position).getData_type().equalsIgnoreCase("book")) {
                viewType = TYPE_BOOK;
            } else if (items.get(position).getData_type().equalsIgnoreCase("series")) {
                viewType = TYPE_SERIES;
            } else if (items.get(position).getData_type().equalsIgnoreCase("show")) {
                viewType = TYPE_SHOW;
            } else if (items.get(position).getData_type().equalsIgnoreCase("user")) {
                viewType = TYPE_USER;
            }
        } else {
            viewType = TYPE_DEFAULT;
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PostViewHolder) {
            try {
                ((PostViewHolder) holder).bind(this.items.get(holder.getAdapterPosition()).getPostList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (holder instanceof CarouselViewHolder) {
            CarouselViewHolder carouselViewHolder = (CarouselViewHolder) holder;
            BiteCarosuel carosuel = items.get(position);
            carouselViewHolder.titleView.setText(carosuel.getTitle());
            // The listener captures this row's carousel object so the see-more tap reports the
            // item that was bound, not a position.
            carouselViewHolder.seeMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onSeeMoreCarouselClick(carosuel);
                    }
                }
            });

            // A new nested adapter is built on every bind; book, series and user each get their
            // own adapter, and any other type, including "show", falls through to ShowListAdapter.
            if (carosuel.getData_type().equalsIgnoreCase("book")) {
                BookAdapter bookAdapter = new BookAdapter(context, carosuel.getBooks());
                bookAdapter.setOnBookClickListener(new BookAdapter.OnBookClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        if (itemListener != null) {
                            // The position passed on here comes from the nested carousel adapter,
                            // so it indexes into that carousel's list, not into the feed.
                            itemListener.onItemClick(v, position);
                        }
                    }

                    @Override
                    public void onBookClick(eBook book, ArrayList<eBook> bookList, int position) {
                        if (itemListener != null) {
                            itemListener.onBookSelected(book, bookList, position);
                        }
                    }
                });
                carouselViewHolder.recyclerView.setAdapter(bookAdapter);
            } else if (carosuel.getData_type().equalsIgnoreCase("series")) {
                SeriesAdapter seriesAdapter = new SeriesAdapter(context, carosuel.getSeries());
                seriesAdapter.setOnSeriesClickListener(new SeriesAdapter.OnSeriesClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        if (itemListener != null) {
                            itemListener.onItemClick(v, position);
                        }
                    }

                    @Override
                    public void onSeriesClick(BooksSeries booksSeries, ArrayList<BooksSeries> seriesList, int position) {
                        if (itemListener != null) {
                            itemListener.onSeriesSelected(booksSeries, seriesList, position);
                        }
                    }
                });
                carouselViewHolder.recyclerView.setAdapter(seriesAdapter);
            } else if (carosuel.getData_type().equalsIgnoreCase("user")) {
                TrendingAuthorAdapter authorAdapter = new TrendingAuthorAdapter(context, carosuel.getUsers());
                authorAdapter.setOnAuthorClickListener(new TrendingAuthorAdapter.AuthorClickListener() {
                    @Override
                    public void onAuthorClick(User user, int position) {
                        if (itemListener != null) {
                            itemListener.onUserSelected(user, position);
                        }
                    }
                });
                carouselViewHolder.recyclerView.setAdapter(authorAdapter);
            } else {
                ArrayList<ShowModel> showItems = carosuel.getShowModels();
                ShowListAdapter showAdapter = new ShowListAdapter(context, showItems);
                showAdapter.setClickListener(new ShowListAdapter.OnShowClickListener() {
                    @Override
                    public void onLogoClick(View v, int position) {
                        if (itemListener != null) {
                            itemListener.onItemClick(v, position);
                        }
                    }

                    @Override
                    public void onCoverClick(View v, int position) {
                        // Resolves the tapped show from this carousel's list using the nested
                        // position reported by ShowListAdapter.
                        ShowModel showModel = carosuel.getShowModels().get(position);
                        if (itemListener != null) {
                            itemListener.onShowSelected(showModel);
                        }

                    }
                });
                carouselViewHolder.recyclerView.setAdapter(showAdapter);
            }
        } else if (holder instanceof HomeFeedAdapter.ProgressViewHolder) {
            try {
                ((HomeFeedAdapter.ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = null;
        if (viewType == TYPE_BITES) {

            itemView = inflater.inflate(R.layout.item_bites_home_fragment, parent, false);
            return new PostViewHolder(itemView);
        } else if (viewType == TYPE_SHOW) {
            itemView = inflater.inflate(R.layout.layout_suggestion_video, parent, false);
            // setPadding works in pixels and sets left, top and right to zero, replacing any
            // padding from the layout for show carousels only.
            itemView.setPadding(0, 0, 0, 16);
            return new CarouselViewHolder(itemView);
        } else if (viewType == TYPE_BOOK) {
            itemView = inflater.inflate(R.layout.layout_suggestion_video, parent, false);
            return new CarouselViewHolder(itemView);
        } else if (viewType == TYPE_SERIES) {
            itemView = inflater.inflate(R.layout.layout_suggestion_video, parent, false);
            return new CarouselViewHolder(itemView);
        } else if (viewType == TYPE_USER) {
            itemView = inflater.inflate(R.layout.layout_suggestion_video, parent, false);
            return new CarouselViewHolder(itemView);
        } else if (viewType == TYPE_DEFAULT) {
            itemView = inflater.inflate(R.layout.item_horizontal_progress, parent, false);
            return new ProgressViewHolder(itemView);
        }

        return null;
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Post cards copy this listener into their own field each time they bind, while most click
     * paths call through this adapter field, so cards already on screen pick up a replacement only
     * after they are rebound.
     */
    public void setItemListener(OnItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Call once the requested page has been added, or has failed, to re-arm the load-more trigger.
     */
    public void resetLoading() {
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Inner class so it can use the adapter's context; the horizontal layout manager and divider
     * are set up once per holder, and only the nested adapter is swapped on each bind.
     */
    private class CarouselViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, seeMoreView;
        RecyclerView recyclerView;
        LinearLayout seeMoreLayout;

        CarouselViewHolder(final View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            titleView = itemView.findViewById(R.id.tvTitle);
            seeMoreView = itemView.findViewById(R.id.tvSeeMore);
            seeMoreLayout = itemView.findViewById(R.id.llSeeMore);

            // Fixed size lets the nested list skip relayout of itself when its items change, and
            // disabling nested scrolling keeps horizontal swipes in the carousel from being passed
            // up to the feed.
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // Spacing between carousel cards comes from the divider drawable set on this
            // decoration.
            DividerItemDecoration dividerDecoration = new DividerItemDecoration(
                    recyclerView.getContext(),
                    LinearLayoutManager.HORIZONTAL);
            dividerDecoration.setDrawable(ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.divider_trans));
            recyclerView.addItemDecoration(dividerDecoration);

            ((LinearLayout) recyclerView.getParent()).setBackgroundColor(ContextCompat.getColor(context, R.color.card_layout_background));
            titleView.setTextColor(ContextCompat.getColor(context, R.color.textColor_black));
            seeMoreView.setTextColor(ContextCompat.getColor(context, R.color.textColor_blue));
        }
    }

    /**
     * Holds one post card; views are found once in the constructor, and bind reassigns every
     * listener each time so a recycled card never fires handlers for the post it showed before.
     */
    public class PostViewHolder extends BaseViewHolder<PostList> {
        /**
         * Copy of the adapter's listener taken at bind time; several handlers check this copy for
         * null before calling the adapter's field.
         */
        OnItemActionListener itemListener;
        AppCompatImageView shareWhatsAppButton, shareInstagramButton, shareFacebookButton, shareButton, shareDownloadButton, playIcon;
        AppCompatCheckBox likeCheckBox;
        AppCompatImageView commentButton;
        AppCompatImageView userPhotoView, postImageView, reportButton, liveBadgeView;
        AppCompatTextView userNameView, dateView, contentView, commentsCountView, likesCountView, sharesCountView, viewsCountView, bulletView, bulletView2;
        LinearLayoutCompat mainLayout;
        LinearLayoutCompat commentLayout;
        CircleImageView commentUserPhoto;

        public PostViewHolder(View v) {
            super(v);
            bulletView = v.findViewById(R.id.tvBullet);
            // Both bullet views hold a bullet character used as a separator between the stat
            // counts.
            bulletView.setText("\u2022");
            bulletView2 = v.findViewById(R.id.tvBullet2);
            bulletView2.setText("\u2022");
            sharesCountView = v.findViewById(R.id.biteSharesCount);
            contentView = (AppCompatTextView) v.findViewById(R.id.tvPostDetailText);
            mainLayout = (LinearLayoutCompat) v.findViewById(R.id.rl_main_home);
            userPhotoView = (AppCompatImageView) v.findViewById(R.id.ivPostUserPhoto);
            userNameView = (AppCompatTextView) v.findViewById(R.id.tvPostUserName);
            dateView = (AppCompatTextView) v.findViewById(R.id.tvPostDate);
            likesCountView = (AppCompatTextView) v.findViewById(R.id.biteLikesCount);
            commentsCountView = (AppCompatTextView) v.findViewById(R.id.biteCommentsCount);
            viewsCountView = (AppCompatTextView) v.findViewById(R.id.biteViewsCount);
            liveBadgeView = (AppCompatImageView) v.findViewById(R.id.ivBiteLive);
            reportButton = (AppCompatImageView) v.findViewById(R.id.post_report);
            postImageView = (AppCompatImageView) v.findViewById(R.id.image_post_home);
            likeCheckBox = (AppCompatCheckBox) v.findViewById(R.id.btnBiteLike);
            commentButton = (AppCompatImageView) v.findViewById(R.id.btnBiteComment);
            shareButton = (AppCompatImageView) v.findViewById(R.id.btnBiteShare);
            shareWhatsAppButton = (AppCompatImageView) v.findViewById(R.id.btnBiteShareWhatsApp);
            shareInstagramButton = (AppCompatImageView) v.findViewById(R.id.btnBiteShareInstagram);
            shareFacebookButton = (AppCompatImageView) v.findViewById(R.id.btnBiteShareFacebook);
            shareDownloadButton = (AppCompatImageView) v.findViewById(R.id.btnBiteShareDownload);
            commentLayout = (LinearLayoutCompat) v.findViewById(R.id.biteCommentLayout);
            commentUserPhoto = v.findViewById(R.id.biteCommentUserPhoto);
            playIcon = v.findViewById(R.id.ivPlay);
        }

        /**
         * Returns null for null or empty text; hashtag spans are added first and URL spans second,
         * both at offsets into this same plain string, and the bind-time position is baked into
         * every hashtag span.
         */
        private Spannable buildLinkedText(String mStringWithHashtags, int position) {
            if (!TextUtils.isEmpty(mStringWithHashtags)) {
                final Spannable spannedText = new SpannableString(mStringWithHashtags);
                final Matcher matcher = Utils.hashtagPattern().matcher(mStringWithHashtags);
                while (matcher.find()) {
                    addMentionSpan(spannedText, matcher.start(), matcher.end(), position);
                }
                Matcher urlMatcer = Utils.urlPattern().matcher(mStringWithHashtags);
                while (urlMatcer.find()) {
                    Utils.makeLinkSpan(context, spannedText, urlMatcer.start(), urlMatcer.end());
                }

                return spannedText;
            }
            return null;
        }

        /**
         * Each hashtag match gets its own span, and a tap passes the exact matched substring and
         * the position captured when the card was bound.
         */
        private void addMentionSpan(final Spannable spannedText, final int start, final int end, final int position) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (widget != null && HomeFeedAdapter.this.itemListener != null) {
                        if (Utils.isNetworkAvailable(context)) {
                            HomeFeedAdapter.this.itemListener.onMentionClick(widget, position, spannedText.subSequence(start, end).toString());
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
            };
            // Exclusive on both ends, so text inserted right before or after the match is not
            // covered by the span.
            spannedText.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        @Override
        public View getItemView() {
            return mainLayout;
        }

        /**
         * Expects post, its user info and its image list to be non-null, since they are
         * dereferenced outside any try; a failure here ends up in the catch in onBindViewHolder.
         */
        public void bind(PostList post) {
            this.itemListener = HomeFeedAdapter.this.itemListener;
            Utils.setRelativeTime(context, post.getCreatedDate(), dateView);
            try {
                // The user photo is loaded with Glide when a URL is present, otherwise a round
                // placeholder is shown; load failures are printed and skipped.
                if (Utils.isFilled(post.getUserInfo().getUser_photo())) {
                    Glide.with(userPhotoView.getContext())
                            .load(post.getUserInfo().getUser_photo())
                            .apply(ImageOptions.userPhotoOptions)
                            .into(userPhotoView);
                } else {
                    Glide.with(userPhotoView.getContext())
                            .load(R.drawable.ic_placeholder_user_round)
                            .into(userPhotoView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A special round background marks users with the is_aj flag; it is cleared otherwise
            // because the view may be recycled from such a user.
            if (post.getUserInfo().is_aj) {
                userPhotoView.setBackground(context.getDrawable(R.drawable.bg_round_rj_picture));
            } else {
                userPhotoView.setBackground(null);
            }
            // Fallback name and empty category suffix used when the post's fields are blank.
            String mUserName = "User",
                    mUserSuffix = "";
            // Content visibility is first set from whether text is present and may be forced
            // visible below when the first image has no file; the post image starts hidden and is
            // only shown by the media checks.
            contentView.setVisibility(com.bralevia.matrubharti.common.StringUtils.isNotEmpty(post.getPostContent()) ? View.VISIBLE : View.GONE);
            postImageView.setVisibility(View.GONE);

            if (Utils.isFilled(post.getUserInfo().getUserName()))
                mUserName = Html.fromHtml(post.getUserInfo().getUserName()).toString().replace("  ", " ");
            if (Utils.isFilled(post.getCategoryTitle()))
                mUserSuffix = Html.fromHtml("#" + post.getCategoryTitle()).toString();
            String mTitle = "";
            if (Utils.isFilled(post.getLanguageName())) {
                mTitle = post.getLanguageName();
            }
            // Verified users get three spaces after the name so the badge can replace the middle
            // one; for example a verified default name with language Hindi and category Poem gives
            // "User   in Hindi #Poem".
            SpannableString totalString = new SpannableString(mUserName + "   in " + mTitle + " " + mUserSuffix);
            if (post.getUserInfo().getUser_is_verified() == 1) {
                totalString = new SpannableString(mUserName + "   in " + mTitle + " " + mUserSuffix);
            } else {
                totalString = new SpannableString(mUserName + " in " + mTitle + " " + mUserSuffix);
            }
            // Both span ranges start where the name and category text are first found in the
            // finished header string.
            final int userNameStartIndex = totalString.toString().indexOf(mUserName);
            final int userSuffixStartIndex = totalString.toString().indexOf(mUserSuffix);
            // Username span draws bold black text without underline and reports the card's adapter
            // position at tap time, not at bind time.
            ClickableSpan clickableUsername = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (widget != null && HomeFeedAdapter.this.itemListener != null) {
                        if (Utils.isNetworkAvailable(context)) {
                            HomeFeedAdapter.this.itemListener.onUserNameClick(widget, getAdapterPosition());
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
                    ds.setUnderlineText(false);
                }
            };

            // This span is set over the hashtag category text, not over the language name, yet it
            // reports onLanguageClick.
            ClickableSpan clickableLanguage = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (widget != null && HomeFeedAdapter.this.itemListener != null) {
                        if (Utils.isNetworkAvailable(context)) {
                            HomeFeedAdapter.this.itemListener.onLanguageClick(widget, getAdapterPosition());
                        } else {
                            ToastUtils.showToast(context, R.string.msg_no_internet);
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(context, R.color.textColor_blue));
                    ds.setUnderlineText(false);
                }
            };

            // setSpan throws IndexOutOfBoundsException for offsets outside the header; that is
            // caught here, so the header is still shown, just without the remaining spans.
            try {
                totalString.setSpan(clickableUsername, userNameStartIndex, userNameStartIndex + mUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalString.setSpan(clickableLanguage, userSuffixStartIndex, userSuffixStartIndex + mUserSuffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only on API 24 and above; with the name at 0 and length 4, the badge covers
                // index 5 to 6, the middle of the three spaces, while older devices show three
                // plain spaces.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && post.getUserInfo().getUser_is_verified() == 1) {
                    totalString.setSpan(new ImageSpan(context, R.drawable.ic_verified_icon_small, ImageSpan.ALIGN_BASELINE), userNameStartIndex + mUserName.length() + 1, userNameStartIndex + mUserName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            userNameView.setText(totalString);
            // LinkMovementMethod is required for ClickableSpans in a TextView to receive taps.
            userNameView.setMovementMethod(LinkMovementMethod.getInstance());

            if (post.is_live) {
                liveBadgeView.setVisibility(View.VISIBLE);
            } else {
                liveBadgeView.setVisibility(View.GONE);
            }
            // The download button and play icon are hidden first so a recycled card only shows
            // them when this post has media.
            shareDownloadButton.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
            // The formatted count is put into the first %s, and the localised views word is joined
            // after it.
            viewsCountView.setText(String.format("%s " + context.getString(R.string.views), NumberFormatter.INSTANCE.formatCount(post.getTotalViews())));
            viewsCountView.setVisibility(View.VISIBLE);
            // Only the first image entry is ever displayed; post types "8" and "7" load its
            // thumbnail and show the play icon, other types load the full file path; when the
            // first entry has no file the image stays hidden and the content view is shown.
            if (post.getPostImages().size() > 0) {
                if (Utils.isFilled(post.getPostImages().get(0).getFile())) {
                    for (int p = 0; p < post.getPostImages().size(); p++) {
                        if (post.getPostType().equalsIgnoreCase("8") || post.getPostType().equalsIgnoreCase("7")) {
                            shareDownloadButton.setVisibility(View.VISIBLE);
                            postImageView.setVisibility(View.VISIBLE);
                            playIcon.setVisibility(View.VISIBLE);
                            Glide.with(postImageView.getContext())
                                    .load(post.getPostImages().get(0).getFile_thumb())
                                    .apply(ImageOptions.postImageOptions)
                                    .into(postImageView);
                        } else {
                            shareDownloadButton.setVisibility(View.VISIBLE);
                            postImageView.setVisibility(View.VISIBLE);
                            Glide.with(postImageView.getContext())
                                    .load(post.getPostImages().get(0).getFile_path())
                                    .apply(ImageOptions.postImageOptions)
                                    .into(postImageView);
                        }
                    }
                } else {
                    postImageView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                }
            }

            if (Utils.isFilled(post.getPostContent())) {
                // Newlines become <br> so Html.fromHtml keeps them as line breaks in the plain
                // text, which is then re-spanned for hashtags and URLs.
                final Spannable spannedText = buildLinkedText(Html.fromHtml(post.getPostContent().replaceAll("\n", "<br>")).toString(), getAdapterPosition());
                contentView.setText(spannedText);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                contentView.setText("");
            }

            // INVISIBLE rather than GONE keeps the row's space; exactly 1 uses the singular string
            // and 2 or more the plural one.
            if (post.getTotalLike() <= 0) {
                likesCountView.setVisibility(View.INVISIBLE);
            } else {
                likesCountView.setVisibility(View.VISIBLE);
                if (post.getTotalLike() > 1)
                    likesCountView.setText(context.getString(R.string.likes_count, NumberFormatter.INSTANCE.formatCount(post.getTotalLike())));
                else
                    likesCountView.setText(context.getString(R.string.like_count, NumberFormatter.INSTANCE.formatCount(post.getTotalLike())));
            }

            // Only counts above 1 use the plural string, so 0 and 1 both use the singular one.
            if (post.getTotalComment() > 1)
                commentsCountView.setText(context.getString(R.string.comments_count, NumberFormatter.INSTANCE.formatCount(post.getTotalComment())));
            else
                commentsCountView.setText(context.getString(R.string.comment_count, NumberFormatter.INSTANCE.formatCount(post.getTotalComment())));

            sharesCountView.setText(String.format("%s " + context.getString(R.string.share_count), NumberFormatter.INSTANCE.formatCount(post.getTotalShare())));

            // The flag is stored on the post, so the comment prompt opened by a like stays open
            // when the card is rebound.
            if (post.isSldVisibleCV()) {
                commentLayout.setVisibility(View.VISIBLE);
            } else {
                commentLayout.setVisibility(View.GONE);
            }

            // Cleared so a rebind does not replay the scale animation that a like attached.
            commentLayout.setLayoutAnimation(null);
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on the comment prompt reuse whatever handler the comment button has.
                    commentButton.performClick();
                }
            });

            commentsCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        if (Utils.isNetworkAvailable(context)) {
                            HomeFeedAdapter.this.itemListener.onCommentsCountClick(view, getAdapterPosition());
                        } else {
                            ToastUtils.showToast(context, R.string.msg_no_internet);
                        }
                    }
                }
            });

            // Hands the three stat views, both bullet separators and the three counts to the
            // shared MessageHelper.
            postStats.updateBadges(commentsCountView, viewsCountView, sharesCountView, bulletView, bulletView2, post.getTotalComment(), post.getTotalViews(), post.getTotalShare());
            postStats.loadUserAvatar(context, commentUserPhoto);

            // The old listener is removed before setting the bound state, so restoring the
            // checkbox does not look like a user tap and report a like.
            likeCheckBox.setOnCheckedChangeListener(null);
            likeCheckBox.setChecked(post.isUserLiked());
            likeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // A new like animates the comment prompt in, loads the avatar shown in it and
                    // records on the post that the prompt is open.
                    if (isChecked) {
                        LayoutAnimationController scale_down_controller =
                                AnimationUtils.loadLayoutAnimation(context, R.anim.scale_down);
                        commentLayout.setLayoutAnimation(scale_down_controller);
                        commentLayout.setVisibility(View.VISIBLE);

                        postStats.loadUserAvatar(context, commentUserPhoto);

                        post.setSldVisibleCV(isChecked);
                    }
                    // The count change is decided by the post's previous liked flag, which is only
                    // updated at the end; for example 3 likes with liked true goes to 2 and shows
                    // the plural string; nothing here runs while the holder's listener copy is
                    // null.
                    if (itemListener != null) {
                        if (post.isUserLiked()) {
                            itemListener.onLikeToggled(post, getAdapterPosition());
                            if (post.getTotalLike() > 0)
                                post.setTotalLike(post.getTotalLike() - 1);
                        } else {
                            itemListener.onLikeToggled(post, getAdapterPosition());
                            post.setTotalLike(post.getTotalLike() + 1);
                        }
                        if (post.getTotalLike() <= 0) {
                            likesCountView.setVisibility(View.INVISIBLE);
                        } else {
                            likesCountView.setVisibility(View.VISIBLE);
                            if (post.getTotalLike() > 1)
                                likesCountView.setText(context.getString(R.string.likes_count, NumberFormatter.INSTANCE.formatCount(post.getTotalLike())));
                            else
                                likesCountView.setText(context.getString(R.string.like_count, NumberFormatter.INSTANCE.formatCount(post.getTotalLike())));
                        }
                        post.setIsUserLiked(isChecked);
                    }
                }
            });

            // The comment button opens the comments through onSeeMoreClick.
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        if (Utils.isNetworkAvailable(context)) {
                            HomeFeedAdapter.this.itemListener.onSeeMoreClick(v, getAdapterPosition());
                        } else {
                            ToastUtils.showToast(context, R.string.msg_no_internet);
                        }
                    }
                }
            });


            // Like every action here, it needs a network connection; without one a toast is shown
            // and the listener is not called.
            shareDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        if (Utils.isNetworkAvailable(context)) {
                            HomeFeedAdapter.this.itemListener.onDownloadClick(v, getAdapterPosition());
                        } else {
                            ToastUtils.showToast(context, R.string.msg_no_internet);
                        }
                    }
                }
            });

            // The default share passes an empty package name, leaving the choice of target open.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        if (Utils.isNetworkAvailable(context)) {
                            HomeFeedAdapter.this.itemListener.onShareTo(v, getAdapterPosition(), "Default", "");
                        } else {
                            ToastUtils.showToast(context, R.string.msg_no_internet);
                        }
                    }
                }
            });

            // The app-specific share buttons differ only in the label and app package name passed
            // to onShareTo.
            shareWhatsAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        if (Utils.isNetworkAvailable(context)) {
                            HomeFeedAdapter.this.itemListener.onShareTo(v, getAdapterPosition(), "WhatsApp", "com.whatsapp");
                        } else {
                            ToastUtils.showToast(context, R.string.msg_no_internet);
                        }
                    }
                }
            });

            shareFacebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        if (Utils.isNetworkAvailable(context)) {
                            HomeFeedAdapter.this.itemListener.onShareTo(v, getAdapterPosition(), "Facebook", "com.facebook.katana");
                        } else {
                            ToastUtils.showToast(context, R.string.msg_no_internet);
                        }
                    }
                }
            });

            shareInstagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        if (Utils.isNetworkAvailable(context)) {
                            HomeFeedAdapter.this.itemListener.onShareTo(v, getAdapterPosition(), "Instagram", "com.instagram.android");
                        } else {
                            ToastUtils.showToast(context, R.string.msg_no_internet);
                        }
                    }
                }
            });

            userPhotoView.setOnClickListener((View) ->
                    onPhotoTap(View));

            // The post is captured so the tap can choose between the video and post callbacks by
            // its type.
            postImageView.setOnClickListener((View) ->
                    onPostImageClick(post, View));

            reportButton.setOnClickListener((View) ->
                    onReportTap(View));

            likesCountView.setOnClickListener((View) ->
                    onLikesTap(View));
        }

        /**
         * Checks the holder's listener copy and then calls through the adapter's field.
         */
        private void onPhotoTap(View view) {
            if (itemListener != null) {
                if (Utils.isNetworkAvailable(context)) {
                    HomeFeedAdapter.this.itemListener.onPhotoClick(view, getAdapterPosition());
                } else {
                    ToastUtils.showToast(context, R.string.msg_no_internet);
                }
            }
        }

        private void onPostImageClick(PostList post, View view) {
            if (view != null && HomeFeedAdapter.this.itemListener != null) {
                if (Utils.isNetworkAvailable(context)) {
                    // The same types that get a play icon in bind are sent to onVideoClick; all
                    // others go to onPostClick.
                    if (post.getPostType().equalsIgnoreCase("8") || post.getPostType().equalsIgnoreCase("7"))
                        HomeFeedAdapter.this.itemListener.onVideoClick(view, getAdapterPosition());
                    else HomeFeedAdapter.this.itemListener.onPostClick(view, getAdapterPosition());
                } else {
                    ToastUtils.showToast(context, R.string.msg_no_internet);
                }
            }

        }

        private void onReportTap(View view) {
            if (view != null && HomeFeedAdapter.this.itemListener != null) {
                if (Utils.isNetworkAvailable(context)) {
                    // Like and download are made unclickable only while onReportClick runs
                    // synchronously and are re-enabled as soon as it returns.
                    likeCheckBox.setClickable(false);
                    shareDownloadButton.setClickable(false);
                    HomeFeedAdapter.this.itemListener.onReportClick(view, getAdapterPosition());
                    likeCheckBox.setClickable(true);
                    shareDownloadButton.setClickable(true);
                } else {
                    ToastUtils.showToast(context, R.string.msg_no_internet);
                }
            }
        }

        private void onLikesTap(View view) {
            if (view != null && HomeFeedAdapter.this.itemListener != null) {
                if (Utils.isNetworkAvailable(context)) {
                    HomeFeedAdapter.this.itemListener.onLikesCountClick(view, getAdapterPosition());
                } else {
                    ToastUtils.showToast(context, R.string.msg_no_internet);
                }
            }
        }
    }

    /**
     * Called on the UI thread from the scroll listener at most once until resetLoading is called.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Used for TYPE_DEFAULT rows, that is null items and unknown data types, for example a loading
     * footer.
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
     * Post callbacks carry the feed adapter position, while onItemClick carries a position inside
     * a nested carousel; onMentionClick receives the matched hashtag text and onShareTo an empty
     * package name for the default share.
     */
    public interface OnItemActionListener {

        void onPostClick(View view, int position);

        void onPhotoClick(View view, int position);

        void onSeriesSelected(BooksSeries booksSeries, ArrayList<BooksSeries> seriesList, int position);

        void onBookSelected(eBook book, ArrayList<eBook> bookList, int position);

        void onLikeToggled(PostList post, int position);

        void onSeeMoreClick(View view, int position);

        void onUserNameClick(View view, int position);

        void onCommentsCountClick(View view, int position);

        void onLikesCountClick(View view, int position);

        void onDownloadClick(View view, int position);

        void onLanguageClick(View view, int position);

        void onMentionClick(View view, int position, String title);

        void onShareTo(View view, int position, String via, String packageName);

        void onReportClick(View view, int position);

        void onUserSelected(User user, int position);

        void onItemClick(View view, int position);

        void onShowSelected(ShowModel showModel);

        void onVideoClick(View view, int position);

        void onSeeMoreCarouselClick(BiteCarosuel carosuel);
    }
}
