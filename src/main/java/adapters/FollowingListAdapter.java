/*
 * Shows a paged list of users with avatar, name and an action label, in one of two modes fixed at
 * construction. In follow mode the label shows the followed state; blocked mode uses a different
 * row layout and always shows the unblock string. Null entries in the list become spinner rows for
 * paging, and a scroll listener asks the owner for the next page near the end, with isLoading
 * holding back repeat requests until resetLoadingState is called. Taps are checked for network
 * access and forwarded to the OnItemListener with the row position. The follow tap also passes the
 * User itself and leaves any change to its state to the listener.
 */
package adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.User;
import com.bralevia.matrubharti.common.Utils;

import java.util.List;

public class FollowingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<User> users;

    private OnItemListener itemListener;

    private int totalItemCount;
    private int lastVisibleItem;

    private boolean isLoading;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Set only by the four-argument constructor, while the three-argument one leaves it false; it
     * picks both the row layout and the action text.
     */
    private boolean isBlockedMode;

    /**
     * Builds a follow-mode adapter; paging is wired only when the RecyclerView already has a
     * LinearLayoutManager.
     */
    public FollowingListAdapter(Context context, List<User> users, RecyclerView recyclerView) {
        this.context = context;
        this.users = users;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Ask for the next page once the last visible item is within 5 of the end
                    if (!isLoading && (totalItemCount <= (lastVisibleItem + 5))) {
                        // Once set, the flag blocks new requests even if no listener is attached,
                        // until resetLoadingState clears it.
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
     * Sets the label from the entry's current state before the listener runs, then hands over the
     * User, view and position and disables avatar and name taps on this row. In blocked mode the
     * label stays on the unblock string. Offline, only a toast is shown.
     */
    private void onFollowClicked(UserViewHolder holder, View view) {
        if (Utils.isNetworkAvailable(context)) {
            if (view != null && itemListener != null) {
                if (isBlockedMode) {
                    holder.followText.setText(R.string.eb_text_status_unblock);
                } else {
                    holder.followText.setText(users.get(holder.getLayoutPosition()).is_followed() ? R.string.eb_text_status_following : R.string.eb_text_status_follow);
                }
                // The listener receives the entry itself, so any change to its followed state, or
                // its removal from the list, is done there.
                itemListener.onFollowClick(this.users.get(holder.getLayoutPosition()), view, holder.getLayoutPosition());
                // The rebind below sets click listeners on these views again, and
                // setOnClickListener makes a view clickable, so this lock lasts only until the row
                // is bound again.
                holder.avatarView.setClickable(false);
                holder.nameText.setClickable(false);
                // Rebinds all rows so the labels reflect whatever the listener changed.
                notifyDataSetChanged();
            }
        } else {
            com.bralevia.matrubharti.common.ToastUtils.showMessage(context, R.string.msg_no_internet);
        }
    }

    /**
     * Avatar taps, reported as onItemClick.
     */
    private void onCardClicked(UserViewHolder holder, View view) {
        if (view != null && itemListener != null) {
            if (Utils.isNetworkAvailable(context)) {
                itemListener.onItemClick(view, holder.getLayoutPosition());
            } else {
                com.bralevia.matrubharti.common.ToastUtils.showMessage(context, R.string.msg_no_internet);
            }
        }
    }

    /**
     * Name taps, reported as onMenuClick.
     */
    private void onMenuClicked(UserViewHolder holder, View view) {
        if (view != null && itemListener != null) {
            if (Utils.isNetworkAvailable(context)) {
                itemListener.onMenuClick(view, holder.getLayoutPosition());
            } else {
                com.bralevia.matrubharti.common.ToastUtils.showMessage(context, R.string.msg_no_internet);
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }


    public void setItemListener(OnItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void resetLoadingState() {
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 is a user row and 2 a spinner row for a null entry; onCreateViewHolder inflates by
        // this value.
        return users.get(position) != null ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof UserViewHolder) {
            final UserViewHolder holder = (UserViewHolder) viewHolder;
            // Falls back to the literal text User when the name is empty or missing.
            holder.nameText.setText(Utils.isFilled(users.get(position).getUserName()) ? users.get(position).getUserName() : "User");

            Glide.with(this.context).load(this.users.get(position).getUser_photo()).apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_placeholder_user_round).error(R.drawable.ic_placeholder_user_round).skipMemoryCache(false)).into(holder.avatarView);

            Log.d("getFollowing adapter", "UserName==" + users.get(position).getUserName());
            Log.d("getFollowing adapter", "UserFollowing==" + users.get(position).is_followed());

            // Unlike the follower list, every row shows the label, with no check against the
            // stored user id.
            holder.followText.setVisibility(View.VISIBLE);
            // The selected state follows is_followed in both modes, while in blocked mode the text
            // is always the unblock string.
            holder.followText.setSelected(this.users.get(position).is_followed());
            if (isBlockedMode) {
                holder.followText.setText(R.string.eb_text_status_unblock);
            } else {
                holder.followText.setText(this.users.get(position).is_followed() ? R.string.eb_text_status_following : R.string.eb_text_status_follow);
            }
            // Listeners capture the holder, so each tap reads the row's current position rather
            // than the position at bind time.
            holder.followText.setOnClickListener(view -> onFollowClicked(holder, view));
            holder.avatarView.setOnClickListener(view -> onCardClicked(holder, view));
            holder.nameText.setOnClickListener(view -> onMenuClicked(holder, view));
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_progress, viewGroup, false);
            viewHolder = new ProgressViewHolder(view);
        } else {
            View view;
            // isBlockedMode is fixed per adapter, so all user rows in one adapter share a layout
            // and view type 1 is enough for them.
            if (isBlockedMode) {
                view = LayoutInflater.from(context).inflate(R.layout.item_blocked_user_list, viewGroup, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_follower_list, viewGroup, false);
            }
            viewHolder = new UserViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Same paging setup as the three-argument constructor, plus the mode flag that picks the
     * layout and label.
     */
    public FollowingListAdapter(Context context, List<User> users, RecyclerView recyclerView, boolean isBlockedMode) {
        this.context = context;
        this.users = users;
        this.isBlockedMode = isBlockedMode;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // With 30 items and the last visible at position 25, 30 <= 30 so the next page
                    // is requested.
                    if (!isLoading && (totalItemCount <= (lastVisibleItem + 5))) {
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
     * Called by the scroll listener near the end of the list; the owner should call
     * resetLoadingState after adding the page so further requests can fire.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * onItemClick gets avatar taps, onFollowClick gets follow label taps along with the tapped
     * User, and onMenuClick gets name taps.
     */
    public interface OnItemListener {
        void onItemClick(View view, int pos);

        void onFollowClick(User user, View view, int pos);

        void onMenuClick(View view, int pos);
    }

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
            // onBindViewHolder also sets this on each bind of a spinner row.
            progressBar.setIndeterminate(true);
        }
    }

    /**
     * Both row layouts must contain these three view ids, because this one holder serves the
     * follow and blocked layouts.
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView avatarView;
        AppCompatTextView nameText;
        AppCompatTextView followText;

        UserViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.imageView_follower_list);
            nameText = view.findViewById(R.id.txt_author_name_follower_list);
            followText = view.findViewById(R.id.tv_follow_sign_otheruser);
        }
    }
}
