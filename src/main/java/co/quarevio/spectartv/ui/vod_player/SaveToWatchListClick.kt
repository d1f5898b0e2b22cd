/*
 * Click listener that reads whether saveToWatchListButton inside the player view is selected and
 * forwards that state, with the video, to the fragment's watchlist add-or-remove call.
 */
package co.quarevio.spectartv.ui.vod_player

import android.view.View
import android.widget.ImageView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VideoData
import com.google.android.exoplayer2.ui.PlayerView

internal class SaveToWatchListClick(private val fragment: VodPlayerFragment, private val videoData: VideoData) : (View) -> Unit {

    override fun invoke(it: View) {
        // Any missing view in this chain gives false instead of throwing.
        fragment.addOrRemoveFromWatchlist(fragment.view
            ?.findViewById<PlayerView>(R.id.playerView)
            ?.findViewById<ImageView>(R.id.saveToWatchListButton)
            ?.isSelected ?: false, videoData)
    }

}
