/*
 * After a correct PIN for a programme, temporarily lifts the parental lock for its rating,
 * refreshes the clicked item in both programme adapters and opens the programme details screen.
 */
package co.quarevio.spectartv.ui.live

import androidx.navigation.fragment.findNavController

import co.quarevio.spectartv.HomeNavGraphDirections
import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.utils.LockVideoUtil
import co.quarevio.spectartv.utils.LoggerUtil

// extracted from lambda inside LiveTvFragment.onProgramClicked()
class LiveTvProgramClickedCorrectPinAction(
  private val epgProgramme: EpgProgramme,
  private val position: Int?,
  private val parentPosition: Int?,
  private val fragment: LiveTvFragment
) : () -> Unit {
  override fun invoke() {
    LoggerUtil().log(
      LoggerUtil.LOG.DEBUG,
      "Event: correct PIN",
    )
    // isAdult is an integer flag; only the value 1 counts as adult.
    LockVideoUtil().setParentLockTempEnabled(epgProgramme.isAdult == 1,
      epgProgramme.rating?.value)
    // The paged adapter is refreshed only when both indices are known, while the fullscreen
    // adapter below receives position even when it is null.
    if(position != null && parentPosition != null){
      fragment.programmeAdapter?.notifyDataSetChanged(position, parentPosition)
    }
    fragment.fullScreenProgrammeAdapter?.updateClickedItem(position)
    fragment.findNavController().navigate(HomeNavGraphDirections.toProgramDetails(epgProgramme,
      fragment.mViewModel.getViewState().currentClickedChannel?.shareUrl))
  }
}
