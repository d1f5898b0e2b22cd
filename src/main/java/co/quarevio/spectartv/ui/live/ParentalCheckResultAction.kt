/*
 * Acts on the parental check for the live programme. If a lock is needed, it asks for the PIN and
 * lets the parental PIN actions handle success and failure. Otherwise it returns straight to the
 * live stream and marks the fullscreen programme as changed.
 */
package co.quarevio.spectartv.ui.live

import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.ui.dialog.PinCheckDialog

internal class ParentalCheckResultAction(
        private val fragment: LiveTvFragment,
        private val liveEpg: EpgProgramme?
) : (Boolean) -> Unit {

    override fun invoke(isLockNeeded: Boolean) {
        if (isLockNeeded) {
            PinCheckDialog(fragment.requireContext()).apply {
                setParentalPin(fragment.mViewModel.getParentalPin())
                onSuccess(ParentalPinSuccessAction(liveEpg, fragment))
                onFailure(ParentalPinFailureAction(fragment))
            }.create().show()
        } else {
            fragment.returnToLiveStream()
            fragment.fullscreenProgramChanged = true
        }
    }

}
