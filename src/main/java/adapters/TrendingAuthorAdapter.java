/*
 * Shows trending authors as cards with name, optional verified badge and photo. A photo loads with
 * the shared photo options when present; otherwise a square placeholder drawable loads with the
 * placeholder options. Taps send the author from the list and its layout position to the click
 * listener, if one is set.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.User;
import com.bralevia.matrubharti.common.ImageOptions;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.Utils;

import java.util.ArrayList;

public class TrendingAuthorAdapter extends RecyclerView.Adapter {


    private ArrayList<User> users;
    /**
     * Built once from the constructor's context and reused to inflate every row.
     */
    private LayoutInflater inflater;
    private AuthorClickListener listener;
    private MessageHelper badgeHelper;
    public TrendingAuthorAdapter(Context context, ArrayList<User> users) {
        this.users = users;
        this.badgeHelper = new MessageHelper(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void setOnAuthorClickListener(AuthorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AuthorViewHolder authorHolder = (AuthorViewHolder) holder;
        User user = users.get(position);
        // The name is set before the badge is added, so a verified author's badge goes onto the
        // fresh name text.
        authorHolder.name.setText(user.getUserName());

        // Only a flag equal to 1 counts as verified.
        if(user.getUser_is_verified()==1){
            badgeHelper.addVerifiedBadge(  authorHolder.name);
        }


        // Both branches issue a load into the cover, so a recycled card never keeps an earlier
        // author's photo.
        if (Utils.isFilled(user.getUser_photo())) {
            Glide.with(authorHolder.cover.getContext())
                    .applyDefaultRequestOptions(ImageOptions.photoOptions)
                    .load(user.getUser_photo())
                    .into(authorHolder.cover);
        } else {
            Glide.with(authorHolder.cover.getContext())
                    .applyDefaultRequestOptions(ImageOptions.placeholderOptions)
                    .load(R.drawable.ic_placeholder_user_square)
                    .into(authorHolder.cover);

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AuthorViewHolder(inflater.inflate(R.layout.item_most_trending_author, parent, false));
    }

    private class AuthorViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView cover;
        ImageView logo;

        AuthorViewHolder(@NonNull View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.bookAuthor);
            this.cover = itemView.findViewById(R.id.bookCover);
            this.logo = itemView.findViewById(R.id.img_vishesh_logo);


            // The author is looked up again from the list at click time using getLayoutPosition.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onAuthorClick(users.get(getLayoutPosition()), getLayoutPosition());
                }
            });
        }
    }

    public interface AuthorClickListener {
        void onAuthorClick(User user, int position);
    }
}
