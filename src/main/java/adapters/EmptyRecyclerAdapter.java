package adapters;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter with no items, used where a list needs an adapter before real data is ready.
 */
public class EmptyRecyclerAdapter extends RecyclerView.Adapter {

    public EmptyRecyclerAdapter() {
        super();
    }


}
