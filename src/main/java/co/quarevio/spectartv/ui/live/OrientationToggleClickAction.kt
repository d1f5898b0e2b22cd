/*
 * Handler for the orientation toggle button. On tablets it switches between the minimized and full
 * layouts according to controllerViewState. On phones it flips the screen orientation according to
 * the current one.
 */
package co.quarevio.spectartv.ui.live

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.isScreenLandscape

internal class OrientationToggleClickAction(
    private val fragment: LiveTvFragment,
) : Function1<View, Unit> {

    override fun invoke(it: View) {
        if (fragment.isTablet()) {
            // Minimized goes to landscape; every other state goes to portrait.
            if (fragment.controllerViewState == VideoPlayerViewState.Minimized) {
                fragment.onScreenOrientationLandscape()
            } else {
                fragment.onScreenOrientationPortrait()
            }
            if (fragment.isScreenLandscape()) {
                // The tab change is posted to the view's queue so it runs after the orientation
                // change has been handled. The ViewPager2 is looked up again inside the runnable,
                // and the jump to the default tab is not animated.
                fragment.requireView()
                    .findViewById<ViewPager2>(R.id.programList)
                    .post(
                        {
                            fragment.requireView()
                                .findViewById<ViewPager2>(R.id.programList)
                                .setCurrentItem(fragment.mViewModel.getTabDefaultClickItem(), false)
                        },
                    )
            }
        } else if (fragment.isScreenLandscape()) {
            // On phones the choice follows the actual screen orientation, not controllerViewState.
            fragment.setOrientationPortraitAndUnspecified()
        } else {
            fragment.setOrientationLandscape()
        }
    }
}
