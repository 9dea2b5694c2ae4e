package com.bralevia.matrubharti.bites

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Simple gesture detector that consumes single tap events
 */
class TapConsumingGestureListener : GestureDetector.SimpleOnGestureListener() {
    
    /**
     * Returning true claims the tap, so a GestureDetector using this listener reports single taps
     * as handled.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // Return true to indicate we've handled the event
        return true
    }
}
