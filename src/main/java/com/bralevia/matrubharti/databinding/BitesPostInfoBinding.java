/*
 * Gives typed access to the writer row and text of a video bite. The constructor finds the
 * category, follow toggle, description, avatar, writer name and view count once under the root it
 * is given. Since there is no inflate of its own, an instance is built only through bind, on the
 * view that BitesItemBinding finds by the postInfo id.
 */
package com.bralevia.matrubharti.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.bralevia.matrubharti.R;

/**
 * View binding of layout/bites_post_info.xml, the writer and text of a video bite, included in
 * bites_item.xml as postInfo.
 */
public final class BitesPostInfoBinding {

    private final View rootView;
    public final TextView categoryTitle;
    public final AppCompatCheckBox followButton;
    public final TextView postDescription;
    public final ImageView userImage;
    public final TextView userName;
    public final TextView viewCount;

    private BitesPostInfoBinding(View rootView) {
        this.rootView = rootView;
        categoryTitle = rootView.findViewById(R.id.categoryTitle);
        followButton = rootView.findViewById(R.id.followButton);
        postDescription = rootView.findViewById(R.id.postDescription);
        userImage = rootView.findViewById(R.id.userImage);
        userName = rootView.findViewById(R.id.userName);
        viewCount = rootView.findViewById(R.id.viewCount);
    }

    public View getRoot() {
        return rootView;
    }

    public static BitesPostInfoBinding bind(View rootView) {
        return new BitesPostInfoBinding(rootView);
    }
}
