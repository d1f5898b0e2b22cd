package co.quarevio.spectartv.ui.vod.adapter

import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.data.model.VodRowItem

/**
 * The adapter of one catalog row's videos: a row holder keeps one and swaps its list and click
 * listener on each bind.
 */
abstract class BaseVodRowItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun setClickListener(listener: VodCatalogClickListener?)

    abstract fun notifyDataChange(videoList: List<VodRowItem>?)
}
