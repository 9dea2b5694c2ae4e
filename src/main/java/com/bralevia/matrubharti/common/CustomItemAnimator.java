/*
 * RecyclerView item animator that finishes change animations at once and slides newly added book
 * rows up from below the screen. animateAdd chooses which added holders animate, using
 * lastAnimatedPosition so that rows slide in only while the list grows past positions already
 * seen. slideIn runs the view animation and reports the add finished when it ends. The two maps
 * hold per-holder AnimatorSets that cancelAnimations, endAnimation and endAnimations cancel.
 */
package com.bralevia.matrubharti.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapters.BookListAdapter2;

public class CustomItemAnimator extends DefaultItemAnimator {
    private Map<RecyclerView.ViewHolder, AnimatorSet> addAnimators;
    private Map<RecyclerView.ViewHolder, AnimatorSet> removeAnimators;

    public CustomItemAnimator() {
        addAnimators = new HashMap<>();
        removeAnimators = new HashMap<>();
    }

    /**
     * A holder that is in neither map is left alone; containsKey guards each get so no null set is
     * cancelled.
     */
    private void cancelAnimations(RecyclerView.ViewHolder holder) {

        if(addAnimators.containsKey(holder))
            addAnimators.get(holder).cancel();
        if(removeAnimators.containsKey(holder))
            removeAnimators.get(holder).cancel();

    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
        // Returning false means no change animation is pending for runPendingAnimations, so the
        // change is reported finished here for each holder.
        cancelAnimations(newHolder);
        dispatchChangeFinished(oldHolder, true);
        // When old and new are the same holder, a second dispatch would report one change twice,
        // so it is skipped.
        if (newHolder != oldHolder)
            dispatchChangeFinished(newHolder, false);
        return false;
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder holder) {
        return true;
    }

    @Override
    public RecyclerView.ItemAnimator.ItemHolderInfo recordPreLayoutInformation(RecyclerView.State state, RecyclerView.ViewHolder viewHolder, int changeFlags, List<Object> payloads) {
        return
                super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder viewHolder) {
        super.endAnimation(viewHolder);
        cancelAnimations(viewHolder);
    }

    @Override
    public void endAnimations() {
        super.endAnimations();
        for (AnimatorSet set : addAnimators.values()) {
            set.cancel();
        }
    }
    /**
     * Starts below any real position so the first added row always animates.
     */
    private int lastAnimatedPosition = -2;
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {

        // Only view types 1 to 4 can slide in; every other holder goes straight to dispatchAddFinished.
        if (holder.getItemViewType() ==  1 || holder.getItemViewType() ==  2 || holder.getItemViewType() ==  3 || holder.getItemViewType() ==  4){

        int position = holder.getLayoutPosition();
        // The counter grows by one per animated add, not to the position: starting from -2, three
        // adds at position 0 give 0 > -2 (animate, now -1), 0 > -1 (animate, now 0), then 0 > 0
        // fails and that add finishes at once.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition++;
            // A holder of those types that is not a BookViewHolder is only logged, and dispatchAddFinished is not
            // called for it.
            if (holder instanceof BookListAdapter2.BookViewHolder)
                slideIn((BookListAdapter2.BookViewHolder) holder);
            else
                Log.e("ANIMATE3", " crash");

            return false;
        }}
        dispatchAddFinished(holder);
        return false;
    }
    private void slideIn(final BookListAdapter2.BookViewHolder holder) {
        // Starts one screen height below and slides to 0 over 700 ms; dispatchAddFinished is called when the slide
        // ends.
        int h = Utils.getScreenHeight(holder.itemView.getContext());
        // The offset is set before animate() so the row starts off screen instead of jumping there
        // after the first frame.
        holder.itemView.setTranslationY(h);
        holder.itemView.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(3f))
                .setDuration(700)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dispatchAddFinished(holder);
                    }
                })
                .start();
    }
}
