/*
 * Binds one EPG programme cell in a RecyclerView by setting its title and start time, choosing a
 * click action from the programme's start and stop times, and showing a progress bar only when the
 * item is marked clicked. bindView stores the listener and positions in fields. The click lambdas
 * read those fields only when tapped, so they report the values from the latest bind. Timeline
 * colours come from a ConfigRepository injected through Koin.
 */
package co.quarevio.spectartv.ui.live.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.formatToTime
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.isAfter
import co.quarevio.spectartv.extensions.isBefore
import co.quarevio.spectartv.extensions.isNow
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.show
import org.koin.core.KoinComponent
import org.koin.core.inject

class EpgFullscreenProgramViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), KoinComponent {
    private var mParentPosition: Int = 0
    private var mCurrentPosition: Int? = null
    private var mClickListener: EpgClickListener? = null
    /**
     * Koin's by inject() resolves the repository lazily, on first use in showSelectedItem.
     */
    private val configRepository: ConfigRepository by inject()

    fun bindView(
        epgProgramme: EpgProgramme,
        position: Int,
        parentPosition: Int,
        isItemClicked: Boolean,
        currentChannel: EpgChannel?,
        currentProgressStep: Int,
        progressStepRange: Int,
        clickListener: EpgClickListener?
    ) {
        mClickListener = clickListener
        mParentPosition = parentPosition
        mCurrentPosition = position

        itemView.findViewById<TextView>(R.id.programName).text = epgProgramme.title
        // The text colour is reset on every bind, so a recycled holder does not carry over an
        // earlier colour.
        itemView.findViewById<TextView>(R.id.programName).setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
        epgProgramme.epgAttributes?.let { attribute ->
            itemView.findViewById<TextView>(R.id.programTime).text = attribute.start?.formatToTime()

            // The first matching branch wins, so the live check takes precedence over the past and
            // future checks. When no branch matches, the click listener set by an earlier bind
            // stays in place.
            when {
                isNow(attribute.start, attribute.stop) -> showNowProgramView(epgProgramme)
                attribute.start.isBefore() -> showPastProgramView(epgProgramme)
                attribute.stop.isAfter() -> showFutureProgramView(epgProgramme)
            }
        }

        if(isItemClicked) {
            // Catchup counts only when channelCatchup.enabled equals 1. A null channel or a null
            // channelCatchup gives false, so the non-catchup timeline colour is used.
            showSelectedItem(currentProgressStep, progressStepRange, currentChannel?.channelCatchup?.enabled == 1)
        } else {
            showNotSelectedItem()
        }
    }

    private fun showNotSelectedItem() {
        itemView.findViewById<SeekBar>(R.id.programProgressBar).hide()
    }

    private fun showSelectedItem(currentProgressStep: Int, progressStepRange: Int, isCatchup: Boolean) {
        itemView.findViewById<SeekBar>(R.id.programProgressBar).show()
        val timelineColor = if(isCatchup)
            configRepository.getCatchupTimelineColor()
        else
            configRepository.getNonCatchupTimelineColor()

        itemView.findViewById<SeekBar>(R.id.programProgressBar).progressDrawable.setTint(timelineColor)
        itemView.findViewById<SeekBar>(R.id.programProgressBar).progressBackgroundTintList = ColorStateList.valueOf(configRepository.getRemainingTimelineColor())
        // max is set before progress so the step is measured against the new range. For example, a
        // max of 10 with a progress of 4 fills the bar to 40%.
        itemView.findViewById<SeekBar>(R.id.programProgressBar).max = progressStepRange
        itemView.findViewById<SeekBar>(R.id.programProgressBar).progress = currentProgressStep
    }

    private fun showPastProgramView(epgProgramme: EpgProgramme) {
        // This uses the programme's own catchup flag, not the channel value that bindView uses to
        // pick the timeline colour.
        if(epgProgramme.isCatchupForChannelEnabled) {
            itemView.setOnSafeClickListener {
                mClickListener?.onCatchupClicked(epgProgramme, mCurrentPosition, mParentPosition)
            }
        } else {
            // No catchup: clicks on past programmes do nothing
            itemView.setOnSafeClickListener {}
        }
    }

    private fun showNowProgramView(epgProgramme: EpgProgramme) {
        itemView.setOnSafeClickListener {
            // A live click reports only the parent position, while a catchup click also reports
            // the item position.
            mClickListener?.onLivePlayClicked(epgProgramme, mParentPosition)
        }
    }

    private fun showFutureProgramView(epgProgramme: EpgProgramme) {
        // The empty listener replaces any action left on a recycled holder.
        itemView.setOnSafeClickListener {}
    }

}
