/*
 * Holds the inflated activity_bites_reels layout together with its single ViewPager2. The pager is
 * looked up by id once, when the binding is built, so callers read viewPager instead of calling
 * findViewById.
 */
package com.bralevia.matrubharti.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.bralevia.matrubharti.R;

/**
 * View binding of layout/activity_bites_reels.xml, written the way the view binding plugin writes
 * it: the pager of video bites.
 */
public final class ActivityBitesReelsBinding {

    private final View rootView;
    public final ViewPager2 viewPager;

    private ActivityBitesReelsBinding(View rootView) {
        this.rootView = rootView;
        viewPager = rootView.findViewById(R.id.viewPager);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityBitesReelsBinding inflate(LayoutInflater inflater) {
        // With no parent, the root is not attached and gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    public static ActivityBitesReelsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must be non-null, because the root is then added to
        // it by hand.
        View root = inflater.inflate(R.layout.activity_bites_reels, parent, false);
        if (attachToParent) parent.addView(root);
        return new ActivityBitesReelsBinding(root);
    }
}
