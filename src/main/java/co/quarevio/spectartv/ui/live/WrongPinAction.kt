/*
 * Reacts to a wrong PIN after a blocked channel tap by showing the localized wrong-PIN snackbar on
 * the live TV content view and writing a debug log entry.
 */
package co.quarevio.spectartv.ui.live

import android.view.View

import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.showSnackbar
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LoggerUtil

internal class WrongPinAction(
        private val fragment: LiveTvFragment
) : () -> Unit {

    override fun invoke() {
        fragment.requireView().findViewById<View>(R.id.liveTvContent)
                .showSnackbar(Localization.getByResName("lbl_parental_control_wrong_pin"))
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: wrong PIN!")
    }

}
