/*
 * Reports a rejected PIN for a locked channel by showing the localized wrong-PIN snackbar on the
 * live TV content view, then logging the event.
 */
package co.quarevio.spectartv.ui.live

import android.view.View

import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.showSnackbar
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LoggerUtil

// extracted from inner lambda inside LiveTvObserverPinCheckAction
class LiveTvObserverPinWrongAction(private val fragment: LiveTvFragment) : () -> Unit {
  override fun invoke() {
    // The channel is not played; the !! throws if the fragment has no view.
    fragment.view?.findViewById<View>(R.id.liveTvContent)!!.showSnackbar(Localization.getByResName("lbl_parental_control_wrong_pin"))
    LoggerUtil().log(
      LoggerUtil.LOG.DEBUG,
      "Event: wrong PIN!",
    )
  }
}
