/*
 * Renders a vertical list of titled carousels, each holding its own horizontal RecyclerView. The
 * adapter for that inner list is chosen per row from the item's data type: books, series or shows.
 * Each bind builds a fresh nested adapter and wraps its click callbacks, so clicks from the row's
 * see-more area and from any nested card all reach the one CarouselListener passed in. Holders are
 * created once with the horizontal layout manager and divider already installed, so binding only
 * sets the title, the see-more handler and the nested adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.objects.BooksSeries;
import com.bralevia.matrubharti.objects.eBook;
import com.bralevia.matrubharti.vishesh.model.ShowModel;
import com.bralevia.matrubharti.vishesh.model.VisheshCarosuelsModel;

import java.util.ArrayList;

public class CarouselAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * May be null; every forwarding callback below checks it before calling.
     */
    private CarouselListener listener;
    private final Context context;
    /**
     * Held as given rather than copied, so the caller's list decides both the row count and the
     * row contents.
     */
    private ArrayList<VisheshCarosuelsModel> items;

    public CarouselAdapter(Context context, ArrayList<VisheshCarosuelsModel> items, CarouselListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Always true while getItemViewType returns a single type, since onCreateViewHolder only
        // builds CarouselViewHolder.
        if (holder instanceof CarouselViewHolder) {
            CarouselViewHolder carouselViewHolder = (CarouselViewHolder) holder;
            VisheshCarosuelsModel item = items.get(position);
            carouselViewHolder.title.setText(item.getTitle());
            // Re-set on every bind so a recycled holder reports the row it now shows, not the one
            // it showed first.
            carouselViewHolder.seeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onSuggestionClick(item);
                }
            });

            // Matching ignores case, so "Book" and "BOOK" both pick the book adapter; a fresh
            // adapter is built on every bind and replaces the one already on the recycled holder.
            if (item.getDataType().equalsIgnoreCase("book")) {
                BookAdapter bookAdapter = new BookAdapter(context, item.geteBooks());
                bookAdapter.setOnBookClickListener(new BookAdapter.OnBookClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (listener != null)
                            listener.onItemClick(view, position);
                    }

                    @Override
                    public void onBookClick(eBook item, ArrayList<eBook> books, int position) {
                        if (listener != null)
                            listener.onBookClick(item, books, position);
                    }
                });
                carouselViewHolder.recyclerView.setAdapter(bookAdapter);
            } else if (item.getDataType().equalsIgnoreCase("series")) {
                SeriesAdapter seriesAdapter = new SeriesAdapter(context, item.getSeries());
                seriesAdapter.setOnSeriesClickListener(new SeriesAdapter.OnSeriesClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (listener != null)
                            listener.onItemClick(view, position);
                    }

                    @Override
                    public void onSeriesClick(BooksSeries item, ArrayList<BooksSeries> booksSeriesList, int position) {
                        if (listener != null)
                            listener.onSeriesClick(item, booksSeriesList, position);
                    }
                });
                carouselViewHolder.recyclerView.setAdapter(seriesAdapter);
            } else if (item.getDataType().equalsIgnoreCase("show")) {
                ArrayList<ShowModel> showModels = item.getShowModels();
                ShowListAdapter videoSuggestionAdapter = new ShowListAdapter(context, showModels);
                videoSuggestionAdapter.setClickListener(new ShowListAdapter.OnShowClickListener() {
                    // A logo tap is reported through the generic onItemClick, while a cover tap is
                    // resolved to its ShowModel below.
                    @Override
                    public void onLogoClick(View view, int position) {
                        if (listener != null)
                            listener.onItemClick(view, position);
                    }

                    @Override
                    public void onCoverClick(View view, int position) {
                        // Looks up the model in the same list handed to the nested adapter, so the
                        // position indexes this row's shows.
                        ShowModel item = showModels.get(position);
                        if (listener != null)
                            listener.onShowClick(item);
                    }
                });
                carouselViewHolder.recyclerView.setAdapter(videoSuggestionAdapter);
            }


        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Takes the inflater from the parent's context so the row is inflated with that context's
        // theme rather than the one given to the constructor.
        inflater = LayoutInflater.from(viewGroup.getContext());
        View rootView = inflater.inflate(R.layout.layout_suggestion_video, viewGroup, false);
        RecyclerView.ViewHolder holder = new CarouselViewHolder(rootView);
        return holder;    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares view type 0, so holders are recycled freely across book, series and
        // show rows.
        return 0;
    }

    /**
     * Non-static so it can read the adapter's context when building its layout manager.
     */
    private class CarouselViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        TextView title;
        LinearLayout seeMore;


        CarouselViewHolder(final View itemView) {

            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            title = itemView.findViewById(R.id.tvTitle);
            seeMore = itemView.findViewById(R.id.llSeeMore);
            // Fixed size lets the nested list skip re-measuring itself when its adapter's contents
            // change; with nested scrolling disabled, its scrolls are not dispatched to a
            // scrolling parent.
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);

            // Spaces the horizontal cards with the divider_trans drawable; added once here because
            // adding it on each bind would stack decorations.
            RecyclerView.ItemDecoration itemDecoration =
                    new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.HORIZONTAL);
            ((DividerItemDecoration) itemDecoration).setDrawable(ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.divider_trans));
            recyclerView.addItemDecoration(itemDecoration);
        }

    }

    /**
     * Single sink for all clicks from rows and nested cards; the positions it receives come from
     * the nested adapters, not from this one.
     */
    public interface CarouselListener {
        void onItemClick(View view, int position);

        void onSuggestionClick(VisheshCarosuelsModel item);

        void onBookClick(eBook item, ArrayList<eBook> books, int position);

        void onSeriesClick(BooksSeries item, ArrayList<BooksSeries> booksSeriesList, int position);

        void onShowClick(ShowModel item);

    }





}
