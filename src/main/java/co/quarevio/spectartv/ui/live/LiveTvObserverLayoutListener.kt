/*
 * One-shot layout listener that, after a global layout, clears the first-load flag and jumps the
 * programme pager to its default tab without animation.
 */
package co.quarevio.spectartv.ui.live

import android.view.ViewTreeObserver

import androidx.viewpager2.widget.ViewPager2

import co.quarevio.spectartv.R

// extracted from lambda inside LiveTvFragment.observer
class LiveTvObserverLayoutListener(private val fragment: LiveTvFragment) : ViewTreeObserver.OnGlobalLayoutListener {
  override fun onGlobalLayout() {
    // Unregistering first stops later layout passes from repeating this and snapping the pager
    // back; the !! throws if the fragment has no view.
    fragment.view?.findViewById<ViewPager2>(R.id.programList)!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
    fragment.isFirstLoad = false
    fragment.view?.findViewById<ViewPager2>(R.id.programList)!!.setCurrentItem(fragment.mViewModel.getTabDefaultClickItem(), false)
  }
}
