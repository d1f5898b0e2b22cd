/*
 * Shows pages of channel groups, where each ChannelViewPagerData page holds a nested vertical
 * RecyclerView driven by its own ChannelListAdapter. The outer adapter diffs pages by group id and
 * then equality. Binding a page submits its list to the inner adapter, which diffs at the channel
 * level. The same click listener is handed to every inner adapter, so a tap on a channel in any
 * page reaches one handler.
 */
package co.quarevio.spectartv.ui.live.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.ChannelViewPagerData
import co.quarevio.spectartv.extensions.inflate

class ChannelListViewPager(private val onChannelItemClickedListener: ChannelListAdapter.OnChannelItemClickedListener) :
        ListAdapter<ChannelViewPagerData, ChannelListViewPager.ChannelViewHolder>(ChannelComparator()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        return ChannelViewHolder(parent.inflate(R.layout.channel_view_pager_item_layout))
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        getItem(position)?.let {
            holder.bindTo(it)
        }
    }

    inner class ChannelViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        /**
         * Each holder creates one inner adapter and reuses it across binds, so a recycled page
         * swaps its channels through submitList.
         */
        private val channelListAdapter = ChannelListAdapter(onChannelItemClickedListener)

        init {
            // The adapter and layout manager are set once in init, so rebinding does not replace
            // them.
            itemView.findViewById<RecyclerView>(R.id.channelList).let { rv ->
                rv.adapter = channelListAdapter
                rv.layoutManager = LinearLayoutManager(itemView.context)
            }
        }

        fun bindTo(channel: ChannelViewPagerData) {
            // ListAdapter diffs the new list against the previous one using ChannelListAdapter's
            // comparator, and it ignores a resubmission of the same list instance.
            channelListAdapter.submitList(channel.list)
        }
    }

    class ChannelComparator : DiffUtil.ItemCallback<ChannelViewPagerData>() {
        override fun areItemsTheSame(oldItem: ChannelViewPagerData, newItem: ChannelViewPagerData): Boolean {
            // Matching pages by group id means a group whose channels changed is updated in place
            // rather than removed and reinserted.
            return oldItem.group.id == newItem.group.id
        }

        override fun areContentsTheSame(oldItem: ChannelViewPagerData, newItem: ChannelViewPagerData): Boolean {
            return oldItem == newItem
        }
    }
}
