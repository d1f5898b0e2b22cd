/*
 * Shows device installations in a RecyclerView, marking the one whose uuid matches the current
 * device and passing delete taps to an optional callback. The list and the current uuid are held
 * as mutable fields. notifyDataChanged replaces both and redraws every row, while removeItem drops
 * entries by id and animates each removal.
 */
package co.quarevio.spectartv.ui.settings.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.DeviceInstallation
import co.quarevio.spectartv.extensions.inflate
import co.quarevio.spectartv.extensions.size

class ActiveDeviceAdapter(
    var activeDeviceList: MutableList<DeviceInstallation>? = null,
    var currentDeviceUuid: String? = null,
    private val deviceDeleteListener: ((DeviceInstallation) -> Unit)? = null
) : RecyclerView.Adapter<ActiveDeviceViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ActiveDeviceViewHolder {
        return ActiveDeviceViewHolder(
            parent.inflate(R.layout.active_device_item_layout)
        )
    }

    override fun onBindViewHolder(holder: ActiveDeviceViewHolder, position: Int) {
        // A null list binds nothing, so the holder keeps whatever it last showed.
        activeDeviceList?.get(position)?.let {
            holder.bindView(it, currentDeviceUuid) {
                deviceDeleteListener?.invoke(it)
            }
        }

    }

    override fun getItemCount() = activeDeviceList.size()

    fun notifyDataChanged(activeDeviceList: List<DeviceInstallation>?, currentDeviceUuid: String?) {
        // toMutableList makes a new list, so removeItem changes this copy and not the caller's
        // list.
        this.activeDeviceList = activeDeviceList?.toMutableList()
        this.currentDeviceUuid = currentDeviceUuid
        notifyDataSetChanged()
    }

    fun removeItem(device: DeviceInstallation) {
        activeDeviceList?.let { list ->
            // Iterator removal avoids modifying the list while it is being traversed
            val iterator = list.iterator()
            var index = 0
            while (iterator.hasNext()) {
                // Matching is by id, not by object identity, so a separate instance of the same
                // device still removes the entry.
                if (iterator.next().id == device.id) {
                    iterator.remove()
                    notifyItemRemoved(index)
                }
                index++
            }
        }
    }
}
