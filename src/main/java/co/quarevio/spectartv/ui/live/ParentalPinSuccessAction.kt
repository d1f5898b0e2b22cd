/*
 * Runs after a correct PIN for the live programme, unlocking it temporarily and returning to the
 * live stream.
 */
package co.quarevio.spectartv.ui.live

import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.utils.LockVideoUtil

internal class ParentalPinSuccessAction(
        private val liveEpg: EpgProgramme?,
        private val fragment: LiveTvFragment
) : () -> Unit {

    override fun invoke() {
        // With a null liveEpg the adult flag is false and the rating is null, and only an isAdult
        // value of 1 counts as adult.
        LockVideoUtil().setParentLockTempEnabled(
                (liveEpg?.isAdult == 1),
                liveEpg?.rating?.value)

        fragment.returnToLiveStream()
        fragment.fullscreenProgramChanged = true
    }
}
