/*
 * Supplies the feedback screen's tabs. Position 0 is the new-ticket form, and every other position
 * up to the caller's count is the ticket list.
 */
package app.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.feedback.FeedbackNewTicketFragment
import app.feedback.ViewTicketFragment

class TabPagerAdapter(fm: FragmentManager, private var count: Int) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int = count

    override fun getItem(position: Int): Fragment {
        return if (position == 0)
            FeedbackNewTicketFragment()
        else
            ViewTicketFragment()
    }
}
