/*
 * Runs once the parental PIN is accepted for a blocked channel. It temporarily lifts the lock for
 * that channel's adult flag and rating, redraws the channel list and then passes the click to the
 * view model.
 */
package co.quarevio.spectartv.ui.live

import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.utils.LockVideoUtil
import co.quarevio.spectartv.utils.LoggerUtil

internal class CorrectPinAction(
        private val channel: EpgChannel,
        private val fragment: LiveTvFragment
) : () -> Unit {

    override fun invoke() {
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: correct PIN")

        LockVideoUtil().setParentLockTempEnabled(channel.isAdult, channel.rating)

        // The list's layout state is saved before the full redraw and restored after it, so the
        // scroll position survives notifyDataSetChanged.
        val recyclerViewState = fragment.requireView().findViewById<RecyclerView>(R.id.channelList)
                .layoutManager?.onSaveInstanceState()
        fragment.channelAdapter?.notifyDataSetChanged()

        fragment.requireView().findViewById<RecyclerView>(R.id.channelList)
                .layoutManager?.onRestoreInstanceState(recyclerViewState)

        fragment.mViewModel.onChannelClick(channel)
    }
}
