/*
 * Shows a vertical list of EpgChannel rows in which each row loads a channel logo and a cover
 * image for the programme now playing, and sets that programme's title, start time and a tinted
 * progress bar. The adapter gets UserRepository and ConfigRepository from Koin. Their baseRepo
 * builds the image URLs and their selectedColor tints the bar. A tap is resolved through the
 * holder's current adapter position and passed to the listener given at construction.
 * ChannelComparator lets ListAdapter diff new lists by id first and then by equality.
 */
package co.quarevio.spectartv.ui.live.adapter

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.formatToTime
import co.quarevio.spectartv.extensions.getProgressFromEpgTime
import co.quarevio.spectartv.extensions.inflate
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.toPx
import co.quarevio.spectartv.utils.ImageCompressHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import org.koin.core.KoinComponent
import org.koin.core.inject

class ChannelListAdapter(private val onChannelItemClickedListener: OnChannelItemClickedListener) :
        ListAdapter<EpgChannel, ChannelListAdapter.ChannelViewHolder>(ChannelComparator()), KoinComponent {
    /**
     * Both repositories are resolved lazily by Koin on first access, so Koin must be started
     * before any row binds.
     */
    private val userRepository: UserRepository by inject()
    private val configRepository: ConfigRepository by inject()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        return ChannelViewHolder(parent.inflate(R.layout.channel_item_layout))
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        getItem(position)?.let {
            holder.bindTo(it)
        }
    }

    inner class ChannelViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnSafeClickListener {
                // The position is read at click time rather than captured at bind, so a row that
                // moved after a diff still reports its current item. NO_POSITION appears while a
                // holder is being removed or laid out, and such clicks are dropped.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onChannelItemClickedListener.onChannelItemClicked(currentList[position])
                }
            }
        }

        /**
         * Every view is rewritten on each bind because holders are recycled. When
         * currentlyPlayingEpg is null, the title and time texts are set to null and so show as
         * empty.
         */
        fun bindTo(channel: EpgChannel) {
            // The logo request is resized to 80 by 32, with both values converted by toPx.
            Glide.with(itemView.context).load(
                    ImageCompressHelper.getChannelUrl(
                            userRepository.baseRepo,
                            channel.id
                    )
            ).apply(RequestOptions().override(80.toPx(), 32.toPx()))
                    .into(itemView.findViewById<ImageView>(R.id.channelImage))
            // The lookup is nullable, so a layout without watchedProgress skips tinting and the
            // progress updates.
            itemView.findViewById<ProgressBar?>(R.id.watchedProgress)?.progressTintList =
                    ColorStateList.valueOf(configRepository.selectedColor)
            itemView.findViewById<TextView>(R.id.currentEpgTitle).text =
                    channel.currentlyPlayingEpg?.title

            // Loading into the same ImageView replaces any earlier Glide request for that view, so
            // a recycled row never keeps the previous channel's cover.
            Glide.with(itemView)
                    .load(
                            ImageCompressHelper.getEpgUrl(
                                    userRepository.baseRepo,
                                    channel.currentlyPlayingEpg?.id
                            )
                    )
                    .into(itemView.findViewById<ImageView>(R.id.coverImage))

            kotlin.run {
                itemView.findViewById<TextView>(R.id.currentEpgTime).text =
                        channel.currentlyPlayingEpg?.start?.formatToTime()
                // The callback's max and progress are converted with toInt before they are set. If
                // the callback is not run, the bar keeps the values from a previous bind.
                getProgressFromEpgTime(channel.currentlyPlayingEpg?.start,
                        channel.currentlyPlayingEpg?.stop) { max, progress ->
                            itemView.findViewById<ProgressBar?>(R.id.watchedProgress)?.max = max.toInt()
                            itemView.findViewById<ProgressBar?>(R.id.watchedProgress)?.progress =
                                    progress.toInt()
                        }
            }
        }
    }

    /**
     * Matching by id lets a changed channel update in place, and areContentsTheSame relies on
     * EpgChannel's equals to decide whether to rebind.
     */
    class ChannelComparator : DiffUtil.ItemCallback<EpgChannel>() {
        override fun areItemsTheSame(oldItem: EpgChannel, newItem: EpgChannel): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: EpgChannel, newItem: EpgChannel): Boolean {
            return oldItem == newItem
        }
    }

    interface OnChannelItemClickedListener {
        fun onChannelItemClicked(channel: EpgChannel)
    }
}
