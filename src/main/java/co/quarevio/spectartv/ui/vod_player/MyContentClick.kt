/*
 * Click listener that passes the current selected state of myContentButton and the bound video to
 * the fragment's watchlist add-or-remove call.
 */
package co.quarevio.spectartv.ui.vod_player

import android.view.View
import android.widget.ImageView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VideoData

internal class MyContentClick(private val fragment: VodPlayerFragment, private val videoData: VideoData) : (View) -> Unit {

    override fun invoke(it: View) {
        // The !! throws NullPointerException if the fragment has no view or the button is absent.
        fragment.addOrRemoveFromWatchlist(fragment.view?.findViewById<ImageView>(R.id.myContentButton)!!.isSelected, videoData)
    }

}
