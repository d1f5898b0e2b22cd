/*
 * Opens the fullscreen video info on a tap, but only while the player controller is in its Default
 * state.
 */
package co.quarevio.spectartv.ui.live

import android.view.View

internal class DefaultInfoClickAction(
        private val fragment: LiveTvFragment
) : (View) -> Unit {

    override fun invoke(it: View) {
        if (fragment.controllerViewState is VideoPlayerViewState.Default) {
            fragment.showFullscreenVideoInfo()
        }
    }

}
