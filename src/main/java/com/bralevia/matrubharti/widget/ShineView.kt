/*
 * Shows a label over a shine image that animates only while visible; the label text comes from XML
 * attributes.
 */
package com.bralevia.matrubharti.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bralevia.matrubharti.R

class ShineView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    lateinit var shine: AppCompatImageView

    init {
        inflate(context, R.layout.layout_shine_view, this)
        val newLbl = findViewById<AppCompatTextView>(R.id.tv_new_lbl)
        shine = findViewById(R.id.shine)
        val array = context.obtainStyledAttributes(attrs, R.styleable.ShineView)
        // Text comes from the ShineView styleable at index 1; a missing attribute gives null,
        // leaving the label empty.
        newLbl.text = array.getString(1)
        array.recycle()
    }

    /**
     * Each VISIBLE call reloads and restarts the animation from the start; any other value stops
     * it.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == View.VISIBLE)
            shine.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shine_anim))
        else
            shine.clearAnimation()
        super.setVisibility(visibility)
    }
}
