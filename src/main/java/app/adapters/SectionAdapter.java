/*
 * Shows one dashboard section in a RecyclerView. The carousel's data type picks which list of the
 * SectionDataModel supplies the rows, and one extra trailing row is a view-all cell. The
 * constructor fixes the row count once, and getItemViewType maps each position to a numeric view
 * type. onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills
 * that holder from the same list the count came from. Each holder keeps the listener and model it
 * was last bound to, so its click handlers report whatever the row shows at click time through
 * SectionClickListener.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.ImageOptions;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.BooksSeries;
import com.bralevia.matrubharti.objects.Carosuel;
import com.bralevia.matrubharti.objects.DashboardUser;
import com.bralevia.matrubharti.objects.MyAuthor;
import com.bralevia.matrubharti.objects.MyCategory;
import com.bralevia.matrubharti.objects.SectionDataModel;
import com.bralevia.matrubharti.objects.eBook;
import com.bralevia.matrubharti.vishesh.model.ShowModel;
import com.bralevia.matrubharti.widget.CustomImageView;

import java.util.ArrayList;

/**
 * Uses the generic ViewHolder type because one section can hold books, series, authors, users,
 * categories or shows, depending on its carousel, plus the trailing view-all cell, and each needs
 * its own holder class.
 */
public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Log tag used only by the category bind step's debug line.
     */
    private static final String TAG = "g2";
    private final Context context;
    private final SectionDataModel sectionData;
    /**
     * Decides the row type. The constructor dereferences it whenever sectionData is present, so it
     * must be non-null in that case.
     */
    private final Carosuel carousel;
    /**
     * Handed unchanged to every view-all holder and passed back to the listener when the view-all
     * cell is clicked.
     */
    private final RelativeLayout rootLayout;
    private final LayoutInflater inflater;
    /**
     * Number of data rows, computed once in the constructor. getItemCount keeps returning this
     * value plus one, so later growth or shrinkage of the section's lists is not picked up by this
     * adapter instance.
     */
    private final int itemCount;

    /**
     * Center-crop followed by 10-pixel rounded corners, with the book placeholder for both loading
     * and error. Only the show rows load with these options.
     */
    private final RequestOptions glideRequest;

    /**
     * Null until setListener is called. Bound holders copy it on every bind, while the view-all
     * holder reads it once, when it is constructed.
     */
    private SectionClickListener listener;

    /**
     * Built once per adapter and reused for every verified author name.
     */
    private final MessageHelper verifiedBadgeHelper;

    public SectionAdapter(Context context, SectionDataModel sectionData, Carosuel carosuel, RelativeLayout rootLayout) {
        this.context = context;
        this.sectionData = sectionData;
        this.carousel = carosuel;
        this.rootLayout = rootLayout;
        verifiedBadgeHelper = new MessageHelper(context);
        // The same drawable serves as placeholder and error image for show covers.
        Drawable placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.ic_placeholder_book);


        this.glideRequest = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(10))
                .placeholder(placeholderDrawable)
                .error(placeholderDrawable);

        this.inflater = LayoutInflater.from(context);
        // With no section data the adapter still reports ten rows, eleven with the view-all cell.
        // onBindViewHolder writes nothing into those rows, so they keep their layouts as inflated.
        if (sectionData != null) {
            // Type names match case-insensitively. book and book_audio both count from the book
            // list, and any type not named here falls through to the user list. Example: a
            // carousel of type "Author" with seven authors gives itemCount 7 and eight rows in
            // total.
            if (carosuel.getDataType().equalsIgnoreCase("book") || carosuel.getDataType().equalsIgnoreCase("book_audio")) {
                itemCount = sectionData.getBookList().size();
            } else if (carosuel.getDataType().equalsIgnoreCase("author")) {
                itemCount = sectionData.getAuthorList().size();
            } else if (carosuel.getDataType().equalsIgnoreCase("series")) {
                itemCount = sectionData.getBooksSeries().size();
            } else if (carosuel.getDataType().equalsIgnoreCase("category")) {
                itemCount = sectionData.getMyCategoryArrayList().size();
            } else if (carosuel.getDataType().equalsIgnoreCase("show")) {
                itemCount = sectionData.getShowModels().size();
            } else {
                itemCount = sectionData.getUserList().size();
            }
        } else {
            itemCount = 10;
        }
    }

    @Override
    public int getItemCount() {
        // one extra slot for the trailing "view all" item
        return itemCount + 1;
    }

    // 0 book, 1 author, 2 user, 3 view all, 4 series, 5 category, 6 show
    @Override
    public int getItemViewType(int position) {

        // Any position at or past itemCount is the view-all cell. With five books, positions 0 to
        // 4 return 0 and position 5 returns 3.
        if (position >= itemCount) {
            return 3;
        } else if (carousel != null) {
            if (carousel.getDataType().equalsIgnoreCase("book") || carousel.getDataType().equalsIgnoreCase("book_audio")) {
                return 0;
            } else if (carousel.getDataType().equalsIgnoreCase("series")) {
                return 4;
            } else if (carousel.getDataType().equalsIgnoreCase("author")) {
                return 1;
            } else if (carousel.getDataType().equalsIgnoreCase("category")) {
                return 5;
            } else if (carousel.getDataType().equalsIgnoreCase("show")) {
                return 6;
            } else {
                return 2;
            }
        } else {
            // Without a carousel, the section's own book type is checked against the same type
            // names.
            if (sectionData.getBookType().equalsIgnoreCase("book") || sectionData.getBookType().equalsIgnoreCase("book_audio")) {
                return 0;
            } else if (carousel.getDataType().equalsIgnoreCase("series")) {
                return 4;
            } else if (sectionData.getBookType().equalsIgnoreCase("author")) {
                return 1;
            } else if (sectionData.getBookType().equalsIgnoreCase("category")) {
                return 5;
            } else if (sectionData.getBookType().equalsIgnoreCase("show")) {
                return 6;
            } else {
                return 2;
            }
        }
    }

    /**
     * Holders that already exist pick up the new listener on their next bind. The view-all holder
     * is the exception: it attaches its click handler only if a listener existed when it was
     * constructed, so this must be called before the adapter creates its holders.
     */
    public void setListener(SectionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Rows are filled only when section data exists. The holder's concrete class, chosen in
        // onCreateViewHolder from the view type, selects the branch, and the final else treats
        // every unmatched holder as a ViewAllHolder.
        if (sectionData != null) {

            if (holder instanceof BookHolder) {// book

                // Book rows exist only for positions below itemCount, so this index is in range as
                // long as the list has not shrunk since construction.
                eBook book = sectionData.getBookList().get(position);
                // The full list is stored on the holder so a click can hand both the tapped book
                // and the whole list to the listener.
                ArrayList<eBook> list = sectionData.getBookList();

                ((BookHolder) holder).titleText.setText(book.getTitle());
                ((BookHolder) holder).authorText.setText(book.getAuthor());
                ((BookHolder) holder).listener = listener;
                ((BookHolder) holder).book = book;
                ((BookHolder) holder).bookList = list;

                // A missing cover still goes through Glide with the placeholder resource instead
                // of being set directly. This replaces any earlier request Glide had running into
                // this recycled image view.
                if (Utils.isFilled(book.getCoverImage())) {

                    Glide.with(((BookHolder) holder).coverImage.getContext())
                            .setDefaultRequestOptions(ImageOptions.DEFAULT_LOAD)
                            .load(book.getCoverImage())
                            .into(((BookHolder) holder).coverImage);
                } else {

                    Glide.with(((BookHolder) holder).coverImage.getContext())
                            .setDefaultRequestOptions(ImageOptions.LOAD_WITH_PLACEHOLDER)
                            .load(R.drawable.ic_placeholder_book)
                            .into(((BookHolder) holder).coverImage);
                }


                ((BookHolder) holder).titleText.setTextColor(ContextCompat.getColor(context, R.color.textColor_black));
                ((BookHolder) holder).authorText.setTextColor(ContextCompat.getColor(context, R.color.textColor_black_3));

                // Price appears only for books on sale. It shows the formatted discounted price, a
                // space and the coins string, passed through Html.fromHtml, with a wallet icon
                // drawn on the left.
                if (book.ebook_for_sale) {
                    ((BookHolder) holder).priceText.setVisibility(View.VISIBLE);
                    ((BookHolder) holder).priceText.setText(Html.fromHtml(Utils.formatDecimal(book.price.price_discounted) + " " + context.getResources().getString(R.string.coins)));
                    ((BookHolder) holder).priceText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_wallet_very_small), null, null, null);
                } else {
                    ((BookHolder) holder).priceText.setVisibility(View.GONE);
                }

                // A show_rating value of "1" on the carousel enables the stats block. Every branch
                // sets the visibility of each stats view explicitly, because recycled holders
                // otherwise keep whatever the previous book left.
                if (sectionData.getCarosuel().getShow_rating().equalsIgnoreCase("1")) {

                    // Total views arrive as a string and must parse as an integer. A count of zero
                    // hides both the eye icon and the number.
                    if (Integer.valueOf(book.getTotal_view()) > 0) {
                        ((BookHolder) holder).viewIcon.setVisibility(View.VISIBLE);
                        ((BookHolder) holder).viewCountText.setVisibility(View.VISIBLE);
                        ((BookHolder) holder).viewCountText.setText(book.getTotal_view());
                    } else {
                        ((BookHolder) holder).viewIcon.setVisibility(View.GONE);
                        ((BookHolder) holder).viewCountText.setVisibility(View.GONE);
                    }

                    // Example: a total rating of "12" with an average of "4.5" shows the bar at
                    // 4.5 and the text (12). A total of "0" hides the bar and count and shows the
                    // new label with the shine animation instead.
                    if (Float.valueOf(book.getTotal_rating()) > 0) {
                        ((BookHolder) holder).newLabel.setVisibility(View.GONE);
                        ((BookHolder) holder).shineView.setVisibility(View.GONE);
                        ((BookHolder) holder).ratingBar.setVisibility(View.VISIBLE);
                        ((BookHolder) holder).downloadCountText.setVisibility(View.VISIBLE);
                        ((BookHolder) holder).downloadCountText.setText(String.format("(%s)", book.getTotal_rating()));

                        // The bar's value is updated only when an average string is present, and
                        // that string must parse as a float.
                        if (Utils.isFilled(book.getAverage_rating()))
                            ((BookHolder) holder).ratingBar.setRating(Float.parseFloat(book.getAverage_rating()));

                    } else {
                        ((BookHolder) holder).newLabel.setVisibility(View.VISIBLE);
                        ((BookHolder) holder).shineView.setVisibility(View.VISIBLE);
                        // The animation is loaded and started again on each bind of an unrated
                        // book.
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shine_anim);
                        ((BookHolder) holder).shineView.startAnimation(animation);

                        ((BookHolder) holder).ratingBar.setVisibility(View.GONE);
                        ((BookHolder) holder).downloadCountText.setVisibility(View.GONE);
                    }
                } else {
                    ((BookHolder) holder).viewCountText.setVisibility(View.GONE);
                    ((BookHolder) holder).viewIcon.setVisibility(View.GONE);
                    ((BookHolder) holder).downloadCountText.setVisibility(View.GONE);
                    ((BookHolder) holder).ratingBar.setVisibility(View.GONE);
                    ((BookHolder) holder).newLabel.setVisibility(View.GONE);
                    ((BookHolder) holder).shineView.setVisibility(View.GONE);
                }

                // Toggled per book. A tap on the logo goes to onVisheshLogoClick with the adapter
                // position rather than the book.
                if (book.isVishesh()) {
                    ((BookHolder) holder).visheshLogo.setVisibility(View.VISIBLE);
                } else {
                    ((BookHolder) holder).visheshLogo.setVisibility(View.GONE);
                }

                // Any audio URL longer than zero characters shows the audio badge. The URL string
                // must not be null here.
                if (book.getBook_audio_url().length() > 0) {
                    ((BookHolder) holder).audioLogo.setVisibility(View.VISIBLE);
                } else {
                    ((BookHolder) holder).audioLogo.setVisibility(View.GONE);
                }

            } else if (holder instanceof SeriesHolder) {

                BooksSeries series = sectionData.getBooksSeries().get(position);


                // Kept with the series so the click handler can pass the full list along with the
                // tapped item.
                ArrayList<BooksSeries> seriesList = sectionData.getBooksSeries();


                ((SeriesHolder) holder).listener = listener;
                ((SeriesHolder) holder).series = series;
                ((SeriesHolder) holder).seriesList = seriesList;

                // Same cover logic as books: the remote cover when present, otherwise the
                // placeholder through Glide so any earlier load is replaced.
                if (Utils.isFilled(series.book_cover)) {

                    Glide.with(((SeriesHolder) holder).coverImage.getContext())
                            .setDefaultRequestOptions(ImageOptions.DEFAULT_LOAD)
                            .load(series.book_cover)
                            .into(((SeriesHolder) holder).coverImage);
                } else {

                    Glide.with(((SeriesHolder) holder).coverImage.getContext())
                            .setDefaultRequestOptions(ImageOptions.LOAD_WITH_PLACEHOLDER)
                            .load(R.drawable.ic_placeholder_book)
                            .into(((SeriesHolder) holder).coverImage);
                }

                // Unlike book rows, series rows show or hide the whole stats block together and
                // read no counts or ratings.
                if (sectionData.getCarosuel().getShow_rating().equalsIgnoreCase("1")) {
                    ((SeriesHolder) holder).ratingBar.setVisibility(View.VISIBLE);
                    ((SeriesHolder) holder).downloadCountText.setVisibility(View.VISIBLE);
                    ((SeriesHolder) holder).viewIcon.setVisibility(View.VISIBLE);
                    ((SeriesHolder) holder).viewCountText.setVisibility(View.VISIBLE);
                } else {
                    ((SeriesHolder) holder).ratingBar.setVisibility(View.GONE);
                    ((SeriesHolder) holder).downloadCountText.setVisibility(View.GONE);
                    ((SeriesHolder) holder).viewIcon.setVisibility(View.GONE);
                    ((SeriesHolder) holder).viewCountText.setVisibility(View.GONE);

                }

                if (series.isVishesh()) {
                    ((SeriesHolder) holder).visheshLogo.setVisibility(View.VISIBLE);
                } else {
                    ((SeriesHolder) holder).visheshLogo.setVisibility(View.GONE);
                }

                // The audio badge follows the series' own flag rather than a URL check.
                if (series.isIs_audio()) {
                    ((SeriesHolder) holder).audioLogo.setVisibility(View.VISIBLE);
                } else {
                    ((SeriesHolder) holder).audioLogo.setVisibility(View.GONE);
                }

            } else if (holder instanceof AuthorHolder) {//author

                // The author list is indexed with the same position rule as the book rows.
                MyAuthor author = sectionData.getAuthorList().get(position);

                ((AuthorHolder) holder).nameText.setText(author.getName());
                ((AuthorHolder) holder).listener = listener;
                ((AuthorHolder) holder).author = author;

                // The badge is added only when the flag equals exactly 1. The helper decorates the
                // name text view in place.
                if (author.getUser_is_verified() == 1) {
                    //Check if the user is verified and draw a "Verified" badge.
                    verifiedBadgeHelper.addVerifiedBadge(((AuthorHolder) holder).nameText);
                }

                // Authors use the author-specific load options, and fall back to the square user
                // placeholder when no photo is set.
                if (Utils.isFilled(author.getUserPhoto())) {

                    Glide.with(((AuthorHolder) holder).coverImage.getContext())
                            .setDefaultRequestOptions(ImageOptions.AUTHOR_LOAD)
                            .load(author.getUserPhoto())
                            .into(((AuthorHolder) holder).coverImage);
                } else {

                    Glide.with(((AuthorHolder) holder).coverImage.getContext())
                            .setDefaultRequestOptions(ImageOptions.AUTHOR_LOAD_WITH_PLACEHOLDER)
                            .load(R.drawable.ic_placeholder_user_square)
                            .into(((AuthorHolder) holder).coverImage);
                }


                if (author.isVishesh()) {
                    ((AuthorHolder) holder).visheshLogo.setVisibility(View.VISIBLE);
                } else {
                    ((AuthorHolder) holder).visheshLogo.setVisibility(View.GONE);
                }

            } else if (holder instanceof UserHolder) {//user


                // User rows come from the fallback list chosen for any unrecognised carousel type.
                DashboardUser user = sectionData.getUserList().get(position);

                ((UserHolder) holder).nameText.setText(user.getUser_name());
                ((UserHolder) holder).listener = listener;
                ((UserHolder) holder).user = user;

                // Both branches use the default load options. Only the loaded source differs.
                if (Utils.isFilled(user.getUserPhoto())) {

                    Glide.with(((UserHolder) holder).coverImage.getContext())
                            .setDefaultRequestOptions(ImageOptions.DEFAULT_LOAD)
                            .load(user.getUserPhoto())
                            .into(((UserHolder) holder).coverImage);
                } else {

                    Glide.with(((UserHolder) holder).coverImage.getContext())
                            .setDefaultRequestOptions(ImageOptions.DEFAULT_LOAD)
                            .load(R.drawable.ic_placeholder_user_square)
                            .into(((UserHolder) holder).coverImage);
                }

                if (user.isVishesh()) {
                    ((UserHolder) holder).visheshLogo.setVisibility(View.VISIBLE);
                } else {
                    ((UserHolder) holder).visheshLogo.setVisibility(View.GONE);
                }
            } else if (holder instanceof CategoryHolder) { //category

                MyCategory category = sectionData.getMyCategoryArrayList().get(position);

                ((CategoryHolder) holder).nameText.setText(category.getName());
                ((CategoryHolder) holder).listener = listener;
                // Logs the category id at error level on every bind of a category row.
                Log.e(TAG, category.getId() + " user.getId()");

                ((CategoryHolder) holder).category = category;
                ((CategoryHolder) holder).nameText.setBackground(((CategoryHolder) holder).defaultBackground);

                if (Utils.isFilled(category.getCat_bg())) {

                    // The category background goes onto the name text view through a custom
                    // target. A category with no background image keeps the layout's own
                    // background, and a load is applied only if the row still shows its category.
                    Glide.with(((CategoryHolder) holder).nameText.getContext()).setDefaultRequestOptions(Utils.buildRequestOptions()).load(category.getCat_bg()).into(new SimpleTarget<Drawable>() {
                        // May run after the holder has been rebound to another category, which is
                        // why the check below compares the stored category by identity.
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (((CategoryHolder) holder).category == category) {
                                ((CategoryHolder) holder).nameText.setBackground(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                        }

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                        }
                    });
                }
            } else if (holder instanceof VideoHolder) {
                // Show rows always load the landscape cover with the adapter's rounded-corner
                // options. The request uses the adapter context rather than the image view's
                // context.
                ShowModel  model= sectionData.getShowModels().get(position);

                ((VideoHolder) holder).listener = listener;
                ((VideoHolder) holder).model = model;

                Glide.with(context)
                        .setDefaultRequestOptions(glideRequest)
                        .load(model.getCoverLandscape())
                        .into(((VideoHolder) holder).coverImage);

                // INVISIBLE keeps the logo's space in the layout, unlike the GONE used for the
                // same logo in the other row types.
                if (model.isVishesh()) {
                    ((VideoHolder) holder).visheshLogo.setVisibility(View.VISIBLE);
                }else {
                    ((VideoHolder) holder).visheshLogo.setVisibility(View.INVISIBLE);
                }
            } else {

                // This cast holds because onCreateViewHolder returns a ViewAllHolder for every
                // view type it does not otherwise match.
                ViewAllHolder viewAllHolder = (ViewAllHolder) holder;

                // The holder's click lambda reads this field at click time, so setting it on bind
                // is enough for the listener to receive the root layout.
                viewAllHolder.viewAllLayout = rootLayout;

                // Made visible again on every bind.
                viewAllHolder.itemView.setVisibility(View.VISIBLE);
                try {
                    Utils.isFilled(String.valueOf(sectionData.getTotalDataCount()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Authors and users share one layout but get different holders. Type 3, and any value not
        // listed, yields the view-all layout.
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View row = inflater.inflate(R.layout.item_book_all_books, parent, false);
            holder = new BookHolder(row);
        } else if (viewType == 1) {
            View row = inflater.inflate(R.layout.item_most_trending_author, parent, false);
            holder = new AuthorHolder(row);
        } else if (viewType == 4) {
            View row = inflater.inflate(R.layout.item_series_list, parent, false);
            holder = new SeriesHolder(row);
        } else if (viewType == 2) {
            View row = inflater.inflate(R.layout.item_most_trending_author, parent, false);
            holder = new UserHolder(row);
        } else if (viewType == 5) {
            View row = inflater.inflate(R.layout.item_category_dashboard, parent, false);
            holder = new CategoryHolder(row);
        } else if (viewType == 6) {
            View row = inflater.inflate(R.layout.item_video_suggestion_horizontal, parent, false);
            holder = new VideoHolder(row);
        } else {
            View row = inflater.inflate(R.layout.item_view_all, parent, false);
            holder = new ViewAllHolder(row);
        }

        return holder;
    }

    /**
     * Inner rather than static so it can read the adapter's listener field. That check runs once
     * in the constructor, so a listener set afterwards never reaches a view-all holder that
     * already exists.
     */
    private class ViewAllHolder extends RecyclerView.ViewHolder {

        RelativeLayout viewAllLayout;

        ViewAllHolder(View view) {
            super(view);
            if (listener != null) {
                // Reports the layout position, which for this cell is the last index, equal to
                // itemCount.
                itemView.setOnClickListener(view1 ->
                        listener.onViewAllClick(viewAllLayout, getLayoutPosition()));
            }

        }
    }

    /**
     * Only the cover image is clickable for shows, not the whole row.
     */
    private static class VideoHolder extends RecyclerView.ViewHolder {
        ShowModel model;
        AppCompatImageView coverImage;
        AppCompatImageView visheshLogo;

        SectionClickListener listener;

        VideoHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.ivCover);
            visheshLogo = itemView.findViewById(R.id.ivVisheshLogo);
            // setPadding takes raw pixels, so this spacing does not scale with screen density.
            coverImage.setPadding(8, 0, 8, 16);
            coverImage.setOnClickListener(view -> {
                if (listener != null) {
                    // Passes the clicked view, the layout position and the show bound last.
                    listener.onVideoClick(view, getLayoutPosition(), model);
                }
            });
            visheshLogo.setOnClickListener(this::onVisheshLogoClick);

        }

        private void onVisheshLogoClick(View view) {
            if (listener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION while the row has pending
                // changes or is being removed, and the listener then receives that value.
                listener.onVisheshLogoClick(view, this.getAdapterPosition());
            }
        }
    }

    /**
     * Keeps the layout's original background so each bind can restore it before loading a category
     * image.
     */
    private static class CategoryHolder extends RecyclerView.ViewHolder {
        final AppCompatTextView nameText;
        final Drawable defaultBackground;

        MyCategory category;

        SectionClickListener listener;

        CategoryHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvCatgoryDashboard);
            // Captured before any bind has changed the background, so it is the inflated default.
            defaultBackground = nameText.getBackground();
            // Category clicks pass the category and its layout position but no view.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onCategoryClick(category, getLayoutPosition());
                }
            });
        }

    }

    /**
     * Looks up the same ids as AuthorHolder because both inflate the trending-author layout.
     */
    private static class UserHolder extends RecyclerView.ViewHolder {
        final AppCompatTextView nameText;
        final AppCompatImageView coverImage;
        final AppCompatImageView visheshLogo;

        DashboardUser user;

        SectionClickListener listener;

        UserHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.bookAuthor);
            coverImage = itemView.findViewById(R.id.bookCover);
            visheshLogo = itemView.findViewById(R.id.img_vishesh_logo);
            // Sends the user bound last and its layout position.
            itemView.setOnClickListener(view -> {
                if (listener != null)
                    listener.onUserClick(user, getLayoutPosition());
            });
            visheshLogo.setOnClickListener(this::onVisheshLogoClick);
        }

        private void onVisheshLogoClick(View view) {
            if (listener != null) {
                listener.onVisheshLogoClick(view, this.getAdapterPosition());
            }
        }
    }

    /**
     * Holds the author bound last so the row click can report it without reading the adapter's
     * list.
     */
    private static class AuthorHolder extends RecyclerView.ViewHolder {
        final AppCompatTextView nameText;
        final AppCompatImageView coverImage;
        final AppCompatImageView visheshLogo;

        MyAuthor author;

        SectionClickListener listener;

        AuthorHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.bookAuthor);
            final AppCompatTextView actionText = itemView.findViewById(R.id.bookAction);
            coverImage = itemView.findViewById(R.id.bookCover);
            visheshLogo = itemView.findViewById(R.id.img_vishesh_logo);
            // Author clicks report the layout position, while the logo tap reports the adapter
            // position.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onAuthorClick(author, getLayoutPosition());
                }
            });
            visheshLogo.setOnClickListener(this::onVisheshLogoClick);
        }

        private void onVisheshLogoClick(View view) {
            if (listener != null) {
                listener.onVisheshLogoClick(view, this.getAdapterPosition());
            }
        }
    }

    /**
     * Mirrors BookHolder's stats and badge views but has no title, author or price text.
     */
    private static class SeriesHolder extends RecyclerView.ViewHolder {
        private final CustomImageView coverImage;
        private final AppCompatRatingBar ratingBar;
        private final AppCompatImageView viewIcon;
        private final AppCompatTextView downloadCountText;
        private final AppCompatTextView viewCountText;
        private final AppCompatImageView visheshLogo;
        private final AppCompatImageView audioLogo;


        private SectionClickListener listener;

        private BooksSeries series;
        private ArrayList<BooksSeries> seriesList;

        SeriesHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.bookCover);
            ratingBar = itemView.findViewById(R.id.rating_book_list);
            viewIcon = itemView.findViewById(R.id.ic_view_book_list);
            downloadCountText = itemView.findViewById(R.id.tv_total_download_book_list);
            viewCountText = itemView.findViewById(R.id.tv_total_view_book_list);
            visheshLogo = itemView.findViewById(R.id.img_vishesh_logo);
            audioLogo = itemView.findViewById(R.id.img_audio_logo);

            // Series clicks report the adapter position, as book clicks do. Author, user,
            // category, show and view-all clicks report the layout position.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onSeriesClick(series, seriesList, getAdapterPosition());
                }
            });

            visheshLogo.setOnClickListener(this::onVisheshLogoClick);
        }

        private void onVisheshLogoClick(View view) {
            if (listener != null) {
                listener.onVisheshLogoClick(view, this.getAdapterPosition());
            }
        }
    }

    /**
     * Carries every view a book row can toggle, so bind can set each one on every pass.
     */
    private static class BookHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView titleText;
        private final AppCompatTextView authorText;
        private final CustomImageView coverImage;
        private final AppCompatRatingBar ratingBar;
        private final AppCompatImageView viewIcon;
        private final AppCompatTextView newLabel;
        private final AppCompatTextView downloadCountText;
        private final AppCompatTextView viewCountText;
        private final AppCompatImageView visheshLogo;
        private final AppCompatImageView audioLogo;
        private final AppCompatImageView shineView;
        private final AppCompatTextView priceText;


        private SectionClickListener listener;

        private eBook book;
        private ArrayList<eBook> bookList;

        BookHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.bookTitle);
            authorText = itemView.findViewById(R.id.bookAuthor);
            final AppCompatTextView actionText = itemView.findViewById(R.id.bookAction);
            coverImage = itemView.findViewById(R.id.bookCover);
            ratingBar = itemView.findViewById(R.id.rating_book_list);
            viewIcon = itemView.findViewById(R.id.ic_view_book_list);
            newLabel = itemView.findViewById(R.id.tv_new_lbl);
            downloadCountText = itemView.findViewById(R.id.tv_total_download_book_list);
            viewCountText = itemView.findViewById(R.id.tv_total_view_book_list);
            visheshLogo = itemView.findViewById(R.id.img_vishesh_logo);
            audioLogo = itemView.findViewById(R.id.img_audio_logo);
            shineView = itemView.findViewById(R.id.shine);
            priceText = itemView.findViewById(R.id.bookPrice);
            // Reports the book and list stored at the last bind, together with the adapter
            // position.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onBookClick(book, bookList, getAdapterPosition());
                }
            });
            visheshLogo.setOnClickListener(this::onVisheshLogoClick);
        }

        private void onVisheshLogoClick(View view) {
            if (listener != null) {
                listener.onVisheshLogoClick(view, this.getAdapterPosition());
            }
        }
    }

    /**
     * One callback for each clickable part of a section. The vishesh logo callback is shared by
     * book, series, author, user and show rows, and it receives only the view and a position.
     */
    public interface SectionClickListener {
        void onBookClick(eBook book, ArrayList<eBook> list, int position);

        void onAuthorClick(MyAuthor author, int position);

        void onSeriesClick(BooksSeries series, ArrayList<BooksSeries> seriesList, int position);

        void onUserClick(DashboardUser user, int position);

        void onVisheshLogoClick(View v, int position);

        /**
         * Receives the rootLayout that was given to the adapter constructor.
         */
        void onViewAllClick(RelativeLayout rootLayout, int position);

        void onCategoryClick(MyCategory category, int layoutPosition);

        /**
         * Called only from a tap on a show's cover image.
         */
        void onVideoClick(View view, int position, ShowModel showModel);
    }
}
