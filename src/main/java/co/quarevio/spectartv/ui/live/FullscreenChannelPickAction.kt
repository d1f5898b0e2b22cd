/*
 * Handles a channel picked from the fullscreen channel list. The list is closed first; then the
 * channel is switched at once, or the switch is routed through a PIN dialog. That dialog's success
 * and failure callbacks are FullscreenChannelCorrectPinAction and FullscreenChannelWrongPinAction.
 */
package co.quarevio.spectartv.ui.live

import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.ui.dialog.PinCheckDialog
import co.quarevio.spectartv.utils.LoggerUtil

internal class FullscreenChannelPickAction(
    private val fragment: LiveTvFragment,
) : Function2<EpgChannel, Boolean, Unit> {

    override fun invoke( it: EpgChannel, needToPin: Boolean) {
        fragment.hideFullscreenChannelList()
        if (needToPin) {
            LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: Show PIN popup")
            val dialog = PinCheckDialog(fragment.requireContext())

            dialog.setParentalPin(fragment.mViewModel.getParentalPin())
            dialog.onSuccess(FullscreenChannelCorrectPinAction(it, fragment))
            dialog.onFailure(FullscreenChannelWrongPinAction(fragment))
            dialog.create().show()
        } else {
            fragment.mViewModel.onChannelClick(it)
        }
        // Set on both paths, and on the PIN path before the user has entered any PIN.
        fragment.fullscreenProgramChanged = true
    }
}
