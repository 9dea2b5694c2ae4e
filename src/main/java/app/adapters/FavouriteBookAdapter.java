/*
 * Shows a user's favourite books in a RecyclerView and asks a listener for more items as the user
 * scrolls near the end of the list. Null entries in the list are drawn as an indeterminate
 * progress row. The constructor adds a touch listener and a scroll listener to the given
 * RecyclerView. The touch listener marks real user scrolling, and the scroll listener uses that
 * flag and the loading flag so that a load is requested at most once until resetScrollState clears
 * both. Binding fills each book row's cover, text, price, view count and rating state, and gives
 * the holder the current click listener; the holder ignores taps while a load is pending.
 */
package app.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.ImageOptions;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.eBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for user's favourites books list.
 */
public class FavouriteBookAdapter extends RecyclerView.Adapter {
    /**
     * Once the constructor runs, this is the caller's own list, so changes the caller makes are
     * seen here after a notify call. Null entries stand for progress rows.
     */
    private List<eBook> ebooks = new ArrayList<>();
    private BookClickListener itemClickListener;
    private LoadMoreListener loadMoreListener;
    /**
     * Set by a touch move and cleared only by resetScrollState. Scrolls that happen before any
     * touch move, such as programmatic ones, never trigger a load.
     */
    private boolean userScrolling;
    /**
     * True from the moment a load is requested until resetScrollState. While it is true, no
     * further load is requested and taps on books and logos are ignored.
     */
    private boolean loadingMore;
    private int totalItemCount;
    private int lastVisibleItem;

    public FavouriteBookAdapter(RecyclerView recyclerView, List<eBook> ebooks) {
        this.ebooks = ebooks;

        // Paging needs a LinearLayoutManager or a subclass. With any other layout manager no
        // scroll or touch listener is added, so onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Only forward scrolling counts. dy is zero or negative when the list is laid
                    // out again or scrolled back up.
                    if (dy > 0) {
                        if (userScrolling) {
                            totalItemCount = layoutManager.getItemCount();
                            lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                            if (!loadingMore) {
                                // Fires when the last visible row is within five of the item
                                // count. Example: with 20 items, last visible position 15 gives 20
                                // <= 20, so a load starts; position 14 gives 20 <= 19, so nothing
                                // happens.
                                if (totalItemCount <= (lastVisibleItem + 5)) {
                                    // The flag is set before the listener is called, and even when
                                    // no listener is set. A second scroll event during the
                                    // callback therefore cannot request another load.
                                    loadingMore = true;

                                    if (loadMoreListener != null) {
                                        loadMoreListener.onLoadMore();
                                    }
                                }
                            }
                        }
                    }
                }
            });

            recyclerView.setOnTouchListener((v, event) -> onTouchMoved(v, event));
        }
    }

    /**
     * Flags that the user is scrolling when a move touch event arrives
     *
     * @return always false, so the event is not consumed
     */
    private boolean onTouchMoved(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            userScrolling = true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return ebooks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Non-null entries get type 2 (book row) and null entries get type 0 (progress row).
        // onCreateViewHolder maps 0 to the progress layout and any other type to the book layout.
        return (ebooks.get(position) != null ? 2 : 0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Progress rows have nothing to bind, so only book holders are filled here.
        if (holder instanceof FavouriteBookViewHolder) {
            eBook books = ebooks.get(position);
            FavouriteBookViewHolder favouriteBookViewHolder = (FavouriteBookViewHolder) holder;
            favouriteBookViewHolder.ebook = books;

            // An empty cover URL falls back to the bundled placeholder drawable with the
            // placeholder options, so a recycled row never keeps the previous book's cover.
            if (Utils.isFilled(favouriteBookViewHolder.ebook.getCoverImage())) {
                Glide.with(favouriteBookViewHolder.coverView.getContext())
                        .applyDefaultRequestOptions(ImageOptions.coverImageOptions)
                        .load(favouriteBookViewHolder.ebook.getCoverImage())
                        .into(favouriteBookViewHolder.coverView);
            } else {
                Glide.with(favouriteBookViewHolder.coverView.getContext())
                        .applyDefaultRequestOptions(ImageOptions.placeholderOptions)
                        .load(R.drawable.ic_placeholder_book)
                        .into(favouriteBookViewHolder.coverView);
            }

            favouriteBookViewHolder.titleView.setText(favouriteBookViewHolder.ebook.getTitle());
            favouriteBookViewHolder.authorView.setText(favouriteBookViewHolder.ebook.getAuthor());

            // The price shows only for books that are for sale and have a price object with a
            // discounted price above zero. Every other case hides the view, which also resets
            // recycled rows.
            if (favouriteBookViewHolder.ebook.ebook_for_sale && favouriteBookViewHolder.ebook.price != null && favouriteBookViewHolder.ebook.price.price_discounted > 0) {
                favouriteBookViewHolder.priceView.setVisibility(View.VISIBLE);
                // The text is a bold currency symbol followed by the discounted price as formatted
                // by Utils.formatDecimal.
                favouriteBookViewHolder.priceView.setText(Html.fromHtml("<b>\u20b9</b> " + Utils.formatDecimal(ebooks.get(position).price.price_discounted)));
            } else {
                favouriteBookViewHolder.priceView.setVisibility(View.GONE);
            }


            if (favouriteBookViewHolder.ebook.isVishesh()) {
                favouriteBookViewHolder.visheshLogo.setVisibility(View.VISIBLE);
            } else {
                favouriteBookViewHolder.visheshLogo.setVisibility(View.GONE);
            }
            //check book view
            int totalUsersViews = Integer.parseInt(favouriteBookViewHolder.ebook.getTotal_view());
            // The view count string is parsed as an integer. Only a count above zero shows the
            // view icon and the count text; otherwise both are hidden.
            if (totalUsersViews > 0) {
                favouriteBookViewHolder.viewIcon.setVisibility(View.VISIBLE);
                favouriteBookViewHolder.viewCountView.setVisibility(View.VISIBLE);

                String viewNum = Utils.isFilled(favouriteBookViewHolder.ebook.getTotal_view()) ? favouriteBookViewHolder.ebook.getTotal_view() : "";
                favouriteBookViewHolder.viewCountView.setText(viewNum);
            } else {
                favouriteBookViewHolder.viewIcon.setVisibility(View.GONE);
                favouriteBookViewHolder.viewCountView.setVisibility(View.GONE);
            }


            // The total rating count picks one of two looks. Rated books show the rating bar and
            // the count in parentheses, for example "(12)". Unrated books show the new label and
            // the shine view instead.
            float totalRatings = Float.parseFloat(favouriteBookViewHolder.ebook.getTotal_rating());
            if (totalRatings > 0) {
                favouriteBookViewHolder.newLabel.setVisibility(View.GONE);
                favouriteBookViewHolder.shineView.setVisibility(View.GONE);
                favouriteBookViewHolder.ratingBar.setVisibility(View.VISIBLE);
                favouriteBookViewHolder.downloadCountView.setVisibility(View.VISIBLE);
                favouriteBookViewHolder.downloadCountView.setText(String.format("(%s)", favouriteBookViewHolder.ebook.getTotal_rating()));

                if (Utils.isFilled(favouriteBookViewHolder.ebook.getAverage_rating())) {
                    // The average rating string is parsed to a float for the bar; an empty value
                    // sets the rating to zero.
                    favouriteBookViewHolder.ratingBar.setRating(Float.parseFloat(favouriteBookViewHolder.ebook.getAverage_rating()));
                } else {
                    favouriteBookViewHolder.ratingBar.setRating(0);
                }
            } else {
                favouriteBookViewHolder.newLabel.setVisibility(View.VISIBLE);
                favouriteBookViewHolder.shineView.setVisibility(View.VISIBLE);
                // The shine animation is started again each time an unrated book is bound.
                favouriteBookViewHolder.shineView.startAnimation(AnimationUtils.loadAnimation(favouriteBookViewHolder.shineView.getContext(), R.anim.shine_anim));
                favouriteBookViewHolder.ratingBar.setVisibility(View.GONE);
                favouriteBookViewHolder.downloadCountView.setVisibility(View.GONE);
            }


            // The holder keeps the listener that was current at bind time. A listener set later
            // reaches only rows bound after that.
            favouriteBookViewHolder.clickListener = itemClickListener;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_horizontal, parent, false);
            holder = new ProgressViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favourite_book, parent, false);
            holder = new FavouriteBookViewHolder(view);
        }

        return holder;
    }

    /**
     * Reset loading and scrolling triggers
     */
    public void resetScrollState() {
        // Clearing both flags lets the next touch-driven scroll near the end request again. Until
        // this is called, no further load is requested.
        loadingMore = false;
        userScrolling = false;
    }

    public void setItemClickListener(BookClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public interface BookClickListener {
        /**
         * When item is clicked
         */
        void onItemClick(eBook book, int position);

        /**
         * When item's IS_VISHESH logo is clicked
         */
        void onLogoClick(View view, int position);
    }

    public interface LoadMoreListener {
        /**
         * Called when the list is scrolled near its end and more items should be loaded.
         */
        void onLoadMore();
    }

    /**
     * Holds one book row's views, the bound book and its listener. Clicks report
     * getLayoutPosition, the row's position as it is currently laid out.
     */
    public class FavouriteBookViewHolder extends RecyclerView.ViewHolder {

        public eBook ebook;
        private BookClickListener clickListener;
        public AppCompatImageView coverView;
        public AppCompatTextView titleView;
        public AppCompatTextView authorView;
        public AppCompatTextView priceView;
        private AppCompatImageView visheshLogo;
        private AppCompatImageView shineView;
        private AppCompatImageView viewIcon;
        private AppCompatRatingBar ratingBar;

        public AppCompatTextView newLabel;
        public AppCompatTextView downloadCountView;
        public AppCompatTextView viewCountView;

        public FavouriteBookViewHolder(View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.bookCover);
            titleView = itemView.findViewById(R.id.bookTitle);
            authorView = itemView.findViewById(R.id.bookAuthor);
            priceView = itemView.findViewById(R.id.bookPrice);
            visheshLogo = itemView.findViewById(R.id.img_vishesh_logo);
            shineView = itemView.findViewById(R.id.shine);
            viewIcon = itemView.findViewById(R.id.ic_view_book_list);
            newLabel = itemView.findViewById(R.id.tv_new_lbl);
            downloadCountView = itemView.findViewById(R.id.tv_total_download_book_list);
            viewCountView = itemView.findViewById(R.id.tv_total_view_book_list);
            ratingBar = itemView.findViewById(R.id.rating_book_list);

            itemView.setOnClickListener(view -> {
                // Taps are dropped while a load is pending or when no listener was bound.
                if ((clickListener != null) && !loadingMore) {
                    clickListener.onItemClick(ebook, getLayoutPosition());
                }
            });
            visheshLogo.setOnClickListener(view -> onVisheshLogoClick(view));
        }

        /**
         * When vishesh logo clicked
         */
        private void onVisheshLogoClick(View view) {
            if ((clickListener != null) && !loadingMore) {
                clickListener.onLogoClick(view, getLayoutPosition());
            }
        }
    }

    /**
     * Row shown for null list entries; its bar spins without a progress value.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);

            progressBar = v.findViewById(R.id.progressBar1);
            progressBar.setIndeterminate(true);
        }
    }
}
