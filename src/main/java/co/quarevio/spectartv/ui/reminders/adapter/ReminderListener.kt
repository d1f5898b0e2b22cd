/*
 * Callbacks a reminder row fires on a row click or a delete-button click.
 */
package co.quarevio.spectartv.ui.reminders.adapter

import co.quarevio.spectartv.data.model.Reminder

interface ReminderListener {
    fun itemClicked(reminder: Reminder?)
    fun itemDelete(reminder: Reminder?)
}
