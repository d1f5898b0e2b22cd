/*
 * Loads the user's reminders from UserRepository, posts them to the fragment through viewEvent and
 * keeps a copy in viewState for later deletions. After each load and each confirmed delete it
 * cancels every notification the repository has recorded and schedules new ones from the current
 * list. The recorded notification set therefore follows the cached list.
 */
package co.quarevio.spectartv.ui.reminders

import androidx.lifecycle.MutableLiveData
import co.quarevio.spectartv.data.model.Reminder
import co.quarevio.spectartv.data.model.ReminderListResponse
import co.quarevio.spectartv.data.model.toReminderListJson
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.isReminderInFuture
import co.quarevio.spectartv.ui.base.BaseViewModel
import co.quarevio.spectartv.utils.JsonUtil
import co.quarevio.spectartv.utils.NotificationUtil

class RemindersViewModel(private val userRepository: UserRepository) : BaseViewModel() {
    /**
     * Holds the last loaded list, and onReminderDelete filters this copy instead of fetching the
     * list again.
     */
    private val viewState: ReminderViewState = ReminderViewState()
    val viewEvent: MutableLiveData<ReminderViewEvent> by lazy { MutableLiveData<ReminderViewEvent>() }

    fun fetchReminders() {
        // Loading(true) is posted before the call, and Loading(false) follows in the success block
        // after any RemindersLoaded.
        viewEvent.value = ReminderViewEvent.Loading(true)
        safeRepositoryApiCall({ userRepository.reminderList() }, {
            // A null body becomes the text "null", which Moshi parses to null, leaving the list
            // unchanged.
            val response = it.body()?.string().plus("").toReminderListJson()
            var reminderListResponse: ReminderListResponse? = null
            try {
                reminderListResponse = JsonUtil.moshi.adapter(ReminderListResponse::class.java).fromJson(response)
            } catch (e: Exception) {
                // an unparseable response leaves the list unchanged
            }
            // An empty list still replaces the cache and cancels all notifications, but a missing
            // reminder field or a failed parse skips all three steps.
            reminderListResponse?.reminder?.toMutableList()?.let {
                viewEvent.value = ReminderViewEvent.RemindersLoaded(it)
                viewState.reminderList = it
                prepareReminderNotification(it)
            }
            viewEvent.value = ReminderViewEvent.Loading(false)
        })
    }

    /**
     * With three reminders where isReminderInFuture is false for one, every recorded notification
     * is cancelled and two new ones are created and recorded.
     */
    private fun prepareReminderNotification(mutableReminderList: MutableList<Reminder>) {
        //cancel all existing notifications first
        userRepository.getReminderNotificationList()?.forEach { reminder ->
            NotificationUtil().cancelReminder(reminder)
        }
        userRepository.setReminderNotificationList(null)

        mutableReminderList.forEach { reminder ->
            if (reminder.start.isReminderInFuture()) {
                NotificationUtil().createReminder(reminder)
                userRepository.getReminderNotificationList()?.add(reminder)
            }

        }
    }

    fun onReminderDelete(reminder: Reminder?) {
        safeRepositoryApiCall({ userRepository.reminderDelete(reminder?.id.toString()) },
            { response -> response.body()?.let {
                // Matching is by programeId, so every cached reminder that shares the deleted
                // one's programme is dropped, not only the one with its id, and a null cache stays
                // null.
                viewState.reminderList = viewState.reminderList?.filter { item ->
                    item.programeId != reminder?.programeId
                }?.toMutableList()
                viewState.reminderList?.let { prepareReminderNotification(it) }
                viewEvent.value = ReminderViewEvent.RemindersDelete(reminder, viewState.reminderList)
            } })
    }

}
