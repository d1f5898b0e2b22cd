/*
 * Watchlist button click handler that asks the fragment to add the current programme to the
 * watchlist or remove it.
 */
package co.quarevio.spectartv.ui.live

import android.view.View
import android.widget.ImageView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.EpgProgramme
import com.google.android.exoplayer2.ui.PlayerView

internal class WatchListButtonClickAction(
    private val fragment: LiveTvFragment,
    private val currentVideo: EpgProgramme,
) : Function1<View, Unit> {

    override fun invoke(it: View) {
        // The button's selected state is read from inside the player view at click time and passed
        // as the current watchlist state. This handler does not toggle the state; the
        // add-or-remove decision is left to the fragment.
        fragment.addOrRemoveFromWatchlist(
            fragment
                .requireView()
                .findViewById<PlayerView>(R.id.playerView)
                .findViewById<ImageView>(R.id.saveToWatchListButton)
                .isSelected,
            currentVideo,
        )
    }
}
