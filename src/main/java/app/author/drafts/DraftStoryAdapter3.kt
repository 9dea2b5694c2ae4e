/*
 * Binds a list of draft stories into RecyclerView rows that show a cover, title, creation date and
 * controls chosen by revision status. On every bind the holder first hides all optional views and
 * clears the row click, then shows only what the status calls for. Submitted and approved rows
 * open when tapped. Any other non-empty status shows edit and preview buttons, plus a
 * rejection-reason dialog when a reason is present. Taps are passed to an optional listener that
 * the host sets on the adapter.
 */
package app.author.drafts

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.DateFormatUtils
import com.bralevia.matrubharti.common.Ext
import com.bralevia.matrubharti.objects.DraftStory

class DraftStoryAdapter3(
    private val context: Context,
    private val storyList: List<DraftStory>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until the host sets it; every click handler calls it with a safe call, so taps do
     * nothing while it is null.
     */
    private var listener: OnDraftActionListener? = null

    interface OnDraftActionListener {
        fun onPreview(story: DraftStory)
        fun onEdit(story: DraftStory)
        fun onOpen(story: DraftStory)
    }

    /**
     * Click lambdas read this field when they fire, not when they are bound, so a listener set
     * after rows are bound still gets their events.
     */
    fun setOnDraftActionListener(listener: OnDraftActionListener?) {
        this.listener = listener
    }

    // Returns the given flag unchanged
    fun passThrough(value: Boolean): Boolean {
        return value
    }

    /**
     * Every viewType inflates the same row layout, and it is not attached to the parent because
     * the RecyclerView attaches it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_author_submitted_book,parent,false)
        return DraftViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds only because onCreateViewHolder always returns a DraftViewHolder.
        val story = storyList[position]
        (holder as DraftViewHolder).bind(story)
    }

    override fun getItemCount(): Int {
        return storyList.size
    }


    /**
     * It is inner so bind can reach the adapter's context and listener.
     */
    private inner class DraftViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val coverImage: AppCompatImageView = itemView.findViewById(R.id.ivCoverImg)
        private val rejectedIcon: AppCompatImageView = itemView.findViewById(R.id.ivRejectedReason)
        private val dateText: AppCompatTextView = itemView.findViewById(R.id.tvDateTime)
        private val titleText: AppCompatTextView = itemView.findViewById(R.id.tvStoryName)
        private val publishDateText: AppCompatTextView = itemView.findViewById(R.id.tvStoryPublishDate)
        private val statusText: AppCompatTextView = itemView.findViewById(R.id.tvStoryStatus)
        private val editButton: AppCompatButton = itemView.findViewById(R.id.btnEdit)
        private val previewButton: AppCompatButton = itemView.findViewById(R.id.btnPreview)


        fun bind(story: DraftStory) {
            titleText.text = story.ebook_title
            // The creation timestamp is parsed with a pattern of date, then 24-hour time, and
            // shown as day, short month name and year.
            dateText.text = DateFormatUtils.convertDate(
                story.ebook_created_date,
                "yyyy-MM-dd HH:mm:ss",
                "dd - MMM - yyyy"
            )

            // The placeholder drawable fills the cover while the image loads.
            Glide.with(context)
                .load(story.cover_page)
                .apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_book))
                .into(coverImage)

            // Holders are recycled, so every optional view is hidden and the row click is cleared
            // here. Without this, a row could keep the buttons or tap action of an earlier story.
            rejectedIcon.visibility = View.GONE
            editButton.visibility = View.GONE
            statusText.visibility = View.GONE
            publishDateText.visibility = View.GONE
            previewButton.visibility = View.GONE
            itemView.setOnClickListener(null)
            // With an empty status the row keeps only cover, title and date, with no row click;
            // the preview button stays hidden.
            if (Ext.isFilled(story.ebook_revision_status)) {
                statusText.visibility = View.VISIBLE
                statusText.text = story.ebookStatus
                // When story is in submitted
                if (story.ebook_revision_status.equals("submitted", true)) {
                    previewButton.visibility = View.GONE
                    statusText.setTextColor(ContextCompat.getColor(context, R.color.textColor_black))
                    itemView.setOnClickListener { listener?.onOpen(story) }
                    // When Story is approved and show release date
                } else if (story.ebook_revision_status.equals(
                        "approved",
                        true
                    ) || story.ebook_revision_status.equals("editor_approve", true)
                ) {
                    previewButton.visibility = View.GONE
                    statusText.setTextColor(ContextCompat.getColor(context, R.color.textColor_green))
                    // The release line appears only when this check passes; otherwise the approved
                    // row shows just the green status.
                    if (Ext.isDatePresent(story.ebook_published_date)) {
                        publishDateText.visibility = View.VISIBLE
                        publishDateText.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.textColor_green
                            )
                        )
                        // The localized release label and the reformatted publish date are shown
                        // on two lines.
                        publishDateText.text = context.getString(R.string.title_releasing_on) + "\n" +
                                DateFormatUtils.convertDate(
                                    story.ebook_published_date,
                                    "yyyy-MM-dd HH:mm:ss",
                                    "dd - MMM - yyyy"
                                )
                    }
                    itemView.setOnClickListener { listener?.onOpen(story) }
                    // When story is Rejected
                } else {
                    // This branch takes every non-empty status that is not submitted, approved or
                    // editor_approve, not just rejected ones. These rows get no row click, only
                    // edit and preview.
                    previewButton.visibility = View.VISIBLE
                    editButton.visibility = View.VISIBLE
                    statusText.setTextColor(ContextCompat.getColor(context, R.color.textColor_red))

                    // When story is rejected and reject reason is available
                    if(Ext.isFilled(story.story_reject_reason)){
                        rejectedIcon.visibility = View.VISIBLE
                        // Each bind sets a new click handler, and each handler captures the reason
                        // of the story bound at that time.
                        rejectedIcon.setOnClickListener {
                            val alertDialog = AlertDialog.Builder(context)
                            alertDialog.setMessage(story.story_reject_reason)
                            alertDialog.setTitle(R.string.msg_reason_rejection)
                            // Back and outside taps cannot close the dialog; only its OK button
                            // dismisses it.
                            alertDialog.setCancelable(false)
                            alertDialog.setPositiveButton(R.string.ok, { dialogInterface, _ ->
                                dialogInterface.dismiss()
                            })
                            val alert11 = alertDialog.create()
                            try {
                                // The dialog is skipped when the hosting Activity is finishing. If
                                // the context is not an Activity, the cast throws and the catch
                                // block shows the dialog anyway.
                                if ((context as Activity).isFinishing) {
                                } else {
                                    alert11.show()
                                }
                            } catch (e: Exception) {
                                alert11.show()
                                e.printStackTrace()
                            }
                        }
                    } else {//When story is rejected and  reject reason is not available
                        rejectedIcon.visibility = View.GONE
                    }

                    // Both listeners are set only in this branch. In the other branches these
                    // buttons stay hidden, so they cannot be tapped.
                    editButton.setOnClickListener { listener?.onEdit(story) }
                    previewButton.setOnClickListener { listener?.onPreview(story) }
                }
            }
        }
    }


}
