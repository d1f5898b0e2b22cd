/*
 * Handles a wrong PIN while advancing to the next programme: shows the wrong-PIN snackbar, clears
 * the waiting and resume-lock flags and steps the progress counter back.
 */
package co.quarevio.spectartv.ui.live

import android.view.View

import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.showSnackbar
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LoggerUtil

// extracted from lambda inside LiveTvFragment.playNextEpg()
class LiveTvPlayNextWrongPinAction(private val fragment: LiveTvFragment) : () -> Unit {
  override fun invoke() {
    fragment.view?.findViewById<View>(R.id.liveTvContent)!!.showSnackbar(Localization.getByResName("lbl_parental_control_wrong_pin"))
    fragment.isWaitingForPin = false
    fragment.isVideoResumeLocked = false
    // Subtracts 10 with no clamping here, e.g. a step of 4 becomes -6.
    fragment.currentProgressStep-= 10
    LoggerUtil().log(
      LoggerUtil.LOG.DEBUG,
      "Event: wrong PIN!",
    )
  }
}
