/*
 * Gives typed access to one page of the video bites pager. The constructor looks up each action
 * button, count label and the empty-state text by id once. It also wraps the included post info
 * block in its own BitesPostInfoBinding. An instance comes either from inflating bites_item,
 * optionally adding it to a parent, or from bind on a view that is already inflated.
 */
package com.bralevia.matrubharti.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.bralevia.matrubharti.R;

/**
 * View binding of layout/bites_item.xml (one page of the swipeable video bites), written the way
 * the view binding plugin writes it: one field per view with an id, the included post info as its
 * own binding.
 */
public final class BitesItemBinding {

    private final View rootView;
    public final ImageView commentButton;
    public final TextView commentCount;
    public final ImageView downloadButton;
    public final AppCompatCheckBox likeCheckBox;
    public final TextView likeCount;
    public final TextView noContentView;
    public final BitesPostInfoBinding postInfo;
    public final ImageView shareButton;
    public final TextView shareCount;

    private BitesItemBinding(View rootView) {
        this.rootView = rootView;
        commentButton = rootView.findViewById(R.id.commentButton);
        commentCount = rootView.findViewById(R.id.commentCount);
        downloadButton = rootView.findViewById(R.id.downloadButton);
        likeCheckBox = rootView.findViewById(R.id.likeCheckBox);
        likeCount = rootView.findViewById(R.id.likeCount);
        noContentView = rootView.findViewById(R.id.noContentView);
        // The include's root view is found by the id postInfo, and the nested binding then looks
        // up the writer and text views beneath that root.
        postInfo = BitesPostInfoBinding.bind(rootView.findViewById(R.id.postInfo));
        shareButton = rootView.findViewById(R.id.shareButton);
        shareCount = rootView.findViewById(R.id.shareCount);
    }

    public View getRoot() {
        return rootView;
    }

    public static BitesItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, with the parent used only for layout params; the root is added
        // below only when attachToParent is set, which needs a non-null parent.
        View root = inflater.inflate(R.layout.bites_item, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Plain view fields come out null where their id is absent, because findViewById returns null.
     */
    public static BitesItemBinding bind(View rootView) {
        return new BitesItemBinding(rootView);
    }
}
