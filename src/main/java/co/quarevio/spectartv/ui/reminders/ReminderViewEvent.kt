/*
 * Sealed event types: a loading flag, a loaded Reminder list, and a deletion carrying one Reminder
 * plus a list, the reminder values nullable.
 */
package co.quarevio.spectartv.ui.reminders

import co.quarevio.spectartv.data.model.Reminder

/**
 * Events of the reminders screen.
 */
sealed class ReminderViewEvent {
    data class Loading(val isLoading: Boolean) : ReminderViewEvent()
    data class RemindersLoaded(val reminderList: List<Reminder>?) : ReminderViewEvent()
    data class RemindersDelete(val reminder: Reminder?, val reminderList: List<Reminder>?) : ReminderViewEvent()
}
