/*
 * Shows an author's published stories as cards with cover, chapter count, title, last release
 * date, rating and download counts, and sends button taps to an OnNovelActionListener. bind fills
 * one card from a PublishedStory and attaches click handlers that capture that story, so each
 * callback receives the object for the row that was tapped. The listener is optional: with none
 * set, taps do nothing. bind also sets the type of the story object held in the list to "Series".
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
import com.bumptech.glide.request.RequestOptions
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.DateFormatUtils
import com.bralevia.matrubharti.common.NumberFormatUtils
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.objects.PublishedStory

class NovelListAdapter(val context:Context,private val storyList: List<PublishedStory>) : RecyclerView.Adapter<NovelListAdapter.StoryViewHolder>()  {

    /**
     * Optional. Every handler calls it with ?., so taps are ignored while it is null.
     */
    private var itemClickListener: OnNovelActionListener? = null

    override fun getItemCount()= storyList.size

    override fun onBindViewHolder(holder: StoryViewHolder, position: Int) {
        // Any exception thrown while binding is printed and swallowed. A failing row stays on
        // screen with whatever values bind had set before the throw, including leftovers from the
        // story a recycled view showed earlier.
        try {
            holder.bind(storyList[position])
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_author_published_story, parent, false)
        return StoryViewHolder(view)
    }


    fun setItemClickListener(itemClickListener: OnNovelActionListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Each method receives the PublishedStory of the row whose control was tapped.
     */
    interface OnNovelActionListener {
        fun onAddChapter(series: PublishedStory)
        fun onShare(series: PublishedStory)
        fun onItemClick(series: PublishedStory)

        /**
         * Declared nullable, though the only caller here always passes the bound story.
         */
        fun onEdit(series: PublishedStory?)
    }

    /**
     * Inner, so that its handlers can reach the adapter's context and itemClickListener.
     */
    inner class StoryViewHolder(v: View) :RecyclerView.ViewHolder(v){
        private val coverImageView:AppCompatImageView
        private val chapterCountView:AppCompatTextView
        private val storyNameView:AppCompatTextView
        private val dateTimeView:AppCompatTextView
        private val ratingBar:AppCompatRatingBar
        private val ratingsTextView:AppCompatTextView
        private val downloadsTextView:AppCompatTextView
        private val addChapterButton:AppCompatButton
        private val editButton:AppCompatButton
        private val shareButton:AppCompatButton
        private val shareImageView:AppCompatImageView
        private val ratingDownloadLayout: RelativeLayout


        init {
            coverImageView = v.findViewById(R.id.ivCoverImg)
            chapterCountView = v.findViewById(R.id.tvChaptCount)
            storyNameView = v.findViewById(R.id.tvStoryName)
            dateTimeView = v.findViewById(R.id.tvDateTime)
            ratingBar = v.findViewById(R.id.rbRatingBar)
            ratingsTextView = v.findViewById(R.id.tvRatings)
            downloadsTextView = v.findViewById(R.id.tvDownloads)
            addChapterButton = v.findViewById(R.id.btnAddCap)
            editButton = v.findViewById(R.id.btnEdit)
            shareButton = v.findViewById(R.id.btnShare)
            shareImageView = v.findViewById(R.id.ibShare)
            ratingDownloadLayout = v.findViewById(R.id.rlRatingDownload)
            // Makes the rating bar display-only, so touching it cannot change the shown rating.
            ratingBar.setIsIndicator(true)
        }

        private fun onEditClicked(
            series: PublishedStory,
            view: View?
        ) {
            itemClickListener?.onEdit(series)
        }

        private fun onItemRowClicked(
            series: PublishedStory, view: View?
        ) {
            itemClickListener?.onItemClick(series)
        }

        private fun onAddChapterClicked(
            series: PublishedStory, view: View?
        ) {
            itemClickListener?.onAddChapter(series)
        }

        private fun onShareClicked(
            series: PublishedStory, view: View?
        ) {
            itemClickListener?.onShare(series)
        }

        /**
         * Visibilities are set on every call because views are recycled between stories, and a
         * value left from an earlier story would otherwise stay.
         */
        fun bind(story:PublishedStory){
                // On this card, sharing goes through shareImageView. The share button is hidden
                // and never given a listener.
                shareButton.visibility = View.GONE
                shareImageView.visibility = View.VISIBLE
                editButton.visibility = View.VISIBLE
                // Listeners are attached again on each bind so they capture the current story
                // rather than one shown earlier in this recycled view.
                editButton.setOnClickListener { view:View ->onEditClicked(story,view) }
                // Changes the list's own object, so every story this adapter binds ends up with
                // type "Series".
                story.type="Series"
                addChapterButton.visibility = View.VISIBLE
                storyNameView.text = story.getSeriesTitle()
                // A null rating count or download total is treated as zero. When both are
                // zero the whole block is hidden. Otherwise each part is hidden on its own when
                // its value is zero.
                if ((story.getRating_count()?.toInt() ?: 0) == 0 && (story.getTotal_download()?.toInt() ?: 0) == 0) {
                    ratingDownloadLayout.visibility = View.GONE
                } else {
                    ratingDownloadLayout.visibility = View.VISIBLE
                    if((story.getRating_count()?.toInt() ?: 0) == 0){
                        ratingsTextView.visibility = View.GONE
                        ratingBar.visibility = View.GONE
                    }else {
                        ratingsTextView.visibility = View.VISIBLE
                        ratingBar.visibility = View.VISIBLE
                        // The !! here cannot fail, since this branch runs only when the rating
                        // count is non-null and not zero.
                        ratingsTextView.text = String.format(
                            context.getString(R.string.format_my_published_story_rating_count),
                            NumberFormatUtils.format(story.getRating_count()!!.toLong())
                        )
                        // The bar's rating is set only when Utils.isFilled accepts the average
                        // string.
                        if (Utils.isFilled(story.getRating_avg())) {
                            ratingBar.rating = story.getRating_avg()!!.toFloat()
                        }
                    }
                    if((story.getTotal_download()?.toInt() ?: 0) == 0) {
                        downloadsTextView.visibility = View.GONE
                    }else{
                        downloadsTextView.visibility = View.VISIBLE
                        downloadsTextView.text = NumberFormatUtils.format(story.getTotal_download()!!.toLong())
                    }
                }
                dateTimeView.text = DateFormatUtils.convertDate(
                    story.getLast_released(),
                    "yyyy-MM-dd HH:mm:ss",
                    "dd - MMM - yyyy"
                )


            // Glide loads the cover asynchronously into coverImageView and shows
            // ic_placeholder_book until the image arrives.
            Glide.with(context)
                .load(story.getCover_page())
                .apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_book))
                .into(coverImageView)
            chapterCountView.visibility = View.VISIBLE
            // Example: a count of 12 gives "12 " followed by the R.string.chapter text.
            chapterCountView.text = story.getBooks_count().toString() + " " + context.getString(R.string.chapter)
            // A tap on the card itself goes to onItemClick, while the add-chapter and share taps
            // go to their own callbacks, each with the same captured story.
            itemView.setOnClickListener { view:View -> onItemRowClicked(story, view) }
            addChapterButton.setOnClickListener { view:View -> onAddChapterClicked(story, view) }
            shareImageView.setOnClickListener { view:View -> onShareClicked(story, view) }

        }

    }
}
