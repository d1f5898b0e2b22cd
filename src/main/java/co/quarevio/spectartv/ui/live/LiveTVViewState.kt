/*
 * Holds the live TV screen state: loaded channels, pager data, the clicked channel and programmes,
 * the current video, reminders and the watch list.
 */
package co.quarevio.spectartv.ui.live

import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.data.model.Reminder
import co.quarevio.spectartv.data.model.UserContent
import co.quarevio.spectartv.data.model.VideoData

/**
 * Every field is a nullable var defaulting to null, so an instance starts empty and is filled in
 * place.
 */
data class LiveTVViewState(
    var channelData: List<EpgChannel>? = null,
    var viewPagerData: MutableList<ViewPagerData>? = null,
    var currentClickedChannel: EpgChannel? = null,
    var currentClickedProgram: EpgProgramme? = null,
    var lastClickedProgram: EpgProgramme? = null,
    var currentVideo: VideoData? = null,
    var reminderList: List<Reminder>? = null,
    var watchListData: UserContent? = null
)
