/*
 * Binds a list of video items for a show-all screen. The build flags in Config and the row's
 * templateId together choose the view holder and layout. Each item is passed to its holder along
 * with the click callback. notifyDataChanged swaps in a new list and redraws every item, while
 * templateId stays fixed for the adapter's life.
 */
package co.quarevio.spectartv.ui.showall.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.extensions.inflate
import co.quarevio.spectartv.extensions.size
import co.quarevio.spectartv.ui.vod.adapter.MovieMixVodVideoViewHolder
import co.quarevio.spectartv.ui.vod.adapter.VodType
import co.quarevio.spectartv.ui.vod.adapter.VodVideoViewHolder
import co.quarevio.spectartv.utils.Config

class VodShowAllAdapter(
    private var templateId: String? = null,
    private var videoList: List<VodRowItem>? = null,
    private var clickCallback: ((data: VodRowItem, isFullScreen: Boolean) -> Unit)? = null,

    ) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // When any of the three Config flags is set, every item gets the MovieMix holder with the
        // portrait show-all layout and viewType is ignored. Otherwise viewType picks the portrait
        // or landscape VodVideoViewHolder layout.
        return if (Config.isMoviemix || Config.isMKSVOD || Config.isRTSSVOD) {

            MovieMixVodVideoViewHolder(
                parent.inflate(
                    R.layout.moviemix_video_portrait_show_all_item_layout,
                    false
                )
            )
        } else {
            if (viewType == VodType.VOD_PORTRAIT.id) {
                VodVideoViewHolder(
                    parent.inflate(
                        R.layout.video_portrait_show_all_item_layout,
                        false
                    )
                )
            } else {
                VodVideoViewHolder(
                    parent.inflate(
                        R.layout.video_show_all_item_layout,
                        false
                    )
                )
            }
        }


    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MovieMixVodVideoViewHolder) {
            videoList?.let {
                // The MovieMix holder is given a fixed true as its second argument, while the
                // other holder gets the item's view type.
                holder.bindView(it[position] ?: return, true, clickCallback)
            }
        } else if (holder is VodVideoViewHolder) {
            videoList?.let {
                holder.bindView(
                    (it[position] ?: return), getItemViewType(position),
                    clickCallback
                )
            }
        }
    }

    // Template id "2" denotes a portrait row
    private fun isVodPortrait(): Boolean = (templateId == "2")

    /**
     * The result depends only on templateId and not on position, so all items share one type: "2"
     * gives VOD_PORTRAIT for every row, while null or "1" gives VOD.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isVodPortrait()) {
            VodType.VOD_PORTRAIT.id
        } else {
            VodType.VOD.id
        }
    }

    override fun getItemCount(): Int = videoList.size()

    /**
     * The whole list reference is replaced and every row is rebound, with no per-item change
     * events, and passing null drops the list.
     */
    fun notifyDataChanged(videoList: List<VodRowItem>?) {
        this.videoList = videoList
        notifyDataSetChanged()
    }
}
