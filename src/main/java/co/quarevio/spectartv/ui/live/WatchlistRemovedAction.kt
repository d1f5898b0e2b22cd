/*
 * Shows a watchlist removal in the player UI, the counterpart of the add action. The watchlist
 * button inside the player view is deselected, and a localized "removed" snackbar appears on the
 * live TV content view.
 */
package co.quarevio.spectartv.ui.live

import android.view.View
import android.widget.ImageView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.showSnackbar
import co.quarevio.spectartv.utils.Localization

import com.google.android.exoplayer2.ui.PlayerView

internal class WatchlistRemovedAction(
        private val fragment: LiveTvFragment
) : () -> Unit {

    override fun invoke() {
        val playerControlView = fragment.requireView().findViewById<PlayerView>(R.id.playerView)

        playerControlView.findViewById<ImageView>(R.id.saveToWatchListButton).apply {
            isSelected = false
        }

        fragment.requireView().findViewById<View>(R.id.liveTvContent).showSnackbar(Localization.getByResName("lbl_watchlist_removed"))
    }

}
