/*
 * Shows a list of VodRowItem entries as portrait video cells, binding each row through
 * MovieMixVodVideoViewHolder. The list and the click callback can both be swapped after creation.
 * notifyDataChange replaces the data and setClickListener replaces the callback.
 */
package co.quarevio.spectartv.ui.vod.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.extensions.inflate
import co.quarevio.spectartv.extensions.size

class MovieMixVodVideoAdapter(
    private var videoList: List<VodRowItem>? = null,
    private var clickCallback: ((VodRowItem, Boolean) -> Unit)? = null
) : BaseVodRowItemAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return MovieMixVodVideoViewHolder(parent.inflate(R.layout.video_portrait_in_vod_item_layout))
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Rows are bound only when the holder has the expected type and the item at that position
        // is non-null, and isShowAll keeps its default of false.
        if (holder is MovieMixVodVideoViewHolder) videoList?.get(position)
            ?.let { holder.bindView(it, clickCallback = clickCallback) }
    }

    override fun getItemCount(): Int = videoList.size()

    override fun notifyDataChange(videoList: List<VodRowItem>?) {
        this.videoList = videoList
        // Every row is redrawn because no item-level diff is computed.
        notifyDataSetChanged()
    }

    override fun setClickListener(listener: VodCatalogClickListener?) {
        // This replaces any earlier callback, and with a null listener taps do nothing.
        this.clickCallback = { video, isVideoLocked -> listener?.onVideoClicked(video, isVideoLocked) }
    }
}
