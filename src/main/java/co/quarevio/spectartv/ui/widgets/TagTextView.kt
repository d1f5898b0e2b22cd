/*
 * Styles a text view as a tag chip: each constructor runs init, which sets the background
 * drawable, text appearance, dp padding and wrap-content LinearLayout margins, and setImdbView can
 * later add a leading icon.
 */
package co.quarevio.spectartv.ui.widgets

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.toPx

class TagTextView : AppCompatTextView {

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

    private fun init() {
        background = context.getDrawable(R.drawable.video_tag_bg)

        // The resource-only setTextAppearance exists from API 23, so older devices use the
        // deprecated overload that takes a context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTextAppearance(R.style.TagFullScreenVideoText)
        } else {
            @Suppress("DEPRECATION")
            setTextAppearance(context, R.style.TagFullScreenVideoText)
        }

        setPadding(10.toPx(), 8.toPx(), 10.toPx(), 8.toPx())

        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Unlike the padding, these margins are not passed through toPx, so they are raw pixels.
        layoutParams.setMargins(10, 10, 15, 10)

        setLayoutParams(layoutParams)
    }

    fun setImdbView(){
        val icon =  ContextCompat.getDrawable(context, R.drawable.ic_imdb)
        // Intrinsic bounds size the icon from the drawable itself; it goes in the left slot and
        // the other three slots are cleared.
        setCompoundDrawablesWithIntrinsicBounds(icon,null,null,null)
        compoundDrawablePadding = 5.toPx()

    }
}
