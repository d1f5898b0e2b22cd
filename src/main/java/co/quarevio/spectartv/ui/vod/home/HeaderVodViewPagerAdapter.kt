/*
 * Pages through a list of VOD row items, inflating each page from the header item layout and
 * handing the item and click listener to the holder. The list is replaced wholesale through
 * notifyDataChanged.
 */
package co.quarevio.spectartv.ui.vod.home

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.extensions.inflate
import co.quarevio.spectartv.extensions.size

class HeaderVodViewPagerAdapter(
    private var headerVodList: List<VodRowItem>? = null,
    private var clickListener: ((VodRowItem, Boolean) -> Unit)? = null
) : RecyclerView.Adapter<HeaderVodViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderVodViewHolder =
        HeaderVodViewHolder(parent.inflate(R.layout.header_vod_item_layout))

    override fun onBindViewHolder(holder: HeaderVodViewHolder, position: Int) {
        // With no list set, binding does nothing and the holder keeps whatever it showed before.
        headerVodList?.let { list ->
            val vodRowItem = list[position]
            holder.bindView(vodRowItem, clickListener)
        }
    }

    override fun getItemCount(): Int = headerVodList.size()

    /**
     * Keeps the caller's list reference and refreshes every page, with no diffing.
     */
    fun notifyDataChanged(headerVodList: List<VodRowItem>) {
        this.headerVodList = headerVodList
        notifyDataSetChanged()
    }
}
