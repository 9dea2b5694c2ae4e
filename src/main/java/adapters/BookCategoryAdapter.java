/*
 * Shows a list of categories as text rows with optional remote background images, plus a progress
 * row wherever the list holds a null entry. The constructor adds a scroll listener to the given
 * RecyclerView. Near the end of the list, that listener calls the load-more listener once and sets
 * a latch that blocks further calls until resetLoadMoreState runs. The caller owns the list: it
 * adds or removes the null entry, appends items, notifies the adapter and resets the latch. Clicks
 * are handled by each row's holder, using the listener and category stored on it at bind time.
 */
package adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.MyCategory;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

public class BookCategoryAdapter extends RecyclerView.Adapter {

    private List<MyCategory> categories;
    private CategoryClickListener listener;
    /**
     * Load-more latch: set true when onLoadMore fires and cleared only by resetLoadMoreState, so
     * at most one page request is pending at a time.
     */
    private boolean loadingMore;
    private int lastVisiblePosition;
    private CategoryLoadMoreListener loadMoreListener;
    private int totalItems;

    public BookCategoryAdapter(List<MyCategory> items, RecyclerView recycleView) {
        this.categories = items;
        // The scroll listener is attached only if a LinearLayoutManager is already set when the
        // adapter is built; with any other manager, or none yet, load-more never fires.
        if (recycleView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recycleView.getLayoutManager();
            recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItems = layoutManager.getItemCount();

                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Fires when no more than five items lie past the last visible one. With 20
                    // items, last visible index 15 gives 20 <= 20 and triggers, while index 14
                    // gives 20 <= 19 and does not. Scroll direction is not checked, so scrolling
                    // up near the end also counts.
                    if (!loadingMore && totalItems <= (5 + lastVisiblePosition)) {
                        loadingMore = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the progress row: non-null items get type 3 and null items type 2,
        // matching the two branches of onCreateViewHolder.
        return (categories.get(position) != null) ? 3 : 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof CategoryViewHolder) {
                MyCategory category = categories.get(position);
                CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
                categoryHolder.title.setText(category.getName());
                categoryHolder.listener = listener;
                categoryHolder.category = category;
                // A recycled holder may still carry a load started for its previous category;
                // clearing it keeps that image from landing on this row, and the default
                // background is restored before any new image arrives.
                if (categoryHolder.bgTarget != null) {
                    Glide.with(categoryHolder.title.getContext()).clear(categoryHolder.bgTarget);
                    categoryHolder.bgTarget = null;
                }
                categoryHolder.title.setBackground(categoryHolder.defaultBackground);
                if (Utils.isFilled(category.getCat_bg())) {
                    // Images are fitted inside the target size and then given corners of radius 10
                    // pixels.
                    RequestOptions options = new RequestOptions()
                            .transform(new FitCenter(), new RoundedCorners(10));
                    // The background is set through a custom target, not an ImageView, so the
                    // image goes to the title's background; the target is kept on the holder and
                    // cleared on the next bind.
                    categoryHolder.bgTarget = Glide.with(categoryHolder.title.getContext())
                            .applyDefaultRequestOptions(options)
                            .load(category.getCat_bg())
                            .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable bg, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                            categoryHolder.title.setBackground(bg);
                                        }

                                    }
                            );
                }
            } else {
                ((CategoryProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 3 inflates a category row; any other type, in practice 2, inflates the progress row.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_category_item, parent, false);
            viewHolder = new CategoryViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_progress, parent, false);
            viewHolder = new CategoryProgressViewHolder(view);
        }
        return viewHolder;
    }

    public void setOnCategoryClickListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Call after a page has been added or has failed, so the scroll listener can request the next
     * one.
     */
    public void resetLoadMoreState() {
        loadingMore = false;
    }

    private static class CategoryViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView title;
        MyCategory category;
        CategoryClickListener listener;
        SimpleTarget<Drawable> bgTarget;
        /**
         * Background that came with the inflated layout, kept so rows without an image get it back
         * after recycling.
         */
        Drawable defaultBackground;

        CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
            defaultBackground = title.getBackground();
            // getLayoutPosition is read at click time, so the reported position follows the
            // current layout rather than the position at bind time.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onCategoryClick(category, getLayoutPosition());
                }
            });
        }
    }

    public interface CategoryClickListener {
        void onCategoryClick(MyCategory category, int position);
    }

    private static class CategoryProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        CategoryProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
            progressBar.setIndeterminate(true);
        }
    }

    public interface CategoryLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(CategoryLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
