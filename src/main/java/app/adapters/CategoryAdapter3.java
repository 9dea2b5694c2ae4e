/*
 * Binds a list of MyCategory items into RecyclerView rows, each showing an icon loaded with Glide
 * and the category name. onCreateViewHolder inflates item_category, and the holder's constructor
 * attaches one click handler per row. onBindViewHolder stores the row's category and the adapter's
 * current listener in the holder, so a click reports the category last bound there. The listener
 * is copied at bind time, so setOnCategoryClickListener takes effect only for rows bound after it
 * is called.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.MyCategory;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class CategoryAdapter3 extends RecyclerView.Adapter<CategoryAdapter3.CategoryViewHolder> {
    /**
     * Copied into each holder during binding; while it is null, row clicks do nothing.
     */
    private OnCategoryClickListener categoryListener;
    /**
     * Kept by reference, so getItemCount and binding read the caller's list directly.
     */
    private List<MyCategory> categories;

    public CategoryAdapter3(List<MyCategory> categories) {
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Positions outside the list skip binding entirely, and the row keeps whatever it showed
        // before.
        if(categories.size() > 0 && position<categories.size()){
            holder.category = categories.get(position);
            holder.listener = categoryListener;
            // Without an icon URL the placeholder still goes through Glide, so any earlier Glide
            // request on this recycled ImageView is replaced. A URL that fails to load falls back
            // to the same placeholder through error().
            if (Utils.isFilled(categories.get(position).getCat_icon())) {
                Glide.with(holder.categoryIcon.getContext())
                        .load(categories.get(position).getCat_icon())
                        .apply(RequestOptions.fitCenterTransform().error(R.drawable.ic_placeholder_square)).into(holder.categoryIcon);
            } else {
                Glide.with(holder.categoryIcon.getContext())
                        .load(R.drawable.ic_placeholder_square)
                        .apply(RequestOptions.fitCenterTransform().error(R.drawable.ic_placeholder_square)).into(holder.categoryIcon);
            }
            // Formatting with "%s" turns a null name into the text "null" instead of passing null
            // to setText.
            holder.categoryName.setText(String.format("%s", categories.get(position).getName()));
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.categoryListener = listener;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(MyCategory category);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView categoryIcon;
        AppCompatTextView categoryName;
        /**
         * Written on each bind; the click lambda reads it at click time and so uses the latest
         * bound value.
         */
        private OnCategoryClickListener listener;
        MyCategory category;

        CategoryViewHolder(View itemView) {
            super(itemView);
            categoryIcon = itemView.findViewById(R.id.iv_catImage);
            categoryName = itemView.findViewById(R.id.tv_catName);

            // Created once per holder; it reports the holder's current category field, which
            // changes as the holder is rebound.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCategoryClick(category);
                }
            });
        }
    }
}
