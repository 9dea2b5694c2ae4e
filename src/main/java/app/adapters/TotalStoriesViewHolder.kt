/*
 * Holds the views of a total-stories row: a count, a label and an analytics layout. Each is looked
 * up once by id and is null when the inflated layout lacks that id.
 */
package app.adapters

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevia.matrubharti.R

class TotalStoriesViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
    val countView: TextView? = rootView.findViewById<TextView>(R.id.tvCountTotalStories)
    val totalStoriesView: TextView? = rootView.findViewById<TextView>(R.id.tvTotalStories)
    val analyticsLayout: LinearLayout? =
        rootView.findViewById<LinearLayout>(R.id.llTotalStoriesAnalytics)
}
