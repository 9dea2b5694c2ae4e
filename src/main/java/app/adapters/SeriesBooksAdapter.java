/*
 * Lists the books of a series as cards with the title, a collapsible description, download, view
 * and rating counts, a "new" label with a shine animation for unrated books, a downloaded marker
 * and a listen control. onBindViewHolder fills each card from the BooksSeries at that position. It
 * also reads the controller from setMediaController to give the book loaded in the player its
 * play, paused, buffering or playing look. Taps on the card areas and on download reach
 * OnSeriesActionListener only when Utils.isNetworkAvailable reports a network; otherwise a
 * no-internet toast appears. Listen taps skip that check and first switch the row to a loading
 * look.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.format.NumberFormatter;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.BooksSeries;
import com.bralevia.matrubharti.objects.eBook;

import java.util.List;

public class SeriesBooksAdapter extends RecyclerView.Adapter {
    /**
     * Used for the network check, toasts, the shine animation and drawable lookups.
     */
    private final Context context;
    private final List<BooksSeries> books;
    private OnSeriesActionListener seriesListener;
    /**
     * Loaded in the constructor and reloaded whenever a row is bound in the playing state, so it
     * holds the equalizer drawable most recently assigned.
     */
    private AnimationDrawable equalizerDrawable = null;
    /**
     * Null until setMediaController is called; while it is null, every visible listen button shows
     * the enabled play icon.
     */
    private MediaControllerCompat mediaController;

    public SeriesBooksAdapter(List<BooksSeries> books, Context context) {
        this.books = books;
        this.context = context;
        // The cast requires the resource to be an AnimationDrawable; any other drawable type
        // throws ClassCastException here.
        equalizerDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.ic_equalizer_white_36dp);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Click handlers call this listener without a null check, so set it before rows can be tapped.
     */
    public void setOnSeriesActionListener(OnSeriesActionListener listener) {
        this.seriesListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if(viewHolder instanceof SeriesViewHolder) {
            final SeriesViewHolder holder = (SeriesViewHolder) viewHolder;
            // Stored so the holder's click handlers report the book this row currently shows.
            holder.book = books.get(position);

            // The text is set, but the body starts hidden and only the "more" toggle shows;
            // tapping descriptionLayout expands it. Newlines become <br/> because Html.fromHtml
            // treats plain newlines as whitespace.
            if (Utils.isFilled(books.get(position).ebook_long_desc)) {
                holder.descriptionText.setText(Html.fromHtml(books.get(position).ebook_long_desc.replaceAll("\n", "<br/>")));
                holder.descriptionText.setVisibility(View.GONE);
                holder.descriptionMoreText.setVisibility(View.VISIBLE);

            } else {
                holder.descriptionText.setVisibility(View.GONE);
                holder.descriptionMoreText.setVisibility(View.GONE);
            }

            if (Utils.isFilled(books.get(position).ebook_title)) {
                    // Rendered through Html.fromHtml, so tags and entities in the title are
                    // interpreted.
                    holder.chapterText.setText(Html.fromHtml(books.get(position).ebook_title));
            }

            // Counts arrive as strings and are parsed to int. A positive count shows its formatted
            // value in parentheses with its icon, and zero or less hides both. For example, "1500"
            // becomes "(" + formatCount(1500) + ")".
            if (Integer.parseInt(books.get(position).getDwn_cnt()) > 0) {
                holder.totalDownloadText.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.totalDownloadText.setText("(" + NumberFormatter.instance.formatCount(Integer.parseInt(books.get(position).getDwn_cnt())) + ")");
            } else {
                holder.totalDownloadText.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
            }

            if (Integer.parseInt(books.get(position).getTotal_view()) > 0) {
                holder.totalViewText.setVisibility(View.VISIBLE);
                holder.viewIcon.setVisibility(View.VISIBLE);
                holder.totalViewText.setText("(" +NumberFormatter.instance.formatCount(Integer.parseInt(books.get(position).getTotal_view()))+")");
            } else {
                holder.totalViewText.setVisibility(View.GONE);
                holder.viewIcon.setVisibility(View.GONE);
            }

            // The rating count picks one of two looks. With ratings, the count and star bar show
            // and the "new" label and shine hide. With none, the "new" label shows and the shine
            // animation starts again on every bind.
            if (Integer.parseInt(books.get(position).getTotal_rating()) > 0) {
                holder.newLabel.setVisibility(View.GONE);
                holder.shineImage.setVisibility(View.GONE);
                holder.totalRatingText.setVisibility(View.VISIBLE);
                holder.totalRatingText.setText("(" +NumberFormatter.instance.formatCount(Integer.parseInt(books.get(position).getTotal_rating()))+")");
                try {
                    // average_rating is parsed as a float star value, so "3.5" gives three and a
                    // half stars. An empty or unparsable value sets 0 and hides the bar instead of
                    // ending the bind with an exception.
                    if (Utils.isFilled(books.get(position).average_rating)) {
                        holder.ratingBar.setRating(Float.parseFloat(books.get(position).average_rating));
                        holder.ratingBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.ratingBar.setRating(0);
                        holder.ratingBar.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    holder.ratingBar.setRating(0);
                    holder.ratingBar.setVisibility(View.GONE);
                }

            } else {
                holder.totalRatingText.setVisibility(View.GONE);
                holder.ratingBar.setVisibility(View.GONE);
                holder.newLabel.setVisibility(View.VISIBLE);
                holder.shineImage.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.shine_anim);
                holder.shineImage.startAnimation(animation);
            }

            // INVISIBLE rather than GONE keeps the downloaded marker's and dividers' space, so the
            // row layout does not shift between downloaded and not-downloaded books.
            if(books.get(position).isDownloaded) {
                holder.downloadedText.setVisibility(View.VISIBLE);
                holder.firstDivider.setVisibility(View.VISIBLE);
                holder.secondDivider.setVisibility(View.VISIBLE);
                holder.downloadText.setText(holder.downloadText.getResources().getString(R.string.read_now));
            } else {
                holder.downloadedText.setVisibility(View.INVISIBLE);
                holder.firstDivider.setVisibility(View.INVISIBLE);
                holder.secondDivider.setVisibility(View.INVISIBLE);
                holder.downloadText.setText(holder.downloadText.getResources().getString(R.string.read_now));
            }

            // A non-empty audio URL shows the listen control. Each bind first resets it to the
            // button shown and the progress bar hidden, because onListenClick may have left this
            // recycled row in its loading look.
            if (books.get(position).getBook_audio_url().length() > 0) {
                try {
                    holder.listenLayout.setVisibility(View.VISIBLE);
                    holder.listenButton.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);

                    // Only the row whose ebook_id matches the player's current media id, compared
                    // case-insensitively as text, reflects the player state. For example, ebook_id
                    // 42 matches media id "42". Every other row gets the enabled play button.
                    if (mediaController != null && mediaController.getPlaybackState() != null && mediaController.getMetadata() != null) {
                        if (mediaController.getMetadata().getDescription().getMediaId().equalsIgnoreCase(String.valueOf(books.get(position).ebook_id))) {
                            // STOPPED gives the tappable play icon, PAUSED a still equalizer
                            // image, BUFFERING the spinner in place of the button, and PLAYING the
                            // animated equalizer; the last three also disable the control. Any
                            // other state changes nothing beyond the reset above.
                            if (mediaController.getPlaybackState() == null || mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_STOPPED) {
                                holder.listenLayout.setSelected(false);
                                holder.listenLayout.setEnabled(true);
                                holder.listenButton.setImageResource(R.drawable.exo_icon_play);

                            } else if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED) {
                                holder.listenLayout.setSelected(false);
                                holder.listenLayout.setEnabled(false);
                                holder.listenButton.setImageResource(R.drawable.ic_equalizer1_white_36dp);
                            } else  if(mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_BUFFERING) {
                                holder.listenLayout.setSelected(false);
                                holder.listenLayout.setEnabled(false);
                                holder.listenButton.setVisibility(View.GONE);
                                holder.progressBar.setVisibility(View.VISIBLE);;
                            }  else if(mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                                // The equalizer is loaded again, set on the button and then
                                // started, so it animates while this book plays.
                                equalizerDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.ic_equalizer_white_36dp);
                                holder.listenLayout.setSelected(false);
                                holder.listenLayout.setEnabled(false);
                                holder.listenButton.setImageDrawable(equalizerDrawable);
                                equalizerDrawable.start();
                            }

                        } else {
                            holder.listenLayout.setSelected(false);
                            holder.listenLayout.setEnabled(true);
                            holder.listenButton.setImageResource(R.drawable.exo_icon_play);
                        }

                    } else {
                        holder.listenLayout.setSelected(false);
                        holder.listenLayout.setEnabled(true);
                        holder.listenButton.setImageResource(R.drawable.exo_icon_play);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                holder.listenLayout.setVisibility(View.GONE);
            }

            // Reattached on each bind with this bind's position captured. Each tap flips
            // descriptionText between GONE and VISIBLE, resets its HTML text when expanding and
            // swaps the more/less icon on descriptionMoreText.
            holder.descriptionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.descriptionText.getVisibility() == View.VISIBLE) {
                        holder.descriptionText.setVisibility(View.GONE);
                        holder.descriptionMoreText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_description_more, 0, 0, 0);

                    } else {
                        holder.descriptionText.setVisibility(View.VISIBLE);
                        holder.descriptionText.setText(Html.fromHtml(books.get(position).ebook_long_desc.replaceAll("\n", "<br/>")));
                        holder.descriptionMoreText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_description_less, 0, 0, 0);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_series_book_list, viewGroup, false);
        return new SeriesViewHolder(view);
    }

    /**
     * Declared as an inner class so its handlers can use the adapter's context and seriesListener.
     */
    class SeriesViewHolder extends RecyclerView.ViewHolder {
        /** Current book object */
        private BooksSeries book;
        /**
         * The first and second dividers appear only for downloaded books, and topDivider is itself
         * a tap target that opens the item.
         */
        private final View firstDivider;
        private final View secondDivider;
        private final View topDivider;
        private final LinearLayoutCompat ratingLayout;
        private final LinearLayoutCompat descriptionLayout;
        private final LinearLayoutCompat fourthProfileLayout;
        private final LinearLayoutCompat firstDetailsLayout;
        private final LinearLayoutCompat thirdDetailsLayout;
        private final RelativeLayout itemLayout;
        private final TextView descriptionText;
        private final TextView newLabel;
        private final ImageView shineImage;
        private final RatingBar ratingBar;
        private final TextView chapterText;
        private final TextView downloadedText;
        private final TextView totalRatingText;
        private final TextView totalDownloadText;
        private final TextView totalViewText;
        private final TextView descriptionMoreText;
        private final TextView downloadText;
        private final ImageView downloadIcon;
        private final ImageView viewIcon;
        private final RelativeLayout listenLayout;
        private final ImageButton listenButton;
        private final ProgressBar progressBar;

        SeriesViewHolder(View cardView) {
            super(cardView);

            firstDivider = cardView.findViewById(R.id.view1);
            secondDivider = cardView.findViewById(R.id.view2);
            topDivider = cardView.findViewById(R.id.view);
            ratingLayout = (LinearLayoutCompat) cardView.findViewById(R.id.llRating);
            descriptionLayout = (LinearLayoutCompat) cardView.findViewById(R.id.llDescriptionSeries);
            fourthProfileLayout = (LinearLayoutCompat) cardView.findViewById(R.id.ll_fourth_profile_new);
            firstDetailsLayout = (LinearLayoutCompat) cardView.findViewById(R.id.ll_first_seriesDetails);
            thirdDetailsLayout = (LinearLayoutCompat) cardView.findViewById(R.id.ll_third_seriesDetails);
            itemLayout = (RelativeLayout) cardView.findViewById(R.id.rlCustomSeriesItem);
            descriptionText = (TextView) cardView.findViewById(R.id.tvDescriptionSeriesDetails);
            newLabel = (TextView) cardView.findViewById(R.id.tv_new_lbl);
            shineImage = (ImageView) cardView.findViewById(R.id.shine);
            ratingBar = (RatingBar) cardView.findViewById(R.id.rating_seriesDetails);
            chapterText = (TextView) cardView.findViewById(R.id.tvChapterSeriesDetails);
            downloadedText = (TextView) cardView.findViewById(R.id.tvDownloadedSeriesDetails);
            totalRatingText = (TextView) cardView.findViewById(R.id.tvTotalRatingseriesDetails);
            totalDownloadText = (TextView) cardView.findViewById(R.id.tvTotalDownloadBooksseriesDetails);
            totalViewText = (TextView) cardView.findViewById(R.id.tvTotalViewBooksseriesDetails);
            descriptionMoreText = (TextView) cardView.findViewById(R.id.detailValueDescriptionMoreSeriesDetails);
            downloadText = (TextView) cardView.findViewById(R.id.tvDownload);
            downloadIcon = (ImageView) cardView.findViewById(R.id.ivTotalDownload);
            viewIcon = (ImageView) cardView.findViewById(R.id.ivTotalView);
            listenLayout = (RelativeLayout) cardView.findViewById(R.id.rlListen);
            listenButton = (ImageButton) cardView.findViewById(R.id.detail_btn_listen);
            progressBar = (ProgressBar) cardView.findViewById(R.id.progressBar);

            // Taps on the card body open the item only when a network is available.
            itemLayout.setOnClickListener(v -> {
                if (Utils.isNetworkAvailable(context)) {
                    // getLayoutPosition gives the row's position as currently laid out at tap
                    // time.
                    seriesListener.onItemClick(v, book, getLayoutPosition());
                } else {
                    ToastUtils.showMessage(context, R.string.msg_no_internet);
                }
            });

            fourthProfileLayout.setOnClickListener(v-> onFourthProfileClick(v));
            thirdDetailsLayout.setOnClickListener(v-> onThirdDetailsClick(v));
            firstDetailsLayout.setOnClickListener(v-> onFirstDetailsClick(v));
            ratingLayout.setOnClickListener(v-> onRatingClick(v));
            topDivider.setOnClickListener(v-> onTopViewClick(v));
            downloadText.setOnClickListener(v-> onDownloadClick(v));
            listenLayout.setOnClickListener(v-> onListenClick(v));
        }

        /**
         * The fourth profile, third details, first details, rating and top divider handlers share
         * this shape: with a network they call onItemClick, and without one they show the
         * no-internet toast.
         */
        private void onFourthProfileClick(View v) {
            if (Utils.isNetworkAvailable(context)) {
                seriesListener.onItemClick(v, book, getLayoutPosition());
            } else {
                ToastUtils.showMessage(context, R.string.msg_no_internet);
            }
        }

        private void onThirdDetailsClick(View v) {
            if (Utils.isNetworkAvailable(context)) {
                seriesListener.onItemClick(v, book, getLayoutPosition());
            } else {
                ToastUtils.showMessage(context, R.string.msg_no_internet);
            }
        }

        private void onFirstDetailsClick(View v) {
            if (Utils.isNetworkAvailable(context)) {
                seriesListener.onItemClick(v, book, getLayoutPosition());
            } else {
                ToastUtils.showMessage(context, R.string.msg_no_internet);
            }
        }

        private void onRatingClick(View v) {
            if (Utils.isNetworkAvailable(context)) {
                seriesListener.onItemClick(v, book, getLayoutPosition());
            } else {
                ToastUtils.showMessage(context, R.string.msg_no_internet);
            }
        }

        private void onTopViewClick(View v) {
            if (Utils.isNetworkAvailable(context)) {
                seriesListener.onItemClick(v, book, getLayoutPosition());
            } else {
                ToastUtils.showMessage(context, R.string.msg_no_internet);
            }
        }

        /**
         * Download taps use the same network gate but go to onDownloadClick.
         */
        private void onDownloadClick(View v) {
            if (Utils.isNetworkAvailable(context)) {
                seriesListener.onDownloadClick(v, book, getLayoutPosition());
            } else {
                ToastUtils.showMessage(context, R.string.msg_no_internet);
            }
        }

        /**
         * No network check here. The row switches at once to a loading look (spinner shown, icon
         * cleared, control selected and disabled) until a later bind, driven by the controller
         * state, replaces it. book.toEbook() supplies the eBook form the listener receives
         * alongside the series book.
         */
        private void onListenClick(View v) {
            progressBar.setVisibility(View.VISIBLE);
            listenLayout.setSelected(true);
            listenLayout.setEnabled(false);
            listenButton.setImageResource(0);
            seriesListener.onListenClick(v,book,book.toEbook(),getLayoutPosition());
        }
    }

    /**
     * Every position argument is the holder's layout position read at tap time.
     */
    public interface OnSeriesActionListener {
        /**
         * Called when a series item is clicked
         */
        void onItemClick(View v, BooksSeries book, int itemPosition);

        /**
         * Called when listen button clicked
         */
        void onListenClick(View v, BooksSeries book, eBook ebook, int itemPosition);

        /**
         * Called when download button clicked
         */
        void onDownloadClick(View v, BooksSeries book, int itemPosition);
    }

    /**
     * Setting the controller does not refresh any rows; its state shows as rows are next bound.
     */
    public void setMediaController(MediaControllerCompat mediaController) {
        this.mediaController = mediaController;
    }
}
