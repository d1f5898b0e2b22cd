/*
 * Seek bar listener for the live player. While the user drags, it updates the fragment's progress
 * step, duration label and progress bar. When the drag ends, it logs the watch and commits the
 * seek through updateVideoProgress. currentVideo is fixed at construction and may be null.
 */
package co.quarevio.spectartv.ui.live

import android.util.Log
import android.widget.SeekBar
import co.quarevio.spectartv.data.model.EpgProgramme

class ProgressSeekBarListener(
    private val fragment: LiveTvFragment,
    private val currentVideo: EpgProgramme?
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        Log.d("LiveTv", "onProgressChanged - progress: $progress - $fromUser")
        // Only user drags are handled, so progress the fragment sets in code does not feed back
        // into currentProgressStep.
        if (fromUser) {
            fragment.currentProgressStep = progress
            fragment.showCurrentDurationView(currentVideo?.epgAttributes?.start)
            // Dragging releases any resume lock, such as the one NextEpgLockCheckAction sets while
            // waiting for a PIN.
            fragment.isVideoResumeLocked = false
            fragment.updateProgressBar()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        Log.d("LiveTv", "onStartTrackingTouch")
        fragment.isDragging = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        Log.d("LiveTv", "onStopTrackingTouch")
        // log watch
        fragment.logWatchingWhenFromLive()
        fragment.updateVideoProgress(currentVideo, true)
    }
}
