/*
 * Supplies one channel's programme rows to a RecyclerView, using compact or fullscreen row holders
 * according to the isFullscreen flag fixed at construction. The caller's update methods either
 * change the programme objects in place (reminder and catch-up state) or change adapter fields
 * (selected row, progress), then redraw only the affected positions. Only fullscreen holders
 * receive the selection and progress values. notifyDataChanged stores a new mutable list, but its
 * elements are the caller's programme objects, so in-place edits are visible to the caller too.
 */
package co.quarevio.spectartv.ui.live.adapter

import android.annotation.SuppressLint
import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.extensions.inflate
import co.quarevio.spectartv.extensions.size

class EpgAdapter(
    private var epgProgramList: MutableList<EpgProgramme>? = null,
    private val parentPosition: Int = 0,
    private val isFullscreen: Boolean = false,
    private val currentChannel: EpgChannel? = null,
    private var clickListener: EpgClickListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Position of the highlighted fullscreen row; null until updateClickedItem first receives a
     * non-null position.
     */
    var clickedItem: Int? = null
    /**
     * The previous clickedItem, kept so that row can be redrawn without its highlight.
     */
    var lastClickedItem: Int? = null
    /**
     * Set only through updateProgress and passed to fullscreen holders on every bind.
     */
    var currentProgressStep = 0
    var progressStepRange = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (isFullscreen) EpgFullscreenProgramViewHolder(parent.inflate(R.layout.epg_program_fullscreen_item_layout))
        else EpgProgramViewHolder(parent.inflate(R.layout.epg_program_item_layout))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is EpgProgramViewHolder -> {
                epgProgramList?.get(position)?.let {
                    holder.bindView(it, position, parentPosition, currentChannel, clickListener)
                }
            }

            is EpgFullscreenProgramViewHolder -> {
                epgProgramList?.get(position)?.let {
                    holder.bindView(
                        it, position, parentPosition,
                        clickedItem?.let { clicked -> position == clicked } ?: false,
                        currentChannel, currentProgressStep, progressStepRange, clickListener
                    )
                }
            }
        }
    }

    override fun getItemCount() = epgProgramList.size()

    @SuppressLint("NotifyDataSetChanged")
    fun notifyDataChanged(epgProgramList: List<EpgProgramme>?) {
        this.epgProgramList = epgProgramList?.toMutableList()
        notifyDataSetChanged()
    }

    fun updateClickedItem(clickedItemPosition: Int?) {
        // A null position leaves the selection unchanged.
        clickedItemPosition ?: return
        lastClickedItem = clickedItem
        clickedItem = clickedItemPosition
        // Both the new and the previous rows are redrawn; choosing the same position twice, such
        // as 3 then 3, notifies row 3 twice.
        notifyItemChanged(clickedItemPosition)
        lastClickedItem?.let { notifyItemChanged(it) }
    }

    /**
     * Matches by epgAttributes id, so every entry sharing that id is updated; with a null
     * programme, entries whose id is null match and get a null reminderId.
     */
    fun updateReminderIcon(programme: EpgProgramme?, isClicked: Boolean) {
        epgProgramList?.forEachIndexed { position, epgProgramme ->
            if (epgProgramme.epgAttributes?.id == programme?.epgAttributes?.id) {
                epgProgramme.reminderId = programme?.reminderId
                epgProgramme.isReminder = isClicked
                notifyItemChanged(position)
            }
        }
    }

    /**
     * position must be a valid index. A new position marks that entry playing and clears the
     * previous one, so clicking 5 after 2 sets 5 to true and 2 to null.
     */
    fun updateCatchup(position: Int?, catchupLastPositionClick: Int?) {
        if (position == null) return
        if (catchupLastPositionClick == null || position != catchupLastPositionClick) {
            epgProgramList?.get(position)?.isCatchupPlaying = true
            notifyItemChanged(position)
            catchupLastPositionClick?.let {
                // only reset the previous entry if its position is still within the list
                if (it < (epgProgramList?.size ?: 0)) {
                    epgProgramList?.get(it)?.isCatchupPlaying = null
                    notifyItemChanged(it)
                }
            }
        } else {
            // A repeat click toggles the flag only when it is non-null; a null flag stays null.
            epgProgramList?.get(position)?.isCatchupPlaying?.let { isPlaying ->
                Log.d("CatchupPlayer", "updateCatchup - isPlaying: $isPlaying")
                epgProgramList?.get(position)?.isCatchupPlaying = !isPlaying
                notifyItemChanged(position)
            }
        }
    }

    fun resetCatchupClick(positionClick: Int?) {
        positionClick?.let {
            // The flag is cleared to null, the same state a fresh entry has, rather than set to
            // false.
            epgProgramList?.get(it)?.isCatchupPlaying = null
            notifyItemChanged(it)
        }
    }

    /**
     * Returns the first matching index, or null when nothing matches or there is no list.
     */
    fun getProgramPosition(programId: String?): Int? {
        epgProgramList?.forEachIndexed { position, epgProgramme ->
            if (epgProgramme.epgAttributes?.id == programId)
                return position
        }
        return null
    }

    fun getNextEpg(itemPosition: Int) = epgProgramList?.let {
        // Past-the-end positions give null instead of throwing; negative positions are not
        // guarded.
        if (itemPosition < it.size) it[itemPosition] else null
    }

    fun updateProgress(currentProgressStep: Int, progressStepRange: Int) {
        this.currentProgressStep = currentProgressStep
        this.progressStepRange = progressStepRange
        // Only the clicked row is redrawn, at most once per call; with no clicked item nothing
        // redraws.
        epgProgramList?.forEachIndexed { position, _ ->
            clickedItem?.let {
                if (position == it) notifyItemChanged(position)
            }
        }
    }
}
