/*
 * Shows the users from a likes list with avatar, name, verified badge and follow toggle, plus a
 * progress row for each null entry. Loading more pages is gated twice: a touch listener records
 * that the user has dragged the list, and the scroll listener then calls the load-more listener
 * when scrolling down near the end. The loading latch stays set until resetLoadMoreState clears
 * both flags. A follow tap flips the followed flag on the model list before the action listener is
 * called, so the listener sees the new state. Name and avatar taps are forwarded with the row's
 * current position.
 */
package adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.Likes;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class FollowerListAdapter extends RecyclerView.Adapter {

    private android.content.Context context;
    private List<com.bralevia.matrubharti.bites.objects.Likes> likes;

    private int lastVisiblePosition;
    private View currentView;
    private FollowerLoadMoreListener loadMoreListener;
    /**
     * Set when onLoadMore fires; stays true until resetLoadMoreState, so no second request starts
     * while one is pending.
     */
    private boolean loading;
    /**
     * Items allowed past the last visible one before loading: with 30 items and last visible index
     * 25, 30 <= 5 + 25 fires, while index 24 gives 30 <= 29 and does not.
     */
    private int loadThreshold = 5;
    private int progressViewType = 2;

    private FollowerActionListener actionListener;
    private MessageHelper badgeHelper;
    private int totalItems;
    /**
     * Becomes true on the first ACTION_MOVE touch and is cleared by resetLoadMoreState, so
     * scrolling without a drag, such as from layout changes, cannot request a page.
     */
    private boolean userScrolling;

    public interface FollowerActionListener {

        void onFollowToggled(View v, int position);

        void onNameClicked(View v, int position);

        void onProfileClicked(View v, int position);
    }

    public interface FollowerLoadMoreListener {
        void onLoadMore();
    }

    public FollowerListAdapter(android.content.Context context, List<Likes> likes, androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.context = context;
        this.likes = likes;
        this.badgeHelper = new MessageHelper(context);
        // Both the scroll and touch listeners are registered only if a LinearLayoutManager is
        // already set on the RecyclerView.
        if (recyclerView.getLayoutManager() instanceof androidx.recyclerview.widget.LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
                public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Only load more when scrolling down after the user has dragged the list
                    if (dy > 0 && userScrolling) {
                        totalItems = layoutManager.getItemCount();

                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();


                        if (!FollowerListAdapter.this.loading
                                && totalItems <= (loadThreshold + lastVisiblePosition)) {
                            FollowerListAdapter.this.loading = true;



                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            });

            // trackTouchScroll always returns false, so the touch is only observed and the
            // RecyclerView still handles scrolling.
            recyclerView.setOnTouchListener((view, motionEvent) -> trackTouchScroll(view, motionEvent));
        }
    }

    /**
     * Does nothing when the view is null or no action listener is set.
     */
    private void notifyProfileClick(FollowerViewHolder holder, View view) {
        if (view == null) return;

        if (actionListener != null) {
            actionListener.onProfileClicked(view, holder.getLayoutPosition());
        }
    }

    private void notifyNameClick(FollowerViewHolder holder, View view) {
        if (view == null) return;

        if (actionListener != null) {
            actionListener.onNameClicked(view, holder.getLayoutPosition());
        }
    }

    private boolean trackTouchScroll(View view, MotionEvent motionEvent) {

        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

            userScrolling = true;

        }

        return false;
    }

    /**
     * The toggle happens only when an action listener is set; without one, a tap changes neither
     * the model nor the button. The model's followed flag is inverted first, then the button's
     * selected state and label are set from the new value, then the listener is called. Finally
     * notifyDataSetChanged rebinds every row from the model.
     */
    private void onFollowClick(FollowerViewHolder holder, View view) {
        if (view != null && actionListener != null) {
            likes.get(holder.getLayoutPosition()).user_info.setIs_followed(!likes.get(holder.getLayoutPosition()).user_info.is_followed());
            holder.followButton.setSelected(likes.get(holder.getLayoutPosition()).user_info.is_followed());
            holder.followButton.setText(likes.get(holder.getLayoutPosition()).user_info.is_followed() ? R.string.eb_text_status_following : R.string.eb_text_status_follow);
            actionListener.onFollowToggled(view, holder.getLayoutPosition());
            notifyDataSetChanged();
        }

    }

    public void setActionListener(FollowerActionListener listener) {
        actionListener = listener;
    }

    /**
     * Call once a page has been added or has failed; the next downward drag near the end can then
     * request again.
     */
    public void resetLoadMoreState() {
        loading = false;
        userScrolling = false;
    }

    public void setLoadMoreListener(FollowerLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public int getItemCount() {
        return likes.size();
    }

    public int getItemViewType(int position) {
        // Non-null entries get type 1; null entries get the progress type 2, which
        // onCreateViewHolder checks for.
        return likes.get(position) != null ? 1 : progressViewType;
    }

    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FollowerViewHolder) {
            FollowerViewHolder holder1 = (FollowerViewHolder) holder;
            // Falls back to the literal "User" when the name fails Utils.isFilled.
            holder1.nameText.setText(Utils.isFilled(likes.get(position).user_info.getUserName()) ? likes.get(position).user_info.getUserName() : "User");
            // The badge is added only when the flag is 1; it is a span in the name's text, so the
            // setText above drops an earlier user's.
            if(likes.get(position).user_info.getUser_is_verified()==1){

                badgeHelper.addVerifiedBadge( holder1.nameText);
            }
            // Avatars are circle-cropped, with the round user placeholder shown while loading and
            // on failure.
            RequestOptions requestOptions = RequestOptions.circleCropTransform()

                    .placeholder(R.drawable.ic_placeholder_user_round)
                    .error(R.drawable.ic_placeholder_user_round)
                    .skipMemoryCache(false);
            Glide
                    .with(context)
                    .load(likes.get(position).user_info.getUser_photo())
                    .apply(requestOptions)
                    .into(holder1.avatar);
           // The signed-in user's own row hides the follow button; every other row shows it and
           // sets its state from the followed flag. Visibility is set in both branches, so a
           // recycled holder never keeps the wrong state.
           if(new UserPrefs(context).getUserId()==(likes.get(position).user_info.getUserId())){
               Log.d("DATA","ONE");
              holder1.followButton.setVisibility(View.GONE);
           }else{
               holder1.followButton.setVisibility(View.VISIBLE);
                holder1.followButton.setSelected(likes.get(position).user_info.is_followed());
                holder1.followButton.setText(likes.get(position).user_info.is_followed() ? R.string.eb_text_status_following : R.string.eb_text_status_follow);
            }

            // Listeners are set again on every bind; each lambda captures the holder, and
            // positions are read only when clicked.
            holder1.followButton.setOnClickListener(view -> onFollowClick(holder1, view));
            holder1.avatar.setOnClickListener(view -> notifyProfileClick(holder1, view));
            holder1.nameText.setOnClickListener(view -> notifyNameClick(holder1, view));
        } else {
            ((FollowerProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // The progress type inflates the progress layout; every other type inflates a follower
        // row.
        if (viewType == this.progressViewType) {
            currentView = LayoutInflater.from(this.context).inflate(R.layout.item_horizontal_progress, parent, false);
            vh = new FollowerProgressViewHolder(currentView);
        } else {
            currentView = LayoutInflater.from(this.context).inflate(R.layout.item_follower_list, parent, false);
            vh = new FollowerViewHolder(currentView);



        }
        return vh;
    }

    private static class FollowerProgressViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        FollowerProgressViewHolder(View itemView) {
            super(itemView);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    private static class FollowerViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        AppCompatImageView avatar;
        AppCompatTextView followButton;
        AppCompatTextView nameText;

        FollowerViewHolder(View view) {
            super(view);
            avatar = (AppCompatImageView) view.findViewById(R.id.imageView_follower_list);
            nameText = (AppCompatTextView) view.findViewById(R.id.txt_author_name_follower_list);
            followButton = (AppCompatTextView) view.findViewById(R.id.tv_follow_sign_otheruser);

        }


    }


}
