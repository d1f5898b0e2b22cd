/*
 * Forwards a tap to the fullscreen button by clicking it programmatically.
 */
package co.quarevio.spectartv.ui.live

import android.view.View
import android.widget.ImageView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.isScreenLandscape

internal class FullscreenClickAction(
        private val fragment: LiveTvFragment
) : (View) -> Unit {

    override fun invoke(it: View) {
        // This reduces to tablet or landscape: a phone in portrait ignores the tap, and a phone in
        // landscape forwards it.
        if (fragment.isTablet() || (!fragment.isTablet() && fragment.isScreenLandscape())) {
            fragment.requireView().findViewById<ImageView>(R.id.fullscreenButton).performClick()
        }
    }

}
