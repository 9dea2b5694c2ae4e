/*
 * Shows at most ten suggestion strings from the caller's list, one text row each. Each tap is
 * reported to the listener set through setOnItemClickListener, along with the tapped view, its
 * adapter position and its string. The adapter keeps the caller's list itself rather than a copy.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.R;

import java.util.ArrayList;

/**
 * Class that represents a {@link RecyclerView.Adapter Adapter} for a {@link RecyclerView RecyclerView}.
 */
public class SuggestionAdapter
		extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {

	private ArrayList<String> suggestions;
	private OnSuggestionClickListener clickListener;

	public SuggestionAdapter(ArrayList<String> suggestions) {
		this.suggestions = suggestions;
	}

	@Override
	public void onBindViewHolder(final SuggestionViewHolder holder, int position) {
		// The text uses the holder's adapter position rather than the position parameter, and the
		// click handler reads it again at tap time, so each tap reports the row's current
		// position.
		holder.suggestionText
				.setText(suggestions.get(holder.
						getAdapterPosition()));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// setOnItemClickListener must be called before any row is tapped, because
				// clickListener is used here directly.
				clickListener.onSuggestionClick(view,
						holder.
								getAdapterPosition(),
						suggestions
								.get(holder.
										getAdapterPosition
												()));
			}
		});
	}

	@Override
	public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_recent_suggestion, parent, false);
		return new SuggestionViewHolder(view);
	}

	@Override
	public int getItemCount() {
		// Caps the rows at ten: a list of 15 suggestions shows its first 10, while a list of 3
		// shows all 3.
		return Math.min(suggestions.size(), 10);
	}

	public static class SuggestionViewHolder
			extends RecyclerView.ViewHolder {
		private AppCompatTextView suggestionText;

		public SuggestionViewHolder(View itemView) {
			super(itemView);
			suggestionText = itemView.findViewById(R.id.tvValue);
		}
	}

	//Registering a click listener on the entire ViewHolder.
	public void setOnItemClickListener(OnSuggestionClickListener listener) {
		this.clickListener = listener;
	}

	public interface OnSuggestionClickListener {

		void onSuggestionClick(View itemView, int position, String view);
	}
}
