/*
 * Button styled wholly in its constructor: fixed background, medium white text without forced
 * capitals, a trailing forward arrow and equal padding on each side.
 */
package com.bralevia.matrubharti.wrappers

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat
import com.bralevia.matrubharti.R

class GiftButtons(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    init {
        setBackgroundResource(R.drawable.bg_leaderboard_winner)
        isAllCaps = false
        setTextAppearance(R.style.TextAppearance_AppCompat_Medium)
        // Set after setTextAppearance, which would otherwise replace this colour with the style's
        // own.
        setTextColor(Color.WHITE)
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_forward, context.theme),
            null
        )
        context.resources.getDimension(R.dimen.size_10dp).toInt().run {
            setPadding(this, this, this, this)
        }
    }
}
