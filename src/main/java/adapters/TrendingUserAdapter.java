/*
 * Shows trending users as animated cards with a circular photo and a name, both taken from each
 * post's user_info. Binding loads the photo or a round placeholder, sets the name, attaches the
 * click listener and starts the entry animation. Clicks reach the listener with the current layout
 * position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.PostListTrending;
import com.bralevia.matrubharti.common.StringUtils;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

/**
 * Typed to its own holder, so onBindViewHolder receives a TrendingUserViewHolder without a cast.
 */
public class TrendingUserAdapter extends RecyclerView.Adapter<TrendingUserAdapter.TrendingUserViewHolder> {


    private List<PostListTrending> items;

    private Context context;

    private TrendingUserClickListener itemClickListener;

    public interface TrendingUserClickListener {
        void onItemClick(View v, int position);
    }

    public TrendingUserAdapter(List<PostListTrending> items, Context context) {
        this.items = items;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public TrendingUserAdapter.TrendingUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bites_trending_user, parent, false);
        return new TrendingUserAdapter.TrendingUserViewHolder(view);
    }

    public void onBindViewHolder(TrendingUserViewHolder holder, int position) {
        try {
            // StringUtils.isNotEmpty decides between the remote photo and the bundled placeholder;
            // the remote load is circle-cropped and falls back to the same placeholder on error.
            if (StringUtils.isNotEmpty(items.get(position).getUser_info().getUser_photo())) {
                RequestOptions requestOptions = RequestOptions.placeholderOf(R.drawable.ic_placeholder_user_round).circleCrop().error(R.drawable.ic_placeholder_user_round);

                Glide.with(holder.picture.getContext())
                        .load(items.get(position).getUser_info().getUser_photo())
                        .apply(requestOptions)
                        .into(holder.picture);

            } else {
                // The placeholder is loaded without the circle-crop options, using the adapter's
                // context rather than the view's.
                Glide.with(context).load(R.drawable.ic_placeholder_user_round).into(holder.picture);
            }
            holder.name.setText(items.get(position).getUser_info().getUserName());

            // The listener is replaced on every bind and reads the position only at click time.
            holder.itemView.setOnClickListener(view -> notifyItemClicked(holder, view));
            // The animation is loaded and started on every bind, so a row replays it each time it
            // is bound again, for example when scrolled back into view.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.eb_up_from_bottom_trending_post);
            holder.itemLayout.startAnimation(animation);
        } catch (Exception e) {

        }

    }

    private void notifyItemClicked(TrendingUserViewHolder holder, View view) {
        // Does nothing when the view is null or no listener has been set.
        if (view == null) return;

        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, holder.getLayoutPosition());
        }
    }

    public class TrendingUserViewHolder extends RecyclerView.ViewHolder {

        View itemLayout;
        ImageView picture;
        TextView name;


        TrendingUserViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = itemView.findViewById(R.id.rl_custom_trending_home);
            this.picture = itemView.findViewById(R.id.img_pic_trending_home);
            this.name = itemView.findViewById(R.id.txt_name_trending_home);
        }
    }

    public void setOnItemClickListener(TrendingUserClickListener listener) {
        itemClickListener = listener;
    }

}
