/*
 * Shows posts as rounded thumbnails and opens a detail screen when one is tapped. onBindViewHolder
 * takes the first attachment and loads its file_path for image types or its file_thumb otherwise,
 * through shared Glide options. It shows the play icon only for non-image attachments.
 * notifyPostClick separately guesses the media kind from the first attachment's file extension. It
 * starts BitesVideoDetailActivity for video MIME types and BitesDetailActivity in every other
 * case, passing the post under the "PostList" extra.
 */
package adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.bites.BitesDetailActivity
import com.bralevia.matrubharti.bites.BitesVideoDetailActivity
import com.bralevia.matrubharti.bites.objects.PostList
import com.bralevia.matrubharti.bites.objects.Post_Attachement
import com.bralevia.matrubharti.common.Utils

class PostAdapter(
    private val context: Context,
    private val posts: List<PostList>
) : RecyclerView.Adapter<PostAdapter.PostViewHolder>() {

    /**
     * Shared by every row: crop to the view, then round the corners with a radius of 10 pixels,
     * and show the book drawable both while loading and on error.
     */
    private val options: RequestOptions = RequestOptions()
        .transforms(CenterCrop(), RoundedCorners(10))
        .placeholder(R.drawable.ic_placeholder_book)
        .error(R.drawable.ic_placeholder_book)

    private fun notifyPostClick(category: PostList, view: View) {
        // The video check runs only when postImages is non-null and non-empty and the first
        // attachment has a filled file name; any other post falls to the plain detail screen.
        if (category.postImages != null && category.postImages.size>0 && Utils.isFilled((category.postImages[0] as Post_Attachement).file)
        ) {
            val fileName = (category.postImages[0] as Post_Attachement).file
            // Example: "clip.mp4" gives extension "mp4", which maps to "video/mp4" and opens the
            // video screen; an unknown extension maps to null and opens BitesDetailActivity.
            val extension = MimeTypeMap.getFileExtensionFromUrl(fileName)
            val mime = MimeTypeMap.getSingleton()
            val mimeType = mime.getMimeTypeFromExtension(extension)
            if (mimeType != null && mimeType.contains("video")) {
                val intent = Intent(context, BitesVideoDetailActivity::class.java)
                intent.putExtra("PostList", category)
                context.startActivity(intent)
            } else {
                val intent = Intent(context, BitesDetailActivity::class.java)
                intent.putExtra("PostList", category)
                context.startActivity(intent)
            }
        } else {
            val intent = Intent(context, BitesDetailActivity::class.java)
            intent.putExtra("PostList", category)
            context.startActivity(intent)
        }
    }

    override fun getItemCount() = posts.size

    override fun onBindViewHolder(viewHolder: PostViewHolder, i: Int) {
        // Reads the post by the holder's adapterPosition rather than the i argument.
        val post: PostList = posts[viewHolder.adapterPosition]

        if (post.postImages == null || post.postImages.size == 0) {
            // With no attachment the cover still gets a new load request, replacing any request a
            // recycled row had, and the play icon is hidden.
            Glide.with(context).load("").apply(options).into(viewHolder.cover)
            viewHolder.playButton.visibility = View.GONE
        } else {
            val postAttachement = post.postImages[0]

            // Example: file_type "image/jpeg" loads file_path, while "video/mp4" loads file_thumb.
            // The tap handler decides by file extension instead of file_type.
            val filePath = if (postAttachement.file_type.contains("image")){
                postAttachement.file_path
            }else{
                postAttachement.file_thumb
            }

            Glide.with(context).load(filePath).apply(options).into(viewHolder.cover)
            if (postAttachement.file_type.contains("image")){
                viewHolder.playButton.visibility = View.GONE
            }else{
                viewHolder.playButton.visibility = View.VISIBLE
            }
        }

        // The click handler is reset on each bind, so it always carries the post currently shown
        // in this row.
        viewHolder.itemView.setOnClickListener {
            notifyPostClick(post,it)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): PostViewHolder {
        return PostViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_bites_category_sub_list, viewGroup, false)
        )
    }

    inner class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover:AppCompatImageView = itemView.findViewById(R.id.imgCover)
        val playButton:AppCompatImageView = itemView.findViewById(R.id.imgPlay)
    }
}
