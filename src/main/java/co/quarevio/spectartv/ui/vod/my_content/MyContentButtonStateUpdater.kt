/*
 * Applies an added or removed state to the portrait and landscape add-to-my-content buttons,
 * refreshes their text through the fragment, and tints both with the configured loader color.
 */
package co.quarevio.spectartv.ui.vod.my_content

import android.widget.TextView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.setDrawableColor

internal class MyContentButtonStateUpdater(private val fragment: VodDetailsFragment) : (Boolean) -> Unit {
    override fun invoke(added: Boolean) {
        // Call only while the fragment's view exists, because every lookup asserts a non-null
        // result.
        fragment.view?.findViewById<TextView>(R.id.addToMyContentView)!!.isSelected = added
        fragment.view?.findViewById<TextView>(R.id.addToMyContentViewLandscape)!!.isSelected = added
        fragment.updateAddToWatchListText(added)
        // The tint does not depend on added, so both states get the same color.
        fragment.view?.findViewById<TextView>(R.id.addToMyContentView)!!.setDrawableColor(fragment.configRepository.loaderColor)
        fragment.view?.findViewById<TextView>(R.id.addToMyContentViewLandscape)!!.setDrawableColor(fragment.configRepository.loaderColor)
    }
}
