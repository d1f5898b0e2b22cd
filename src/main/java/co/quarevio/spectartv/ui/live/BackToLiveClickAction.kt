/*
 * Click handler that, only while the fragment reports back-to-live as enabled, starts the parental
 * check before playing the live stream again.
 */
package co.quarevio.spectartv.ui.live

import android.view.View

internal class BackToLiveClickAction(
    private val fragment: LiveTvFragment,
) : Function1<View, Unit> {

    override fun invoke(it: View) {
        if (fragment.isBackToLiveEnabled) {
            fragment.checkParentalBeforePlayingLiveStream()
        }
    }
}
