/*
 * Fills one reminder row with its title, channel name, formatted start date and icon, and wires
 * the row and its delete button to the listener passed on each bind.
 */
package co.quarevio.spectartv.ui.reminders.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.Reminder
import co.quarevio.spectartv.extensions.getReminderFormatDate
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import com.bumptech.glide.Glide

class ReminderViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    fun bindView(reminder: Reminder?, clickListener: ReminderListener?) {
        itemView.findViewById<TextView>(R.id.reminderTitle).apply {
            text = reminder?.title
        }

        itemView.findViewById<TextView>(R.id.reminderChannel).apply {
            text = reminder?.channelName
        }

        itemView.findViewById<TextView>(R.id.reminderDate).apply {
            text = reminder?.start?.getReminderFormatDate()
        }

        // Loading into this ImageView through Glide replaces any earlier request on it, so a
        // recycled row drops the previous reminder's pending icon.
        itemView.findViewById<ImageView>(R.id.image).apply {
            layout(0, 0, 0, 0)
            Glide.with(itemView)
                .asBitmap()
                .load(reminder?.icon)
                .into(this)
        }

        itemView.findViewById<ImageView>(R.id.deleteButton).apply {
            setOnSafeClickListener { clickListener?.itemDelete(reminder) }
        }

        // Listeners are reset on every bind so clicks report this row's current reminder, not one
        // it held before recycling.
        itemView.setOnSafeClickListener { clickListener?.itemClicked(reminder) }
    }

}
