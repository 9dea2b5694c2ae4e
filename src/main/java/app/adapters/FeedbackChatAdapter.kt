/*
 * Displays a feedback conversation in which each message may carry HTML text, an image, or both.
 * User messages use the sent layout and admin messages use the received layout. getItemViewType
 * picks the layout from the sender, and onCreateViewHolder inflates it into the shared
 * ChatViewHolder. onBindViewHolder then fills in the text, date and image and wires the image to a
 * full-screen preview.
 */
package app.adapters

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bralevia.matrubharti.FullImagePreviewActivity
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.objects.FeedbackChatModel

class FeedbackChatAdapter(val context: Context, chatViewTypeList: List<FeedbackChatModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val messages: List<FeedbackChatModel> = chatViewTypeList
    private val viewTypeSent = 1
    private val viewTypeReceived = 2
    private val senderUser = "user"
    private val senderAdmin = "admin"

    /**
     * Used for both layouts, so each layout must define img_feedback, txt_msg and txt_date.
     */
    class ChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.img_feedback)
        val message: TextView = view.findViewById(R.id.txt_msg)
        val date: TextView = view.findViewById(R.id.txt_date)
    }

    private fun openImagePreview(model: FeedbackChatModel, view: View?) {
        val intent = Intent(context, FullImagePreviewActivity::class.java)
        intent.putExtra("extraImageTitle", context.getString(R.string.help_and_feedback))
        intent.putExtra("extraImageLink", model.msg_file_name)
        // The context passed in may not be an Activity, and starting an activity from a
        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun getItemCount(): Int = messages.size

    /**
     * Maps sender "user" to 1 and "admin" to 2. Any other sender, including null, gives -1, which
     * onCreateViewHolder rejects with IllegalArgumentException.
     */
    override fun getItemViewType(position: Int): Int {
        val message = messages[position]
        return if (message.msg_sender == senderUser) {
            viewTypeSent
        } else if (message.msg_sender == senderAdmin) {
            viewTypeReceived
        } else {
            -1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = messages[position]
        (holder as ChatViewHolder).apply {
            // Null or empty text clears and hides the message view, so a recycled row does not
            // keep showing the previous message.
            if (model.msg_text != null && model.msg_text != "") {
                message.text = Html.fromHtml(model.msg_text)
                message.visibility = View.VISIBLE
            } else {
                message.text = ""
                message.visibility = View.GONE
            }
            date.text = Utils.formatDateTime(model.msg_created_on)
            if (model.msg_file_name != null && model.msg_file_name != "") {
                image.visibility = View.VISIBLE
                // Images are center-cropped with 36-pixel rounded corners. The book placeholder
                // shows while loading and when loading fails.
                val requestOptions = RequestOptions()
                    .transform(CenterCrop(), RoundedCorners(36))
                    .placeholder(R.drawable.ic_placeholder_book)
                    .error(R.drawable.ic_placeholder_book)
                Glide.with(image.context).applyDefaultRequestOptions(requestOptions).load(model.msg_file_name).into(image)
            } else {
                image.visibility = View.GONE
            }
            // Set on every bind. When the image is gone it cannot be tapped, so the preview only
            // opens for rows that show an image.
            image.setOnClickListener {
                openImagePreview(model, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        if (viewType == viewTypeSent) {
            val view = LayoutInflater.from(context).inflate(R.layout.feedback_chat_list_item_send, parent, false)
            return ChatViewHolder(view)
        } else if (viewType == viewTypeReceived) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.feedback_chat_list_item_receive, parent, false)
            return ChatViewHolder(view)
        } else {
            throw IllegalArgumentException("Invalid view type")
        }
    }
}
