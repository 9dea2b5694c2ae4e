/*
 * Draws section headers over a RecyclerView, with the sections defined by a StickyHeaderAdapter
 * through getHeaderId. getItemOffsets leaves room above every item that begins a new header id,
 * and onDrawOver draws a header there and over the top visible child, so the current section's
 * header stays pinned. Header holders are created, bound, measured and laid out once per header id
 * and then reused from headerCache without being bound again. The pinned header is pushed up when
 * the next section's header reaches it.
 */
package app.ratings;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class HeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final String tag=HeaderItemDecoration.class.getSimpleName();
    private  StickyHeaderAdapter adapter;
    /**
     * Keyed by header id; entries are never removed, so there is one holder for each distinct id
     * seen so far.
     */
    private Map<Long, RecyclerView.ViewHolder> headerCache;
    /**
     * Only the public constructor creates instances, and it passes false; when true, headers take
     * no space and sit at the child's own y.
     */
    private boolean reverseLayout;

    public HeaderItemDecoration(StickyHeaderAdapter adapter) {
        this(adapter, false);
    }

    private HeaderItemDecoration(StickyHeaderAdapter adapter, boolean reverseLayout) {
        this.adapter = adapter;
        this.headerCache = new HashMap<>();
        this.reverseLayout = reverseLayout;
    }

    /**
     * Position 0 always starts a section; otherwise an item starts one when its id differs from
     * the previous position's, e.g. ids 1,1,2 give true at position 2 and false at position 1.
     */
    private boolean isHeaderStart(int pos) {
        if (pos == 0) {
            return true;
        }
        Log.e(tag, adapter.getHeaderId(pos) + " " + tag);
        return adapter.getHeaderId(pos) != adapter.getHeaderId(pos - 1);
    }

    /**
     * On a cache miss the header is bound with this position's data, so a header shows whatever
     * the first position that requested its id held.
     */
    private RecyclerView.ViewHolder getHeaderHolder(RecyclerView parent, int position) {
        long key = adapter.getHeaderId(position);

        if (headerCache.containsKey(key)) {
            return headerCache.get(key);
        }

        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent);
        View header = holder.itemView;

        adapter.bindViewHolder(holder, position);

        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // The width is exactly the parent width minus horizontal padding and the height is
        // unspecified, both refined by the header's layout params, which must therefore be
        // non-null.
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                header.getLayoutParams().height);

        header.measure(childWidth, childHeight);
        // The header is never attached to a window, so it gets a size only from this manual
        // layout; without it getHeight() would be 0.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        headerCache.put(key, holder);

        return holder;
    }

    private int getHeaderHeight(View header) {
        return reverseLayout ? 0 : header.getHeight();
    }

    /**
     * For most children the header sits right above the child, at child y minus header height. For
     * the top child it is clamped to 0, unless the next section's header is closer. Example with
     * 60-pixel headers: a next-section child at y=150 gives 150-120=30, which is not negative, so
     * the header stays at 0; at y=100 it gives -20, so the header is drawn 20 pixels above the top
     * and ends where the next header starts.
     */
    private int getHeaderOffset(RecyclerView parent, View child, View header, int pos, int i) {
        int yOffset = (int) child.getY() - getHeaderHeight(header);
        // Handle the first view, it may be partial or full view,
        // replace its drawing with the header view.
        if (i == 0) {
            final int childCount = parent.getChildCount();
            final long headerId = adapter.getHeaderId(pos);

            for (int j = 1; j < childCount; ++j) {
                final View nextChild = parent.getChildAt(j);
                final int position = parent.getChildAdapterPosition(nextChild);
                if (position != RecyclerView.NO_POSITION &&
                        adapter.getHeaderId(position) != headerId) {
                    int offset = (int) parent.getChildAt(j).getY() -
                            (getHeaderHeight(header) + getHeaderHolder(parent, position).itemView.getHeight());
                    if (offset < 0) {
                        return offset;
                    } else {
                        break;
                    }
                }
            }
            // Keeps the pinned header at the top edge even when the top child is partly scrolled
            // off and its y is negative.
            yOffset = Math.max(0, yOffset);
        }
        return yOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Views with NO_POSITION, such as items being removed, get no top inset.
        int position = parent.getChildAdapterPosition(view);
        int headerHeight = 0;
        if (position != RecyclerView.NO_POSITION && isHeaderStart(position)) {
            headerHeight = getHeaderHeight(getHeaderHolder(parent, position).itemView);
        }

        outRect.set(0, headerHeight, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childsize = parent.getChildCount();
        for (int i = 0; i < childsize; ++i) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            // The top child always gets a header, even in mid-section, which is what makes the
            // header stick.
            if (pos != RecyclerView.NO_POSITION && (i == 0 || isHeaderStart(pos))) {
                View header = getHeaderHolder(parent, pos).itemView;
                // save and restore keep each header's translation from leaking into the next draw.
                c.save();
                final int left = child.getLeft();
                final int top = getHeaderOffset(parent, child, header, pos, i);

                c.translate(left, top);
                header.setTranslationX(left);
                header.setTranslationY(top);
                header.draw(c);
                c.restore();
            }
        }
    }

}
