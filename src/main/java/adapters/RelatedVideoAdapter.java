/*
 * Shows related posts as cover images, each taken from the first image thumbnail of a post. Image
 * options are built once in the constructor, with center cropping and a white-tinted square
 * placeholder. Binding goes through the holder's bindPost method. Taps on a row's root layout go
 * to the click listener with the adapter position.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.PostList;
import com.bralevia.matrubharti.common.BaseViewHolder;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.Utils;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class RelatedVideoAdapter extends RecyclerView.Adapter {


    /**
     * Replaced by the constructor's list, which the adapter then reads directly rather than
     * copying.
     */
    private List<PostList> posts = new ArrayList<>();
    private RelatedVideoClickListener listener;

    private RequestOptions requestOptions;

    public RelatedVideoAdapter(List<PostList> items, Context context, RecyclerView recyclerView) {
        posts = items;
        MessageHelper badgeHelper = new MessageHelper(context);

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_placeholder_square);
        // The placeholder is tinted white before being used for both the loading and error states.
        drawable.setTint(Color.WHITE);

        // Center crop fills the cover and trims any overflow; the same tinted drawable serves as
        // placeholder and error image.
        requestOptions = new RequestOptions()
                .transform(new CenterCrop())
                .placeholder(drawable)
                .error(drawable);
        int padding = Utils.systemDpToPx(24);
        int imageWith = (Utils.getScreenWidth(context) - padding) / 2;

    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    public void setOnItemClickListener(RelatedVideoClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only one view type is created, so every holder here is a RelatedVideoViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ((RelatedVideoViewHolder) holder).bindPost(posts.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bites_video_related, parent, false);
        return new RelatedVideoViewHolder(view);
    }

    /**
     * Inner class so the click handler and bindPost can reach the adapter's listener and request
     * options.
     */
    public class RelatedVideoViewHolder extends BaseViewHolder<PostList> {

        private ConstraintLayout root;
        private AppCompatImageView cover;

        public RelatedVideoViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.rlMain);
            cover = itemView.findViewById(R.id.ivCover);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, getAdapterPosition());
                }
            });
        }

        /**
         * Returns the root layout found by id, which is also the view that receives clicks.
         */
        @Override
        public View getItemView() {
            return root;
        }

        /**
         * Only the first image's thumbnail is used. A post with no images, or with a first
         * thumbnail that fails Utils.isFilled, still gets a load issued into the cover. That new
         * load replaces any request left by a post bound earlier to this recycled holder.
         */
        public void bindPost(PostList post) {
            if (post.getPostImages().size() > 0) {
                if (Utils.isFilled(post.getPostImages().get(0).getFile_thumb())) {
                    Glide.with(cover.getContext())
                            .load(post.getPostImages().get(0).getFile_thumb())
                            .apply(requestOptions)
                            .into(cover);
                } else {
                    Glide.with(cover.getContext())
                            .load("")
                            .apply(requestOptions)
                            .into(cover);
                }
            } else {
                Glide.with(cover.getContext())
                        .load("")
                        .apply(requestOptions)
                        .into(cover);
            }

        }
    }

    public interface RelatedVideoClickListener {
        void onItemClick(View view, int position);
    }
}
