/*
 * Turns a two-index callback into a catch-up playback request for the one programme held here.
 */
package co.quarevio.spectartv.ui.live

import co.quarevio.spectartv.data.model.EpgProgramme

// extracted from lambda inside LiveTvFragment.observer
class LiveTvObserverCatchupAction(
  private val fragment: LiveTvFragment,
  private val epg: EpgProgramme
) : (Int?, Int?) -> Unit {
  override fun invoke(first: Int?, second: Int?) {
    // The callback's second value is passed before its first, and the offset is read from
    // liveTvArgs at call time.
    fragment.playCatchup(epg, second, first, fragment.liveTvArgs.epgProgramOffset)
  }
}
