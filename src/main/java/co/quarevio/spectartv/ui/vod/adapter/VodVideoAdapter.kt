/*
 * Adapts one horizontal row of VOD items in which every position shares one view type, fixed at
 * construction. onCreateViewHolder maps that type to a channel layout, a portrait video layout or
 * the default video layout. onBindViewHolder forwards the item and the current clickCallback to
 * whichever holder was made. The list and the callback can both be replaced: notifyDataChange
 * swaps the list and redraws, and setClickListener swaps the callback.
 */
package co.quarevio.spectartv.ui.vod.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.extensions.inflate
import co.quarevio.spectartv.extensions.size
import co.quarevio.spectartv.ui.channels.ChannelItemViewHolder

class VodVideoAdapter(
    private var videoList: List<VodRowItem>? = null,
    private var viewType: Int,
    private var clickCallback: ((video: VodRowItem, isStartFromBeginning: Boolean) -> Unit)? = null
) : BaseVodRowItemAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Any other id, including VOD and HEADER, falls to the default video layout.
            VodType.CHANNEL.id -> ChannelItemViewHolder(
                parent.inflate(R.layout.channel_list_item_layout)
            )
            VodType.VOD_PORTRAIT.id -> VodVideoViewHolder(
                parent.inflate(R.layout.video_portrait_in_vod_item_layout)
            )
            else -> VodVideoViewHolder(
                parent.inflate(R.layout.video_in_vod_item_layout)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ChannelItemViewHolder) {
            // The safe calls skip binding when the list is null.
            videoList?.get(position)?.run {
                holder.bindView(this, clickCallback)
            }
        }
        else if (holder is VodVideoViewHolder) {
            videoList?.get(position)?.run {
                // Passes the row-wide type so the holder can tell portrait items from default
                // ones.
                holder.bindView(this, getItemViewType(position), clickCallback)
            }
        }
    }

    override fun getItemCount() = videoList.size()

    /**
     * Only holders bound after this call receive the new callback from onBindViewHolder.
     */
    override fun setClickListener(mClickListener: VodCatalogClickListener?) {
        clickCallback = { video, isStartFromBeginning ->
            mClickListener?.onVideoClicked(
                video,
                isStartFromBeginning
            )
        }
    }


    /**
     * Every position reports the constructor's type, so a row built with 4 shows portrait items
     * throughout.
     */
    override fun getItemViewType(position: Int) = viewType

    override fun notifyDataChange(videoList: List<VodRowItem>?) {
        this.videoList = videoList
        // Redraws all items without working out which ones changed.
        notifyDataSetChanged()
    }

}
