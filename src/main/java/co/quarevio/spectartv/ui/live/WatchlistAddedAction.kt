/*
 * Shows a successful watchlist add in the player UI. The watchlist button inside the player view
 * is marked selected, and a localized "added" snackbar appears on the live TV content view.
 */
package co.quarevio.spectartv.ui.live

import android.view.View
import android.widget.ImageView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.showSnackbar
import co.quarevio.spectartv.utils.Localization

import com.google.android.exoplayer2.ui.PlayerView

internal class WatchlistAddedAction(
        private val fragment: LiveTvFragment
) : () -> Unit {

    override fun invoke() {
        val playerView = fragment.requireView().findViewById<PlayerView>(R.id.playerView)

        playerView.findViewById<ImageView>(R.id.saveToWatchListButton).apply {
            isSelected = true
        }

        fragment.requireView().findViewById<View>(R.id.liveTvContent).showSnackbar(Localization.getByResName("lbl_watchlist_added"))
    }
}
