/*
 * Shows the user's reminders in a list, fetched through RemindersViewModel when the view is
 * created and redrawn from the events it posts on viewEvent. One observer turns Loading events
 * into a progress bar and list swap, and RemindersLoaded and RemindersDelete events into adapter
 * updates. The adapter calls back into this class for row clicks, which open the programme details
 * screen, and for deletes, which go to the view model. The toolbar gets a search entry unless
 * Config.isCgt or Config.isNeon is set.
 */
package co.quarevio.spectartv.ui.reminders

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.HomeNavGraphDirections
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.EpgAttributes
import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.data.model.Reminder
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.DEFAULT_FORMAT
import co.quarevio.spectartv.extensions.DEFAULT_FORMAT_SHORT
import co.quarevio.spectartv.extensions.getCalendar
import co.quarevio.spectartv.extensions.getDateFormat
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.ui.reminders.adapter.ReminderAdapter
import co.quarevio.spectartv.ui.reminders.adapter.ReminderListener
import co.quarevio.spectartv.ui.widgets.RTSProgressBar
import co.quarevio.spectartv.utils.Config
import co.quarevio.spectartv.utils.LoggerUtil
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Implements ReminderListener so the adapter can report row clicks and deletes here, and
 * KoinComponent so the config repository can be injected into a field.
 */
class RemindersFragment : BaseFragment<RemindersViewModel>(), ReminderListener, KoinComponent {
    override val mViewModel: RemindersViewModel by viewModel()

    private val configRepository by inject<ConfigRepository>()

    private val reminderArgs: RemindersFragmentArgs by navArgs()

    /**
     * Stays null until bindView creates it, and the observer uses safe calls on it.
     */
    private var reminderAdapter: ReminderAdapter? = null

    override fun getToolbarLeftIcon(): Int? = R.drawable.ic_side_menu

    override fun getLayout(): Int = R.layout.fragment_reminder

    override fun isImageAsToolbarTitle(): Boolean = false

    override fun setupView() {
        requireView().findViewById<RTSProgressBar>(R.id.progressBar)
            .changeColor(configRepository.getLoaderColor())
    }

    private fun initObservers() {
        // Removing first matters because a recreated view brings a new viewLifecycleOwner, and
        // LiveData rejects the same observer instance added with a different lifecycle owner.
        mViewModel.viewEvent.removeObserver(observer)
        mViewModel.viewEvent.observe(viewLifecycleOwner, observer)
    }

    override fun hasToolbar(): Boolean =
        true

    /**
     * The observer is registered and the adapter built before the fetch, so the events posted by
     * fetchReminders find both in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LoggerUtil().log(LoggerUtil.LOG.INFO, "Screen view: Reminders")
        initObservers()
        bindView()

        setToolbarTitle(reminderArgs.title)

        mViewModel.fetchReminders()

    }

    /**
     * The progress bar and the list are toggled together, so the list stays hidden from
     * Loading(true) until Loading(false).
     */
    private fun showOrHideLoading(isLoading: Boolean) {
        if (isLoading) {
            requireView().findViewById<RTSProgressBar>(R.id.progressBar).startProgress()
            requireView().findViewById<View>(R.id.reminderList).hide()
        } else {
            requireView().findViewById<RTSProgressBar>(R.id.progressBar).stopProgress()
            requireView().findViewById<View>(R.id.reminderList).show()
        }
    }

    private fun bindView() {
        requireView().findViewById<RecyclerView>(R.id.reminderList).apply {
            layoutManager = LinearLayoutManager(requireContext())

            reminderAdapter = ReminderAdapter(clickListener = this@RemindersFragment)
            adapter = reminderAdapter
        }
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // If both flags are false, the search menu is inflated; if either is true, the menu has no
        // search item.
        if (!(Config.isCgt || Config.isNeon))
            inflater.inflate(R.menu.search_menu, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }


    /**
     * Returning true marks the search tap as handled, and other items fall through to the base
     * class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.searchIcon -> {
            findNavController().navigate(HomeNavGraphDirections.toSearchFragment())
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * A null reminder is ignored. The details screen gets a programme built from the reminder,
     * flagged as a reminder, with its programme id, its reminder id and its times in the EPG format.
     */
    override fun itemClicked(reminder: Reminder?) {
        if (reminder != null) {
            LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: reminder details")
            // A null start or stop stays null through the safe calls, the category is always empty
            // and catchup is null.
            findNavController().navigate(HomeNavGraphDirections.toProgramDetails(
                EpgProgramme(
                    epgAttributes = EpgAttributes(
                        reminder.channelId,
                        reminder.programeId,
                        reminder.start?.getCalendar(DEFAULT_FORMAT)?.getDateFormat(DEFAULT_FORMAT_SHORT),
                        reminder.stop?.getCalendar(DEFAULT_FORMAT)?.getDateFormat(DEFAULT_FORMAT_SHORT),
                    ),
                    reminder.title, category = "", catchup = null,
                    reminder.description,
                    reminder.icon,
                    isReminder = true,
                    reminder.id
                )
                , null
            ))
        }
    }

    /**
     * The reminder is passed on even when null, and the list changes only once the view model
     * posts RemindersDelete.
     */
    override fun itemDelete(reminder: Reminder?) {
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: remove reminder ${reminder?.id}")
        mViewModel.onReminderDelete(reminder)
    }


    /**
     * Kept as a property so initObservers can remove and re-add the same instance, and any event
     * type other than these three is ignored.
     */
    private val observer = Observer<ReminderViewEvent>
    { viewEvent ->
        if (viewEvent is ReminderViewEvent.Loading)
            showOrHideLoading(viewEvent.isLoading)
        else if (viewEvent is ReminderViewEvent.RemindersLoaded) {
            reminderAdapter?.notifyDataChanged(viewEvent.reminderList?.toMutableList())
        } else if (viewEvent is ReminderViewEvent.RemindersDelete) {
            // Both the deleted reminder and the remaining list go to the adapter, which updates
            // its rows from them.
            reminderAdapter?.notifyReminderDelete(viewEvent.reminder, viewEvent.reminderList)

        }

    }
}
