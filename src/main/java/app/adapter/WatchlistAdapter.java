/*
 * Lists watchlist shows with a title, a landscape cover and a vishesh badge. Option, row and badge
 * taps go to one OnWatchlistActionListener with the tapped adapter position. If the RecyclerView
 * already has a LinearLayoutManager, the constructor adds a scroll listener. That listener calls
 * OnWatchlistEndListener once the last rows are visible and setLoadMoreEnabled(true) has been
 * called. Covers load through Glide with shared options built once in the constructor.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.vishesh.model.ShowModel;
import com.bralevia.matrubharti.vishesh.model.WatchlistModel;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

public class WatchlistAdapter extends RecyclerView.Adapter<WatchlistAdapter.WatchlistViewHolder> {

    private Context context;
    private ArrayList<WatchlistModel> items;

    /**
     * Number of rows from the end that triggers load-more; with 20 items, the callback runs once
     * the last visible index reaches 19.
     */
    private int threshold = 1;
    private boolean loadMoreEnabled = false;
    private int lastVisibleIndex;
    private int totalCount;

    private OnWatchlistActionListener listener;
    private OnWatchlistEndListener loadMoreListener;

    /**
     * Covers are centre-cropped first and then rounded, so the corners apply to the cropped frame;
     * the book placeholder shows while loading and on failure.
     */
    private RequestOptions glideOptions;

    public WatchlistAdapter(Context context, RecyclerView recyclerView, ArrayList<WatchlistModel> items){
        this.items = items;
        this.context = context;

        Drawable placeholder = ContextCompat.getDrawable(context, R.drawable.ic_placeholder_book);
        placeholder.setTint(Color.WHITE);

        this.glideOptions = new RequestOptions()
                .transform(
                        new CenterCrop(),
                        new RoundedCorners(10)
                )
                .placeholder(R.drawable.ic_placeholder_book)
                .error(R.drawable.ic_placeholder_book);

        // If the layout manager is not linear or not yet set, scrolling never triggers load-more.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            totalCount = layoutManager.getItemCount();
                            lastVisibleIndex = layoutManager.findLastVisibleItemPosition();
                            // Returns until the last visible index plus the threshold reaches the
                            // item count. The check repeats on every scroll event, so the callback
                            // can run more than once near the end.
                            if (!loadMoreEnabled || totalCount > lastVisibleIndex + threshold) {
                                return;
                            }

                            if (loadMoreListener != null) {
                                loadMoreListener.onEndReached();
                            }
                        }
                    });
        }
    }

    /**
     * Static, so it holds only view references; taps are wired in onBindViewHolder, where the
     * adapter is in scope.
     */
    public static class WatchlistViewHolder extends RecyclerView.ViewHolder {

        ImageView optionsIcon;
        LinearLayout itemLayout;
        TextView titleText, durationText;
        ImageView coverImage, visheshLogo;

        WatchlistViewHolder(View view) {
            super(view);

            optionsIcon = view.findViewById(R.id.img_option);
            itemLayout = view.findViewById(R.id.layout_item_view);
            titleText = view.findViewById(R.id.txt_title);
            durationText = view.findViewById(R.id.txt_duration);
            coverImage = view.findViewById(R.id.ivCover);
            visheshLogo = view.findViewById(R.id.ivVisheshLogo);
        }
    }

    public interface OnWatchlistActionListener {
        void onOptionClick(View view, int position);

        void onItemClick(View view, int position);

        void onVisheshLogoClick(View view, int position);
    }

    public interface OnWatchlistEndListener {
        void onEndReached();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(WatchlistViewHolder holder, int position) {
        // Reads the item at the holder's current adapter position; every WatchlistModel needs a
        // ShowModel here, since it is used without a null check.
        ShowModel showModel = items.get(holder.getAdapterPosition()).getShowModel();
        holder.titleText.setText(showModel.getTitle());

        // Loads are tied to the adapter's context rather than to the row view.
        Glide.with(context)
                .applyDefaultRequestOptions(glideOptions)
                .load(showModel.getCoverLandscape())
                .into(holder.coverImage);

        holder.optionsIcon.setOnClickListener(v -> onOptionClicked(holder, v));
        // Duration is always hidden but keeps its space in the row.
        holder.durationText.setVisibility(View.INVISIBLE);

        // INVISIBLE rather than GONE keeps the row layout the same for every show.
        if(showModel.isVishesh()) {
            holder.visheshLogo.setVisibility(View.VISIBLE);
        } else {
            holder.visheshLogo.setVisibility(View.INVISIBLE);
        }
        // Handlers are set again on every bind. listener must be set before any tap, since the
        // private handlers call it without a null check.
        holder.itemLayout.setOnClickListener(v -> onItemClicked(holder, v));
        holder.visheshLogo.setOnClickListener(v -> onVisheshLogoClicked(holder, v));
    }

    private void onOptionClicked(WatchlistViewHolder holder, View view) {
        // Position is read at tap time, so it matches the current list order.
        listener.onOptionClick(view, holder.getAdapterPosition());
    }

    private void onItemClicked(WatchlistViewHolder holder, View view) {
        listener.onItemClick(view, holder.getAdapterPosition());
    }

    private void onVisheshLogoClicked(WatchlistViewHolder holder, View view) {
        listener.onVisheshLogoClick(view, holder.getAdapterPosition());
    }

    @Override
    public WatchlistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_video_watchlist, parent, false);
        return new WatchlistViewHolder(view);
    }

    public void setListener(OnWatchlistActionListener listener) {
        this.listener = listener;
    }
    public void setLoadMoreListener(OnWatchlistEndListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }
}
