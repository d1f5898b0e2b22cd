/*
 * Decides how the next EPG programme is shown when a parental lock may apply. The Boolean argument
 * says whether a PIN is needed. If it is not, the next-programme view is updated at once. If it
 * is, playback is paused, automatic resume is locked, and a PIN dialog gates the update. The
 * position arguments and nextEpg are only passed through unchanged to updateNextEpgView.
 */
package co.quarevio.spectartv.ui.live

import android.widget.ImageButton
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.extensions.showSnackbar
import co.quarevio.spectartv.ui.dialog.PinCheckDialog
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LockVideoUtil
import co.quarevio.spectartv.utils.LoggerUtil
import com.google.android.exoplayer2.ui.PlayerView

internal class NextEpgLockCheckAction(
    private val fragment: LiveTvFragment,
    private val currentPosition: Int?,
    private val lastPosition: Int?,
    private val parentPosition: Int,
    private val nextEpg: EpgProgramme,
    private val isChannelAdult: Boolean,
    private val epgRating: String,
) : Function1<Boolean, Unit> {

    override fun invoke( it: Boolean) {
        // No PIN needed: the waiting flag is cleared before the view update, so the fragment no
        // longer treats playback as held for a PIN.
        if (!it) {
            fragment.isWaitingForPin = false // parental control waiting for PIN verify
            fragment.updateNextEpgView(currentPosition, lastPosition, parentPosition, nextEpg)
            return
        }
        val view = fragment.requireView()
        val playerView = view.findViewById<PlayerView>(R.id.playerView)
        // Pause playback while the PIN dialog is shown
        playerView
            .findViewById<ImageButton>(R.id.exo_pause)
            .performClick()
        // Set after the pause click so the fragment does not resume the video on its own while the
        // dialog is open.
        fragment.isVideoResumeLocked = true
        val dialog = PinCheckDialog(fragment.requireContext())

        dialog.setParentalPin(fragment.mViewModel.getParentalPin())
        dialog.onSuccess(
            fun () {
                // A correct PIN temporarily lifts the lock for this channel's adult flag and
                // programme rating. It then clears the wait and shows the next programme through
                // the same call as the no-PIN path.
                LockVideoUtil().setParentLockTempEnabled(isChannelAdult, epgRating)
                fragment.isWaitingForPin = false
                fragment.updateNextEpgView(currentPosition, lastPosition, parentPosition, nextEpg)
            },
        )
        dialog.onFailure(
            fun () {
                // A wrong PIN only shows the message and logs it. isWaitingForPin and
                // isVideoResumeLocked keep their values, so playback stays paused.
                view.showSnackbar(
                    Localization.getByResName("lbl_parental_control_wrong_pin"),
                )
                LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: wrong PIN!")
            },
        )
        dialog.create().show()
    }
}
