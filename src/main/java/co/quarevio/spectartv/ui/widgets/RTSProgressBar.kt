/*
 * Loading indicator made of numberOfDots dots in a centred row whose alpha pulses one after
 * another. init builds the dots and one alpha animator per dot. It then starts a repeating primary
 * animator that counts from 0 to numberOfDots over animationDuration and starts each dot's
 * animator when its index is reached. startProgress and stopProgress restart or cancel that driver
 * and show or hide the view.
 */
package co.quarevio.spectartv.ui.widgets

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.isTablet
import co.quarevio.spectartv.extensions.toPx

@Suppress("DEPRECATION")
class RTSProgressBar : FrameLayout {

    private lateinit var dotProgressBar: LinearLayout
    private var primaryAnimator: ValueAnimator? = null
    private var dotAnimator: ValueAnimator? = null
    private var dotRadius: Int = DOT_RADIUS.toPx()
    private var margin: Int = MARGIN.toPx()
    private var numberOfDots: Int = 3
    /**
     * Per-dot alpha animators, index-aligned with the dot views; the primary animator's update
     * listener indexes into this list.
     */
    private val animators: MutableList<Animator> = ArrayList()
    private var animationDuration: Long = ANIMATION_DURATION
    private var minAlpha = MIN_ALPHA
    private var maxAlpha = MAX_ALPHA
    private var dotBackground = R.drawable.ic_dot

    constructor(context: Context) : super(context) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // Tablets swap the phone dot size and margin for the larger constants.
        if(context.isTablet()) {
            dotRadius = DOT_RADIUS_TABLET.toPx()
            margin = MARGIN_TABLET.toPx()
        }
        // Neither this frame nor the dot row clips children or padding.
        clipChildren = false
        clipToPadding = false

        dotProgressBar = LinearLayout(context).apply {
            layoutParams =
                LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }
            clipChildren = false
            clipToPadding = false
        }
        addView(dotProgressBar)

        animators.clear()

        if (numberOfDots > 0) {
            for (i in 0 until numberOfDots) {
                // Add dot view
                val view = View(context)
                val params = LayoutParams(
                    dotRadius,
                    dotRadius
                ).apply {
                    setMargins(margin, margin, margin, margin)
                }
                view.layoutParams = params

                view.setBackgroundResource(dotBackground)
                dotProgressBar.addView(view)

                val alphaAnimator = getAlphaAnimator(view)
                animators.add(alphaAnimator)
            }
        }

        primaryAnimator?.cancel()

        // ofInt(0, 3) runs through 0, 1, 2, 3. The final value 3 has no animator and is skipped.
        // With 1000 ms and 3 dots, each index lasts about 333 ms under the linear interpolator.
        primaryAnimator = ValueAnimator.ofInt(0, numberOfDots).apply {
            addUpdateListener { animation ->
                if (animation.animatedValue == numberOfDots) {
                    // skip...
                } else {
                    animators[animation.animatedValue as Int].start()
                }
            }
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            duration = animationDuration
            interpolator = LinearInterpolator()
            start()
        }
    }

    fun changeColor(loaderColor: Int) {
        // The count comes from the row's children, and ic_dot is set again before tinting each
        // dot.
        val numberOfDots = dotProgressBar.childCount
        for(i in 0 until numberOfDots) {
            val view: View = dotProgressBar.getChildAt(i)
            view.setBackgroundResource(R.drawable.ic_dot)
            view.background.setTint(loaderColor)
        }
    }

    private fun getAlphaAnimator(view: View): Animator {
        if (dotAnimator != null) {
            return dotAnimator as Animator
        }
        val animator = ValueAnimator.ofFloat(minAlpha, maxAlpha)
        animator.apply {
            addUpdateListener { animation -> view.alpha = animation.animatedValue as Float }
            // Each dot fades up over duration/dots (1000/3 = 333 ms) and fades back once
            // (repeatCount 1, REVERSE), so one pulse lasts about 666 ms and overlaps the next dot.
            duration = animationDuration / numberOfDots
            repeatCount = 1
            repeatMode = ValueAnimator.REVERSE
            interpolator = LinearInterpolator()
        }
        return animator
    }

    fun stopProgress() {
        primaryAnimator?.cancel()
        // Cancelling stops further dots from starting; a dot animator already running finishes on
        // its own.
        visibility = GONE
    }

    fun startProgress() {
        // Restarts the driver from index 0.
        primaryAnimator?.start()
        visibility = VISIBLE
    }

    fun isAnimationRunning(): Boolean {
        // init always assigns primaryAnimator, so it is non-null once any constructor has run.
        return primaryAnimator!!.isRunning
    }

    companion object {
        /**
         * Durations are in milliseconds; sizes are values passed to toPx().
         */
        private const val ANIMATION_DURATION = 1000L
        private const val MIN_ALPHA = 0.2f
        private const val MAX_ALPHA = 1f
        private const val DOT_RADIUS = 8
        private const val MARGIN = 5
        private const val DOT_RADIUS_TABLET = 14
        private const val MARGIN_TABLET = 9
    }
}
