/*
 * Takes a flag that says whether the programme is in the watch list and sets up the player's save
 * button to match: it shows the button, sets its selected state, assigns the selector drawable and
 * wires clicks to WatchListButtonClickAction for the same programme.
 */
package co.quarevio.spectartv.ui.live

import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.show

import com.google.android.exoplayer2.ui.PlayerView

internal class WatchListSelectionHandler(
    private val fragment: LiveTvFragment,
    private val currentVideo: EpgProgramme
) : Function1<Boolean, Unit> {
    override fun invoke(isInWatchList: Boolean) {
        // Each step looks the button up again through the player view; if the fragment has no
        // view, every step is skipped without error.
        fragment.view?.findViewById<PlayerView>(R.id.playerView)
            ?.findViewById<ImageView>(R.id.saveToWatchListButton)?.show()
        fragment.view?.findViewById<PlayerView>(R.id.playerView)
            ?.findViewById<ImageView>(R.id.saveToWatchListButton)?.isSelected = isInWatchList
        fragment.view?.findViewById<PlayerView>(R.id.playerView)
            ?.findViewById<ImageView>(R.id.saveToWatchListButton)?.setImageDrawable(
                ResourcesCompat.getDrawable(
                    fragment.requireContext().resources,
                    R.drawable.ic_my_content_selector,
                    null
                )
            )
        // A new click action is built on each invoke and carries the programme given at
        // construction.
        fragment.view?.findViewById<PlayerView>(R.id.playerView)
            ?.findViewById<ImageView>(R.id.saveToWatchListButton)?.setOnSafeClickListener(
                WatchListButtonClickAction(fragment, currentVideo)
            )
    }
}
