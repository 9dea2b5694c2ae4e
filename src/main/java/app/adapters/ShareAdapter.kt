/*
 * Fills each row with the icon and the label that the PackageManager loads for a ResolveInfo. A
 * tap on a row is passed to the OnShareListener as that app's label and package name.
 * setShareListener must be given a non-null listener before any row is tapped, because the tap
 * handler dereferences it with !!.
 */
package app.adapters

import android.content.Context
import android.content.pm.ResolveInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevia.matrubharti.R

/**
 * Lists the apps that can receive a share, with their icon and label.
 */
class ShareAdapter(private val resolveInfoList: List<ResolveInfo>, private val context: Context) :
    RecyclerView.Adapter<ShareAdapter.ShareViewHolder>() {

    private var shareListener: OnShareListener? = null

    fun setShareListener(listener: OnShareListener?) {
        shareListener = listener
    }

    /**
     * The label is loaded again at tap time instead of being read from the row, so the callback
     * gets the same text the row shows.
     */
    private fun onShareItemClicked(resolveInfo: ResolveInfo, view: View) {
        shareListener!!.onShare(
            resolveInfo.loadLabel(context.packageManager).toString(),
            resolveInfo.activityInfo.packageName
        )
    }

    override fun getItemCount(): Int {
        return resolveInfoList.size
    }

    override fun onBindViewHolder(viewHolder: ShareViewHolder, position: Int) {
        val resolveInfo = resolveInfoList[position]
        // The icon and label are loaded from the PackageManager on every bind and are not cached.
        viewHolder.iconView.setImageDrawable(resolveInfo.loadIcon(context.packageManager))
        viewHolder.titleView.text = resolveInfo.loadLabel(context.packageManager)
        // This replaces any listener left from an app the recycled view showed before, so the tap
        // reports this row's ResolveInfo.
        viewHolder.itemView.setOnClickListener { view: View ->
            onShareItemClicked(
                resolveInfo,
                view
            )
        }
    }

    // Creating a new view holder
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ShareViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.share_intent_item_view, viewGroup, false)
        return ShareViewHolder(view)
    }

    /**
     * Nested rather than inner, so it holds no reference to the adapter.
     */
    class ShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val titleView: AppCompatTextView = itemView.findViewById(R.id.txtShare)
        val iconView: AppCompatImageView = itemView.findViewById(R.id.imgShare)

    }
    interface OnShareListener {
        fun onShare(title: String, packageName: String)
    }
}
