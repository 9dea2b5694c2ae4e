/*
 * Holds the caller's show list without copying, plus one RequestOptions built at construction that
 * every bind reuses, so all covers share the same crop, rounded corners and placeholder. Binding
 * loads the landscape cover and toggles the logo. The click listener set on each holder looks up
 * the show by the row's current adapter position.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.vishesh.model.ShowModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * The video results of SearchResultFragment (list type 4): one cover per show, with the Vishesh
 * logo on premium shows. A tap on a row reports the show to the OnVideoClickListener.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    private final List<ShowModel> videos;
    /**
     * Built once because the placeholder drawable and the transforms are the same for every row.
     */
    private final RequestOptions requestOptions;
    private OnVideoClickListener listener;

    public VideoListAdapter(Context context, List<ShowModel> videos) {
        this.videos = videos;
        Drawable placeHolder = ContextCompat.getDrawable(context, R.drawable.ic_placeholder_video);
        // CenterCrop runs before RoundedCorners, so the 10-pixel radius is cut on the cropped
        // frame rather than the raw image; the same drawable serves as both placeholder and error
        // image.
        requestOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(10))
                .placeholder(placeHolder)
                .error(placeHolder);
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_suggestion_horizontal, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        ShowModel show = videos.get(position);
        Glide.with(holder.coverImage.getContext())
                .applyDefaultRequestOptions(requestOptions)
                .load(show.getCoverLandscape())
                .into(holder.coverImage);
        // INVISIBLE rather than GONE keeps the logo's space, so the layout doesn't shift between
        // premium and other shows; it is set on every bind so a recycled row never keeps a stale
        // logo.
        holder.logoImage.setVisibility(show.isVishesh() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        final AppCompatImageView coverImage;
        final AppCompatImageView logoImage;

        VideoViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.ivCover);
            logoImage = itemView.findViewById(R.id.ivVisheshLogo);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Taps while the position is NO_POSITION, or with no listener set, are ignored.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onVideoClick(v, position, videos.get(position));
                }
            });
        }
    }

    public interface OnVideoClickListener {
        void onVideoClick(View view, int position, ShowModel show);
    }
}
