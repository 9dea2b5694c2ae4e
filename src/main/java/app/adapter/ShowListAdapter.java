/*
 * Adapter for a list of show covers: each row loads the show's landscape cover through Glide with
 * shared request options and shows a logo overlay only for shows flagged by isVishesh. Cover and
 * logo taps are reported separately through OnShowClickListener. setClickListener must install
 * that listener before any tap, because the handlers in the holder call it without a null check.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.vishesh.model.ShowModel;

import java.util.ArrayList;

/**
 * A class that represents an adapter for displaying the show covers.
 */

public class ShowListAdapter extends RecyclerView.Adapter {
    private OnShowClickListener clickListener;
    private RequestOptions requestOptions;
    private ArrayList<ShowModel> items;

    public ShowListAdapter(@NonNull final Context context, @NonNull ArrayList<ShowModel> items) {
        this.items = items;

        // One placeholder serves both while the image loads and when loading fails.
        final Drawable placeHolder = ContextCompat.getDrawable(context, R.drawable.ic_placeholder_video);

        // Built once and shared by every holder: center-crop first, then corners rounded with
        // radius 10 pixels, so the crop fills the view before the corners are cut.
        requestOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(10))
                .placeholder(placeHolder)
                .error(placeHolder);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {

        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_suggestion_horizontal, parent, false);
        VideoViewHolder holder = new VideoViewHolder(rootView);
        return holder;
    }

    public void setClickListener(OnShowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        VideoViewHolder viewHolder = (VideoViewHolder) holder;

        ShowModel showModel = items.get(position);
        viewHolder.bind(showModel);
    }

    private final class VideoViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView logoImage;
        private final AppCompatImageView coverImage;


        VideoViewHolder(final View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.ivCover);
            logoImage = itemView.findViewById(R.id.ivVisheshLogo);

            // Handlers are attached once per holder and read getAdapterPosition at tap time, so a
            // recycled holder reports its current position rather than the one it was created for.
            coverImage.setOnClickListener(view -> clickListener.onCoverClick(view, getAdapterPosition()));
            logoImage.setOnClickListener(this::handleLogoClick);

        }

        private void bind(ShowModel showModel) {

            // Glide is bound to the view's context, so the request follows that context's
            // lifecycle.
            Glide.with(coverImage.getContext())
                    .applyDefaultRequestOptions(requestOptions)
                    .load(showModel.getCoverLandscape())
                    .into(coverImage);

            if (showModel.isVishesh()) {
                logoImage.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the logo's space, so covers line up whether or
                // not the logo shows.
                logoImage.setVisibility(View.INVISIBLE);
            }


        }

        private void handleLogoClick(View view) {
            clickListener.onLogoClick(view, getAdapterPosition());
        }
    }

    /**
     * Positions are adapter positions in this list; CarouselAdapter maps a cover tap back to the
     * ShowModel at that index.
     */
    public interface OnShowClickListener {
        void onLogoClick(View view, int position);

        void onCoverClick(View view, int position);
    }
}
