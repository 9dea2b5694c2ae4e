/*
 * Lists library entries as grid or list cards, with a multi-select mode in which a tap toggles a
 * row instead of opening it. Selection is kept in a SparseBooleanArray keyed by row position,
 * holding only the selected rows. Toggling a row rebinds it. Binding draws the selected or plain
 * card style and, in selection mode, notifies the selection listener. Callers read the result
 * through getSelectedCount and getSelectedItemIds, and leave the mode with
 * setSelectionMode(false), which also clears the selection.
 */
package app.adapters;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.ImageOptions;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.MyLibrary;
import com.bralevia.matrubharti.widget.CustomImageView;

import java.util.ArrayList;
import java.util.List;

public class LibraryListAdapter extends RecyclerView.Adapter {

    /**
     * Maps adapter positions to true for selected rows only. Unselected rows are deleted rather
     * than stored as false, so size() equals the selected count. Keys follow positions, not items.
     */
    private final SparseBooleanArray selectedItems;
    private List<MyLibrary> libraries;
    /**
     * Fixed at construction; chooses the grid or list row layout through the view type.
     */
    private boolean gridLayout;
    private boolean selectionMode;
    private ItemClickListener itemClickListener;
    private SelectionListener selectionListener;

    public LibraryListAdapter(List<MyLibrary> libraries, boolean isGrid, boolean isSelection) {
        this.libraries = libraries;
        this.gridLayout = isGrid;
        this.selectionMode = isSelection;
        this.selectedItems = new SparseBooleanArray();
    }

    /**
     * Flips one row and redraws only that row. Example: tapping position 3 twice adds key 3 and
     * then deletes it, rebinding row 3 with the matching style each time.
     */
    private void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    @Override
    public int getItemCount() {
        return libraries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type. Type 1 inflates the grid layout; type 2, like any other
        // value, inflates the list layout.
        return gridLayout ? 1 : 2;
    }

    /**
     * Clear the selection status for all items
     */
    public void clearSelection() {
        selectedItems.clear();
        // Every row is rebound so selected styling is removed. In selection mode, each rebind also
        // calls the selection listener.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LibraryViewHolder) {
            LibraryViewHolder libraryViewHolder = (LibraryViewHolder) holder;
            MyLibrary library = libraries.get(position);
            libraryViewHolder.library = libraries.get(position);

            // Title and author are set when filled and cleared when empty, so a recycled holder
            // never keeps the previous row's text.
            if (Utils.isFilled(library.getTitle())) {
                libraryViewHolder.titleView.setText(library.getTitle());
            } else {
                libraryViewHolder.titleView.setText("");
            }
            if (Utils.isFilled(library.getAuthor())) {
                libraryViewHolder.authorView.setText(library.getAuthor());
            } else {
                libraryViewHolder.authorView.setText("");
            }

            // The holder uses the listener that is current at bind time.
            libraryViewHolder.clickListener = itemClickListener;

            // Rating, view and count views are always hidden in this adapter's rows.
            libraryViewHolder.viewIcon.setVisibility(View.GONE);
            libraryViewHolder.ratingBar.setVisibility(View.GONE);
            libraryViewHolder.downloadCountView.setVisibility(View.GONE);

            libraryViewHolder.viewCountView.setVisibility(View.GONE);

            // A missing image loads the bundled placeholder, so a recycled card never keeps an old
            // cover.
            if (Utils.isFilled(libraries.get(position).getImage())) {
                Glide.with(libraryViewHolder.coverView.getContext())
                        .applyDefaultRequestOptions(ImageOptions.libraryImageOptions)
                        .load(libraries.get(position).getImage())
                        .into(libraryViewHolder.coverView);
            } else {
                Glide.with(libraryViewHolder.coverView.getContext())
                        .applyDefaultRequestOptions(ImageOptions.placeholderOptions)
                        .load(R.drawable.ic_placeholder_book)
                        .into(libraryViewHolder.coverView);
            }

            // Outside selection mode every card is drawn unselected, whatever the stored selection
            // holds.
            if (selectionMode) {

                if (selectedItems.get(position, false)) {
                    // Selected cards are dimmed to half opacity, show the selector view and use
                    // the selected background color.
                    libraryViewHolder.contentLayout.setAlpha(0.5f);
                    libraryViewHolder.selectorView.setVisibility(View.VISIBLE);
                    libraryViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(libraryViewHolder.cardView.getContext(), R.color.card_layout_background_selected));
                } else {
                    libraryViewHolder.contentLayout.setAlpha(1f);
                    libraryViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(libraryViewHolder.cardView.getContext(), R.color.card_layout_background));
                    libraryViewHolder.selectorView.setVisibility(View.GONE);
                }

                // Fires on every bind in selection mode, including rebinds from toggles and full
                // refreshes, so the listener can read getSelectedCount again each time.
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
            } else {
                libraryViewHolder.contentLayout.setAlpha(1f);
                libraryViewHolder.selectorView.setVisibility(View.GONE);
                libraryViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(libraryViewHolder.cardView.getContext(), R.color.card_layout_background));
            }

            if (library.isIs_vishesh()) {
                libraryViewHolder.visheshLogo.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the logo's space in the layout.
                libraryViewHolder.visheshLogo.setVisibility(View.INVISIBLE);
            }

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_list_grid, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_list_list, parent, false);
        }
        return new LibraryViewHolder(view);
    }

    /**
     * Get the number of selected items
     *
     * @return the number of selected items
     */
    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Get a list with the positions of the selected items
     *
     * @return the selected items positions
     */
    public List<Integer> getSelectedItemIds() {
        // Keys come back in ascending order because SparseBooleanArray keeps them sorted. For
        // example, selecting 5 and then 2 returns [2, 5].
        List<Integer> results = new ArrayList<>(selectedItems.size());

        for (int i = 0; i < selectedItems.size(); i++) {
            results.add(selectedItems.keyAt(i));
        }

        return results;
    }

    public void setLibraries(List<MyLibrary> list) {
        // Only swaps the reference. Nothing is redrawn until the caller calls a notify method, and
        // stored selections keep their old positions.
        this.libraries = list;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Turning the mode on keeps any earlier selection; turning it off clears it. Both redraw every
     * row.
     */
    public void setSelectionMode(boolean b) {
        this.selectionMode = b;
        if (!b) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    public interface SelectionListener {
        /**
         * Callback to get notified when an item is bound in selection mode
         */
        void onSelectionChanged();
    }

    public interface ItemClickListener {
        /**
         * Called when an item is clicked
         *
         * @param book     the book clicked
         * @param position the position in the list
         */
        void onItemClick(MyLibrary book, int position);

        /**
         * Called when item's IS_VISHESH logo is clicked
         *
         * @param view     the logo view
         * @param position the position in the list
         */
        void onLogoClick(View view, int position);
    }

    private class LibraryViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        AppCompatTextView titleView;
        AppCompatTextView authorView;
        CustomImageView coverView;
        AppCompatImageView selectorView;
        LinearLayoutCompat contentLayout;
        MyLibrary library;
        ItemClickListener clickListener;

        private final AppCompatRatingBar ratingBar;
        private final AppCompatTextView downloadCountView;
        private final AppCompatTextView viewCountView;
        private final AppCompatImageView viewIcon;
        private final AppCompatImageView visheshLogo;

        LibraryViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardView);
            titleView = itemView.findViewById(R.id.bookTitle);
            authorView = itemView.findViewById(R.id.bookAuthor);
            coverView = itemView.findViewById(R.id.bookCover);
            contentLayout = itemView.findViewById(R.id.bookContent);
            selectorView = itemView.findViewById(R.id.bookSelector);

            ratingBar = itemView.findViewById(R.id.rating_search_book_list);
            viewIcon = itemView.findViewById(R.id.ic_view_search_book_list);
            visheshLogo = itemView.findViewById(R.id.ivVisheshLogo);
            downloadCountView = itemView.findViewById(R.id.tv_total_download_search_book_list);
            viewCountView = itemView.findViewById(R.id.tv_total_view_search_book_list);

            itemView.setOnClickListener(v -> {
                // In selection mode a tap only toggles the row, and the item listener is not
                // called.
                if (selectionMode) {
                    toggleSelection(getLayoutPosition());
                } else if (clickListener != null) {
                    // The item passed is read from the current list at the layout position.
                    clickListener.onItemClick(libraries.get(getLayoutPosition()), getLayoutPosition());
                }
            });
            visheshLogo.setOnClickListener(view -> onVisheshLogoClick(view));
        }

        /**
         * When vishesh logo clicked
         */
        private void onVisheshLogoClick(View view) {
            // Reports getAdapterPosition, whereas the row click uses getLayoutPosition.
            clickListener.onLogoClick(view, getAdapterPosition());
        }
    }
}
