/*
 * Displays each Sticker's sticker_image in a RecyclerView row through Glide, using
 * ImageOptions.defaultOptions as the request defaults. There is a single row type and no click
 * handling. onCreateViewHolder inflates item_sticker, and the holder keeps its image view for
 * onBindViewHolder to load into.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.bites.objects.Sticker
import com.bralevia.matrubharti.common.ImageOptions
import java.util.ArrayList

class StickerAdapter(

    private val stickers: ArrayList<Sticker>

) : RecyclerView.Adapter<StickerAdapter.StickerViewHolder>() {

    override fun getItemCount(): Int {
        return stickers.size
    }

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        // Each bind starts a new load into the holder's image view, replacing the request of any
        // sticker a recycled holder showed before.
        Glide.with(holder.image.context).applyDefaultRequestOptions(ImageOptions.defaultOptions).load(stickers.get(position).sticker_image).into(holder.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sticker, parent, false)
        return StickerViewHolder(view)
    }

    /**
     * View Holder
     */
    class StickerViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val image: AppCompatImageView = view.findViewById(R.id.imageView)
    }
}
