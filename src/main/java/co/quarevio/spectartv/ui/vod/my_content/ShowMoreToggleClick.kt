/*
 * Toggles the event description between collapsed and expanded on each click. The state lives in a
 * shared BooleanRef, so the caller reads the same flag. Collapsed means four lines ending in an
 * ellipsis with the arrow at 0 degrees; expanded removes the line limit and the ellipsis and turns
 * the arrow to 180 degrees.
 */
package co.quarevio.spectartv.ui.vod.my_content

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import co.quarevio.spectartv.R
import kotlin.jvm.internal.Ref

internal class ShowMoreToggleClick(
    private val showMoreExpanded: Ref.BooleanRef,
    private val fragment: VodDetailsFragment
) : (View) -> Unit {
    override fun invoke(it: View) {
        // The flag holds the current state, so true leads to collapsing.
        if (showMoreExpanded.element) {
            fragment.view?.findViewById<TextView>(R.id.eventDescription)!!.setMaxLines(4)
            showMoreExpanded.element = false
            fragment.view?.findViewById<ImageView>(R.id.showMoreButton)!!.rotation = 0F
            fragment.view?.findViewById<TextView>(R.id.eventDescription)!!.ellipsize = TextUtils.TruncateAt.END
        } else {
            // Integer.MAX_VALUE in effect removes the line cap.
            fragment.view?.findViewById<TextView>(R.id.eventDescription)!!.maxLines = Integer.MAX_VALUE
            showMoreExpanded.element = true
            fragment.view?.findViewById<ImageView>(R.id.showMoreButton)!!.rotation = 180F
            fragment.view?.findViewById<TextView>(R.id.eventDescription)!!.ellipsize = null
        }
    }
}
