/*
 * Copies a boolean onto the selected state of the myContentButton image.
 */
package co.quarevio.spectartv.ui.vod.my_content

import android.widget.ImageView
import co.quarevio.spectartv.R

internal class MyContentSelectionListener(private val fragment: VodDetailsFragment) : (Boolean) -> Unit {
    override fun invoke(isMyContentButtonSelected: Boolean) {
        // Throws once the fragment's view is gone, because of the non-null assertion.
        fragment.view?.findViewById<ImageView>(R.id.myContentButton)!!.isSelected = isMyContentButtonSelected
    }
}
