/*
 * Runs after a correct parental PIN: it logs, hands the video's adult flag and parental rating to
 * LockVideoUtil.setParentLockTempEnabled, then sets up the player.
 */
package co.quarevio.spectartv.ui.vod_player

import co.quarevio.spectartv.utils.LockVideoUtil
import co.quarevio.spectartv.utils.LoggerUtil

internal class CorrectPinAction(private val event: VodPlayerViewEvent, private val fragment: VodPlayerFragment) : () -> Unit {

    override fun invoke() {
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: correct PIN")
        // The cast throws ClassCastException for any event other than VideoDataLoaded.
        LockVideoUtil().setParentLockTempEnabled((event as VodPlayerViewEvent.VideoDataLoaded).videoData?.isAdult, event.videoData?.parentalRating)
        fragment.setupVideoPlayer((event as VodPlayerViewEvent.VideoDataLoaded).videoData)
    }

}
