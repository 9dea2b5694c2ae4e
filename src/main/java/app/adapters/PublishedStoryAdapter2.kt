/*
 * Lists an author's published stories as cards with a cover, title, creation date, rating and
 * download counts, and edit and share buttons. The adapter passes each story to its holder. On
 * every bind the holder sets the visibility of each view it toggles, so a recycled card carries
 * nothing over from its previous story. Taps on the card, edit and share go to one optional
 * OnStoryActionListener set through setItemClickListener, and each click handler captures the
 * story it was bound with.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.DateFormatUtils
import com.bralevia.matrubharti.common.NumberFormatUtils
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.objects.PublishedStory
import com.bumptech.glide.request.RequestOptions

class PublishedStoryAdapter2(
    val context: Context,
    private val stories: List<PublishedStory>
) : RecyclerView.Adapter<PublishedStoryAdapter2.PublishedStoryViewHolder>() {
    /**
     * Read when a click happens, so a listener set after binding still takes effect. While it is
     * null, clicks do nothing.
     */
    private var itemClickListener: OnStoryActionListener? = null
    override fun getItemCount(): Int {
        return stories.size
    }

    override fun onBindViewHolder(holder: PublishedStoryViewHolder, position: Int) {
        // Any exception thrown while binding is printed and swallowed, so the row keeps whatever
        // its views already showed.
        try {
            holder.bind(stories.get(position))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PublishedStoryViewHolder {
        val view = LayoutInflater.from(context)
        .inflate(R.layout.item_author_published_story, parent, false)
        return PublishedStoryViewHolder(view)
    }

    fun setItemClickListener(itemClickListener: OnStoryActionListener) {
        this.itemClickListener = itemClickListener
    }

    interface OnStoryActionListener {
        fun onStoryClick(story: PublishedStory)
        fun onShareClick(story: PublishedStory)
        fun onEditClick(story: PublishedStory)
    }

    inner class PublishedStoryViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val coverImageView: AppCompatImageView = v.findViewById(R.id.ivCoverImg)
        private val titleView: AppCompatTextView = v.findViewById(R.id.tvStoryName)
        private val dateView: AppCompatTextView = v.findViewById(R.id.tvDateTime)
        private val ratingBar: AppCompatRatingBar = v.findViewById(R.id.rbRatingBar)
        private val ratingCountView: AppCompatTextView = v.findViewById(R.id.tvRatings)
        private val downloadCountView: AppCompatTextView = v.findViewById(R.id.tvDownloads)
        private val addCaptionButton: AppCompatButton = v.findViewById(R.id.btnAddCap)
        private val editButton: AppCompatButton = v.findViewById(R.id.btnEdit)
        private val shareButton: AppCompatButton = v.findViewById(R.id.btnShare)
        private val shareIconView: AppCompatImageView = v.findViewById(R.id.ibShare)
        private val ratingDownloadLayout: RelativeLayout = v.findViewById(R.id.rlRatingDownload)

        init {
            // Set once per holder, since the bar only displays a story's average and takes no
            // touch input.
            ratingBar.setIsIndicator(true)
        }

        fun bind(story: PublishedStory) {

            // This changes the story object held in the list, so the new type stays on it after
            // the bind.
            story.type = "Story"
            editButton.visibility = View.VISIBLE
            shareButton.visibility = View.VISIBLE
            shareIconView.visibility = View.GONE
            addCaptionButton.visibility = View.GONE

            titleView.setText(story.ebook_title)
            // The stored creation time is read with the pattern yyyy-MM-dd HH:mm:ss and shown as
            // day, short month and year separated by " - ".
            dateView.setText(
                DateFormatUtils.convertDate(
                    story.ebook_created_date,
                    "yyyy-MM-dd HH:mm:ss",
                    "dd - MMM - yyyy"
                )
            )
            // A missing count is treated as zero. If ratings and downloads are both zero, the
            // whole stats row is hidden; otherwise each part is shown or hidden on its own. For
            // example, 0 ratings and 12 downloads shows only the download count.
            if ((story.rating_count?.toInt() ?: 0) == 0 && (story.total_download?.toInt() ?: 0) == 0) {
                ratingDownloadLayout.visibility = View.GONE
            } else {
                ratingDownloadLayout.visibility = View.VISIBLE

                if ((story.rating_count?.toInt() ?: 0) == 0) {
                    ratingCountView.visibility = View.GONE
                    ratingBar.visibility = View.GONE
                } else {
                    ratingCountView.visibility = View.VISIBLE
                    ratingBar.visibility = View.VISIBLE

                    // The count is shortened by NumberFormatUtils and then placed into the string
                    // resource template.
                    ratingCountView.setText(
                        String.format(
                            context.getString(R.string.format_my_published_story_rating_count),
                            NumberFormatUtils.formatCount(story.rating_count.toLong())
                        )
                    )
                    // The average is parsed to a float for the bar only when the string is filled.
                    if (Utils.isFilled(story.rating_avg)) {
                        ratingBar.setRating(story.rating_avg.toFloat())
                    }
                }

                if ((story.total_download?.toInt() ?: 0) == 0) {
                    downloadCountView.visibility = View.GONE
                } else {
                    downloadCountView.visibility = View.VISIBLE
                    downloadCountView.setText(NumberFormatUtils.formatCount(story.total_download.toLong()))
                }
            }
            // Glide shows a book placeholder until the cover loads.
            Glide.with(context).load(story.cover_page).apply(
                RequestOptions.placeholderOf(R.drawable.ic_placeholder_book)
            ).into(coverImageView)

            // The listeners are reattached on every bind, so each one delivers the story now bound
            // to this holder and not one from an earlier position.
            itemView.setOnClickListener { view: View? -> itemClickListener?.onStoryClick(story) }
            editButton.setOnClickListener { view: View? ->
                itemClickListener?.onEditClick(
                    story
                )
            }
            shareButton.setOnClickListener { view: View? ->
                itemClickListener?.onShareClick(
                    story
                )
            }
        }
    }
}
