/*
 * Given a programme and position, asks the view model to fetch that position if needed, and passes
 * a today-programme fetch for the same pair as the follow-up.
 */
package co.quarevio.spectartv.ui.live

import co.quarevio.spectartv.data.model.EpgProgramme

// extracted from lambda inside LiveTvFragment.observer
class LiveTvObserverFetchIfNeededAction(
  private val fragment: LiveTvFragment
) : (EpgProgramme, Int) -> Unit {
  override fun invoke(epg: EpgProgramme, position: Int) {
    fragment.mViewModel.fetchProgramIfNeeded(position, LiveTvObserverFetchTodayAction(fragment, epg, position))
  }
}
