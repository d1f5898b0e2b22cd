/*
 * Passes a programme opened from a notification to callBack with a day index. Live programmes and
 * catchup still within its allowed hours are sent straight through, and any other programme gets a
 * reminder check first.
 */
package co.quarevio.spectartv.ui.live

import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.extensions.getDayOld
import co.quarevio.spectartv.extensions.isBefore
import co.quarevio.spectartv.extensions.isCatchupOldMoreThenAllowed
import co.quarevio.spectartv.extensions.isNow

internal class WhenFromNotificationCallback(
    private val callBack: (EpgProgramme, Int) -> Unit,
    private val todayPositionIndex: Int,
    private val fragment: LiveTvFragment
) : (EpgProgramme) -> Unit {

    override fun invoke(epgInfo: EpgProgramme) {
        when {
            isNow(epgInfo.epgAttributes?.start, epgInfo.epgAttributes?.stop) -> callBack.invoke(
                epgInfo,
                todayPositionIndex
            )

            epgInfo.epgAttributes?.stop.isBefore() &&
                !epgInfo.epgAttributes?.start.isCatchupOldMoreThenAllowed(epgInfo.catchupDurationInHours) -> {
                callBack.invoke(
                    epgInfo,
                    todayPositionIndex - (epgInfo.epgAttributes?.start.getDayOld() ?: 0)
                )
            }

            else -> {
                // The reminder callback reopens the programme as if from a notification, and
                // callBack still runs with today's index.
                fragment.mViewModel.checkForReminder(
                    epgInfo,
                    ReminderOpenedCallback(fragment)
                )
                callBack.invoke(epgInfo, todayPositionIndex)
            }
        }
    }
}
