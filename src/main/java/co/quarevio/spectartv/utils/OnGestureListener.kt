/*
 * Turns raw touch events on a view into tap, double-tap and swipe callbacks. onTouch hands every
 * event to a GestureDetector, whose inner listener classifies the gesture and calls the matching
 * open method for subclasses to override.
 */
package co.quarevio.spectartv.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Touch listener for the player: a tap calls onClick, a double tap on the left half of threshold
 * (the screen width) calls onDoubleTapBackward and on the right half onDoubleTapForward, and a
 * fling calls the swipe of its main direction.
 */
open class OnGestureListener(context: Context, private val threshold: Int) : View.OnTouchListener {

    private val gestureDetector = GestureDetector(context, GestureListener())

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    open fun onClick() {}

    open fun onDoubleTapBackward() {}

    open fun onDoubleTapForward() {}

    open fun onSwipeLeft() {}

    open fun onSwipeRight() {}

    open fun onSwipeTop() {}

    open fun onSwipeBottom() {}

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Claiming the down event makes the view receive the rest of the gesture.
         */
        override fun onDown(e: MotionEvent): Boolean = true

        /**
         * This fires only once no second tap follows, so a double tap never also calls onClick.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onClick()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // threshold / 2 is integer division: with a threshold of 1080, a double tap at x 539
            // goes backward and one at 540 goes forward.
            if (e.x < threshold / 2) onDoubleTapBackward() else onDoubleTapForward()
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val start = e1 ?: return false
            val diffX = e2.x - start.x
            val diffY = e2.y - start.y
            // The larger axis wins and ties go vertical, so dx -150 and dy 40 at 300 px/s calls
            // onSwipeLeft.
            if (abs(diffX) > abs(diffY)) {
                if (abs(diffX) < SWIPE_DISTANCE || abs(velocityX) < SWIPE_VELOCITY) return false
                if (diffX > 0) onSwipeRight() else onSwipeLeft()
            } else {
                if (abs(diffY) < SWIPE_DISTANCE || abs(velocityY) < SWIPE_VELOCITY) return false
                if (diffY > 0) onSwipeBottom() else onSwipeTop()
            }
            return true
        }
    }

    companion object {
        /**
         * Both limits are in pixels, and the velocity limit is in pixels per second.
         */
        private const val SWIPE_DISTANCE = 100
        private const val SWIPE_VELOCITY = 100
    }
}
