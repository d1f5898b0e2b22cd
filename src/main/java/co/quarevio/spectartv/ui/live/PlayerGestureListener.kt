/*
 * Turns gestures on the player into actions on LiveTvFragment. Double taps move the progress step
 * by 10 and push the new position to the progress bar and the player. A single tap toggles the
 * player controls. Swipes open or close the fullscreen channel list, programme list and video info
 * panels; which one depends on controllerViewState. Any state not handled by a swipe's when makes
 * that swipe do nothing.
 */
package co.quarevio.spectartv.ui.live

import android.content.Context
import co.quarevio.spectartv.R
import co.quarevio.spectartv.utils.LoggerUtil
import co.quarevio.spectartv.utils.OnGestureListener
import com.google.android.exoplayer2.ui.PlayerView

class PlayerGestureListener(
    private val fragment: LiveTvFragment,
    context: Context,
    threshold: Int
) : OnGestureListener(context, threshold) {

    override fun onDoubleTapBackward() {
        // There is no bound check here: a step of 5 becomes -5 before updateProgressBar runs.
        fragment.currentProgressStep = fragment.currentProgressStep - 10
        fragment.updateProgressBar()
        // The programme being sought is the one currently clicked in the view model's state, read
        // fresh on each tap.
        fragment.updateVideoProgress(fragment.mViewModel.getViewState().currentClickedProgram)
    }

    override fun onDoubleTapForward() {
        // Forward steps are not bounded here either.
        fragment.currentProgressStep = fragment.currentProgressStep + 10
        fragment.updateProgressBar()
        fragment.updateVideoProgress(fragment.mViewModel.getViewState().currentClickedProgram)
    }

    override fun onClick() {
        super.onClick()
        val playerView = fragment.requireView().findViewById<PlayerView>(R.id.playerView)

        // A tap hides the controls if they are visible. Otherwise it shows them and, only in the
        // Default state, also resets the fullscreen option view.
        if (playerView.isControllerVisible) {
            playerView.hideController()
        } else {
            playerView.showController()
            if (fragment.controllerViewState == VideoPlayerViewState.Minimized) {
                // nothing to do
            } else if (fragment.controllerViewState == VideoPlayerViewState.Default) {
                fragment.resetFullscreenOptionView()
            }
        }
    }

    override fun onSwipeLeft() {
        super.onSwipeLeft()
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: LIVE TV swiped left")
        // From Default, a left swipe opens the programme list. From ChannelList it closes the
        // channel list, which reverses a right swipe. Minimized, VideoInfo and ProgramList ignore
        // it.
        when (fragment.controllerViewState) {
            VideoPlayerViewState.Minimized,
            VideoPlayerViewState.VideoInfo, -> return

            is VideoPlayerViewState.Default -> {
                fragment.showFullscreenProgramList()
            }

            is VideoPlayerViewState.ChannelList -> {
                fragment.hideFullscreenChannelList()
            }

            else -> return
        }
    }

    override fun onSwipeRight() {
        super.onSwipeRight()
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: LIVE TV swiped right")
        // Mirrors onSwipeLeft: Default opens the channel list, and ProgramList closes the
        // programme list opened by a left swipe.
        when (fragment.controllerViewState) {
            VideoPlayerViewState.Minimized,
            VideoPlayerViewState.VideoInfo, -> return

            is VideoPlayerViewState.Default -> {
                fragment.showFullscreenChannelList()
            }

            is VideoPlayerViewState.ProgramList -> {
                fragment.hideFullscreenProgramList()
            }

            else -> return
        }
    }

    override fun onSwipeTop() {
        super.onSwipeTop()
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: LIVE TV swiped top")
        // Only Default reacts, by opening video info; a bottom swipe closes it again.
        when (fragment.controllerViewState) {
            VideoPlayerViewState.Minimized,
            VideoPlayerViewState.ChannelList,
            VideoPlayerViewState.ProgramList, -> return

            is VideoPlayerViewState.Default -> {
                fragment.showFullscreenVideoInfo()
            }

            else -> return
        }
    }

    override fun onSwipeBottom() {
        super.onSwipeBottom()
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: LIVE TV swiped bottom")
        // Only VideoInfo reacts, by closing the panel that a top swipe opened.
        when (fragment.controllerViewState) {
            VideoPlayerViewState.Minimized,
            VideoPlayerViewState.ChannelList,
            VideoPlayerViewState.ProgramList, -> return

            is VideoPlayerViewState.VideoInfo -> {
                fragment.hideFullscreenVideoInfo()
            }

            else -> return
        }
    }
}
