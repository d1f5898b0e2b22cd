package co.quarevio.spectartv.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.toPx

/**
 * Wrapper view element.
 * Use this to handle all required functionalities for user rating.
 *
 * @param context
 * @param attrs
 * @param defStyleAttr
 *
 * @property numberOfStars Number of star positions. Bound to 5.
 */
class StarRatingBar : LinearLayout {

    // region Fields
    private val numberOfStars: Int = 5
    /**
     * One entry per star in display order, so index i belongs to the star tagged i + 1.
     */
    private val starsList: MutableList<Star> = mutableListOf()

    /**
     * Integer number representing the current star rating. If none clicked, it is 0.
     */
    var currentClickedStar: Int = 0
    /**
     * When false, a click still updates the rating and fires the callback, but the star images are
     * not redrawn.
     */
    var isOnClickUpdateEnabled: Boolean = true
    @JvmName("assignOnClickUpdateEnabled") fun setOnClickUpdateEnabled(enabled: Boolean) { isOnClickUpdateEnabled = enabled }
    private var starClickCallback: ((starIndexClicked: Int) -> Unit)? = null
    private var currentTintColor: Int? = null
    /**
     * This is read each time a star is drawn. init runs while it is still BIG, so changing it only
     * affects stars drawn afterwards.
     */
    var starSize: Size = Size.BIG
    @JvmName("assignStarSize") fun setStarSize(size: Size) { starSize = size }
    // endregion

    // region ctor
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }
    // endregion

    // region Private fun
    private fun init() {
        orientation = HORIZONTAL
        removeAllViews()

        // Initialize all star views (imageviews), and fill the stars list.
        for (starLoopNum in 1..numberOfStars) {
            val starView = ImageView(context)
            setStarNotClicked(starView)
            // Tags are 1-based, so a tag is also the rating its star stands for: tapping the third
            // star gives 3.
            starView.tag = starLoopNum
            starView.setPadding(
                0,
                0,
                5.toPx(),
                0
            )

            starView.setOnClickListener {
                onStarClicked(it.tag as Int, isOnClickUpdateEnabled)
            }
            starsList.add(Star(starView, false))
            addView(starView)
        }
    }

    private fun onStarClicked(starTag: Int, buildViews: Boolean) {
        currentClickedStar = starTag
        // Mark corresponding star clicked and update internal state.
        for ((index, star) in starsList.withIndex()) {
            // Stars before the tapped position become filled. With starTag 3, indices 0..2 are
            // clicked and 3..4 are not. A value of 0 clears all stars, and values above five fill
            // all of them but are stored unchanged.
            star.isClicked = index < starTag
        }

        // The callback fires on every call, including setRating from code, and before the images
        // are redrawn.
        starClickCallback?.invoke(currentClickedStar)

        if (buildViews) {
            updateAllImages()
        }
    }

    private fun updateAllImages() {
        for (star in starsList) {
            if (star.isClicked) {
                setStarClicked(star.imageView)
            } else {
                setStarNotClicked(star.imageView)
            }
        }
    }
    // endregion

    // region Public fun
    /**
     * Sets the correct star rating. Automatically triggers the callback.
     *
     * @param rating Optional parameter. An empty value sets 0, null leaves the rating unchanged.
     * @param clickedColor The color which the clicked stars will apply.
     */
    fun setRating(rating: String?, clickedColor: Int) {
        // The tint is stored even when rating is null, and it only shows on the next redraw.
        currentTintColor = clickedColor

        if (rating == null) return

        if (rating.isEmpty()) {
            setRating(0)
        } else {
            setRating(rating.toInt())
        }
    }

    fun setRating(rating: Int) {
        // This always redraws, whatever isOnClickUpdateEnabled says.
        onStarClicked(rating, true)
    }

    /**
     * Shows the clicked star drawable for the current size, tinted with the current color.
     */
    private fun setStarClicked(view: ImageView) {
        when (starSize) {
            Size.BIG -> {
                val image = view.context.getDrawable(R.drawable.ic_star_big_clicked)
                // With no tint set, the drawable keeps its own colors.
                currentTintColor?.let { image?.setTint(it) }
                view.setImageDrawable(image)
            }
            Size.MIDDLE -> {
                val image = view.context.getDrawable(R.drawable.ic_star_middle_clicked)
                currentTintColor?.let { image?.setTint(it) }
                view.setImageDrawable(image)
            }
            else -> {
                val image = view.context.getDrawable(R.drawable.ic_star_small_clicked)
                currentTintColor?.let { image?.setTint(it) }
                view.setImageDrawable(image)
            }
        }
    }

    private fun setStarNotClicked(view: ImageView) {
        when (starSize) {
            Size.BIG -> view.setImageDrawable(
                view.context.getDrawable(R.drawable.ic_star_big)
            )
            Size.MIDDLE -> view.setImageDrawable(
                view.context.getDrawable(R.drawable.ic_star_middle)
            )
            else -> view.setImageDrawable(
                view.context.getDrawable(R.drawable.ic_star_small)
            )
        }
    }

    /**
     * Sets the callback invoked with the new rating whenever it changes,
     * e.g. to some api call after the user has rated a star.
     * Optional.
     */
    fun addOnStarChangeListener(clickListener: ((clickIndex: Int) -> Unit)? = null) {
        // Only one listener is kept, so a new one replaces the previous one. Passing null, or no
        // argument, removes it.
        this.starClickCallback = clickListener
    }
    // endregion

    private data class Star(val imageView: ImageView, var isClicked: Boolean)

    /**
     * This redraws at once, unlike setRating with a null rating, which only stores the color.
     */
    fun setStarColor(accentColor: Int) {
        currentTintColor = accentColor
        updateAllImages()
    }

    enum class Size {
        SMALL, BIG, MIDDLE
    }

    fun getNumberOfStars() = numberOfStars
}
