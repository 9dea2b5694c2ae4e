/*
 * Shows a list of categories as rows with a title and an icon, and reports taps on a row to an
 * optional listener. The adapter binds each position by handing the category to its holder. The
 * holder strips HTML from the title and loads the icon with Glide, falling back to a square
 * placeholder when no image is given.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.objects.Category
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy

class CategoryAdapter2(private val categories: ArrayList<Category>) : RecyclerView.Adapter<CategoryAdapter2.CategoryViewHolder>() {
    /**
     * Read when a row is tapped, not when it is bound, so a listener set after binding still gets
     * clicks. While it is null, taps are ignored.
     */
    var listener: OnCategoryClickListener? = null

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(categories[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_faq_category, parent, false)
        return CategoryViewHolder(view)
    }

    inner class CategoryViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val iconView: AppCompatImageView = v.findViewById(R.id.ivIcon)
        private val nameView: AppCompatTextView = v.findViewById(R.id.tvName)

        fun bind(category: Category) {
            nameView.text = Utils.stripHtml(category.cat_title)
            // With an image, Glide shows the placeholder while loading and on error, and caches
            // the fetched source data on disk. Without one, the placeholder drawable itself is
            // loaded with fit-center, which also replaces any icon a recycled holder still showed.
            if(Utils.isFilled(category.cat_image)) {
                Glide.with(iconView.context).load(category.cat_image).apply(
                    RequestOptions.placeholderOf(R.drawable.ic_placeholder_square).error(
                        R.drawable.ic_placeholder_square).diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(false)
                ).into(iconView)
            }else{
                Glide.with(iconView.context).load(R.drawable.ic_placeholder_square).apply(
                    RequestOptions.fitCenterTransform()).into(iconView)
            }

            // The click handler is reattached on every bind, so it always reports the category now
            // in this row.
            itemView.setOnClickListener { listener?.onCategoryClick(category) }
        }
    }

    interface OnCategoryClickListener {
        fun onCategoryClick(category: Category)
    }
}
