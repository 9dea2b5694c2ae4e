/*
 * Adapter for a paged grid of shows: each row shows the title, the landscape cover loaded through
 * Glide and, for shows flagged by isVishesh, a logo overlay. Pagination runs through a scroll
 * listener installed in the constructor. That listener calls LoadMoreListener.onLoadMore whenever
 * the last item is visible and the loading flag is false, and the caller drives the flag with
 * setLoading around each fetch. Taps on the whole row and on the logo go to OnItemClickListener,
 * which must be set before any tap because the holder calls it without a null check.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.vishesh.model.ShowModel;

import java.util.ArrayList;

public class VisheshListAdapter extends RecyclerView.Adapter {
    /**
     * Refreshed from the layout manager on each scroll event; only the scroll listener reads them.
     */
    private int lastVisiblePosition, totalCount;
    private ArrayList<ShowModel> items;
    private OnItemClickListener clickListener;
    private LoadMoreListener loadMoreListener;
    /**
     * Stays false until setLoading(true), so while it is false every scroll event with the last
     * item in view calls onLoadMore again.
     */
    private boolean loading = false;
    private final RequestOptions requestOptions;

    public VisheshListAdapter(Context context, ArrayList<ShowModel> items, RecyclerView recyclerView) {
        this.items = items;
        final Drawable placeHolder = ContextCompat.getDrawable(context, R.drawable.ic_placeholder_video);


        // Rounds corners with radius 10 pixels but, unlike ShowListAdapter, applies no
        // center-crop, so the cover keeps the view's own scale type.
        requestOptions = new RequestOptions()
                .transform(new RoundedCorners(10))
                .placeholder(placeHolder)
                .error(placeHolder);

        // Pagination is wired only when the RecyclerView already has a GridLayoutManager at
        // construction time; with any other manager, or none, onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                    // Ask for more items once the last item has become visible.
                    if (!loading && totalCount <= (lastVisiblePosition + 1)) {
                        // Reached when, for example, 20 items are bound and index 19 is visible
                        // (20 <= 19 + 1); with index 17 last visible the check fails. Without a
                        // listener the trigger is dropped.
                        if (loadMoreListener != null)
                            loadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RelatedViewHolder viewHolder = (RelatedViewHolder) holder;
        ShowModel showModel = items.get(position);
        viewHolder.bind(showModel);
    }

    @NonNull
    @Override
    public RelatedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_detail_related, parent, false);
        RelatedViewHolder holder = new RelatedViewHolder(rootView);
        return holder;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public class RelatedViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage, logoImage;
        TextView  detailText;

        RelatedViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.ivCover);
            logoImage = itemView.findViewById(R.id.ivVisheshLogo);
            detailText = itemView.findViewById(R.id.tvDetail);

            // The whole row counts as a cover tap, while the logo has its own handler; both read
            // getAdapterPosition at tap time so recycled holders report their current position.
            itemView.setOnClickListener(view -> clickListener.onCoverClick(view, getAdapterPosition()));
            logoImage.setOnClickListener(this::handleLogoClick);

        }

        private void bind(ShowModel showModel) {

            detailText.setText(showModel.getTitle());
            Glide.with(coverImage.getContext())
                    .applyDefaultRequestOptions(requestOptions)
                    .load(showModel.getCoverLandscape())
                    .into(coverImage);

            if (showModel.isVishesh()) {
                logoImage.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the logo's space so rows stay aligned.
                logoImage.setVisibility(View.INVISIBLE);
            }


        }

        private void handleLogoClick(View view) {
            clickListener.onLogoClick(view, getAdapterPosition());
        }
    }


    public interface OnItemClickListener {
        void onLogoClick(View view, int position);

        void onCoverClick(View view, int position);
    }

    /**
     * Called from the scroll listener, possibly many times in a row until setLoading(true) is
     * called.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }
}
