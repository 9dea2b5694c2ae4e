/*
 * Shows a paged list of users, each row with an avatar, a name with an optional verified badge and
 * a follow toggle, and a spinner row wherever the list holds null. The constructor installs a
 * scroll listener. When the last visible row comes within five of the end, it asks the load-more
 * listener for the next page, then stays latched until resetLoading is called. Row taps go through
 * private handlers that check the network and report the holder's current position to the item
 * action listener. The follow handler also flips the user's followed flag before reporting.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.User;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;

import java.util.List;

public class FollowerAdapter extends RecyclerView.Adapter {

    private Context context;
    private ItemActionListener actionListener;
    private List<User> users;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Latch that stops repeated load-more calls; the scroll listener sets it, and only
     * resetLoading clears it.
     */
    private boolean isLoading;
    /**
     * Refreshed from the layout manager on every scroll event; totalItemCount and
     * lastVisiblePosition feed the load-more test.
     */
    private int firstVisiblePosition, lastVisiblePosition, totalItemCount;
    /**
     * One helper built per adapter and reused for every bound name.
     */
    private MessageHelper verifiedBadgeHelper;

    public FollowerAdapter(Context context, List<User> users, RecyclerView recyclerView) {
        this.context = context;
        this.users = users;
        verifiedBadgeHelper = new MessageHelper(context);
        // Paging needs a LinearLayoutManager or a subclass; with any other layout manager no
        // scroll listener is added and onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int VISIBLE_THRESHOLD = 5;
                    // Example: 20 items with row 15 last visible gives 20 <= 15 + 5, so a page is
                    // requested. isLoading is set even when no listener is registered, so nothing
                    // more fires until resetLoading.
                    if (!isLoading && totalItemCount <= (lastVisiblePosition + VISIBLE_THRESHOLD)) {
                        isLoading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    /**
     * Call after the requested page has been appended or has failed; until then the latch stays
     * set and no further pages are requested.
     */
    public void resetLoading() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnItemActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface ItemActionListener {
        void onItemClick(View view, int position);

        void onNameClick(View view, int position);

        void onFollowClick(View view, int position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry renders as the loading footer: type 1 is a user row, type 2 a progress row.
        return users.get(position) != null ? 1 : 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_progress, parent, false);
            holder = new ProgressHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_follower_list, parent, false);
            holder = new FollowerHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holders, int position) {
        if (holders instanceof FollowerHolder) {
            FollowerHolder holder = (FollowerHolder) holders;
            // A blank name shows "User".
            holder.nameText.setText(Utils.isFilled(users.get(position).getUserName()) ? users.get(position).getUserName() : "User");
            // The badge is a span in the name's text, so the setText above drops an earlier user's.
            if (users.get(position).getUser_is_verified() == 1) {
                verifiedBadgeHelper.addVerifiedBadge(holder.nameText);
            }
            Glide.with(context)
                    .load(users.get(position).getUser_photo())
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()
                            .placeholder(R.drawable.ic_placeholder_user_round)
                            .error(R.drawable.ic_placeholder_user_round)
                            .skipMemoryCache(false))
                    .into(holder.avatar);

            // The signed-in user's own row, matched by id, hides the follow button; other rows
            // show it, with its selected state and label taken from is_followed.
            UserPrefs userPrefs = new UserPrefs(context);
            if (userPrefs.getUserId() == users.get(position).getUserId()) {
                holder.followButton.setVisibility(View.GONE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
                holder.followButton.setSelected(users.get(position).is_followed());
                holder.followButton.setText(users.get(position).is_followed() ? R.string.eb_text_status_following : R.string.eb_text_status_follow);
            }

            // Listeners are reattached on every bind. The handlers read holder.getLayoutPosition()
            // when tapped, so they act on the row's current position rather than the position
            // bound here.
            holder.avatar.setOnClickListener(view -> {
                onItemClick(holder, view);
            });
            holder.nameText.setOnClickListener(view -> {
                onNameClick(holder, view);
            });
            holder.followButton.setOnClickListener(view -> {
                onFollowClick(holder, view);
            });
        } else {
            ((ProgressHolder) holders).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Footer nulls count too, since they are entries of the same list.
        return users.size();
    }

    private static class FollowerHolder extends RecyclerView.ViewHolder {
        AppCompatImageView avatar;
        AppCompatTextView nameText, followButton;

        FollowerHolder(View itemView) {
            super(itemView);
            // The ids must exist in item_follower_list, or these fields are null and binding
            // fails.
            avatar = itemView.findViewById(R.id.imageView_follower_list);
            nameText = itemView.findViewById(R.id.txt_author_name_follower_list);
            followButton = itemView.findViewById(R.id.tv_follow_sign_otheruser);
        }
    }

    private static class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
            progressBar.setIndeterminate(true);
        }
    }

    /**
     * Does nothing when the view or listener is missing; otherwise an offline tap shows a toast
     * instead of reporting the click.
     */
    private void onItemClick(FollowerHolder holder, View view) {
        if (view != null && actionListener != null) {
            if (Utils.isNetworkAvailable(context)) {
                actionListener.onItemClick(view, holder.getLayoutPosition());
            } else {
                ToastUtils.showToast(context, R.string.msg_no_internet);
            }
        }
    }

    /**
     * Same checks as onItemClick, but reports through onNameClick.
     */
    private void onNameClick(FollowerHolder holder, View view) {
        if (view != null && actionListener != null) {
            if (Utils.isNetworkAvailable(context)) {
                actionListener.onNameClick(view, holder.getLayoutPosition());
            } else {
                ToastUtils.showToast(context, R.string.msg_no_internet);
            }
        }
    }

    /**
     * Unlike the other handlers, the network check comes first, so offline taps show the toast
     * even with no listener set. The flag is toggled and the button updated before the listener is
     * called, so the listener sees the new state. For example, an unfollowed user becomes followed
     * and the button reads following. notifyDataSetChanged then rebinds every row.
     */
    private void onFollowClick(FollowerHolder holder, View view) {
        if (!Utils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, R.string.msg_no_internet);
            return;
        }
        if (view != null && actionListener != null) {
            users.get(holder.getLayoutPosition()).setIs_followed(!users.get(holder.getLayoutPosition()).is_followed());
            holder.followButton.setSelected(users.get(holder.getLayoutPosition()).is_followed());
            holder.followButton.setText(users.get(holder.getLayoutPosition()).is_followed() ? R.string.eb_text_status_following : R.string.eb_text_status_follow);
            actionListener.onFollowClick(view, holder.getLayoutPosition());
            notifyDataSetChanged();
        }
    }
}
