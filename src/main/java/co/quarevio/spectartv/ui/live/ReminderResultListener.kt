/*
 * Receives the programme sent back from the reminder screen, hands it to the view model and
 * refreshes its entry on the programme guide page currently shown.
 */
package co.quarevio.spectartv.ui.live

import android.os.Bundle
import android.util.Log

import androidx.fragment.app.FragmentResultListener
import androidx.viewpager2.widget.ViewPager2

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.EpgProgramme

internal class ReminderResultListener(
        private val fragment: LiveTvFragment
) : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // The bundle must hold an EpgProgramme under "reminder", because a missing or different
        // value makes the cast throw.
        val result: EpgProgramme = bundle.get("reminder") as EpgProgramme

        fragment.mViewModel.onReminderUpdate(result)

        Log.d("ReminderTest", "setFragmentResultListener - isClicked: ${result.isReminder}")

        fragment.programmeAdapter?.notifyProgramItemChange(
                fragment.mViewModel.viewState.viewPagerData,
                result,
                result.isReminder,
                fragment.requireView().findViewById<ViewPager2>(R.id.programList).currentItem
        )
    }

}
