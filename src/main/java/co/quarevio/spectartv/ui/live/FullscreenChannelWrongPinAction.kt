/*
 * Failure callback for the fullscreen channel PIN dialog: it shows the localized wrong-PIN message
 * as a snackbar on the live TV content view and logs the event. The channel and playback are left
 * unchanged.
 */
package co.quarevio.spectartv.ui.live

import android.view.View
import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.showSnackbar
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LoggerUtil

internal class FullscreenChannelWrongPinAction(
    private val fragment: LiveTvFragment,
) : Function0<Unit> {

    override fun invoke() {
        // requireView throws IllegalStateException if the fragment no longer has a view when the
        // dialog reports failure.
        fragment.requireView()
            .findViewById<View>(R.id.liveTvContent)
            .showSnackbar(
                Localization.getByResName("lbl_parental_control_wrong_pin"),
            )
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: wrong PIN!")
    }
}
