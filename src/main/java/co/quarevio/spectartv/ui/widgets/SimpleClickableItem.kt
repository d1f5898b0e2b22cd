/*
 * Builds one full-width list row with a text label, styled from ConfigRepository colors. An
 * unselected row uses the inactive color and shows the icon. A selected row gets bold accent text
 * and a highlighted background, with the icon hidden. Only the text constructor sets the label,
 * state and click handling; the layout-inflated constructors only inflate.
 */
package co.quarevio.spectartv.ui.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.extensions.toPx
import kotlinx.android.synthetic.main.simple_clickable_item.view.*
import org.koin.core.KoinComponent
import org.koin.core.inject

class SimpleClickableItem : ConstraintLayout, KoinComponent {

    /**
     * Koin injects this lazily, so it is resolved on first use in setName or setClickedView.
     */
    private val configRepository: ConfigRepository by inject()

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

    constructor(
        context: Context,
        text: String,
        isClicked: Boolean = false,
        listener: ((String) -> Unit)? = null
    ) : super(context) {
        init()

        // init must run first, since the itemName and itemClickedView accessors look up views in
        // the inflated layout.
        setName(text)
        if (isClicked) {
            // Runs after setName so its colors and bold typeface override the unselected defaults.
            setClickedView()
        }

        // The listener receives the same text shown in the row; with a null listener, clicks do
        // nothing.
        setOnSafeClickListener {
            listener?.invoke(text)
        }
    }

    private fun init() {
        inflate(context, R.layout.simple_clickable_item, this)

        // These are LinearLayout params with a height of 60.toPx(), matching a LinearLayout
        // parent.
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            60.toPx()
        )

        itemIcon.show()
    }

    private fun setName(name: String) {
        itemName.text = name
        itemName.setTextColor(configRepository.getInActiveColor())
        itemClickedView.hide()
        itemName.setTypeface(null, Typeface.NORMAL)

    }

    private fun setClickedView() {
        itemClickedView.setBackgroundColor(configRepository.getSelectedColor())
        itemClickedView.show()
        itemName.setTextColor(configRepository.getAccentColor())
        itemName.setTypeface(null, Typeface.BOLD)
        itemIcon.hide()
    }
}
