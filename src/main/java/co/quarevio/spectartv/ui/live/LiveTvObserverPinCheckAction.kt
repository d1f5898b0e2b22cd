/*
 * Handles a channel pick: a locked channel opens a PIN dialog wired to the correct-PIN and
 * wrong-PIN actions, while an unlocked one plays its stream at once.
 */
package co.quarevio.spectartv.ui.live

import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.ui.dialog.PinCheckDialog

import kotlin.jvm.internal.Ref

// extracted from lambda inside LiveTvFragment.observer
class LiveTvObserverPinCheckAction(
  private val fragment: LiveTvFragment,
  private val currentCh: EpgChannel,
  private val isAdult: Ref.BooleanRef,
  private val parentalRating: String?
) : (Boolean) -> Unit {
  override fun invoke(isLocked: Boolean) {
    if (isLocked) {

      val pinDialog: PinCheckDialog = PinCheckDialog(fragment.requireContext())
      // Hands the dialog the parental PIN held by the view model.
      pinDialog.setParentalPin(fragment.mViewModel.getParentalPin())
      pinDialog.onSuccess(LiveTvObserverPinCorrectAction(isAdult, parentalRating, fragment, currentCh))
      pinDialog.onFailure(LiveTvObserverPinWrongAction(fragment))
      pinDialog.create().show()
    } else {
      // A channel with a null URL is skipped without playing or reporting anything.
      currentCh.url?.let { fragment.playVideoUrl(it) }
    }
  }
}
