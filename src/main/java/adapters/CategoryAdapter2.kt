/*
 * Shows each Category as a row with a "#"-prefixed title and a nested horizontal list of that
 * category's posts. Each bind builds a fresh PostAdapter and LinearLayoutManager for the row's
 * inner RecyclerView. A category with no posts clears both the inner adapter and the header click.
 * Header taps go to the OnCategoryClickListener registered through setClickListener.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.bites.objects.Category
import com.bralevia.matrubharti.bites.objects.PostList

class CategoryAdapter2(
    private val context: Context,
    private val categories: List<Category>
) : RecyclerView.Adapter<CategoryAdapter2.CategoryViewHolder>() {

    /**
     * Must be set before the header of a category with posts is tapped, since the header handler
     * calls it unconditionally.
     */
    private var clickListener: OnCategoryClickListener? = null

    interface OnCategoryClickListener {
        fun onCategoryClick(view: View, category: Category)
    }

    fun setClickListener(clickLayout: OnCategoryClickListener) {
        this.clickListener = clickLayout
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: AppCompatTextView = itemView.findViewById(R.id.txtCategoryTitle)
        val header: ConstraintLayout = itemView.findViewById(R.id.headerLayout)
        val recyclerView: androidx.recyclerview.widget.RecyclerView = itemView.findViewById(R.id.recyclerView)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(viewHolder: CategoryViewHolder, i: Int) {
        // Reads the category by the holder's adapterPosition rather than the i argument.
        val category:Category = categories[viewHolder.adapterPosition]

        // Example: a category titled "Poems" is shown as "#Poems".
        viewHolder.title.text = "#"+category.title

        // Holders are recycled, so both the inner adapter and the header click are cleared here;
        // otherwise an empty category would keep the posts and click target of the row it reuses.
        if (category.post.size == 0) {
            viewHolder.recyclerView.adapter = null
            viewHolder.header.setOnClickListener(null)
        } else {
            val list: List<PostList> = category.post
            val contentAdapter = PostAdapter(context, list)
            val gridLayoutManager: LinearLayoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Allows up to 10 recycled views of view type 1 in this inner list's pool.
            viewHolder.recyclerView.recycledViewPool.setMaxRecycledViews(1, 10)
            viewHolder.recyclerView.layoutManager = gridLayoutManager
            viewHolder.recyclerView.adapter = contentAdapter

            // The handler captures this bind's category, so the tap reports the category currently
            // shown along with the tapped header view.
            viewHolder.header.setOnClickListener {
                clickListener!!.onCategoryClick(it!!,category)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): CategoryViewHolder {
        return CategoryViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_bites_category_list, viewGroup, false))
    }
}
