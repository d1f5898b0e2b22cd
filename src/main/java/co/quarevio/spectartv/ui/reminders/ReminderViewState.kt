package co.quarevio.spectartv.ui.reminders

import co.quarevio.spectartv.data.model.Reminder

/**
 * The reminders currently shown.
 */
data class ReminderViewState(
    var reminderList: MutableList<Reminder>? = null
)
