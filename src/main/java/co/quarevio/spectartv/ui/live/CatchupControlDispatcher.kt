/*
 * Lets the catchup item last clicked in the programme guide redraw whenever the player controls
 * play or pause. If the fragment has a recorded catchup click, each play-when-ready change asks
 * the programme adapter to refresh that item. The default dispatcher then carries out the command.
 */
package co.quarevio.spectartv.ui.live

import android.util.Log

import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.Player

/**
 * Refreshes the last clicked catchup item in the epg adapter when play/pause is dispatched
 * */
internal class CatchupControlDispatcher(
        private val fragment: LiveTvFragment
) : DefaultControlDispatcher() {

    override fun dispatchSetPlayWhenReady(player: Player, playWhenReady: Boolean): Boolean {
        // Until a catchup item has been clicked, nothing is refreshed, but the command is still
        // dispatched.
        if (fragment.catchupLastPositionClick != null) {
            if (playWhenReady) {
                Log.d("CatchupPlayer", "dispatchSetPlayWhenReady - $playWhenReady")
                // The same position pair is passed as both the old and the new item, so only that
                // entry is redrawn.
                fragment.programmeAdapter?.notifyCatchupItemChange(
                        fragment.catchupLastPositionClick,
                        fragment.catchupLastParentPositionClick,
                        fragment.catchupLastPositionClick,
                        fragment.catchupLastParentPositionClick
                )
            } else {
                Log.d("CatchupPlayer", "dispatchSetPlayWhenReady - $playWhenReady")
                fragment.programmeAdapter?.notifyCatchupItemChange(
                        fragment.catchupLastPositionClick,
                        fragment.catchupLastParentPositionClick,
                        fragment.catchupLastPositionClick,
                        fragment.catchupLastParentPositionClick
                )
            }
        }

        return super.dispatchSetPlayWhenReady(player, playWhenReady)
    }

}
