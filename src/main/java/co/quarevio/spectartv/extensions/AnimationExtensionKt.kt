/*
 * Extension functions that animate a View: height through a ValueAnimator, rotation from XML anim
 * resources, and slides and fades through view animations. The six public slide functions only
 * choose a direction and delegate to two private helpers, which move the view by multiples of its
 * own size. A slide-in calls show as soon as it starts, while a slide-out or fade-out calls hide
 * only once its animation ends.
 */
package co.quarevio.spectartv.extensions

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import co.quarevio.spectartv.R

fun View.animateHeightExpand(heightFrom: Int, heightTo: Int) {
    val anim = ValueAnimator.ofInt(heightFrom, heightTo)

    anim.addUpdateListener { valueAnimator ->
        val value = valueAnimator.animatedValue as Int
        layoutParams.height = value
        // Assigning the same params object back makes the View request a new layout; changing
        // height alone would leave the view drawn at its old size.
        layoutParams = layoutParams
    }

    anim.duration = 350
    anim.start()
}

fun View.rotate(isRotateUp: Boolean) {
    // The linear interpolator set below replaces whatever interpolator the loaded resource
    // defines.
    val resId = if (isRotateUp) R.anim.rotate_up else R.anim.rotate_down
    val rotate = AnimationUtils.loadAnimation(this.context, resId)
    rotate.interpolator = LinearInterpolator()
    startAnimation(rotate)
}

fun View.animateShowViewFromLeft() {
    // With RELATIVE_TO_SELF, -1.0 is one full view width; a 300 px wide view starts at -300 px and
    // slides to its laid-out position.
    animateSlideShowView(this, fromX = -1.0f)
}

fun View.animateHideViewToLeft() {
    animateSlideHideView(this, toX = -1.0f)
}

fun View.animateShowViewFromRight() {
    animateSlideShowView(this, fromX = 1.0f)
}

fun View.animateHideViewToRight() {
    animateSlideHideView(this, toX = 1.0f)
}

fun View.animateShowViewFromBottom() {
    animateSlideShowView(this, fromY = 1.0f)
}

fun View.animateHideViewToBottom() {
    animateSlideHideView(this, toY = 1.0f)
}

private fun animateSlideShowView(
    view: View,
    fromX: Float = 0.0f,
    toX: Float = 0.0f,
    fromY: Float = 0.0f,
    toY: Float = 0.0f
) {
    // Offsets are fractions of the view's own width and height, so the default toX and toY of 0
    // end the slide at the laid-out position.
    val animate = TranslateAnimation(
        TranslateAnimation.RELATIVE_TO_SELF, fromX,
        TranslateAnimation.RELATIVE_TO_SELF, toX,
        TranslateAnimation.RELATIVE_TO_SELF, fromY,
        TranslateAnimation.RELATIVE_TO_SELF, toY
    )
    animate.duration = 500
    view.startAnimation(animate)
    // show runs right after the animation starts, without waiting for it, so the view is visible
    // while it slides in.
    view.show()
}

private fun animateSlideHideView(
    view: View,
    fromX: Float = 0.0f,
    toX: Float = 0.0f,
    fromY: Float = 0.0f,
    toY: Float = 0.0f
) {
    val animate = TranslateAnimation(
        TranslateAnimation.RELATIVE_TO_SELF, fromX,
        TranslateAnimation.RELATIVE_TO_SELF, toX,
        TranslateAnimation.RELATIVE_TO_SELF, fromY,
        TranslateAnimation.RELATIVE_TO_SELF, toY
    )
    animate.duration = 500
    animate.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {}

        // Hiding only after the 500 ms slide ends keeps the view visible while it moves out.
        override fun onAnimationEnd(animation: Animation?) {
            view.hide()
        }

        override fun onAnimationStart(animation: Animation?) {}
    })
    view.startAnimation(animate)
}

fun View.fadeOutView() {
    val animate = AlphaAnimation(1.0f, 0.0f)
    animate.duration = 500
    // fillAfter keeps alpha 0 applied after the fade ends, in addition to the hide call in the
    // listener.
    animate.fillAfter = true
    animate.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            this@fadeOutView.hide()
        }

        override fun onAnimationStart(animation: Animation?) {
        }

    })
    startAnimation(animate)
}

fun View.fadeInView() {
    val animate = AlphaAnimation(0.0f, 1.0f)
    animate.duration = 500
    // fillAfter keeps the final alpha of 1 applied once the fade-in ends.
    animate.fillAfter = true
    startAnimation(animate)
    show()
}
