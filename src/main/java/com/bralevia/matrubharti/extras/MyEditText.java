/*
 * A plain AppCompatEditText subclass with the two constructors used from code and from XML
 * inflation; it adds no behaviour of its own.
 */
package com.bralevia.matrubharti.extras;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The search box of SearchListActivity.
 */
public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
