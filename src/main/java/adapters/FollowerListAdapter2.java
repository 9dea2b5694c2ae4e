/*
 * Shows a paged list of users with avatar, name and a follow toggle, plus a spinner row for each
 * null entry in the list. A scroll listener asks the owner for the next page near the end of the
 * list, and the isLoading flag holds back further requests until the owner calls
 * resetLoadingState. Taps on the follow label, avatar and name go through private handlers that
 * check the network and then report the row position to the OnItemListener. The follow handler
 * also flips the user's followed state in the list itself, and that list is the caller's own
 * reference, not a copy.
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
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;

import java.util.List;

public class FollowerListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row view most recently inflated by onCreateViewHolder; the follow handler requires it to be
     * non-null and passes it to onFollowChanged in place of the tapped view.
     */
    private View currentView;
    private MessageHelper badgeHelper;
    private Context context;
    private List<User> users;
    private FollowerListAdapter2.OnItemListener itemListener;
    private int totalItemCount;
    private int lastVisibleItem;
    private int firstVisibleItem;
    /**
     * Set when a page request fires and cleared only by resetLoadingState, so one request is made
     * per page.
     */
    private boolean isLoading;
    private FollowerListAdapter2.OnLoadMoreListener loadMoreListener;

    public FollowerListAdapter2(Context context, List<User> users, RecyclerView recyclerView) {
        this.context = context;
        this.users = users;
        this.badgeHelper = new MessageHelper(context);
        // Paging is wired only for a LinearLayoutManager or a subclass; with any other layout
        // manager no page requests are made.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // Ask for the next page once the last visible item is within 5 of the end
                    if (!isLoading && (totalItemCount <= (lastVisibleItem + 5))) {
                        // With 20 items and the last visible at position 15, 20 <= 20 so a request
                        // fires; the flag is set even with no load listener attached, so nothing
                        // fires again until resetLoadingState.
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
     * Flips the followed state in the list first, updates this row at once so the label changes
     * before the rebind, then reports the change through onFollowChanged. Offline, nothing changes
     * and a toast is shown.
     */
    private void onFollowClicked(UserViewHolder holder, View view) {
        if (Utils.isNetworkAvailable(context)) {
            if (currentView != null && itemListener != null) {
                // getLayoutPosition is the row's position as currently drawn, and the same value
                // is used for the read, the write and the callback.
                this.users.get(holder.getLayoutPosition()).setIs_followed(!this.users.get(holder.getLayoutPosition()).is_followed());

                holder.followText.setSelected(this.users.get(holder.getLayoutPosition()).is_followed());
                holder.followText.setText(this.users.get(holder.getLayoutPosition()).is_followed() ? R.string.eb_text_status_following : R.string.eb_text_status_follow);
                itemListener.onFollowChanged(currentView, holder.getLayoutPosition());
                // Rebinds every row, so the label is recomputed from the list entry just changed.
                notifyDataSetChanged();
            }
        } else {
            com.bralevia.matrubharti.common.ToastUtils.showMessage(context, R.string.msg_no_internet);
        }
    }

    /**
     * Avatar taps, reported as onItemClick with the row position, or a no-internet toast when
     * offline.
     */
    private void onCardClicked(FollowerListAdapter2.UserViewHolder holder, View view) {
        if (view != null && itemListener != null) {
            if (Utils.isNetworkAvailable(context)) {
                itemListener.onItemClick(view, holder.getLayoutPosition());
            } else {
                com.bralevia.matrubharti.common.ToastUtils.showMessage(context, R.string.msg_no_internet);
            }
        }
    }

    /**
     * Name taps; onBindViewHolder binds this to the name text, and it is reported as onMenuClick.
     */
    private void onMenuClicked(FollowerListAdapter2.UserViewHolder holder, View view) {
        if (view != null && itemListener != null) {
            if (Utils.isNetworkAvailable(context)) {
                itemListener.onMenuClick(view, holder.getLayoutPosition());
            } else {
                com.bralevia.matrubharti.common.ToastUtils.showMessage(context, R.string.msg_no_internet);
            }
        }
    }

    public void setOnLoadMoreListener(FollowerListAdapter2.OnLoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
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
        // Null entries act as the loading footer: 1 means a user row, 2 a spinner row, and
        // onCreateViewHolder inflates by this value.
        return users.get(position) != null ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof FollowerListAdapter2.UserViewHolder) {
            final FollowerListAdapter2.UserViewHolder holder = (FollowerListAdapter2.UserViewHolder) viewHolder;
            // An empty or missing name falls back to the literal text User.
            holder.nameText.setText(Utils.isFilled(users.get(position).getUserName()) ? users.get(position).getUserName() : "User");
            // The badge is a span in the name's text, so the setText above drops an earlier user's.
            if (users.get(position).getUser_is_verified() == 1) {
                badgeHelper.addVerifiedBadge(holder.nameText);
            }

            // Loads the avatar cropped to a circle, showing the round placeholder while loading
            // and on error.
            Glide.with(this.context).load(this.users.get(position).getUser_photo()).apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_user_round).error(R.drawable.ic_placeholder_user_round).circleCrop().skipMemoryCache(false)).into(holder.avatarView);
            // Each bind creates a new UserPrefs to read the stored user id.
            UserPrefs prefs = new UserPrefs(context);
            Log.d("ID", prefs.getUserId() + "  " + users.get(position).getUserId());
            // The row whose id matches the id in UserPrefs hides the follow label; every other row
            // shows it with the following or follow text and a matching selected state.
            if (prefs.getUserId() == users.get(position).getUserId()) {
                holder.followText.setVisibility(View.GONE);
            } else {
                holder.followText.setVisibility(View.VISIBLE);
                holder.followText.setSelected(this.users.get(position).is_followed());
                holder.followText.setText(this.users.get(position).is_followed() ? R.string.eb_text_status_following : R.string.eb_text_status_follow);
            }


            // Listeners are set again on every bind and capture the holder rather than the
            // position, so the handlers read the holder's current position at tap time.
            holder.followText.setOnClickListener((view) -> {
                this.onFollowClicked(holder, view);
            });
            holder.avatarView.setOnClickListener((view) -> {
                this.onCardClicked(holder, view);
            });
            holder.nameText.setOnClickListener((view) -> {
                this.onMenuClicked(holder, view);
            });
        } else {
            ((FollowerListAdapter2.ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 2) {
            // Both branches store the new view in currentView, which the follow handler depends
            // on.
            this.currentView = LayoutInflater.from(context).inflate(R.layout.item_horizontal_progress, viewGroup, false);
            viewHolder = new FollowerListAdapter2.ProgressViewHolder(this.currentView);
        } else {
            this.currentView = LayoutInflater.from(context).inflate(R.layout.item_follower_list, viewGroup, false);
            viewHolder = new FollowerListAdapter2.UserViewHolder(this.currentView);
        }
        return viewHolder;
    }

    public void setItemListener(FollowerListAdapter2.OnItemListener itemListener) {
        this.itemListener = itemListener;
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            this.progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    private static class UserViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView avatarView;
        AppCompatTextView nameText;
        AppCompatTextView followText;

        UserViewHolder(View v) {
            super(v);
            this.avatarView = v.findViewById(R.id.imageView_follower_list);
            this.nameText = v.findViewById(R.id.txt_author_name_follower_list);
            this.followText = v.findViewById(R.id.tv_follow_sign_otheruser);
        }
    }


    /**
     * Implemented by the owner to fetch the next page; it should call resetLoadingState when done
     * so paging can fire again.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Receives row positions from the tap handlers: onItemClick for avatar taps, onFollowChanged
     * for follow label taps, onMenuClick for name taps.
     */
    public interface OnItemListener {
        void onItemClick(View view, int pos);

        void onFollowChanged(View view, int pos);

        void onMenuClick(View view, int pos);
    }

}
