/*
 * Builds the catalog screen as a vertical list of rows, each row one VodRowData. getItemViewType
 * sorts a row into a channel, header, portrait or plain type by its first video and templateId,
 * and onCreateViewHolder inflates a matching holder. onBindViewHolder dispatches on the holder's
 * class to bind the row with the shared click listener. Plain catalog rows also get a
 * RecycledViewPool shared across rows. notifyDataChanged swaps the list, and
 * checkForLastWatchedStatusUpdate rebinds the non-channel rows.
 */
package co.quarevio.spectartv.ui.vod.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VideoType
import co.quarevio.spectartv.data.model.VodRowData
import co.quarevio.spectartv.extensions.inflate
import co.quarevio.spectartv.extensions.size
import co.quarevio.spectartv.ui.channels.ChannelListViewHolder
import co.quarevio.spectartv.ui.vod.home.HeaderVodListViewHolder

class VodCatalogListAdapter(private var vodListing: List<VodRowData>? = null, private val clickListener: VodCatalogClickListener? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val viewPool = RecyclerView.RecycledViewPool()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Every view type id other than header and channel falls through to
            // VodCatalogViewHolder.
            VodType.HEADER.id -> HeaderVodListViewHolder(parent.inflate(R.layout.header_vod_list_layout))
            VodType.CHANNEL.id -> ChannelListViewHolder(parent.inflate(R.layout.channel_list_layout))
            else -> VodCatalogViewHolder(parent.inflate(R.layout.vod_catalog_list_item_layout))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderVodListViewHolder -> vodListing?.get(position)?.let{
                holder.bindView(it, clickListener)
            }
            is ChannelListViewHolder -> vodListing?.get(position)?.let{
                holder.bindView(it.videoList, clickListener)
            }
            is VodCatalogViewHolder -> vodListing?.get(position)?.let{
                holder.bindView(it, clickListener, viewPool)
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // Built from the row id's hashCode. A missing list, row or id hashes as null, which Kotlin
        // gives as 0.
        return vodListing?.get(position)?.id.hashCode().toLong()
    }

    override fun getItemCount() = vodListing.size()

    // A row is linear when its first video is a channel
    private fun isLinear(position: Int): Boolean {
        // Guards first(), which would throw on an empty list.
        if (vodListing?.get(position)?.videoList.isNullOrEmpty()) {
            return false
        }
        return vodListing?.get(position)?.videoList?.first()?.videoType == VideoType.CHANNEL
    }

    private fun isHeader(position: Int): Boolean {
        return vodListing?.get(position)?.templateId == "1"
    }

    private fun isVodPortrait(position: Int): Boolean {
        return vodListing?.get(position)?.templateId == "2"
    }

    override fun getItemViewType(position: Int): Int {
        // Order matters: a row whose first video is a channel becomes a channel row even when its
        // templateId is "1" or "2".
        return when {
            isLinear(position) -> VodType.CHANNEL.id
            isHeader(position) -> VodType.HEADER.id
            isVodPortrait(position) -> VodType.VOD_PORTRAIT.id
            else -> VodType.VOD.id
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyDataChanged(vodListing: List<VodRowData>?) {
        this.vodListing = vodListing
        notifyDataSetChanged()
    }

    /**
     * Rebinds every row except channel rows, one notifyItemChanged per index, so they refresh with
     * current data without a full reset.
     */
    fun checkForLastWatchedStatusUpdate(){
        vodListing?.forEachIndexed { index: Int, _: VodRowData ->
            if(getItemViewType(index) != VodType.CHANNEL.id){
                notifyItemChanged(index)
            }
        }
    }
}
