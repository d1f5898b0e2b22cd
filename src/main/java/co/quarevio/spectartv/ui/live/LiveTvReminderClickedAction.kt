/*
 * Refreshes a programme item after its reminder is toggled, passing the adapter the list, the
 * programme, its reminder state and the pager's current page.
 */
package co.quarevio.spectartv.ui.live

import androidx.viewpager2.widget.ViewPager2

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.EpgProgramme

// extracted from lambda inside LiveTvFragment.onReminderClicked()
class LiveTvReminderClickedAction(private val fragment: LiveTvFragment) : (List<ViewPagerData>, EpgProgramme?) -> Unit {
  override fun invoke(list: List<ViewPagerData>, programme: EpgProgramme?) {
    // A null programme is treated as having no reminder.
    fragment.programmeAdapter?.notifyProgramItemChange(
      list, programme, programme?.isReminder ?: false,
      fragment.view?.findViewById<ViewPager2>(R.id.programList)!!.currentItem
    )
  }
}
