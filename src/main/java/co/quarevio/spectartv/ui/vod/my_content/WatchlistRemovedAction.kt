/*
 * Marks the item as removed from the watch list, then shows a localized snackbar on the root view.
 */
package co.quarevio.spectartv.ui.vod.my_content

import android.view.View
import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.showSnackbar
import co.quarevio.spectartv.utils.Localization

internal class WatchlistRemovedAction(
    private val isSelected: (Boolean) -> Unit,
    private val fragment: VodDetailsFragment
) : () -> Unit {
    override fun invoke() {
        // Selection clears first, so the button updates even if the view lookup below throws.
        isSelected(false)
        fragment.view?.findViewById<View>(R.id.vodRootView)!!.showSnackbar(Localization.getByResName("lbl_watchlist_removed"))
    }
}
