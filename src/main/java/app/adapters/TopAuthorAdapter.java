/*
 * Binds a list of User objects to grid cells showing a rank number, a name, a two-colour downloads
 * line and a round profile photo loaded with Glide. The view holder is an inner class, so its
 * click handler reads the adapter's users list and listener at the moment of the tap. This means
 * setListener can be called after rows are bound, and taps made before then are ignored.
 */
package app.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

public class TopAuthorAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<User> users;
    private AuthorClickListener listener;

    public TopAuthorAdapter(Context context, ArrayList<User> users) {
        this.users = users;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return users.size();
    }


    public void setListener(AuthorClickListener authorClickListener) {
        listener = authorClickListener;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TopAuthorViewHolder viewHolder = (TopAuthorViewHolder) holder;
        User item = users.get(position);
        viewHolder.nameText.setText(item.getUserName());
        // Ranks start at 4: position 0 shows "4" and position 1 shows "5".
        viewHolder.positionText.setText(String.valueOf(position + 4));

        String text1 = context.getString(R.string.str_downloads) + " ";
        int color1 = ContextCompat.getColor(context, R.color.textColor_black_5);
        int color2 = ContextCompat.getColor(context, R.color.textColor_black);
        // The label and its trailing space are drawn in the lighter colour, and the count after
        // them in the darker one. For example, with the label "Downloads" and 250 downloads the
        // text is "Downloads 250". The first span then covers 0 to 10 and the second covers 10 to
        // 13.
        Spannable spannable = new SpannableString(text1 + item.getDownloads());
        spannable.setSpan(new ForegroundColorSpan(color1), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color2), text1.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.downloadsText.setText(spannable);


        // The same round user placeholder is shown while the photo loads and if loading fails.
        Glide.with(viewHolder.profileImage.getContext())
                .applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user_round).error(R.drawable.ic_placeholder_user_round))
                .load(item.getUser_photo())
                .into(viewHolder.profileImage);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_author_top_author_grid, parent, false);
        return new TopAuthorViewHolder(view);
    }


    public class TopAuthorViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView positionText;
        AppCompatTextView nameText;
        AppCompatTextView downloadsText;
        CircleImageView profileImage;

        TopAuthorViewHolder(View itemView) {
            super(itemView);
            positionText = itemView.findViewById(R.id.tvPosition);
            nameText = itemView.findViewById(R.id.tvUserName);
            downloadsText = itemView.findViewById(R.id.tvDownload);
            profileImage = itemView.findViewById(R.id.ivProfile);

            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // The user is looked up by the adapter position at the moment of the tap, not
                    // the position from bind time.
                    listener.onAuthorClick(users.get(getAdapterPosition()));
                }
            });
        }
    }


    public interface AuthorClickListener {
        void onAuthorClick(User item);
    }
}
