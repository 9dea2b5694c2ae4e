/*
 * Shows a RecyclerView of suggestion strings, each row with its text and an up-arrow icon. A tap
 * on the row or on the arrow goes to a single SuggestionClickListener, along with the tapped view,
 * the current adapter position and the row's string. Both handlers call the listener without a
 * null check, so setListener must be called before any row can be tapped.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.R;

import java.util.List;

public class SearchSuggestionAdapter extends RecyclerView.Adapter<SearchSuggestionAdapter.SuggestionViewHolder> {

    private List<String> suggestions;
    private SuggestionClickListener listener;

    public SearchSuggestionAdapter(List<String> suggestions) {
        this.suggestions = suggestions;
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder viewHolder, int position) {
        final String item = suggestions.get(position);
        viewHolder.upArrow.setVisibility(View.VISIBLE);
        // These lambdas capture the string when the row is bound but read the position only when
        // it is tapped. The reported position therefore reflects inserts or removals made after
        // binding.
        viewHolder.upArrow.setOnClickListener(v -> onUpArrowClick(viewHolder, item, v));
        viewHolder.valueText.setText(item);
        viewHolder.itemView.setOnClickListener(v -> onSuggestionClick(viewHolder, item, v));
    }

    private void onUpArrowClick(SuggestionViewHolder holder, String item, View v) {
        listener.onArrowClick(v, holder.getAdapterPosition(), item);
    }

    private void onSuggestionClick(SuggestionViewHolder holder, String item, View v) {
        listener.onItemClick(v, holder.getAdapterPosition(), item);
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_search_recent_suggestion, viewGroup, false);
        return new SuggestionViewHolder(view);
    }

    public void setListener(SuggestionClickListener suggestionClickListener) {
        listener = suggestionClickListener;
    }

    public static class SuggestionViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView valueText;
        private AppCompatImageView upArrow;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            valueText = itemView.findViewById(R.id.tvValue);
            upArrow = itemView.findViewById(R.id.ivUpArrow);
        }
    }

    /**
     * The two callbacks let a caller handle an arrow tap separately from a tap on the rest of the
     * row; both get the view, position and text.
     */
    public interface SuggestionClickListener {
        void onItemClick(View view, int position, String value);

        void onArrowClick(View view, int position, String value);
    }
}
