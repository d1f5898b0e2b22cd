/*
 * Each timer tick advances the live TV progress by one step, copies it into the player's seek bar
 * and fullscreen views, and starts the next EPG entry once the step reaches the range.
 */
package co.quarevio.spectartv.ui.live

import android.widget.SeekBar

import co.quarevio.spectartv.R

import com.google.android.exoplayer2.ui.PlayerView

import java.util.TimerTask

class LiveTvProgressBarTimerTask(private val fragment: LiveTvFragment) : TimerTask() {

    override fun run() {
        fragment.currentProgressStep = fragment.currentProgressStep + 1
        fragment.view?.findViewById<PlayerView>(R.id.playerView)
            ?.findViewById<SeekBar>(R.id.exoProgress)?.progress = fragment.currentProgressStep
        fragment.requireActivity().runOnUiThread { fragment.checkProgressColorAndSet() }
        fragment.updateFullscreenProgress()
        // Once the programme has run out, switch to the next one a single time
        if (fragment.currentProgressStep >= fragment.progressStepRange && !fragment.isDragging && !fragment.isWaitingForPin) {
            // Set before posting, so later ticks past the end, such as step 61 of a range of 60,
            // do not queue playNextEpg again.
            fragment.isWaitingForPin = true
            fragment.requireActivity().runOnUiThread { fragment.playNextEpg() }
        }
    }
}
