/*
 * Binds a row whose inner RecyclerView shows channels side by side. Each bind gives it a new
 * horizontal LinearLayoutManager and a new channel-type VodVideoAdapter over the list.
 */
package co.quarevio.spectartv.ui.channels

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.ui.vod.adapter.VodCatalogClickListener
import co.quarevio.spectartv.ui.vod.adapter.VodType
import co.quarevio.spectartv.ui.vod.adapter.VodVideoAdapter

class ChannelListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(channelList: List<VodRowItem>?, clickListener: VodCatalogClickListener?) {
        itemView.findViewById<RecyclerView>(R.id.channelList).apply {
            layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            // Each video click is forwarded with its lock flag to the listener, and a null
            // listener makes clicks do nothing.
            adapter =
                VodVideoAdapter(
                    channelList,
                    VodType.CHANNEL.id
                ) { video, isLocked ->
                    clickListener?.onVideoClicked(video, isLocked)
                }
        }
    }
}
