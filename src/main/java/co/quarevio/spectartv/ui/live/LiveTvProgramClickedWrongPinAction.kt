/*
 * When a programme's PIN check fails, shows the localized wrong-PIN snackbar on the live TV
 * content view and logs it; no navigation follows.
 */
package co.quarevio.spectartv.ui.live

import android.view.View

import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.showSnackbar
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LoggerUtil

// extracted from lambda inside LiveTvFragment.onProgramClicked()
class LiveTvProgramClickedWrongPinAction(private val fragment: LiveTvFragment) : () -> Unit {
  override fun invoke() {
    fragment.view?.findViewById<View>(R.id.liveTvContent)!!.showSnackbar(Localization.getByResName("lbl_parental_control_wrong_pin"))
    LoggerUtil().log(
      LoggerUtil.LOG.DEBUG,
      "Event: wrong PIN!",
    )
  }
}
