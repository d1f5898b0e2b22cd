/*
 * Handles a reminder being opened for a programme by marking the fragment as opened from a
 * notification, then opening the programme unlocked and without list positions.
 */
package co.quarevio.spectartv.ui.live

import co.quarevio.spectartv.data.model.EpgProgramme

internal class ReminderOpenedCallback(private val fragment: LiveTvFragment) :
    (EpgProgramme) -> Unit {
    override fun invoke(reminder: EpgProgramme) {
        fragment.isNotificationOpened = true
        fragment.onProgramClicked(
            epgProgramme = reminder,
            isLocked = false,
            position = null,
            parentPosition = null
        )
    }
}
