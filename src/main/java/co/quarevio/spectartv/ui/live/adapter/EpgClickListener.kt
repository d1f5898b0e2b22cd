/*
 * Callbacks the guide adapters use to report programme taps, catch-up start, pause and play,
 * reminder taps and live-play taps. Only the catch-up and live-play events require a non-null
 * parentPosition.
 */
package co.quarevio.spectartv.ui.live.adapter

import co.quarevio.spectartv.data.model.EpgProgramme

interface EpgClickListener {
    fun onProgramClicked(epgProgramme: EpgProgramme, isLocked: Boolean, position: Int?, parentPosition: Int?)
    fun onCatchupClicked(epgProgramme: EpgProgramme, position: Int?, parentPosition: Int)
    fun onCatchupPaused(epgProgramme: EpgProgramme, position: Int?, parentPosition: Int)
    fun onCatchupPlay(epgProgramme: EpgProgramme, position: Int?, parentPosition: Int)
    fun onReminderClicked(epgProgramme: EpgProgramme)
    fun onLivePlayClicked(epgProgramme: EpgProgramme, parentPosition: Int)
}
