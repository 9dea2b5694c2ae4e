/*
 * Renders a list of Category items as collapsible question-and-answer rows, with HTML stripped
 * from the title and description. onCreateViewHolder inflates a row and onBindViewHolder hands the
 * item to the holder. On each bind the holder resets the row to collapsed, and a tap toggles the
 * answer and rotates an icon.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.objects.Category

class FaqAdapter(private val storyList: ArrayList<Category>) : RecyclerView.Adapter<FaqAdapter.FaqViewHolder>() {

    override fun getItemCount(): Int = storyList.size

    override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
        holder.bind(storyList[position])
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_faq_detail, parent, false)
        return FaqViewHolder(view)
    }
    class FaqViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        private val question: AppCompatTextView = v.findViewById(R.id.tvQuestion)
        private val answer: AppCompatTextView = v.findViewById(R.id.tvAnswer)
        private val expandIcon: AppCompatImageView = v.findViewById(R.id.ivExpand)

        fun bind(category: Category) {
            question.text = Utils.stripHtml(category.cat_title)
            answer.text = Utils.stripHtml(category.cat_desc)
            answer.visibility = View.GONE
            // Cancels any rotation still running from the row's previous item, so a recycled row
            // cannot finish turning to 90 degrees after it is reset below.
            expandIcon.animate().cancel()
            expandIcon.rotation = 0f

            // Expanded state lives only in the answer view's visibility, so each bind starts the
            // row collapsed with the icon at 0 degrees.
            itemView.setOnClickListener {
                toggleAnswer(this, it)
            }
        }

        private fun toggleAnswer(holder: FaqViewHolder, view: View) {
            // Visibility is the only record of expanded state. A visible answer is hidden and the
            // icon turns back to 0; in any other state the icon turns to 90 and the answer is
            // shown. The animator starts by itself on the next frame, so no start call is needed.
            if (holder.answer.visibility == View.VISIBLE) {
                holder.answer.visibility = View.GONE
                holder.expandIcon.animate()
                    .rotation(0f)
                    .setInterpolator(AccelerateDecelerateInterpolator())
            }
            else {
                holder.expandIcon.animate()
                    .rotation(90f)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                holder.answer.visibility = View.VISIBLE
            }
        }
    }

}
