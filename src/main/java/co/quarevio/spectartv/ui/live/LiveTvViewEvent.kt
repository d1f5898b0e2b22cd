/*
 * Defines the closed set of live TV events, each a data class carrying the pager pages, channel or
 * programme it concerns; because the class is sealed, a when over these events can cover every
 * case without an else branch.
 */
package co.quarevio.spectartv.ui.live

import co.quarevio.spectartv.data.model.ChannelCatchup
import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.data.model.EpgProgramme

sealed class LiveTvViewEvent {

    data class Loading(val isLoading: Boolean) : LiveTvViewEvent()

    data class ChannelDataLoaded(val channelList: List<EpgChannel>) : LiveTvViewEvent()

    data class ProgrammeDataUpdate(
        val viewPagerDataList: List<ViewPagerData>?,
        val currentChannel: EpgChannel?,
        val position: Int,
        val isCatchupEnabled: ChannelCatchup?
    ) : LiveTvViewEvent()

    /**
     * Only viewPagerDataList, currentChannel and smoothScrollEnabled must be given; the
     * last-clicked channel, default EPG programme and default tab position fall back to null.
     */
    data class ChannelClicked(
        val viewPagerDataList: List<ViewPagerData>?,
        val currentChannel: EpgChannel?,
        val lastClickedChannel: String? = null,
        val smoothScrollEnabled: Boolean,
        val defaultEpgInfo: EpgProgramme? = null,
        val defaultTabPosition: Int? = null
    ) : LiveTvViewEvent()

    data class ReminderCreated(
        val viewPagerData: List<ViewPagerData>?,
        val programme: EpgProgramme?,
        val isClicked: Boolean
    ) : LiveTvViewEvent()

    data class ReminderDeleted(
        val viewPagerData: List<ViewPagerData>?,
        val programme: EpgProgramme?,
        val isClicked: Boolean
    ) : LiveTvViewEvent()
}
