package com.bralevia.matrubharti.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view that the book lists show covers in.
 */
public class CustomImageView extends AppCompatImageView {

    /**
     * Adds nothing to AppCompatImageView. These two constructors cover creation in code and from
     * layout XML.
     */
    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
