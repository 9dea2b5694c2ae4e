/*
 * Shows trending search strings as plain text rows. A tap reports the row's view, current position
 * and text to the TrendingClickListener. The listener is called without a null check, so
 * setListener must run before any row can be tapped.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.R;

import java.util.ArrayList;

public class TrendingSearchAdapter extends RecyclerView.Adapter<TrendingSearchAdapter.TrendingViewHolder> {

    private ArrayList<String> trendingItems;
    private TrendingClickListener listener;

    /**
     * The list is kept by reference, so changes the caller makes show up after a notify call.
     */
    public TrendingSearchAdapter(ArrayList<String> trendings) {
        trendingItems = trendings;
    }

    @Override
    public int getItemCount() {
        return trendingItems.size();
    }

    @Override
    public void onBindViewHolder(TrendingViewHolder viewHolder, final int position) {
        viewHolder.nameText.setText(trendingItems.get(viewHolder.getAdapterPosition()));
        // A new click listener replaces the old one on every bind. It reads getAdapterPosition
        // when tapped, so it reports the row's current place even after items shift.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTrendingClick(view, viewHolder.getAdapterPosition(), trendingItems.get(viewHolder.getAdapterPosition()));
            }
        });
    }

    @Override
    public TrendingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_search_trending, viewGroup, false);
        return new TrendingViewHolder(view);
    }


    public void setListener(TrendingClickListener trendingClickListener) {
        listener = trendingClickListener;
    }

    public static class TrendingViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView nameText;

        public TrendingViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvName);
        }
    }

    public interface TrendingClickListener {
        void onTrendingClick(View view, int position, String value);
    }
}
