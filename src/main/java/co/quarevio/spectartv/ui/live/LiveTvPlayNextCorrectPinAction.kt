/*
 * Resumes playback of the next programme after a correct PIN: unlocks resume, presses the player's
 * play control, temporarily lifts the parental lock and updates the next-programme view.
 */
package co.quarevio.spectartv.ui.live

import android.widget.ImageView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.utils.LockVideoUtil
import co.quarevio.spectartv.utils.LoggerUtil

import com.google.android.exoplayer2.ui.PlayerView

// extracted from lambda inside LiveTvFragment.playNextEpg()
class LiveTvPlayNextCorrectPinAction(
  private val fragment: LiveTvFragment,
  private val isChannelAdult: Boolean,
  private val epgRating: String?,
  private val currentPosition: Int?,
  private val lastPosition: Int?,
  private val parentPosition: Int,
  private val nextEpg: EpgProgramme
) : () -> Unit {
  override fun invoke() {
    LoggerUtil().log(
      LoggerUtil.LOG.DEBUG,
      "Event: correct PIN",
    )
    fragment.isVideoResumeLocked = false
    // Playback restarts by simulating a tap on the player's exo_play control rather than by
    // calling the player directly.
    fragment.view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<ImageView>(R.id.exo_play).performClick()
    LockVideoUtil().setParentLockTempEnabled(isChannelAdult, epgRating)
    fragment.updateNextEpgView(currentPosition, lastPosition, parentPosition, nextEpg)
    // Cleared only after the next-programme view is updated, ending the wait for this PIN.
    fragment.isWaitingForPin = false
  }
}
