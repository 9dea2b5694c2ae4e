/*
 * Shows four fixed statistic cards from one CardData: stories, views, rating count and downloads.
 * Each card has its own background, a formatted number and a label, and the position alone decides
 * which field a card shows.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.format.NumberFormatter
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.ws.callback.CardData

class StatsAdapter(private val context: Context, private val data: CardData) : RecyclerView.Adapter<TotalStoriesViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TotalStoriesViewHolder {
        // Inflates with the adapter's own context rather than the parent's, so resources and theme
        // come from the context passed to the constructor.
        val view = LayoutInflater.from(context).inflate(R.layout.item_crashlytics, parent, false)
        return TotalStoriesViewHolder(view)
    }

    override fun onBindViewHolder(holder: TotalStoriesViewHolder, position: Int) {
        // Each position maps to one field; for example, position 1 shows total_view with the views
        // label. analyticsLayout is dereferenced with !!, so a holder without that layout throws,
        // while missing text views are skipped.
        when (position) {
            0 -> {
                holder.analyticsLayout!!.background = context.getDrawable(R.drawable.ic_total_stories)
                holder.countView?.text = NumberFormatter.format(data.total_books)
                holder.totalStoriesView?.text = context.getString(R.string.lbl_stories_analytics)
            }
            1 -> {
                holder.analyticsLayout!!.background = context.getDrawable(R.drawable.ic_total_views)
                holder.countView?.text = NumberFormatter.format(data.total_view)
                holder.totalStoriesView?.text = context.getString(R.string.lbl_views_analytics)
            }
            2 -> {
                holder.analyticsLayout!!.background = context.getDrawable(R.drawable.ic_total_rating)
                holder.countView?.text = NumberFormatter.format(data.rating_count)
                holder.totalStoriesView?.text = context.getString(R.string.lbl_rating_analytics)
            }
            3 -> {
                holder.analyticsLayout!!.background = context.getDrawable(R.drawable.ic_total_downloads)
                holder.countView?.text = NumberFormatter.format(data.total_download)
                holder.totalStoriesView?.text = context.getString(R.string.lbl_download_analytics)
            }
        }
    }

    /**
     * Must match the four branches above; a larger count would produce rows that bind no content.
     */
    override fun getItemCount(): Int = 4
}
