/*
 * Success callback for the fullscreen channel PIN dialog: it temporarily lifts the parental lock
 * for the picked channel's adult flag and rating, then switches to that channel.
 */
package co.quarevio.spectartv.ui.live

import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.utils.LockVideoUtil
import co.quarevio.spectartv.utils.LoggerUtil

internal class FullscreenChannelCorrectPinAction(
    private val channel: EpgChannel,
    private val fragment: LiveTvFragment,
) : Function0<Unit> {

    override fun invoke() {
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: correct PIN")
        LockVideoUtil().setParentLockTempEnabled(channel.isAdult, channel.rating)
        fragment.mViewModel.onChannelClick(channel)
        // The same flag is also set by FullscreenChannelPickAction on both of its paths.
        fragment.fullscreenProgramChanged = true
    }
}
