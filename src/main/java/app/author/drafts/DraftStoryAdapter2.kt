/*
 * Binds a list of DraftStory items to scheduled-book cards that show a title, created and
 * published dates, a cover image and a preview button. All rows use one layout. Each bind wires
 * the preview click to whatever listener is current at click time, so setListener can be called
 * before or after binding.
 */
package app.author.drafts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.DateFormatUtils
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.objects.DraftStory

class DraftStoryAdapter2(
    private val stories: List<DraftStory>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Nullable; while it is unset, preview clicks do nothing because of the safe call.
     */
    private var listener: ScheduledBookListener? = null

    interface ScheduledBookListener {
        fun onPreview(story: DraftStory)
    }

    override fun getItemCount(): Int = stories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_author_scheduled_book, parent, false)
        return ScheduledBookViewHolder(view)
    }

    /**
     * The cast holds because onCreateViewHolder only creates ScheduledBookViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ScheduledBookViewHolder).bind(stories[position])
    }

    fun setListener(listener: ScheduledBookListener?) {
        this.listener = listener
    }

    // This list has no menu; the flag is only handed back.
    fun setSuppressMenu(value: Boolean): Boolean = value

    /**
     * Looks up its views once per holder, so bind only sets content and the click listener on
     * recycled rows.
     */
    private inner class ScheduledBookViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val coverImage: AppCompatImageView = v.findViewById(R.id.ivCoverImg)
        private val titleText: AppCompatTextView = v.findViewById(R.id.tvStoryName)
        private val createdDateText: AppCompatTextView = v.findViewById(R.id.tvReviewDateTime)
        private val publishedDateText: AppCompatTextView = v.findViewById(R.id.tvStoryPublishDate)
        private val previewButton: AppCompatButton = v.findViewById(R.id.btnPreview)

        fun bind(story: DraftStory) {

            titleText.text = story.ebook_title
            // Both dates are reformatted from a yyyy-MM-dd HH:mm:ss string to day, short month
            // name and year. Unlike in the draft adapter, these texts are set without a blank
            // check.
            createdDateText.text = DateFormatUtils.convertDate(
                    story.ebook_created_date,
                    "yyyy-MM-dd HH:mm:ss",
                    "dd MMM, yyyy"
            )
            publishedDateText.text = DateFormatUtils.convertDate(
                    story.ebook_published_date,
                    "yyyy-MM-dd HH:mm:ss",
                    "dd MMM, yyyy"
            )
            // With a cover URL, the placeholder shows while loading and on error, and Glide keeps
            // the fetched source data on disk. Without one, the placeholder drawable itself is
            // loaded and fit-centered.
            if (Utils.isFilled(story.cover_photo)) {
                val requestOptions = RequestOptions.placeholderOf(R.drawable.ic_placeholder_book)
                        .error(R.drawable.ic_placeholder_book)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                        .skipMemoryCache(false)

                Glide.with(coverImage.context)
                    .load(story.cover_photo)
                    .apply(requestOptions)
                    .into(coverImage)
            } else {
                Glide.with(coverImage.context)
                    .load(R.drawable.ic_placeholder_book)
                    .apply(RequestOptions.fitCenterTransform())
                    .into(coverImage)
            }

            previewButton.setOnClickListener {
                listener?.onPreview(story)
            }
        }
    }
}
