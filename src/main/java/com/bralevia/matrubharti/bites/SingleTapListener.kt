/*
 * Marks a single tap-up as handled; other gestures keep the default listener results.
 */
package com.bralevia.matrubharti.bites

import android.view.GestureDetector
import android.view.MotionEvent

internal class SingleTapListener : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
        return true
    }
}
