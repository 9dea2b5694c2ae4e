/*
 * Shows DraftStory items as author draft cards in a RecyclerView and passes the user's edit,
 * preview and delete choices to a DraftActionListener. Each bind fills a card from the story's
 * title, published date, cover and revision status, and the status decides which buttons appear.
 * The more icon opens a popup menu sized by measuring its rows, and the menu's picks go to the
 * listener; setSuppressMenu can stop that popup from showing. The listener is read when a click
 * happens, so it may be set after binding.
 */
package app.author.drafts

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListAdapter

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.DateFormatUtils
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.objects.DraftStory
import com.bralevia.matrubharti.objects.MyStoryMenuItem

import app.adapters.MyStoryMenuAdapter

import java.util.ArrayList

class DraftStoryAdapter(
    private val context: Context,
    private val stories: List<DraftStory>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Nullable; clicks and menu picks are ignored while it is null.
     */
    private var listener: DraftActionListener? = null
    // When set, the more menu popup is not shown.
    private var passThrough = false

    /**
     * Callbacks for card actions; onDelete also receives the story's index in the list.
     */
    interface DraftActionListener {
        fun onDelete(story: DraftStory, position: Int)
        fun onOtherMenuItem(story: DraftStory)
        /** onPreview() is called when the user clicks the preview button of a story card. */
        fun onPreview(story: DraftStory)

        fun onEdit(story: DraftStory)
    }

    override fun getItemCount(): Int = stories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_author_draft_story, parent, false)
        return DraftStoryViewHolder(view)
    }

    /**
     * The cast holds because onCreateViewHolder only creates DraftStoryViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DraftStoryViewHolder).bind(stories[position])
    }

    /**
     * Returns the value it was given, so callers can use it inline.
     */
    fun setSuppressMenu(value: Boolean): Boolean {
        passThrough = value
        return value
    }

    /**
     * Builds a new popup on every click, with a single Delete row, anchored to the tapped icon.
     */
    private fun showMoreMenu(view: ImageView, story: DraftStory) {
        val listPopupWindow = ListPopupWindow(context)
        val arrayList: MutableList<MyStoryMenuItem> = ArrayList()
        arrayList.add(MyStoryMenuItem(
            context.resources.getString(R.string.action_delete),
            R.drawable.ic_delete_story)
        )

        val myStoryMenuAdapter = MyStoryMenuAdapter(context, arrayList)
        listPopupWindow.setAnchorView(view)
        listPopupWindow.setAdapter(myStoryMenuAdapter)
        // The width is set from the widest measured row plus a padding resource.
        listPopupWindow.setWidth(measureContentWidth(myStoryMenuAdapter))
        // Position 0 is the Delete row; any other position goes to onOtherMenuItem.
        listPopupWindow.setOnItemClickListener { adapterView: AdapterView<*>?, view1: View?, position: Int, id: Long ->
            if (position == 0) {
                if (listener != null) {
                    listPopupWindow.dismiss()
                    // The index comes from indexOf, which searches by equality and gives -1 if the
                    // story is no longer in the list.
                    listener!!.onDelete(story, stories.indexOf(story))
                }
            } else if (listener != null) {
                listPopupWindow.dismiss()
                listener!!.onOtherMenuItem(story)
            }
            listPopupWindow.dismiss()
        }
        if (!passThrough) {
            listPopupWindow.show()
        }
    }

    /**
     * Measures every row with no size limit and returns the widest width plus the width_popup
     * integer resource. For rows 80 and 120 wide and a resource of 20, it returns 140; an empty
     * adapter gives just the resource value.
     */
    private fun measureContentWidth(listAdapter: ListAdapter): Int {
        var itemType = 0

        val widthMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        var maxWidth = 0
        var itemView: View? = null
        var frameLayout: FrameLayout? = null

        val count = listAdapter.count

        var i = 0
        while (i < count) {
            val positionType = listAdapter.getItemViewType(i)
            // A view is reused only for rows of the same view type; when the type changes, the
            // cached view is dropped so getView inflates a fresh one.
            if (positionType != itemType) {
                itemType = positionType

                itemView = null
            }
            // One parent is created lazily and passed to every getView call.
            if (frameLayout == null) {
                frameLayout = FrameLayout(context)
            }
            itemView = listAdapter.getView(i, itemView, frameLayout)
            itemView.measure(widthMeasureSpec, heightMeasureSpec)
            val itemWidth = itemView.measuredWidth
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth
            }
            i++
        }
        return maxWidth + context.resources.getInteger(R.integer.width_popup)
    }

    fun setListener(listener: DraftActionListener?) {
        this.listener = listener
    }

    /**
     * Looks up card views once per holder; bind resets visibility and click listeners each time,
     * since holders are recycled across stories.
     */
    private inner class DraftStoryViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val coverImage: AppCompatImageView = v.findViewById(R.id.ivCoverImg)
        private val rejectedReasonIcon: AppCompatImageView = v.findViewById(R.id.ivRejectedReason)
        private val dateTimeText: AppCompatTextView = v.findViewById(R.id.tvDateTime)
        private val storyNameText: AppCompatTextView = v.findViewById(R.id.tvStoryName)
        private val editButton: AppCompatButton = v.findViewById(R.id.btnEdit)
        private val previewButton: AppCompatButton = v.findViewById(R.id.btnPreview)
        private val moreMenuIcon: AppCompatImageView = v.findViewById(R.id.ivMoreMenu)

        fun bind(story: DraftStory) {
            storyNameText.text = story.ebook_title

            // The date line is hidden when the published date is blank. Otherwise it is
            // reformatted from yyyy-MM-dd HH:mm:ss to day - short month - year.
            if (Utils.isBlank(story.ebook_published_date)) {
                dateTimeText.visibility = View.GONE
            } else {
                dateTimeText.visibility = View.VISIBLE
                dateTimeText.text = DateFormatUtils.convertDate(story.ebook_published_date, "yyyy-MM-dd HH:mm:ss", "dd - MMM - yyyy")
            }
            // The placeholder drawable shows until the cover loads.
            Glide.with(coverImage.context)
                .load(story.cover_page)
                .apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_book))
                .into(coverImage)

            // The status decides the controls: no status hides all four. The draft status shows
            // edit, preview and more but hides the rejection icon. Any other status shows edit,
            // preview and more, and shows the rejection icon only when a reject reason exists.
            if (Utils.isFilled(story.ebook_revision_status)) {
                if (story.ebook_revision_status.equals("draft", true)) {
                    editButton.visibility = View.VISIBLE
                    previewButton.visibility = View.VISIBLE
                    rejectedReasonIcon.visibility = View.GONE
                    moreMenuIcon.visibility = View.VISIBLE

                    moreMenuIcon.setOnClickListener { showMoreMenu(moreMenuIcon, story) }

                    editButton.setOnClickListener {
                        listener?.onEdit(story)
                    }
                    previewButton.setOnClickListener {
                        listener?.onPreview(story)
                    }
                } else {

                    editButton.visibility = View.VISIBLE
                    previewButton.visibility = View.VISIBLE

                    if (Utils.isFilled(story.story_reject_reason)) {
                        rejectedReasonIcon.visibility = View.VISIBLE

                        // Tapping the icon shows the reason in a non-cancelable dialog with an OK
                        // button, shown only while the activity is not finishing.
                        rejectedReasonIcon.setOnClickListener {
                            if (Utils.isFilled(story.story_reject_reason)) {
                                val builder = AlertDialog.Builder(context)
                                builder.setMessage(story.story_reject_reason)
                                builder.setTitle(R.string.msg_reason_rejection)
                                builder.setCancelable(false)
                                builder.setPositiveButton(R.string.ok) { dialog, which -> dialog.dismiss() }
                                val alertDialog = builder.create()
                                try {
                                    if (!(context as Activity).isFinishing)
                                        alertDialog.show()
                                } catch (e: Exception) {
                                    alertDialog.show()
                                    e.printStackTrace()
                                }
                            }
                        }
                    } else {
                        // Hidden explicitly so a recycled holder does not keep the icon from an
                        // earlier rejected story.
                        rejectedReasonIcon.visibility = View.GONE
                    }

                    editButton.setOnClickListener {
                        listener?.onEdit(story)
                    }
                    previewButton.setOnClickListener {
                        listener?.onPreview(story)
                    }

                    moreMenuIcon.visibility = View.VISIBLE
                    moreMenuIcon.setOnClickListener {
                        showMoreMenu(moreMenuIcon, story)
                    }
                }
            } else {
                editButton.visibility = View.GONE
                previewButton.visibility = View.GONE
                rejectedReasonIcon.visibility = View.GONE
                moreMenuIcon.visibility = View.GONE
            }
        }
    }
}
