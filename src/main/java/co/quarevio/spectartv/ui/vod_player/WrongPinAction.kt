/*
 * Handles a wrong parental PIN: it shows a localized snackbar on the vodRootView when that view
 * exists, logs the event, then navigates up out of the player.
 */
package co.quarevio.spectartv.ui.vod_player

import android.view.View
import androidx.navigation.fragment.findNavController
import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.showSnackbar
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LoggerUtil

internal class WrongPinAction(private val fragment: VodPlayerFragment) : () -> Unit {

    override fun invoke() {
        val mRootView = fragment.view?.findViewById<View>(R.id.vodRootView)
        mRootView?.showSnackbar(Localization.getByResName("lbl_parental_control_wrong_pin"))
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: wrong PIN!")
        // Navigation still happens when the snackbar could not be shown.
        fragment.findNavController().navigateUp()
    }

}
