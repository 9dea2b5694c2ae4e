/*
 * After the menu reports a deleted post, this listener removes the post from the activity's list,
 * notifies the adapter and dismisses the activity's progress dialog if it is still showing.
 * onDelete does nothing.
 */
package com.bralevia.matrubharti

import androidx.recyclerview.widget.RecyclerView
import app.base.ResourceIds
import app.screen.BitesMenu
import com.bralevia.matrubharti.bites.objects.PostList

class ProfileRemoveListener(private val list: PostList?, private val activity: ProfileNewActivity) : BitesMenu.OnDeleteListener {
    override fun onDelete() {

    }

    /**
     * position must be a valid index into activity.posts. Removal is skipped when list is null or
     * posts is empty, but the adapter is notified either way.
     */
    override fun onDeleteSuccess(position: Int) {
        if (list != null)
            if (activity.posts!!.size > 0) {
                activity.posts!!.removeAt(position)
            }
        activity.postAdapter?.notifyItemRemoved(position)
        activity.findViewById<RecyclerView>(ResourceIds.recyclerView).requestLayout()

        if (!activity.isFinishing && activity.progressDialog != null) {
            if (activity.progressDialog!!.isShowing) {
                activity.progressDialog!!.dismiss()
            }
        }
    }
}
