/*
 * Binds one channel row of the fullscreen guide. It does the same selection, lock-aware click
 * handler, logo and label steps as the regular channel row. It then reads the holder's selected
 * flag to pick one of two layouts. A selected row shows a progress strip, with a SeekBar tinted
 * from ConfigRepository colours and the current programme's name and time. An unselected row hides
 * that strip.
 */
package co.quarevio.spectartv.ui.live.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.extensions.toPx
import co.quarevio.spectartv.utils.ImageCompressHelper
import co.quarevio.spectartv.utils.LockVideoUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import org.koin.core.KoinComponent
import org.koin.core.inject

class EpgFullscreenChannelItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), KoinComponent {
    private val userRepository: UserRepository by inject()
    /**
     * Supplies the three timeline colours. It is resolved lazily on first use, which is only in
     * selectedItemView.
     */
    private val configRepository: ConfigRepository by inject()

    fun bindView(epgChannel: EpgChannel, progressStep: Int, progressRange: Int, currentProgramName: String, currentProgramTime: String, clickCallback: ((mChannel: EpgChannel, mIsLocked: Boolean) -> Unit)?) {
        itemView.findViewById<FrameLayout>(R.id.channelHolder).isSelected = epgChannel.isSelected

        LockVideoUtil().checkIfLocked(epgChannel.isAdult, epgChannel.rating) { isLocked->
            itemView.findViewById<FrameLayout>(R.id.channelHolder).setOnClickListener {
                itemView.findViewById<FrameLayout>(R.id.channelHolder).isSelected = true
                clickCallback?.invoke(epgChannel, isLocked)
            }
        }

        Glide.with(itemView.context)
            .load(ImageCompressHelper.getChannelUrl(userRepository.getBaseRepo(), epgChannel.id))
            .apply(
                RequestOptions()
                .override(150.toPx(), 60.toPx())
            ).into(itemView.findViewById<ImageView>(R.id.channelImage))

        itemView.findViewById<FrameLayout>(R.id.channelHolder).contentDescription = epgChannel.title

        // This flag was just copied from epgChannel.isSelected. A tap sets it to true but does not
        // show the strip until the holder is bound again.
        if (itemView.findViewById<FrameLayout>(R.id.channelHolder).isSelected) {
            // Catch-up counts as enabled only when channelCatchup exists and its enabled value is
            // 1. A null channelCatchup or any other value selects the non-catch-up colour.
            selectedItemView(progressStep, progressRange, currentProgramName, currentProgramTime, epgChannel.channelCatchup?.enabled == 1)
        } else {
            notSelectedItemView()
        }
    }

    /**
     * Only the holder is hidden. The SeekBar and texts keep their old values until the next
     * selected bind overwrites them.
     */
    private fun notSelectedItemView() {
        itemView.findViewById<LinearLayout>(R.id.currentProgressHolder).hide()
    }

    private fun selectedItemView(progressStep: Int, progressRange: Int, currentProgramName: String, currentProgramTime: String, isCatchupEnabled: Boolean) {
        itemView.findViewById<LinearLayout>(R.id.currentProgressHolder).show()
        // The filled part takes the catch-up or non-catch-up colour, while the unplayed background
        // always uses the remaining-time colour.
        val progressColor = if (isCatchupEnabled) configRepository.getCatchupTimelineColor() else configRepository.getNonCatchupTimelineColor()
        itemView.findViewById<SeekBar>(R.id.fullscreenProgressBar).progressDrawable.setTint(progressColor)
        itemView.findViewById<SeekBar>(R.id.fullscreenProgressBar).progressBackgroundTintList = ColorStateList.valueOf(configRepository.getRemainingTimelineColor())

        // max is set before progress because the bar clamps progress to its current max. For
        // example, with a max of 100 left from a previous bind, setting progress to 150 before
        // raising max to 200 would stick at 100.
        itemView.findViewById<SeekBar>(R.id.fullscreenProgressBar).max = progressRange
        itemView.findViewById<SeekBar>(R.id.fullscreenProgressBar).progress = progressStep

        itemView.findViewById<TextView>(R.id.programName).apply {
            text = currentProgramName
            // An empty string hides the line so the strip has no blank row. show() undoes a hide
            // left by an earlier bind of this recycled holder.
            if (currentProgramName.isEmpty()) hide() else show()
        }

        itemView.findViewById<TextView>(R.id.programTime).apply {
            text = currentProgramTime
            if (currentProgramTime.isEmpty()) hide() else show()
        }
    }
}
