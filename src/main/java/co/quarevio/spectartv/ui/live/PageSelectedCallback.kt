/*
 * Passes ViewPager2 page selections to the fragment's whenPageSelected and ignores every selection
 * made while the fragment reports its first load.
 */
package co.quarevio.spectartv.ui.live

import androidx.viewpager2.widget.ViewPager2

internal class PageSelectedCallback(
        private val fragment: LiveTvFragment
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        if (fragment.isFirstLoad) {
            return
        }

        super.onPageSelected(position)

        fragment.whenPageSelected(position)
    }

}
