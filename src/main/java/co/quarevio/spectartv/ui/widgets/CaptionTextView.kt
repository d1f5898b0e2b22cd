/*
 * Text view for one caption choice: it applies the CaptionText style and a fixed height of
 * 32.toPx() inside a LinearLayout. It then switches between a selected look (icon, bold) and an
 * unselected look (no icon, regular).
 */
package co.quarevio.spectartv.ui.widgets

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.toPx

class CaptionTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // The resource-only setTextAppearance overload exists from API 23 (M), so older releases
        // use the Context overload.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTextAppearance(R.style.CaptionText)
        } else setTextAppearance(context, R.style.CaptionText)
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 32.toPx())
    }

    fun setNotSelected() {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        // With the icon removed, the left padding gives the text an indent, where setSelected uses
        // the icon and zero left padding instead.
        setPadding(39.toPx(), 0, 0, 10.toPx())
        typeface = Typeface.DEFAULT
    }
    /**
     * This is a no-argument overload, separate from View.setSelected(Boolean), so it changes only
     * the look and not the view's selected state.
     */
    fun setSelected() {
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selected, 0, 0, 0)
        compoundDrawablePadding = 15.toPx()
        setPadding(0, 0, 0, 10.toPx())
        typeface = Typeface.DEFAULT_BOLD
    }

}
