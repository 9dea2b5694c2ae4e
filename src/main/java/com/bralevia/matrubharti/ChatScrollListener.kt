/*
 * Triggers loading of further messages when adapter position 0 is completely visible, which the
 * activity's reverse layout places at the bottom edge.
 */
package com.bralevia.matrubharti

import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralevia.matrubharti.common.Utils

class ChatScrollListener(
        private val mLayoutManager: LinearLayoutManager,
        private val activity: FeedbackInboxActivity,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val firstVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition()
        if (firstVisibleItemPosition == 0 && activity.canLoadMore) {
            if (Utils.isNetworkAvailable(activity.baseContext)) {
                // For a new ticket totalCount stays 0, so nothing is fetched.
                if (activity.totalCount > activity.loadedCount) {
                    activity.findViewById<ProgressBar>(R.id.pbBottom).visibility = View.VISIBLE
                    // Cleared before the request so repeated scroll events cannot start a second
                    // one; a successful response in fetchMessages recomputes it.
                    activity.canLoadMore = false
                    activity.fetchMessages()
                }
            } else {
                activity.showToastRes(R.string.msg_no_internet)
            }
        }
    }
}
