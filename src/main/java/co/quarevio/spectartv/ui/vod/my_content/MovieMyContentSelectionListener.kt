/*
 * Shows a watch-list state on both the portrait and landscape add-to-my-content buttons: it sets
 * their selected state, updates their label through the fragment, then recolors their drawables.
 */
package co.quarevio.spectartv.ui.vod.my_content

import android.widget.TextView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.setDrawableColor

internal class MovieMyContentSelectionListener(private val fragment: VodDetailsFragment) : (Boolean) -> Unit {
    override fun invoke(added: Boolean) {
        // Must run while the fragment's view exists, because each lookup asserts a non-null
        // result.
        fragment.view?.findViewById<TextView>(R.id.addToMyContentView)!!.isSelected = added
        fragment.view?.findViewById<TextView>(R.id.addToMyContentViewLandscape)!!.isSelected = added
        fragment.updateAddToWatchListText(added)
        // The loader color is applied whether added is true or false, so both states share one
        // tint.
        fragment.view?.findViewById<TextView>(R.id.addToMyContentView)!!.setDrawableColor(fragment.configRepository.loaderColor)
        fragment.view?.findViewById<TextView>(R.id.addToMyContentViewLandscape)!!.setDrawableColor(fragment.configRepository.loaderColor)
    }
}
