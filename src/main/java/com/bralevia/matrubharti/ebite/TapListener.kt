/*
 * Claims every single tap-up as handled; other gestures keep the SimpleOnGestureListener defaults.
 */
package com.bralevia.matrubharti.ebite

import android.view.GestureDetector
import android.view.MotionEvent

class TapListener: GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
        return true
    }
}
