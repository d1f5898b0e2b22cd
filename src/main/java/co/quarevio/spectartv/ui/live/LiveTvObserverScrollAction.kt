/*
 * Moves the fullscreen programme list to a position, marks that item as clicked and records it as
 * the fragment's last clicked position.
 */
package co.quarevio.spectartv.ui.live

import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.scrollTo

// extracted from lambda inside LiveTvFragment.observer
class LiveTvObserverScrollAction(private val fragment: LiveTvFragment) : (Int) -> Unit {
  override fun invoke(position: Int) {
    fragment.view?.findViewById<RecyclerView>(R.id.fullscreenProgramList)!!.scrollTo(position)
    fragment.fullScreenProgrammeAdapter?.updateClickedItem(position)
    // Stored on the fragment so other fragment code can reuse it.
    fragment.liveLastPositionClick = position
  }
}
