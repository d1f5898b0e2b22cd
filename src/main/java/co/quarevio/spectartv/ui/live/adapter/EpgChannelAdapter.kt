/*
 * Supplies channel rows to a RecyclerView, compact or fullscreen according to isFullscreen, and
 * forwards each row's click to clickCallback with a toPlay flag that the holder decides. Selection
 * is kept on each EpgChannel's isSelected field. Progress, programme name and time are
 * adapter-wide values handed to every fullscreen row. notifyDataChanged keeps a reference to the
 * given list rather than a copy.
 */
package co.quarevio.spectartv.ui.live.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.extensions.inflate
import co.quarevio.spectartv.extensions.size

class EpgChannelAdapter(
    private var channelList: List<EpgChannel>? = null,
    private var isFullscreen: Boolean = false,
    private var clickCallback: ((channel: EpgChannel, toPlay: Boolean) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var currentProgressStep = 0
    var progressStepRange = 0
    /**
     * Empty until updateProgress runs; all fullscreen rows receive the same values.
     */
    var currentProgramName = ""
    var currentProgramTime = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (isFullscreen) EpgFullscreenChannelItemViewHolder(parent.inflate(R.layout.channel_list_fullscreen_item_layout))
        else EpgChannelItemViewHolder(parent.inflate(R.layout.channel_list_item_layout))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is EpgFullscreenChannelItemViewHolder -> {
                channelList?.get(position)?.let {
                    holder.bindView(
                        it, currentProgressStep, progressStepRange, currentProgramName,
                        currentProgramTime
                    ) { channel, toPlay -> clickCallback?.invoke(channel, toPlay) }
                }
            }

            is EpgChannelItemViewHolder -> {
                channelList?.get(position)
                    ?.let { holder.bindView(it) { channel, toPlay -> clickCallback?.invoke(channel, toPlay) } }
            }
        }
    }

    override fun getItemCount() = channelList.size()

    @SuppressLint("NotifyDataSetChanged")
    fun notifyDataChanged(channelList: List<EpgChannel>) {
        this.channelList = channelList
        notifyDataSetChanged()
    }

    /**
     * The deselect branch is checked first, so a channel whose id equals both arguments ends up
     * deselected.
     */
    fun updateClickedItems(lastClickedChannel: String?, currentChannelId: String?) {
        channelList?.forEachIndexed { position, epgChannel ->
            if (epgChannel.id == lastClickedChannel) {
                epgChannel.isSelected = false
                notifyItemChanged(position)
            } else if (epgChannel.id == currentChannelId) {
                epgChannel.isSelected = true
                notifyItemChanged(position)
            }
        }
    }

    fun updateProgress(
        currentProgressStep: Int,
        progressStepRange: Int,
        currentProgramName: String,
        currentProgramTime: String
    ) {
        this.currentProgressStep = currentProgressStep
        this.progressStepRange = progressStepRange
        this.currentProgramName = currentProgramName
        this.currentProgramTime = currentProgramTime
        // Values are stored for every row, but only selected rows are redrawn now; other
        // fullscreen rows show them when they are next bound.
        channelList?.forEachIndexed { position, channelItem ->
            if (channelItem.isSelected) notifyItemChanged(position)
        }
    }
}
