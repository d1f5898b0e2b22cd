/*
 * Shows one EPG page per day, each page holding a child EpgAdapter with that day's programmes for
 * the current channel. Binding a page filters its programmes, stamps catchup settings on them,
 * builds the child adapter, and records both the adapter and the holder by page position. The
 * other methods use those records to update reminders, catchup clicks, scroll positions and
 * lookups. New channel or catchup settings take effect only on the next bind.
 */
package co.quarevio.spectartv.ui.live.adapter

import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.ChannelCatchup
import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.extensions.inflate
import co.quarevio.spectartv.extensions.size
import co.quarevio.spectartv.ui.live.ViewPagerData

class EpgViewPagerAdapter(
    private var viewPagerData: List<ViewPagerData>? = null,
    private var currentChannel: EpgChannel? = null,
    private var clickListener: EpgClickListener? = null
) : RecyclerView.Adapter<EpgDayViewHolder>() {

    /**
     * Catchup settings stamped on programmes at bind time; while null, programmes keep whatever
     * catchup values they already had.
     */
    private var channelCatchup: ChannelCatchup? = null
    /**
     * Child adapter per page position, overwritten on each rebind; entries iterate in first-bound
     * order and a null key finds nothing.
     */
    private val childAdapterList = mutableMapOf<Int, EpgAdapter>()
    /**
     * Holder last bound for each page position, used to scroll that page's list.
     */
    private val holderList = mutableMapOf<Int, EpgDayViewHolder>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgDayViewHolder {
        return EpgDayViewHolder(parent.inflate(R.layout.epg_day_item_layout))
    }

    override fun onBindViewHolder(holder: EpgDayViewHolder, position: Int) {
        viewPagerData?.get(position)?.let {
            Log.d("EpgViewPagerAdapter", "onBindViewHolder")
            val programList = it.programData?.filter {
                it.epgAttributes?.channel == currentChannel?.id
            }

            programList?.forEach { programme ->
                channelCatchup?.apply {
                    programme.isCatchupForChannelEnabled = enabled == 1
                    if (durationUnit == "days") {
                        // A "days" unit is converted to hours, e.g. duration 7 gives 168; any
                        // other unit is taken as hours already.
                        programme.catchupDurationInHours = duration.toInt().times(24)
                    } else {
                        programme.catchupDurationInHours = duration.toInt()
                    }
                } ?: return@forEach
            }

            val adapter = EpgAdapter(
                programList?.toMutableList(),
                position,
                currentChannel = currentChannel, clickListener = clickListener
            )

            childAdapterList[position] = adapter
            holderList[position] = holder

            // The list and adapter reach the holder 500 ms later; progress is stopped only when
            // there are programmes, so an empty page keeps its progress state.
            holder.itemView.postDelayed({
                Log.d("EpgViewPagerAdapter", "postDelayed bindView")
                if (!programList.isNullOrEmpty()) {
                    Log.d("EpgIssue", "stop progress")
                    holder.stopProgress()
                }
                Log.d("EpgIssue", "after stop progress")
                holder.bindView(programList, adapter)
            }, 500)
        }
    }


    override fun getItemCount(): Int = viewPagerData.size()

    fun notifyDataChanged(
        viewPagerData: List<ViewPagerData>?,
        currentChannel: EpgChannel?,
        position: Int?,
        isCatchupEnabled: ChannelCatchup? = null
    ) {
        this.viewPagerData = viewPagerData
        this.currentChannel = currentChannel
        channelCatchup = isCatchupEnabled
        // A given position rebinds just that page; null rebinds every page.
        position?.let {
            notifyItemChanged(position)
        } ?: run {
            notifyDataSetChanged()
        }
    }

    fun notifyProgramItemChange(
        viewPagerData: List<ViewPagerData>?,
        programme: EpgProgramme?,
        isClicked: Boolean,
        currentItem: Int
    ) {
        this.viewPagerData = viewPagerData
        // Only viewPagerData is replaced; the already bound child adapter is updated in place
        // without a rebind.
        childAdapterList[currentItem]?.updateReminderIcon(programme, isClicked)
    }

    fun getProgramCount(position: Int): Int? {
        return childAdapterList[position]?.itemCount
    }

    fun notifyDataSetChanged(position: Int, parentPosition: Int) {
        notifyDataSetChanged()
        // The scroll uses the holder recorded from an earlier bind, because the rebind requested
        // above happens later.
        holderList[parentPosition]?.let {
            it.scrollToItem(position)
        }
    }

    fun notifyCatchupItemChange(
        itemPosition: Int?,
        parentPosition: Int?,
        catchupLastPositionClick: Int?,
        catchupLastParentPositionClick: Int?
    ) {
        // With an item position, that page's adapter marks the item and is given the previous
        // click; without one, only the previous click on this page is cleared.
        itemPosition?.let {
            childAdapterList[parentPosition]?.let { adapter ->
                adapter.updateCatchup(it, catchupLastPositionClick)
            }
        } ?: run {
            childAdapterList[parentPosition]?.resetCatchupClick(catchupLastPositionClick)
        }
        // A previous click on another page is cleared on that page too.
        if (parentPosition != catchupLastParentPositionClick) {
            childAdapterList[catchupLastParentPositionClick]?.resetCatchupClick(catchupLastPositionClick)
        }
        holderList[parentPosition]?.let {
            it.scrollToItem(itemPosition)
        }
    }

    fun getEpgByPosition(itemPosition: Int?, parentPosition: Int?): EpgProgramme? {
        return itemPosition?.let {
            childAdapterList[parentPosition]?.getNextEpg(it)
        } ?: null
    }

    fun notifyCatchupItemChange(
        catchupLastPositionClick: Int?, catchupLastParentPositionClick: Int?
    ) {
        childAdapterList[catchupLastParentPositionClick]?.resetCatchupClick(
            catchupLastPositionClick
        )
    }

    fun findCatchupPosition(
        programId: String?,
        programPositionCallback: (parentPosition: Int?, childPosition: Int?) -> Unit
    ) {
        // The callback gets the first page in map order holding the programme, or (null, null) if
        // none does.
        for (entry in childAdapterList) {
            val childPosition = entry.value.getProgramPosition(programId)
            if (childPosition != null) {
                programPositionCallback(entry.key, childPosition)
                return
            }
        }
        programPositionCallback(null, null)
    }

}
