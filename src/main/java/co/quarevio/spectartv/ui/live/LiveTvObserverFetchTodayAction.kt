/*
 * Deferred follow-up that asks the view model to load today's programme for the programme and
 * position captured at construction.
 */
package co.quarevio.spectartv.ui.live

import co.quarevio.spectartv.data.model.EpgProgramme

// extracted from inner lambda inside LiveTvObserverFetchIfNeededAction
class LiveTvObserverFetchTodayAction(
  private val fragment: LiveTvFragment,
  private val epg: EpgProgramme,
  private val position: Int
) : () -> Unit {
  override fun invoke() = fragment.mViewModel.fetchTodayProgram(epg, position)
}
