package co.quarevio.spectartv.ui.live

import android.view.View

/** Hides the fullscreen video info if it is visible */
internal class VideoInfoClickAction(
        private val fragment: LiveTvFragment
) : (View) -> Unit {

    /**
     * Taps in any other controller state have no effect.
     */
    override fun invoke(view: View) {
        if (fragment.controllerViewState is VideoPlayerViewState.VideoInfo) {
            fragment.hideFullscreenVideoInfo()
        }
    }

}
