/*
 * Handles a tap on a channel row. A channel flagged as parentally blocked first opens a PIN dialog
 * set up with the stored parental PIN, and any other channel goes straight to the view model.
 */
package co.quarevio.spectartv.ui.live

import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.ui.dialog.PinCheckDialog
import co.quarevio.spectartv.utils.LoggerUtil

internal class ChannelClickAction(
        private val fragment: LiveTvFragment
) : (EpgChannel, Boolean) -> Unit {

    override fun invoke(channel: EpgChannel, isParentalBlocked: Boolean) {
        if (isParentalBlocked) {
            LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: Show PIN popup")

            PinCheckDialog(fragment.requireContext()).apply {
                setParentalPin(fragment.mViewModel.getParentalPin())
                // A correct PIN carries on with the click through CorrectPinAction, and a wrong
                // one shows a snackbar through WrongPinAction.
                onSuccess(CorrectPinAction(channel, fragment))
                onFailure(WrongPinAction(fragment))
            }.create().show()
        } else {
            fragment.mViewModel.onChannelClick(channel)
        }
    }

}
