/*
 * Pages through user testimonials, inflating one card per user with the name, an @-prefixed
 * username, the text and a photo. Each page's view is itself the key returned from
 * instantiateItem; isViewFromObject checks it by identity, and destroyItem removes it from the
 * container. Tapping a card opens the profile screen for that user.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.User;

import java.util.ArrayList;
import java.util.List;

public class TestimonialPagerAdapter extends PagerAdapter {
    private List<User> users = new ArrayList<>();
    private Context context;

    public TestimonialPagerAdapter(Context context, ArrayList<User> users) {
        this.users = users;
        this.context = context;
    }

    /**
     * Open Profile Activity
     */
    private void openProfile(final int position, View view) {
        // The extras carry the list marker, the user's name, id and languages, plus a boolean true
        // stored under the key "true", which is what String.valueOf(true) returns.
        Intent intent = new Intent(context, ProfileNewActivity.class);
        intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST");
        intent.putExtra("UNAME", users.get(position).getUserName());
        intent.putExtra("UID", users.get(position).getUserId());
        intent.putExtra("LANGUAGES", users.get(position).getLanguages());
        intent.putExtra(String.valueOf(true), true);
        context.startActivity(intent);

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_author_testimonial, container, false);
        TextView tvUsername = view.findViewById(R.id.tvUsername);
        TextView tvUserId = view.findViewById(R.id.tvUserId);
        TextView tvText = view.findViewById(R.id.tvText);
        ImageView imgUser = view.findViewById(R.id.ivUser);
        tvUsername.setText(users.get(position).getUserName());
        // A username of abc, for example, is shown as @abc.
        tvUserId.setText(String.format("@%s", users.get(position).getUser_username()));
        tvText.setText(users.get(position).getText());
        // The square user placeholder shows both while the photo loads and when the load fails.
        Glide.with(imgUser.getContext())
                .load(users.get(position).getUser_photo())
                .placeholder(R.drawable.ic_placeholder_user_square)
                .error(R.drawable.ic_placeholder_user_square)
                .into(imgUser);
        container.addView(view);
        // The handler captures this page's position, so a tap opens the user at that index.
        view.setOnClickListener(view1 -> openProfile(position, view1));
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
