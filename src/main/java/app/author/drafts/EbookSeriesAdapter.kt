package app.author.drafts

import android.content.Context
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
import com.bralevia.matrubharti.objects.EbookSeries

/**
 * Lists the episodes of one published series as cards with a cover, title, created and published
 * dates and status. Preview, detail and update taps go to the listener.
 */
class EbookSeriesAdapter(
    private val context: Context,
    private val episodes: List<EbookSeries>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until setListener is called; until then, card taps do nothing.
     */
    private var listener: Listener? = null

    interface Listener {
        fun onPreviewClick(series: EbookSeries)
        fun onBookDetailClick(series: EbookSeries)
        fun onUpdateClick(series: EbookSeries)
    }

    override fun getItemCount(): Int = episodes.size

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_author_series_episode, parent, false)
        return EpisodeViewHolder(view)
    }

    /**
     * onCreateViewHolder only creates EpisodeViewHolder, so the cast holds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as EpisodeViewHolder).bind(episodes[position])
    }

    /**
     * Passing null turns the card actions into no-ops.
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * An inner class, so taps read the adapter's current listener and the image loads use its
     * context.
     */
    private inner class EpisodeViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val coverImage: AppCompatImageView = v.findViewById(R.id.ivCoverImg)
        private val titleText: AppCompatTextView = v.findViewById(R.id.tvStoryName)
        private val createdDateText: AppCompatTextView = v.findViewById(R.id.tvDateTime)
        private val publishedDateText: AppCompatTextView = v.findViewById(R.id.tvStoryPublishDate)
        private val statusText: AppCompatTextView = v.findViewById(R.id.tvStoryStatus)
        private val previewButton: AppCompatButton = v.findViewById(R.id.btnPreview)
        private val detailButton: AppCompatButton = v.findViewById(R.id.btnDetail)
        private val updateButton: AppCompatButton = v.findViewById(R.id.btnEdit)

        fun bind(series: EbookSeries) {
            titleText.text = series.ebook_title
            // Dates arrive as yyyy-MM-dd HH:mm:ss and are shown as day, short month and year.
            createdDateText.text = DateFormatUtils.convertDate(
                series.ebook_created_date,
                "yyyy-MM-dd HH:mm:ss",
                "dd MMM, yyyy"
            )
            // The published line and the detail action only make sense once the episode is live;
            // both are set in each branch so a recycled card never keeps the other state.
            if (series.isIs_published && Utils.isFilled(series.ebook_published_date)) {
                publishedDateText.visibility = View.VISIBLE
                publishedDateText.text = DateFormatUtils.convertDate(
                    series.ebook_published_date,
                    "yyyy-MM-dd HH:mm:ss",
                    "dd MMM, yyyy"
                )
                detailButton.visibility = View.VISIBLE
            } else {
                publishedDateText.visibility = View.GONE
                detailButton.visibility = View.GONE
            }
            // The status text is shown as it arrives, without mapping.
            statusText.text = series.ebook_status

            // Without a cover the placeholder itself is loaded, so a recycled card never keeps
            // another episode's cover.
            if (Utils.isFilled(series.cover_page)) {
                Glide.with(context)
                    .load(series.cover_page)
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_book).error(R.drawable.ic_placeholder_book))
                    .into(coverImage)
            } else {
                Glide.with(context)
                    .load(R.drawable.ic_placeholder_book)
                    .into(coverImage)
            }

            // The listener is read at click time, so setListener after binding still takes effect.
            previewButton.setOnClickListener { listener?.onPreviewClick(series) }
            // The detail button is GONE unless the episode is published with a date, so
            // onBookDetailClick can only fire for such episodes.
            detailButton.setOnClickListener { listener?.onBookDetailClick(series) }
            updateButton.setOnClickListener { listener?.onUpdateClick(series) }
        }
    }
}
