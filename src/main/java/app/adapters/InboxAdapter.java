/*
 * A RecyclerView adapter for a list of conversations, one row per inbox entry, with a multi-select
 * mode. Selection lives in a SparseBooleanArray keyed by adapter position and is changed only
 * through toggleSelection and clearSelection. A tap opens the conversation through
 * InboxClickListener while nothing is selected; once any row is selected, taps go to the selection
 * listener instead. Long presses always go to the selection listener.
 */
package app.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.ImageOptions;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.ws.callback.CallbackInboxList;

import java.util.ArrayList;
import java.util.List;

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.InboxViewHolder> {

	public interface InboxClickListener {
		void onInboxClick(CallbackInboxList.Inbox inbox);
	}

	/**
	 * The Class InboxViewHolder.
	 */
	public class InboxViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
		AppCompatImageView authorImage;
		AppCompatTextView authorName, totalCount;
		AppCompatImageView favImage;
		LinearLayoutCompat container;
		/**
		 * Set on every bind to the row's current conversation, so the click handler reports
		 * whatever the view shows now.
		 */
		CallbackInboxList.Inbox inbox;
		/**
		 * Copied from the adapter at bind time, so setClickListener affects a row only after that
		 * row is bound again.
		 */
		InboxClickListener clickListener;
		CommentAdapter.CommentClickListener selectionListener;

		/**
		 * Instantiates a new inbox view holder.
		 *
		 * @param itemView the item view
		 */
		InboxViewHolder(View itemView, CommentAdapter.CommentClickListener selectionListener) {
			super(itemView);
			container = itemView.findViewById(R.id.llContainer);
			authorImage = itemView.findViewById(R.id.tv_authorImage);
			authorName = itemView.findViewById(R.id.tv_authorName);
			totalCount = itemView.findViewById(R.id.tv_authorTOtalCount);
			favImage = itemView.findViewById(R.id.tv_authorfavImage);
			favImage.setVisibility(View.GONE);

			this.selectionListener = selectionListener;
			itemView.setOnLongClickListener(this);
			itemView.setOnClickListener(view -> handleClick(selectionListener, view));

		}

		private void handleClick(CommentAdapter.CommentClickListener selectionListener, View view) {
			// Reads the adapter's selection through the inner-class reference. An empty selection
			// means normal mode.
			if (selectedItems.size() == 0) {
				if (clickListener != null) {
					clickListener.onInboxClick(inbox);
					// Hides the unread badge on this view only. The next bind shows it again from
					// the item's unread count.
					totalCount.setVisibility(View.GONE);
				}
			} else {
				selectionListener.onItemClick(getAdapterPosition());
			}
		}

		@Override
		public boolean onLongClick(View v) {
			// Reports the long press whether or not a selection exists. Returning true consumes
			// the event, so the click handler does not also run.
			selectionListener.onItemLongClick(getAdapterPosition());
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			return true;
		}
	}

	private List<CallbackInboxList.Inbox> inboxes;
	private MessageHelper badgeHelper;

	private InboxClickListener clickListener;
	/**
	 * Keys are adapter positions. toggleSelection deletes keys instead of storing false, so size()
	 * always equals the number of selected rows.
	 */
	private SparseBooleanArray selectedItems;

	private CommentAdapter.CommentClickListener selectionListener;

	public InboxAdapter(Context context, List<CallbackInboxList.Inbox> list, CommentAdapter.CommentClickListener listener) {
		this.inboxes = list;
		this.badgeHelper = new MessageHelper(context);
		this.selectedItems = new SparseBooleanArray();
		this.selectionListener = listener;
	}

	@Override
	public int getItemCount() {
		return inboxes.size();
	}

	public void clearSelection() {
		selectedItems.clear();
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return selectedItems.size();
	}

	public List<Integer> getSelectedIds() {
		// The ids are adapter positions, not conversation ids. SparseBooleanArray keeps keys
		// sorted, so they come back in ascending order.
		List<Integer> ids = new ArrayList<>(selectedItems.size());
		for (int i = 0; i < selectedItems.size(); i++) {
			ids.add(selectedItems.keyAt(i));
		}
		return ids;
	}

	@Override
	public void onBindViewHolder(InboxViewHolder holder, int position) {
		// Guards against a bind for a position beyond the current list size.
		if (inboxes.size() > 0 && position < inboxes.size()) {
			holder.inbox = inboxes.get(position);
			if (Utils.isFilled(inboxes.get(position).getUserPhoto())) {
				Glide.with(holder.authorImage.getContext()).applyDefaultRequestOptions(ImageOptions.userPhoto)
						.load(inboxes.get(position).getUserPhoto()).into(holder.authorImage);
			} else {
				Glide.with(holder.authorImage.getContext()).applyDefaultRequestOptions(ImageOptions.avatarPlaceholder)
						.load(R.drawable.ic_placeholder_user_round).into(holder.authorImage);
			}

			holder.clickListener = clickListener;

			holder.authorName.setText(String.format("%s", inboxes.get(position).getUser_name()));
			if (inboxes.get(position).getUser_is_verified() == 1) {
				// The badge is only ever added here and never removed in this method.
				badgeHelper.addVerifiedBadge(holder.authorName);
			}

			// The unread count is a string. A blank value or "0" hides the badge; for example "3"
			// shows a badge reading 3.
			if (Utils.isFilled(inboxes.get(position).getUnread_count())
					&& !(inboxes.get(position).getUnread_count().equalsIgnoreCase("0"))) {
				holder.totalCount.setVisibility(View.VISIBLE);
				holder.totalCount.setText(inboxes.get(position).getUnread_count());
			} else {
				holder.totalCount.setVisibility(View.GONE);
			}
			// Drives the container's selected drawable state from the selection map. Positions
			// that are absent count as not selected.
			holder.container.setSelected(selectedItems.get(position, false));
		}
	}

	@Override
	public InboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inbox_user, parent, false);
		return new InboxViewHolder(view, selectionListener);
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public void setClickListener(InboxClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Toggling twice restores the original state. For example, position 2 unselected is stored as
	 * true (count 1), and the next toggle deletes it (count 0).
	 */
	public void toggleSelection(int position) {
		if (selectedItems.get(position, false)) {
			selectedItems.delete(position);
		} else {
			selectedItems.put(position, true);
		}
		// Rebinds only this row so its selected state refreshes without redrawing the whole list.
		notifyItemChanged(position);
	}

}
