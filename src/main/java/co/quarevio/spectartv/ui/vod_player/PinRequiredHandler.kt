/*
 * Chooses how to start a video once it is known whether a parental PIN is needed. When a PIN is
 * required, it shows a PinCheckDialog set up with the view model's parental PIN and sends success
 * to CorrectPinAction and failure to WrongPinAction. Otherwise it sets up the player directly.
 */
package co.quarevio.spectartv.ui.vod_player

import co.quarevio.spectartv.ui.dialog.PinCheckDialog
import co.quarevio.spectartv.utils.LoggerUtil

internal class PinRequiredHandler(private val fragment: VodPlayerFragment, private val event: VodPlayerViewEvent) : (Boolean) -> Unit {

    override fun invoke(isPinRequired: Boolean) {
        if (isPinRequired) {
            LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: Show PIN popup")
            PinCheckDialog(fragment.requireContext())
                .apply {
                    setParentalPin(fragment.mViewModel.getParentalPin())
                    onSuccess(CorrectPinAction(event, fragment))
                    onFailure(WrongPinAction(fragment))
                }
                .create()
                .show()
        } else {
            // As in CorrectPinAction, this cast assumes the event is VideoDataLoaded.
            fragment.setupVideoPlayer((event as VodPlayerViewEvent.VideoDataLoaded).videoData)
        }
    }

}
