/*
 * Feeds a RecyclerView with either eBook rows or, in series mode, BooksSeries rows, and shows a
 * null list entry as a progress row. The constructor used decides which list and mode every other
 * method reads. When the layout manager is a LinearLayoutManager, the constructor also adds a
 * scroll listener that calls the OnLoadMoreListener near the end of the list and sets the shared
 * loading flag. The caller must call onLoadMoreFinished before another load can start.
 * onBindViewHolder fills a BookViewHolder from the chosen entry, and the holder sends row and
 * badge taps to the OnItemClickListener set on the adapter.
 */
package app.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.ImageOptions;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.BooksSeries;
import com.bralevia.matrubharti.objects.eBook;
import com.bralevia.matrubharti.objects.eBookPrice;

import java.util.ArrayList;
import java.util.List;

import app.format.NumberFormatter;

public class BookListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These two view-type codes only need to differ. getItemViewType returns one of them and
     * onCreateViewHolder branches on it.
     */
    private static final int VIEW_ITEM = 22;
    private static final int VIEW_PROG = 11;
    /**
     * Built from the RecyclerView's context and used during binding to add a verified badge to the
     * author text.
     */
    private final MessageHelper badgeHelper;
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private List<eBook> books;
    private List<BooksSeries> seriesList;
    /**
     * Both values are written and read within the same scroll callback.
     */
    private int lastVisiblePosition, totalItemCount;
    /**
     * loading is shared by both scroll listeners, the row click handler and onLoadMoreFinished.
     * seriesMode is set only by the series constructor and decides which list is read.
     */
    private boolean loading = false, seriesMode = false;

    /**
     * Book-mode constructor: seriesList stays null and seriesMode stays false.
     */
    public BookListAdapter2(RecyclerView recyclerView, List<eBook> books, int viewType, String viewFrom) {
        this.books = books;
        badgeHelper = new MessageHelper(recyclerView.getContext());
        // GridLayoutManager extends LinearLayoutManager, so grids also get the trigger.
        // StaggeredGridLayoutManager does not, so it gets no scroll listener.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The layout manager's count matches the adapter count, which includes any
                    // null progress entries.
                    totalItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Triggers once the last visible row is within 5 of the end. For example, with
                    // 40 items and position 35 visible, 40 <= 40 starts a load. The loading flag
                    // keeps further scroll events from repeating the request. Without a load-more
                    // listener nothing would ever clear the flag, so no load starts.
                    if (!loading && loadMoreListener != null && totalItemCount <= (lastVisiblePosition + 5)) {
                        loading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Only the list for the current mode is read, so that list must not be null.
        return !seriesMode ? books.size() : seriesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // In book mode, a non-null books.get(3) gives VIEW_ITEM. A null entry fails the first
        // test, and the second test fails because seriesMode is false, so it gives VIEW_PROG.
        // Adding null to the list is how a loading row appears.
        return books != null && books.get(position) != null && !seriesMode ? VIEW_ITEM : seriesList != null && seriesList.get(position) != null && seriesMode ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof BookViewHolder) {
            BookViewHolder vh = (BookViewHolder) viewHolder;

            // Each branch sets every view it touches to either visible or gone, because recycled
            // holders would otherwise keep the state of an earlier row.
            if (seriesMode) {

                BooksSeries series = seriesList.get(position);
                vh.series = seriesList.get(position);

                // Series rows have no download, view or rating counts, so the counts row is
                // hidden.
                vh.countsLayout.setVisibility(View.GONE);

                if (Utils.isFilled(series.title)) {
                    vh.titleView.setText(series.title);
                } else {
                    vh.titleView.setText("");
                }
                if (Utils.isFilled(series.author_name)) {
                    vh.authorView.setText(series.author_name);
                    if (series.getUser_is_verified() == 1) {
                        badgeHelper.addVerifiedBadge(vh.authorView);
                    }
                } else {
                    vh.authorView.setText("");
                }
                // The price appears only when the entry is for sale and has a positive discounted
                // price. A missing or zero price hides the view.
                if (series.ebook_for_sale && series.price != null && series.price.price_discounted > 0) {
                    vh.priceView.setVisibility(View.VISIBLE);
                    vh.priceView.setText(Html.fromHtml(Utils.formatDecimal((seriesList.get(position).price.price_discounted)) + " " + vh.priceView.getContext().getResources().getString(R.string.coins)));
                    // The wallet icon is drawn at the start (left) of the price text.
                    vh.priceView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(vh.priceView.getContext(), R.drawable.ic_wallet_very_small), null, null, null);
                } else {
                    vh.priceView.setVisibility(View.GONE);
                }
                vh.descriptionView.setText(series.getDescription());
                // The listener is copied into the holder at bind time, so a listener set later
                // reaches a row only after that row is bound again.
                vh.listener = itemClickListener;

                // An empty cover URL loads the placeholder through Glide as well. Glide then
                // replaces any pending request on the recycled ImageView instead of letting an
                // older cover finish loading into it.
                if (Utils.isFilled(seriesList.get(position).getBook_cover_large())) {
                    Glide.with(vh.coverImage.getContext())
                            .applyDefaultRequestOptions(ImageOptions.BOOK_COVER)
                            .load(seriesList.get(position).getBook_cover_large())
                            .into(vh.coverImage);
                } else {
                    Glide.with(vh.coverImage.getContext())
                            .applyDefaultRequestOptions(ImageOptions.BOOK_PLACEHOLDER)
                            .load(R.drawable.ic_placeholder_book)
                            .into(vh.coverImage);

                }

                // The author photo follows the same rule: the URL if filled, otherwise the round
                // user placeholder.
                if (Utils.isFilled(seriesList.get(position).getUser_photo())) {
                    Glide.with(vh.authorImage.getContext())
                            .applyDefaultRequestOptions(ImageOptions.USER_PHOTO)
                            .load(series.getUser_photo())
                            .into(vh.authorImage);
                } else {
                    Glide.with(vh.authorImage.getContext())
                            .applyDefaultRequestOptions(ImageOptions.USER_PLACEHOLDER)
                            .load(R.drawable.ic_placeholder_user_round)
                            .into(vh.authorImage);
                }
                if (series.isVishesh()) {
                    vh.visheshLogo.setVisibility(View.VISIBLE);
                } else {
                    vh.visheshLogo.setVisibility(View.GONE);
                }
                if (series.isIs_audio()) {
                    vh.audioLogo.setVisibility(View.VISIBLE);
                } else {
                    vh.audioLogo.setVisibility(View.GONE);
                }

            } else {

                eBook book = books.get(position);
                vh.book = books.get(position);

                // Book rows always show the counts row that series rows hide.
                vh.countsLayout.setVisibility(View.VISIBLE);

                if (Utils.isFilled(book.getTitle())) {
                    vh.titleView.setText(book.getTitle());
                } else {
                    vh.titleView.setText("");
                }
                if (Utils.isFilled(book.getAuthor())) {
                    vh.authorView.setText(book.getAuthor());
                    if (book.getUser_is_verified() == 1) {
                        badgeHelper.addVerifiedBadge(vh.authorView);
                    }
                } else {
                    vh.authorView.setText("");
                }
                if (book.ebook_for_sale && book.price != null && book.price.price_discounted > 0) {
                    vh.priceView.setVisibility(View.VISIBLE);
                    vh.priceView.setText(Html.fromHtml(Utils.formatDecimal((books.get(position).price.price_discounted)) + " " + vh.priceView.getContext().getResources().getString(R.string.coins)));
                    vh.priceView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(vh.priceView.getContext(), R.drawable.ic_wallet_very_small), null, null, null);
                } else {
                    vh.priceView.setVisibility(View.GONE);
                }

                if (book.getDownloadCount() > 0) {
                    vh.downloadIcon.setVisibility(View.VISIBLE);
                    vh.downloadCountView.setVisibility(View.VISIBLE);
                    // The count is turned into a string and parsed back to an int before
                    // formatting. The formatted value is wrapped in parentheses, so a count of 7
                    // shows as "(" plus the formatted 7 plus ")".
                    vh.downloadCountView.setText(String.format("(%s)", NumberFormatter.Companion.format(Integer.parseInt(book.getDownloadCount() + ""))));
                } else {
                    vh.downloadIcon.setVisibility(View.GONE);
                    vh.downloadCountView.setVisibility(View.GONE);
                }
                vh.descriptionView.setText(book.getDescription());
                vh.listener = itemClickListener;

                if (Utils.isFilled(books.get(position).getBook_cover_large())) {
                    Glide.with(vh.coverImage.getContext())
                            .applyDefaultRequestOptions(ImageOptions.BOOK_COVER)
                            .load(books.get(position).getBook_cover_large())
                            .into(vh.coverImage);
                } else {
                    Glide.with(vh.coverImage.getContext())
                            .applyDefaultRequestOptions(ImageOptions.BOOK_PLACEHOLDER)
                            .load(R.drawable.ic_placeholder_book)
                            .into(vh.coverImage);

                }

                if (Utils.isFilled(book.getUserPhoto())) {
                    Glide.with(vh.authorImage.getContext())
                            .applyDefaultRequestOptions(ImageOptions.USER_PHOTO)
                            .load(book.getUserPhoto())
                            .into(vh.authorImage);
                } else {
                    Glide.with(vh.authorImage.getContext())
                            .applyDefaultRequestOptions(ImageOptions.USER_PLACEHOLDER)
                            .load(R.drawable.ic_placeholder_user_round)
                            .into(vh.authorImage);
                }

                // getTotal_view must hold an integer string. Integer.parseInt throws
                // NumberFormatException for a null or non-numeric value. A value of "0" hides the
                // view icon and count.
                if (Integer.parseInt(book.getTotal_view()) > 0) {
                    vh.viewIcon.setVisibility(View.VISIBLE);
                    vh.viewCountView.setVisibility(View.VISIBLE);
                    vh.viewCountView.setText(book.getTotal_view());
                } else {
                    vh.viewIcon.setVisibility(View.GONE);
                    vh.viewCountView.setVisibility(View.GONE);
                }

                // getTotal_rating is parsed as a float on each bind, and Float.parseFloat throws
                // on null or non-numeric text. For example, "0" parses to 0.0, which is not above
                // zero, so the row is treated as unrated.
                if (Float.parseFloat(book.getTotal_rating()) > 0) {
                    vh.newLabel.setVisibility(View.GONE);
                    vh.shineView.setVisibility(View.GONE);
                    vh.ratingBar.setVisibility(View.VISIBLE);
                    vh.ratingCountView.setVisibility(View.VISIBLE);
                    vh.ratingCountView.setText(String.format("(%s)", book.getTotal_rating()));
                    // The average rating is applied to the bar only when it is filled.
                    if (Utils.isFilled(book.getAverage_rating())) {
                        vh.ratingBar.setRating(Float.parseFloat(book.getAverage_rating()));
                    }
                } else {
                    // Unrated rows show the new label and restart the shine animation on every
                    // bind.
                    vh.newLabel.setVisibility(View.VISIBLE);
                    vh.shineView.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(vh.shineView.getContext(), R.anim.shine_anim);
                    vh.shineView.startAnimation(anim);

                    vh.ratingBar.setVisibility(View.GONE);
                    vh.ratingCountView.setVisibility(View.GONE);
                }

                if (book.isVishesh()) {
                    vh.visheshLogo.setVisibility(View.VISIBLE);
                } else {
                    vh.visheshLogo.setVisibility(View.GONE);
                }
                if (book.isIs_audio()) {
                    vh.audioLogo.setVisibility(View.VISIBLE);
                } else {
                    vh.audioLogo.setVisibility(View.GONE);
                }
            }
        } else if (viewHolder instanceof ProgressViewHolder) {
            // Progress rows get full-span layout params so that in a staggered grid they stretch
            // across all columns. The holder view's params are replaced on each bind.
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            viewHolder.itemView.setLayoutParams(params);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type other than VIEW_ITEM inflates the progress layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_list_new, parent, false);
            return new BookViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_horizontal, parent, false);
            return new ProgressViewHolder(v);
        }
    }

    /**
     * Clears the flag set by the scroll listener. Until this is called, no further load is
     * requested and taps on book rows are ignored.
     */
    public void onLoadMoreFinished() {
        loading = false;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The scroll listeners read this field on every scroll event, so it can be set after
     * construction.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Each callback gets the position of the tapped row. The book and series callbacks also get
     * the list entry at that position, and the logo callback gets the tapped view.
     */
    public interface OnItemClickListener {
        void onBookClick(eBook book, int position);

        void onSeriesClick(BooksSeries series, int position);

        void onLogoClick(View view, int position);
    }

    /**
     * Holder for the progress row: an indeterminate spinner on a view with no click listener.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        /**
         * Expects the layout to contain progressBar1. findViewById returns null otherwise, and the
         * setIndeterminate call would then fail.
         */
        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
            progressBar.setIndeterminate(true);
            v.setOnClickListener(null);
        }
    }

    /**
     * A non-static inner class, so the click handler can read the adapter's books, seriesList,
     * loading and seriesMode.
     */
    public class BookViewHolder extends RecyclerView.ViewHolder {

        /**
         * These are set during binding. The click handler looks the entry up in the list by
         * position instead.
         */
        eBook book;
        BooksSeries series;

        AppCompatTextView titleView, authorView, priceView, descriptionView, downloadCountView;
        AppCompatImageView coverImage, authorImage, visheshLogo, audioLogo, viewIcon, downloadIcon;

        AppCompatRatingBar ratingBar;
        AppCompatTextView ratingCountView, viewCountView;

        OnItemClickListener listener;
        LinearLayoutCompat countsLayout;
        AppCompatTextView newLabel;
        AppCompatImageView shineView;

        BookViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.bookTitle);
            authorView = itemView.findViewById(R.id.bookAuthor);
            priceView = itemView.findViewById(R.id.bookPrice);
            downloadCountView = itemView.findViewById(R.id.tvTotalDownload);
            downloadIcon = itemView.findViewById(R.id.ivTotalDownload);
            descriptionView = itemView.findViewById(R.id.detailValueDescription);
            coverImage = itemView.findViewById(R.id.bookCover);
            authorImage = itemView.findViewById(R.id.bookAuthorImage);
            visheshLogo = itemView.findViewById(R.id.img_vishesh_logo);
            audioLogo = itemView.findViewById(R.id.img_audio_logo);
            viewIcon = itemView.findViewById(R.id.ic_view_book_list);
            ratingBar = itemView.findViewById(R.id.rating_book_list);
            ratingCountView = itemView.findViewById(R.id.tvTotalRating);
            viewCountView = itemView.findViewById(R.id.tv_total_view_book_list);
            countsLayout = itemView.findViewById(R.id.llCounts);
            newLabel = itemView.findViewById(R.id.tv_new_lbl);
            shineView = itemView.findViewById(R.id.shine);

            // In book mode, a tap is ignored while loading is set. In series mode, a tap passes on
            // the entry only when the list is non-empty. The layout position is used both as the
            // list index and as the reported position.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    if (!loading && !seriesMode) {
                        listener.onBookClick(books.get(getLayoutPosition()), getLayoutPosition());
                    } else if (seriesMode && seriesList != null && seriesList.size() > 0) {
                        listener.onSeriesClick(seriesList.get(getLayoutPosition()), getLayoutPosition());
                    }
                }
            });

            // The badge tap reports getAdapterPosition, while row taps report the layout position.
            visheshLogo.setOnClickListener(view -> onLogoClick(view));
        }

        private void onLogoClick(View view) {
            if (listener != null)
                listener.onLogoClick(view, getAdapterPosition());
        }

    }

    /**
     * Series-mode constructor: it stores the series list and the mode flag, and books stays null.
     */
    public BookListAdapter2(RecyclerView recyclerView, ArrayList<BooksSeries> seriesList, int viewType, String viewFrom, boolean seriesMode) {
        this.seriesList = seriesList;
        this.seriesMode = seriesMode;
        badgeHelper = new MessageHelper(recyclerView.getContext());
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Unlike the book-mode listener, this condition does not check for a load-more
                    // listener first. If none is registered, loading is still set and stays set
                    // until onLoadMoreFinished is called.
                    if (!loading && totalItemCount <= (lastVisiblePosition + 5)) {
                        loading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }
}
