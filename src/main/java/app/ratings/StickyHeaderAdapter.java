/*
 * Supplies section ids and header views that HeaderItemDecoration groups and draws.
 */
package app.ratings;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    T createViewHolder(ViewGroup parent);

    void bindViewHolder(T holder, int position);
}
