/*
 * Marks the item as added to the watch list, then shows a localized confirmation snackbar on the
 * root view.
 */
package co.quarevio.spectartv.ui.vod.my_content

import android.view.View
import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.showSnackbar
import co.quarevio.spectartv.utils.Localization

internal class WatchlistAddedAction(
    private val isSelected: (Boolean) -> Unit,
    private val fragment: VodDetailsFragment
) : () -> Unit {
    override fun invoke() {
        // State is updated first, so the button changes even if the snackbar lookup then throws.
        isSelected(true)
        fragment.view?.findViewById<View>(R.id.vodRootView)!!.showSnackbar(Localization.getByResName("lbl_watchlist_added"))
    }
}
