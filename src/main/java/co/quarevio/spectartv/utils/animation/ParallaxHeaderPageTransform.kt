/*
 * Applies page transforms that reset opacity to fully opaque for pages entirely off-screen, beyond
 * one page width either side.
 */
package co.quarevio.spectartv.utils.animation

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class ParallaxHeaderPageTransform : ViewPager2.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        val width = view.width

        when {
            position < -1 -> view.alpha = 1f
            // Pages from -1 to 1 keep their current alpha untouched.
            position <= 1 -> {
                // pages within the visible range are left unchanged
            }
            else -> view.alpha = 1f
        }
    }

}
