/*
 * Lists a series' chapters as cards and highlights the card at the position given at construction
 * with a gradient and larger white text. Each bind sets the title, a chapter label numbered from
 * one, the click handler and every style value, so a recycled card carries nothing over from its
 * previous row. Taps reach the chapter listener only while a network connection is available;
 * otherwise a no-internet toast is shown.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.BooksSeries;

import java.util.List;

/**
 * Adapter class for series chapters
 */
public class SeriesChapterAdapter extends RecyclerView.Adapter<SeriesChapterAdapter.ChapterViewHolder> {


    private final List<BooksSeries> books;
    /**
     * Only assigned in the constructor. A value that matches no row, such as -1, leaves every card
     * unhighlighted.
     */
    private int selectedPosition = -1;
    /**
     * Used to check the network, show the toast and resolve colors.
     */
    private Context context;
    private ChapterClickListener clickListener;

    public SeriesChapterAdapter(Context context, List<BooksSeries> books, int selPos, ChapterClickListener listener) {
        this.context = context;
        this.books = books;
        this.clickListener = listener;
        this.selectedPosition = selPos;
    }

    /**
     * When series item clicked
     */
    private void onChapterItemClick(ChapterViewHolder holder, View view) {
        // The listener receives the series bound to this holder and the holder's layout position.
        if (Utils.isNetworkAvailable(context)) {
            clickListener.onChapterClick(view, holder.series, holder.getLayoutPosition());
        } else {
            ToastUtils.showToast(context, R.string.msg_no_internet);
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public void onBindViewHolder(final ChapterViewHolder holder, final int position) {
        holder.series = books.get(position);
        // Rows with an empty title show an empty title. Every other field is bound as usual,
        // so a recycled holder never keeps data from its previous row.
            holder.titleView.setText(Utils.isFilled(books.get(position).ebook_title)
                    ? Html.fromHtml(books.get(position).ebook_title) : "");
            String chaptertext = holder.detailsView.getResources().getString(R.string.chapter_label);
            // Chapter numbers start at one: position 0 shows the label followed by 1.
            holder.detailsView.setText(chaptertext + (position + 1));
            //card view click
            holder.cardView.setOnClickListener(v -> onChapterItemClick(holder, v));


            // Both branches set background, typeface, text size and text color, so a recycled card
            // switching between the two looks keeps nothing from the other. Sizes given to
            // setTextSize(float) are in sp.
            if (position == selectedPosition) {
                int color = ContextCompat.getColor(context, R.color.primary_light);
                int color2 = ContextCompat.getColor(context, R.color.bar_start_color);

                // Apply a linear gradient background to the card view
                GradientDrawable gradientDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        new int[]{color, color2}
                );

                // The gradient runs from top-left to bottom-right, from the primary light color to
                // the bar start color.
                holder.cardView.setBackground(gradientDrawable);
                holder.detailsView.setTypeface(null, Typeface.BOLD);

                holder.titleView.setTypeface(null, Typeface.BOLD);
                holder.detailsView.setTextSize(14);
                holder.titleView.setTextSize(16);


                holder.detailsView.setTextColor(Color.WHITE);
                holder.titleView.setTextColor(Color.WHITE);
            } else {
                // Apply the background color to the card view
                int backR = ContextCompat.getColor(context, R.color.background_white);
                holder.cardView.setBackgroundColor(backR);
                holder.detailsView.setTypeface(null, Typeface.BOLD);

                holder.titleView.setTypeface(null, Typeface.BOLD);
                holder.detailsView.setTextSize(10);
                holder.titleView.setTextSize(12);

                int detailsTextColor = ContextCompat.getColor(context, R.color.textColor_black_5);
                int titleTextColor = ContextCompat.getColor(context, R.color.textColor_black_1);
                // Set default text color
                holder.detailsView.setTextColor(detailsTextColor);
                holder.titleView.setTextColor(titleTextColor);
            }
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_item_series_book_list, parent, false);
        return new ChapterViewHolder(view);
    }

    public interface ChapterClickListener {
        /**
         * When series item clicked
         */
        void onChapterClick(View v, BooksSeries series, int pos);
    }

    public class ChapterViewHolder extends RecyclerView.ViewHolder {
        private final TextView detailsView;
        private final TextView titleView;
        private final CardView cardView;
        private BooksSeries series;

        public ChapterViewHolder(View itemView) {
            super(itemView);

            detailsView = itemView.findViewById(R.id.tvChapterSeriesDetails);
            titleView = itemView.findViewById(R.id.tvTitleNavigation);
            cardView = itemView.findViewById(R.id.navCardViewSerieses);


        }
    }
}
