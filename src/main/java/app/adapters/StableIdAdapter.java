/*
 * Base RecyclerView adapter that turns on stable IDs and uses each item's position as its ID.
 */
package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

abstract class StableIdAdapter<VH extends RecyclerView.ViewHolder>
		extends RecyclerView.Adapter<VH> {

	StableIdAdapter() {
		new ArrayList< Integer >();
		setHasStableIds(true);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
