/*
 * Fills one device row with its model name, OS and formatted installation date, and picks the
 * row's icon by whether the device is the current one. The current device gets an active drawable
 * and every other device gets a red delete drawable. In both cases a tap on the icon calls the
 * supplied deleteListener.
 */
package co.quarevio.spectartv.ui.settings.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.DeviceInstallation
import co.quarevio.spectartv.extensions.getDateFormat
import co.quarevio.spectartv.extensions.setOnSafeClickListener

class ActiveDeviceViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    fun bindView(deviceInstallation: DeviceInstallation, currentDeviceUuid: String?, deleteListener: () -> Unit) {

        itemView.findViewById<TextView>(R.id.activeDeviceTitle).text = deviceInstallation.deviceModel?.name
        itemView.findViewById<TextView>(R.id.activeDeviceOs).text = deviceInstallation.os
        itemView.findViewById<TextView>(R.id.activeDeviceDate).text = deviceInstallation.installationDate?.getDateFormat()

        // Kotlin == on nullable strings is true when both are null, so a device with no uuid
        // counts as current when currentDeviceUuid is also null.
        if (currentDeviceUuid == deviceInstallation.uuid) {
            itemView.findViewById<ImageView>(R.id.removeIcon).setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_active))
        } else {
            itemView.findViewById<ImageView>(R.id.removeIcon).setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_delete_red))
        }


         // The click listener is set again on every bind, so a recycled row calls the listener for
         // the device it now shows.
         itemView.findViewById<ImageView>(R.id.removeIcon).setOnSafeClickListener {
            deleteListener.invoke()
        }

        // This runs after the title was set from deviceModel?.name, so a missing model shows "-"
        // instead of null text.
        if (deviceInstallation.deviceModel == null)
            itemView.findViewById<TextView>(R.id.activeDeviceTitle).text = "-"
    }

}
