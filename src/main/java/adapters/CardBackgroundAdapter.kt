/*
 * Shows a list of card backgrounds in which the first row is a gallery placeholder and every later
 * row loads its background image with Glide. getItemViewType picks the row type by position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder loads images only into
 * CardViewHolder rows. If listener is set before rows are bound, a tap on any row, the placeholder
 * included, reports that row's position to it.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.bites.objects.CardBackground
import java.util.ArrayList

class CardBackgroundAdapter(

        private val backgrounds: ArrayList<CardBackground>

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must be assigned before rows are bound; rows bound while it is null get no click handler.
     */
    var listener: OnItemClickListener? = null

    private fun notifyItemClick(position: Int, v: View) {
        listener!!.onItemClick(position)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun getItemCount(): Int {
        return backgrounds.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder rows skip binding, so backgrounds[0] still counts in getItemCount but its
        // image is never loaded.
        if (holder is CardBackgroundAdapter.CardViewHolder) {
            (holder as CardViewHolder).bindBackground(backgrounds[position])
        }
        if (listener != null) {
            holder.itemView.setOnClickListener { v -> notifyItemClick(position, v) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder: RecyclerView.ViewHolder
        if (viewType == TYPE_TEMPLATE_GALLERY) {
            val view = inflater.inflate(R.layout.item_card_background_gallery, parent, false)
            holder = PlaceholderViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_card_background, parent, false)
            holder = CardViewHolder(view)
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with 4 backgrounds, position 0 gets TYPE_TEMPLATE_GALLERY and positions 1 to 3
        // get TYPE_TEMPLATE_IMAGE.
        if (position == 0) {
            return TYPE_TEMPLATE_GALLERY
        }
        return TYPE_TEMPLATE_IMAGE
    }

    /**
     * View Holder
     */
    class CardViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {

        private val imageView: AppCompatImageView = view.findViewById(R.id.imageView)

        fun bindBackground(data: CardBackground){
            // Starts a new load into this holder's image view, which replaces whatever a recycled
            // holder showed before.
            Glide.with(imageView.context).load(data.bg_file_path).into(imageView)
        }
    }

    /**
     * View Holder of Place Holder
     */
    class PlaceholderViewHolder constructor(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * The two codes only need to differ; onCreateViewHolder treats any value other than
         * TYPE_TEMPLATE_GALLERY as an image row.
         */
        private const val TYPE_TEMPLATE_GALLERY = 11
        private const val TYPE_TEMPLATE_IMAGE = 22
    }
}
