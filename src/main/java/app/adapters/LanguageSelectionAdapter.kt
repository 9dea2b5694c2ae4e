/*
 * Shows a single-choice list of languages, each row with a local and an English title rendered
 * from HTML, and highlights whichever item has isSelected set. A tap on a row rewrites the
 * isSelected flags of the shared list so that only the tapped item is true. It then redraws every
 * row and reports the row's position to the listener registered through setClickListener. The
 * adapter changes the LanguageSelection objects it was given, so the caller sees the new selection
 * in its own list.
 */
package app.adapters

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.objects.LanguageSelection

class LanguageSelectionAdapter(
    private val dataList: List<LanguageSelection>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setClickListener is called. A row tap dereferences it with !!, so it must be set
     * before any row can be tapped.
     */
    private var clickListener: OnLanguageClickListener? = null

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_language_selection, parent, false)
        return LanguageViewHolder(view)
    }

    fun setClickListener(clickLanguage: OnLanguageClickListener) {
        clickListener = clickLanguage
    }

    /**
     * Both branches set the two text colors, the background and the icon visibility, so a recycled
     * row never keeps the styling of the item it showed before. onCreateViewHolder only creates
     * LanguageViewHolder, so the type check passes for every holder of this adapter.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LanguageViewHolder) {
            holder.titleLocalView.text = Html.fromHtml(dataList[position].title)
            holder.titleEnglishView.text = Html.fromHtml(dataList[position].title_en)
            if (dataList[position].isSelected) {
                holder.titleLocalView.setTextColor(
                    ContextCompat.getColor(
                        holder.titleLocalView.context,
                        R.color.language_selected
                    )
                )
                holder.titleEnglishView.setTextColor(
                    ContextCompat.getColor(
                        holder.titleEnglishView.context,
                        R.color.language_selected
                    )
                )
                    holder.languageLayout.setBackgroundResource(R.drawable.bg_border_language)
                    holder.selectedIconButton.visibility = View.VISIBLE
            } else {
                holder.titleLocalView.setTextColor(
                    ContextCompat.getColor(
                        holder.titleLocalView.context,
                        R.color.textColor_black
                    )
                )
                holder.titleEnglishView.setTextColor(
                    ContextCompat.getColor(
                        holder.titleEnglishView.context,
                        R.color.textColor_black_4
                    )
                )
                    holder.languageLayout.setBackgroundResource(R.drawable.bg_border_series_books_white)
                    holder.selectedIconButton.visibility = View.INVISIBLE
            }
        }
    }

    interface OnLanguageClickListener {
        fun onItemClick(view: View, position: Int)
    }
    inner class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        val titleLocalView: AppCompatTextView = itemView.findViewById(R.id.tvTitleLocal)
        val titleEnglishView: AppCompatTextView = itemView.findViewById(R.id.tvTitleEnglish)
        val languageLayout: LinearLayoutCompat = itemView.findViewById(R.id.llLanguageSelection)
        val selectedIconButton: AppCompatImageButton = itemView.findViewById(R.id.ibSelectedIcon)

        /**
         * The listener is attached once per holder, not on each bind, so it reads the row's
         * current layoutPosition at tap time.
         */
        init {
            itemView.setOnClickListener { view: View ->
                handleItemClick(
                    holder = this,
                    itemView = itemView,
                    view = view
                )
            }
        }
        /**
         * Clearing every flag first means the toggle two lines below always turns the tapped item
         * on, and tapping an already selected item keeps it selected. Example: with three items
         * and item 0 selected, tapping row 2 leaves the flags false, false, true.
         */
        private fun handleItemClick(holder: LanguageViewHolder, itemView: View, view: View) {
            dataList.indices.forEach { index ->
                dataList[index].isSelected = false
            }
            dataList[holder.layoutPosition].isSelected = !dataList[holder.layoutPosition].isSelected
            // Rebinds every row, so the previous selection loses its highlight and the new one
            // gains it.
            notifyDataSetChanged()
            clickListener!!.onItemClick(itemView, holder.layoutPosition)
        }
    }

}
