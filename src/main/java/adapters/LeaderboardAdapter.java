/*
 * Shows one card per user for a contest leaderboard. Each card is tinted with the user's language
 * color and shows the name, handle and a language line. Photos load with options built once in the
 * constructor. The leading flag, fixed at construction, decides whether every language line starts
 * with "Leading in" or "Winner in". Taps go to the click listener with the adapter position.
 */
package adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.util.ColorParser;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.User;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

public class LeaderboardAdapter extends RecyclerView.Adapter {


    private Context context;
    private ArrayList<User> users;
    private LeaderboardClickListener listener;
    private boolean leading;

    /**
     * Shared by every bind: rounded corners of radius 10 pixels, with the round user placeholder
     * both while loading and on error.
     */
    private RequestOptions requestOptions;

    public LeaderboardAdapter(Context context, boolean leading, ArrayList<User> users) {
        this.context = context;
        this.users = users;
        this.leading = leading;
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_placeholder_user_round);
        requestOptions = new RequestOptions()
                .transform(new RoundedCorners(10))
                .placeholder(drawable)
                .error(drawable);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }


    @Override
    public LeaderboardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contest_leaderboard, parent, false);
        return new LeaderboardViewHolder(view);
    }

    public void setOnItemClickListener(LeaderboardClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LeaderboardViewHolder leaderboardViewHolder = (LeaderboardViewHolder) holder;

        // The language color string is parsed as a CSS color and applied as a tint on the row's
        // root layout, so each card's background follows its user's language.
        leaderboardViewHolder.root.setBackgroundTintList(ColorStateList.valueOf(ColorParser.parseCssColor(users.get(position).getLang_color())));

        // Every text is set on each bind, so a recycled holder never keeps a previous user's
        // values.
        leaderboardViewHolder.userName.setText(users.get(position).getUserName());
        leaderboardViewHolder.userId.setText("@ " + users.get(position).getUser_username());
        // The flag applies to all rows alike; an adapter built with false labels every row as a
        // winner.
        if (leading) {
            leaderboardViewHolder.langName.setText("Leading in " + users.get(position).getLang_name());

        } else {
            leaderboardViewHolder.langName.setText("Winner in " + users.get(position).getLang_name());
        }

        Glide.with(context)
                .applyDefaultRequestOptions(requestOptions)
                .load(users.get(position).getUser_photo())
                .into(leaderboardViewHolder.avatar);

    }

    public interface LeaderboardClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Inner (non-static) class so the click handler can reach the adapter's listener field.
     */
    public class LeaderboardViewHolder extends RecyclerView.ViewHolder {

        LinearLayout root;
        TextView userName;
        TextView userId;
        TextView langName;
        ImageView avatar;

        LeaderboardViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.llMain);
            userName = itemView.findViewById(R.id.tvUserName);
            userId = itemView.findViewById(R.id.tvUserId);
            langName = itemView.findViewById(R.id.tvLangName);
            avatar = itemView.findViewById(R.id.ivUser);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read when tapped, so the position reflects the current
                    // adapter data.
                    listener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }
}
