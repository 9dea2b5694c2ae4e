/*
 * A RecyclerView adapter that shows either MyAuthor or DashboardUser items in
 * item_trending_author_list_grid rows, shows a progress row for every null entry, and asks for
 * more data as the user nears the end. The constructor decides the mode: the first fills authors,
 * and the second fills users and sets isUserList. Both constructors attach a scroll listener that
 * sets isLoading and calls OnLoadMoreListener.onLoadMore once the last visible position comes
 * within visibleThreshold of the item count. The caller must then call finishLoading, or no
 * further load is requested. Row taps are ignored while isLoading is true.
 */
package app.adapters;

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
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.ImageOptions;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.DashboardUser;
import com.bralevia.matrubharti.objects.MyAuthor;

import java.util.List;

public class TrendingAuthorAdapter
        extends RecyclerView.Adapter
{
    
    
    /**
     * Log tag used by finishLoading and by the tap handlers.
     */
    private static final String TAG = "g3";
    private OnAuthorClickListener authorClickListener;
    private OnLoadMoreListener loadMoreListener;
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    /**
     * Item count read on the latest scroll event; used only in the threshold check.
     */
    private int itemCount;
    /**
     * Highest visible position from the latest scroll event. For a staggered grid it is the
     * largest value across all spans.
     */
    private int lastVisibleItem;
    /**
     * Set by a scroll listener when the threshold is crossed and cleared only by finishLoading, so
     * each load cycle requests data once. It also blocks row taps while true.
     */
    private boolean isLoading = false;
    /**
     * Chooses which list getItemCount and getItemViewType read; only the second constructor sets
     * it.
     */
    private boolean isUserList = false;
    /**
     * Filled only by the first constructor; it is null when the second one is used.
     */
    private List<MyAuthor> authors;
    /**
     * Filled only by the second constructor. onCreateViewHolder picks UserViewHolder whenever this
     * list is non-empty, whatever isUserList holds.
     */
    private List<DashboardUser> users;
    private Context context;
    private
    MessageHelper helper;
    /**
     * Reused buffer for the last visible position of each staggered span, allocated on first use.
     */
    private int[] lastPositions;
    
    /**
     * The RecyclerView must already have its layout manager. With a manager that is neither linear
     * nor staggered, no scroll listener is added and onLoadMore is never called. This constructor
     * also creates the MessageHelper used for verified badges.
     */
    public TrendingAuthorAdapter(
            RecyclerView recyclerView,
            List<MyAuthor> authors,
            Context context
    )
    {
        this.authors = authors;
        this.context = context;
        this.helper = new MessageHelper(context);
        // GridLayoutManager extends LinearLayoutManager, so grid layouts take this branch too.
        if (
                recyclerView.getLayoutManager() instanceof LinearLayoutManager
        )
        {
            final LinearLayoutManager linearLayoutManager =
                    (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(
                    new RecyclerView.OnScrollListener()
                    {
                        @Override
                        public void onScrolled(
                                RecyclerView recyclerView,
                                int dx, int dy
                        )
                        {
                            super.onScrolled(recyclerView, dx, dy);
                            // Example: with 20 items, last visible position 15 and threshold 5, 20
                            // <= 15 + 5 holds and a load starts; at position 14 it would not.
                            // Later scroll events skip the check until finishLoading resets
                            // isLoading.
                            itemCount =
                                    linearLayoutManager.getItemCount();
                            lastVisibleItem =
                                    linearLayoutManager.
                                            findLastVisibleItemPosition();
                            // isLoading is set even when no listener is registered, so
                            // finishLoading is still needed before any load can be requested
                            // later.
                            if (
                                    !isLoading &&
                                            itemCount <= (lastVisibleItem +
                                                    visibleThreshold)
                            )
                            {
                                // End has been reached
                                isLoading = true;
                                if (loadMoreListener != null)
                                {
                                    loadMoreListener.onLoadMore();
                                }
                            }
                        }
                    });
        }
        else if (
                recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager
        )
        {
            final StaggeredGridLayoutManager linearLayoutManager =
                    (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(
                    new RecyclerView.OnScrollListener()
                    {
                        @Override
                        public void onScrolled(
                                RecyclerView recyclerView,
                                int dx, int dy
                        )
                        {
                            super.onScrolled(recyclerView, dx, dy);
                            itemCount =
                                    linearLayoutManager.getItemCount();
                            // The check uses the largest last-visible position across spans, so
                            // loading starts once any column nears the end.
                            lastVisibleItem =
                                    findLastStaggeredPosition(linearLayoutManager);
                            if (
                                    !isLoading && itemCount <= (lastVisibleItem +
                                            visibleThreshold)
                            )
                            {
                                // End has been reached
                                isLoading = true;
                                if (loadMoreListener != null)
                                {
                                    loadMoreListener.onLoadMore();
                                }
                            }
                        }
                    });
        }
    }
    
    /**
     * The buffer is sized by the span count at the time of the first call and reused on every
     * later scroll event.
     */
    private int findLastStaggeredPosition(
            RecyclerView.LayoutManager layoutManager
    )
    {
        final StaggeredGridLayoutManager manager =
                (StaggeredGridLayoutManager) layoutManager;
        if (this.lastPositions == null)
        {
            this.lastPositions =
                    new int[manager.getSpanCount()];
        }
        manager.findLastVisibleItemPositions(this.lastPositions);
        return findMaxValue(this.lastPositions);
    }
    
    /**
     * Returns Integer.MIN_VALUE for an empty array. For spans ending at {7, 9, 8} it returns 9.
     */
    private int findMaxValue(
            int[] lastPositions
    )
    {
        int max = Integer.MIN_VALUE;
        for (int lastPosition : lastPositions)
        {
            if (
                    lastPosition > max
            )
            {
                max = lastPosition;
            }
        }
        return max;
    }
    
    /**
     * Holders copy this listener when they are bound, so rows bound earlier keep the listener they
     * had.
     */
    public void setAuthorClickListener(
            OnAuthorClickListener
                    onAuthorClickListener
    )
    {
        this.authorClickListener =
                onAuthorClickListener;
    }
    
    /**
     * Read at scroll time, so it can be set after construction.
     */
    public void setLoadMoreListener(
            OnLoadMoreListener
                    onLoadMoreListener
    )
    {
        this.loadMoreListener =
                onLoadMoreListener;
    }
    
    /**
     * The list chosen by isUserList must not be null.
     */
    @Override
    public int getItemCount()
    {
        return isUserList ? this.users.size() :
                this.authors.size();
    }
    
    /**
     * Null entries act as loading placeholders and get type 10, which onCreateViewHolder turns
     * into a progress row. Every other entry gets type 11. For example, [a, b, null] yields 11,
     * 11, 10.
     */
    @Override
    public int getItemViewType(
            int position
    )
    {
        return isUserList ? this.users.get(position) == null ? 10 : 11 :
                this.authors.get(
                        position) == null ? 10 : 11;
    }
    
    @Override
    public void onBindViewHolder(
            final RecyclerView.ViewHolder holder,
            int position
    )
    {
        // Any exception raised while binding is printed and swallowed, which leaves the row partly
        // bound.
        try
        {
            if (
                    holder instanceof AuthorViewHolder
            )
            {
                // An author holder always reads from authors, whatever isUserList holds.
                final AuthorViewHolder authorViewHolder =
                        (AuthorViewHolder) holder;
                MyAuthor author =
                        this.authors.get(position);
                authorViewHolder.author =
                        this.authors.get(position);
                // The name is set only when filled, so an empty name leaves the text from an
                // earlier bind. The verified badge is added through MessageHelper only when
                // getUser_is_verified returns 1.
                if (
                        Utils.isFilled(
                                author.getName()
                        )
                )
                {
                    authorViewHolder.titleView.setText(
                            author.getName());
                    if (
                            author.getUser_is_verified()                                                                                                        ==
                                    1
                    )
                    {
                        helper.addVerifiedBadge(
                                authorViewHolder.titleView
                        );
                    }
                }
                authorViewHolder.clickListener =
                        authorClickListener;
                // A filled photo URL loads with the user photo options. Otherwise the square user
                // placeholder is loaded, so a recycled row drops its previous photo.
                if (
                        Utils.isFilled(
                                this.authors.get(
                                        position).getUserPhoto()
                        )
                )
                {
                    Glide.with(
                            authorViewHolder.coverView.getContext())
                            .applyDefaultRequestOptions(
                                    ImageOptions.USER_PHOTO_OPTIONS)
                            .load(
                                    this.authors.get(
                                            position).getUserPhoto())
                            .into(
                                    authorViewHolder.coverView
                            );
                }
                else
                {
                    Glide.with(
                            authorViewHolder.coverView.getContext()).applyDefaultRequestOptions(
                            ImageOptions.USER_PLACEHOLDER_OPTIONS).load(R.drawable.ic_placeholder_user_square)
                            .into(
                                    authorViewHolder.coverView
                            );
                }
            }
            // This check is separate from the author check above, and its else branch belongs to
            // it alone; progress rows are handled there.
            if (
                    holder instanceof UserViewHolder
            )
            {
                DashboardUser user =
                        this.users.get(position);
                final UserViewHolder userViewHolder =
                        (UserViewHolder) holder;
                userViewHolder.titleView.setText(
                        user.getUser_name());
                userViewHolder.clickListener =
                        authorClickListener;
                if (
                        Utils.isFilled(
                                user.getUserPhoto()
                        )
                )
                {
                    Glide.with(
                            userViewHolder.coverView.getContext()
                    ).applyDefaultRequestOptions(
                            ImageOptions.USER_PHOTO_OPTIONS).load(
                            user.getUserPhoto()
                    ).into(
                            userViewHolder.coverView
                    );
                }
                else
                {
                    Glide.with(
                            userViewHolder.coverView.getContext()).applyDefaultRequestOptions(
                            ImageOptions.USER_PLACEHOLDER_OPTIONS).load(R.drawable.ic_placeholder_user_square)
                            .into(
                                    userViewHolder.coverView
                            );
                }
            }
            else if (
                    holder instanceof ProgressViewHolder
            )
            {
                // A progress row gets new staggered-grid params with full span, so the spinner
                // stretches across every column. These replace whatever params the row had.
                StaggeredGridLayoutManager.LayoutParams layoutParams =
                        new StaggeredGridLayoutManager.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(
                        true
                );
                holder.itemView.setLayoutParams(
                        layoutParams
                );
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    )
    {
        // Type 10 becomes a progress row. For any other type, the holder class depends only on
        // whether users is non-empty.
        RecyclerView.ViewHolder vh;
        if (
                viewType == 10)
        {
            View v =
                    LayoutInflater.from(parent.getContext())
                            .inflate(
                                    R.layout.item_progress_horizontal, parent, false);
            vh =
                    new ProgressViewHolder(v);
        }
        else
        {
            // Both branches inflate the same layout; they differ only in the holder class and the
            // callback it fires.
            if (
                    this.users != null &&
                            this.users.size() > 0
            )
            {
                View v =
                        LayoutInflater.from(parent.getContext())
                                .inflate(
                                        R.layout.item_trending_author_list_grid, parent, false);
                
                vh =
                        new UserViewHolder(v);
            }
            else
            {
                View v =
                        LayoutInflater.from(parent.getContext())
                                .inflate(
                                        R.layout.item_trending_author_list_grid, parent, false);
                
                vh =
                        new AuthorViewHolder(
                                v);
            }
        }
        return vh;
    }
    
    /**
     * Call this after a load completes, so the scroll listener can request the next page and rows
     * accept taps again.
     */
    public void finishLoading()
    {
        Log.e(TAG, "shouldLoad = false");
        this.isLoading =
                false;
    }
    
    /**
     * Constructor for DashboardUser lists. It stores users, isUserList and context, and attaches
     * the same scroll-driven loading as the first constructor.
     */
    public TrendingAuthorAdapter(
            RecyclerView recyclerView,
            List<DashboardUser> users,
            boolean isUserList,
            Context context
    )
    {
        this.users =
                users;
        this.isUserList =
                isUserList;
        this.context =
                context;
        // Same listeners as in the first constructor, with the same threshold check and one
        // request per load cycle.
        if (
                recyclerView.getLayoutManager() instanceof LinearLayoutManager
        )
        {
            final LinearLayoutManager linearLayoutManager =
                    (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(
                    new RecyclerView.OnScrollListener()
                    {
                        @Override
                        public void onScrolled(
                                RecyclerView recyclerView,
                                int dx, int dy
                        )
                        {
                            super.onScrolled(recyclerView, dx, dy);
                            itemCount =
                                    linearLayoutManager.getItemCount();
                            lastVisibleItem =
                                    linearLayoutManager.
                                            findLastVisibleItemPosition();
                            if (
                                    !isLoading &&
                                            itemCount <= (lastVisibleItem +
                                                    visibleThreshold)
                            )
                            {
                                // End has been reached
                                isLoading = true;
                                if (loadMoreListener != null)
                                {
                                    loadMoreListener.onLoadMore();
                                }
                            }
                        }
                    });
        }
        else if (
                recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager
        )
        {
            final StaggeredGridLayoutManager linearLayoutManager =
                    (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(
                    new RecyclerView.OnScrollListener()
                    {
                        @Override
                        public void onScrolled(
                                RecyclerView recyclerView,
                                int dx, int dy
                        )
                        {
                            super.onScrolled(recyclerView, dx, dy);
                            itemCount =
                                    linearLayoutManager.getItemCount();
                            lastVisibleItem =
                                    findLastStaggeredPosition(linearLayoutManager);
                            if (
                                    !isLoading && itemCount <= (lastVisibleItem +
                                            visibleThreshold)
                            )
                            {
                                // End has been reached
                                isLoading = true;
                                if (loadMoreListener != null)
                                {
                                    loadMoreListener.onLoadMore();
                                }
                            }
                        }
                    });
        }
    }
    
    
    /**
     * Called from a scroll listener at most once per load cycle, until finishLoading is called.
     */
    public interface OnLoadMoreListener
    {
        void onLoadMore();
    }
    
    /**
     * onAuthorClick comes from AuthorViewHolder rows and onUserClick from UserViewHolder rows.
     * Both pass the tapped item and its layout position.
     */
    public interface OnAuthorClickListener
    {
        void onAuthorClick(
                MyAuthor author,
                int position
        );
        
        void onUserClick(
                DashboardUser author,
                int position
        );
    }
    
    /**
     * Holds the indeterminate spinner shown for null entries.
     */
    private static class ProgressViewHolder
            extends RecyclerView.ViewHolder
    {
        ProgressBar progressBar;
        
        ProgressViewHolder(View v)
        {
            super(v);
            progressBar =
                    (ProgressBar) v
                            .findViewById(R.id.progressBar1);
            progressBar.setIndeterminate(
                    true);
            // No tap handler is attached to progress rows.
            v.setOnClickListener(
                    null);
        }
    }
    
    /**
     * Inner (non-static) so the tap handler can read users and isLoading from the adapter.
     */
    class UserViewHolder
            extends RecyclerView.ViewHolder
    {
        AppCompatTextView titleView;
        AppCompatImageView coverView;
        /**
         * Copied from the adapter at bind time.
         */
        OnAuthorClickListener clickListener;
        
        UserViewHolder(View v)
        {
            super(v);
            titleView =
                    (AppCompatTextView) v
                            .findViewById(R.id.authorTitle);
            coverView =
                    (AppCompatImageView) v
                            .findViewById(R.id.bookCover);
            
            
            // The user is looked up in users at the current layout position when tapped, not
            // stored at bind time. Taps are dropped while a load is pending or when no listener
            // was bound.
            v.setOnClickListener(
                    v1 ->
                    {
                        Log.e(TAG, "shouldLoad=" +
                                isLoading);
                        if (
                                clickListener != null && !isLoading
                        )
                        {
                            clickListener.onUserClick(
                                    users.get(getLayoutPosition()),
                                    getLayoutPosition());
                        }
                    });
            
        }
    }
    
    /**
     * Inner so the tap handler can read authors and isLoading.
     */
    class AuthorViewHolder
            extends RecyclerView.ViewHolder
    {
        AppCompatTextView titleView;
        /**
         * Set at bind time, but the tap handler reads authors by position instead.
         */
        MyAuthor author;
        OnAuthorClickListener clickListener;
        AppCompatImageView coverView;
        
        AuthorViewHolder(View v)
        {
            super(v);
            titleView =
                    (AppCompatTextView) v.findViewById(
                            R.id.authorTitle);
            coverView =
                    (AppCompatImageView) v
                            .findViewById(R.id.bookCover);
            
            // Same rule as user rows: the author at the current layout position is reported, and
            // taps are ignored while isLoading is true.
            v.setOnClickListener(v1 ->
                    {
                        Log.e(TAG, "shouldLoad=" +
                                isLoading);
                        if (
                                clickListener != null && !isLoading
                        )
                        {
                            clickListener.onAuthorClick(
                                    authors.get(
                                            this.getLayoutPosition()),
                                    this.getLayoutPosition());
                        }
                    }
            );
        }
    }
}
