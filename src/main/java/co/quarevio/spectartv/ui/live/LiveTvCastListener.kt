/*
 * Cast state callback. True marks the hosting activity as casting and pauses local playback; false
 * only clears the casting flag. Both branches cast the activity to BaseActivity.
 */
package co.quarevio.spectartv.ui.live

import android.util.Log
import co.quarevio.spectartv.R
import co.quarevio.spectartv.ui.activities.BaseActivity
import com.google.android.exoplayer2.ui.PlayerView
import android.widget.ImageButton

internal class LiveTvCastListener(
    private val fragment: LiveTvFragment,
) : Function1<Boolean, Unit> {

    override fun invoke( it: Boolean) {
        Log.d("CastPlayer", "CastListener it: $it")
        if (it) {
            (fragment.activity as BaseActivity).setCasting(true)
            
            // Pause the player when casting starts
            val view = fragment.requireView()
            // Pausing is done by clicking the player view's own pause button, so it goes through
            // the same path as a user tap.
            val playerView = view.findViewById<PlayerView>(R.id.playerView)
            playerView
                .findViewById<ImageButton>(R.id.exo_pause)
                .performClick()
        } else {
            (fragment.activity as BaseActivity).setCasting(false)
        }
    }
}
