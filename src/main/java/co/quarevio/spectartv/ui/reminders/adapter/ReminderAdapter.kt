/*
 * Shows reminders in a RecyclerView, one reminder_layout row each, and passes each row its
 * reminder and the shared listener. notifyDataChanged replaces the whole list, while
 * notifyReminderDelete swaps in a list lacking one item and animates only that row's removal.
 */
package co.quarevio.spectartv.ui.reminders.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.Reminder
import co.quarevio.spectartv.extensions.inflate
import co.quarevio.spectartv.extensions.size

class ReminderAdapter(
    private var reminderList: List<Reminder>? = null,
    private val clickListener: ReminderListener? = null
) :
    RecyclerView.Adapter<ReminderViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReminderViewHolder {
        return ReminderViewHolder(parent.inflate(R.layout.reminder_layout))
    }

    override fun onBindViewHolder(holder: ReminderViewHolder, position: Int) {
        holder.bindView(reminderList?.get(position), clickListener)
    }

    override fun getItemCount(): Int = reminderList.size()

    fun notifyDataChanged(reminderList: List<Reminder>?) {
        this.reminderList = reminderList
        notifyDataSetChanged()
    }

    /**
     * Finds deleteReminder's index in the current list by equals, then installs the new list and
     * notifies that index; with no match the old list stays.
     */
    fun notifyReminderDelete(deleteReminder: Reminder?, reminderList: List<Reminder>?) {
        this.reminderList?.forEachIndexed { index, reminder ->
            if (deleteReminder == reminder) {
                this.reminderList = reminderList
                notifyItemRemoved(index)
            }
        }
    }
}
