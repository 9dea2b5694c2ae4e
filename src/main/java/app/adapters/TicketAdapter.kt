/*
 * Lists support tickets as cards showing status, ticket id, last update time, category and an
 * unread message count. Resolved tickets get green status text and a highlighted card, and all
 * others get dark text and the normal card. Both branches set every color, so a recycled card
 * never keeps old styling. Tapping a card opens FeedbackInboxActivity for that ticket, clears its
 * unread count, redraws the list and sends a local "feedbackRead" broadcast.
 */
package app.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bralevia.matrubharti.FeedbackInboxActivity
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.objects.ViewTicketModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class TicketAdapter(
    private val context: Context?,
    private val data: List<ViewTicketModel>
) : RecyclerView.Adapter<TicketAdapter.TicketViewHolder>() {
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        val model = data[position]

        // Only the exact lowercase string "resolved" counts as resolved; any other status takes
        // the else branch.
        if (model.ticket_status == "resolved") {
            holder.statusView.text = model.ticket_status
            holder.statusView.setTextColor(
                ContextCompat.getColor(
                    context!!.applicationContext,
                    R.color.textColor_green
                )
            )
            holder.cardView.setCardBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.card_layout_background_selected
                )
            )
        } else {
            holder.statusView.setTextColor(
                ContextCompat.getColor(
                    context!!.applicationContext,
                    R.color.textColor_black_3
                )
            )
            holder.statusView.text = model.ticket_status
            holder.cardView.setCardBackgroundColor(
                ContextCompat.getColor(
                    context, R.color.card_layout_background
                )
            )
        }

        // For example, ticket id 42 shows as the ticket_id string followed by " : #42".
        holder.ticketIdView.text = context.getString(R.string.ticket_id) + " : #" + model.ticket_id
        holder.dateView.text = Utils.formatDateTime(model.ticket_updated_date)
        holder.categoryView.text = model.cat_content
        // Only an unread count of exactly "0" hides the badge. Any other string is shown as it is.
        if (model.unread_msg == "0") {
            holder.countView.text = ("")
            holder.countView.visibility = View.GONE
        } else {
            holder.countView.text = model.unread_msg
            holder.countView.visibility = View.VISIBLE
        }

        holder.itemLayout.setOnClickListener { v: View? ->
            val inbox = Intent(context, FeedbackInboxActivity::class.java)
            // The whole ticket model is passed under "data", with "isNew" set to false.
            inbox.putExtra("data", model)
            inbox.putExtra("isNew", false)
            ActivityCompat.startActivityForResult(
                context as Activity,
                inbox,
                200,
                null
            )
            // The count is cleared on the model after launch, so the badge is hidden on the
            // following redraw. notifyDataSetChanged rebinds every row, not just this one.
            model.unread_msg = "0"
            notifyDataSetChanged()
            val intent3 = Intent("feedbackRead")
            intent3.putExtra("action", 101)
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent3)
        }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        val view =
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_ticket_item_view, parent, false)
        return TicketViewHolder(view)
    }


    inner class TicketViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val statusView: AppCompatTextView =  view.findViewById(R.id.txt_ticket_status)
        val dateView: AppCompatTextView  = view.findViewById(R.id.txt_ticket_date)
        val categoryView: AppCompatTextView  = view.findViewById(R.id.txt_catogary)
        val ticketIdView: AppCompatTextView = view.findViewById(R.id.txt_ticket_id)
        val countView: AppCompatTextView = view.findViewById(R.id.txt_count)
        val cardView: CardView = view.findViewById(R.id.card_view_ticket)
        val itemLayout: LinearLayoutCompat = view.findViewById(R.id.ll_item_view)
    }
}
