/*
 * Binds one EPG programme row in a RecyclerView, styling it as live, past or future from its start
 * and stop times and routing icon and row clicks to an EpgClickListener. bindView stores the
 * listener and both positions in fields, fills title and time, and picks one of the three show
 * helpers. It then asks LockVideoUtil whether the parental lock applies, and that callback toggles
 * the lock overlay and sets the row click. The helpers' click lambdas read the position fields
 * when clicked, not when bound. Highlight colours come from the injected ConfigRepository.
 */
package co.quarevio.spectartv.ui.live.adapter

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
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
import co.quarevio.spectartv.extensions.isCatchupOldMoreThenAllowed
import co.quarevio.spectartv.extensions.isNow
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.utils.Config
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LockVideoUtil
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * The ConfigRepository is resolved through Koin by delegation, so it is looked up on first use
 * rather than at construction.
 */
class EpgProgramViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), KoinComponent {

    /**
     * These three fields are overwritten on every bindView and read later by the icon click
     * lambdas, so a click reports the positions of the latest binding.
     */
    private var mClickListener: EpgClickListener? = null
    /**
     * Nullable only until the first bind; bindView always assigns it.
     */
    private var mCurrentPosition: Int? = null
    private var mParentPosition: Int = 0
    private val configRepository by inject<ConfigRepository>()

    /**
     * Must run before any click can reach the listener. Each call replaces the listener,
     * positions, texts, icon state and both click handlers for the recycled view.
     */
    fun bindView(epgProgramme: EpgProgramme, position: Int, parentPosition: Int, currentChannel: EpgChannel?, clickListener: EpgClickListener?) {
        mClickListener = clickListener
        mCurrentPosition = position
        mParentPosition = parentPosition

        itemView.findViewById<TextView>(R.id.programName).text = epgProgramme.title
        // Reset first because a recycled row may still carry card_clicked_bg from an earlier
        // catchup row; only the past-view helper sets it again.
        itemView.findViewById<ConstraintLayout>(R.id.container).setBackgroundColor(Color.TRANSPARENT)

        if (epgProgramme.epgAttributes != null) {

            itemView.findViewById<TextView>(R.id.programTime).text = epgProgramme.epgAttributes?.start?.formatToTime()

            // isNow is tested first, so a running programme is styled as live even if its start
            // time would also satisfy isBefore. A programme matching none of the three checks gets
            // no styling call.
            if (isNow(epgProgramme.epgAttributes?.start, epgProgramme.epgAttributes?.stop)) {
                showNowProgramView(epgProgramme)
            } else if (epgProgramme.epgAttributes?.start.isBefore()) {
                showPastProgramView(epgProgramme)
            } else if (epgProgramme.epgAttributes?.stop.isAfter()) {
                showFutureProgramView(epgProgramme)
            }
        }

        itemView.findViewById<TextView>(R.id.parentalControlText).text = Localization.getByResName("lbl_parental_control")
        // Programme adulthood is an Int flag where only 1 counts, while the channel's is a
        // Boolean; a null channel counts as not adult. Either source is enough to request a lock.
        val isProgramAdult = epgProgramme.isAdult == 1
        val isChannelAdult = currentChannel?.isAdult == true
        val isLocked = isChannelAdult || isProgramAdult

        // The rating value goes with the flag so LockVideoUtil decides the final state. The row
        // click is set inside the callback, so the listener receives that final locked value along
        // with the positions captured for this bind.
        LockVideoUtil().checkIfLocked(isLocked, epgProgramme.rating?.value) { locked ->
            if (locked) {
                itemView.findViewById<ConstraintLayout>(R.id.parentControlHolder).show()
                itemView.findViewById<ImageView>(R.id.programIcon).hide()

                itemView.findViewById<ImageView>(R.id.lockedImage).setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.ic_lock
                    )
                )
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.parentControlHolder).hide()
                itemView.findViewById<ImageView>(R.id.programIcon).show()
            }
            itemView.setOnClickListener {
                mClickListener?.onProgramClicked(epgProgramme, locked, position, parentPosition)
            }
        }
    }

    /**
     * Future programmes get white text and a reminder toggle. A set reminder uses the clicked icon
     * tinted with the selected colour; otherwise a white plain reminder icon. Each branch sets the
     * matching accessibility description.
     */
    private fun showFutureProgramView(epgProgram: EpgProgramme) {
        itemView.findViewById<TextView>(R.id.programTime).setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
        itemView.findViewById<TextView>(R.id.programName).setTextColor(ContextCompat.getColor(itemView.context, R.color.white))

        if (epgProgram.isReminder) {
            itemView.findViewById<ImageView>(R.id.programIcon).contentDescription = itemView.resources.getString(R.string.reminder_clicked_desc)
            val tintDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.ic_reminder_clicked)
            tintDrawable?.setTint(configRepository.getSelectedColor())
            itemView.findViewById<ImageView>(R.id.programIcon).setImageDrawable(tintDrawable)
        } else {
            itemView.findViewById<ImageView>(R.id.programIcon).contentDescription = itemView.resources.getString(R.string.reminder_not_clicked_desc)
            val tintDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.ic_reminder)
            tintDrawable?.setTint(Color.WHITE)
            itemView.findViewById<ImageView>(R.id.programIcon).setImageDrawable(tintDrawable)
        }

        // The past and live helpers call show() on this holder, so hiding it here is undone when
        // the row is later bound as another kind.
        if(Config.isCgt || Config.isNeon) itemView.findViewById<FrameLayout>(R.id.programIconHolder).hide()

        itemView.findViewById<ImageView>(R.id.programIcon).setOnSafeClickListener {
            mClickListener?.onReminderClicked(epgProgram)
        }
    }

    /**
     * Past programmes show the icon holder and white text, then a catchup control only when
     * catchup is possible.
     */
    private fun showPastProgramView(epgProgram: EpgProgramme) {
        itemView.findViewById<FrameLayout>(R.id.programIconHolder).show()

        itemView.findViewById<TextView>(R.id.programTime).setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
        itemView.findViewById<TextView>(R.id.programName).setTextColor(ContextCompat.getColor(itemView.context, R.color.white))

        // Catchup is offered only when the catchup value is the string "1", the start is within
        // catchupDurationInHours, and the channel allows catchup. All three must hold.
        if (epgProgram.catchup?.value == "1" && !epgProgram.epgAttributes?.start.isCatchupOldMoreThenAllowed(epgProgram.catchupDurationInHours)
            && epgProgram.isCatchupForChannelEnabled) {

            // isCatchupPlaying is tri-state: true shows pause on a highlighted card, false shows
            // play on a highlighted card, and null shows the plain catchup icon with a transparent
            // background.
            if (epgProgram.isCatchupPlaying == true) {
                itemView.findViewById<ConstraintLayout>(R.id.container).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.card_clicked_bg))
                itemView.findViewById<ImageView>(R.id.programIcon).setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.ic_pause_small
                    )
                )

                itemView.findViewById<ImageView>(R.id.programIcon).setOnSafeClickListener {
                    mClickListener?.onCatchupPaused(epgProgram, mCurrentPosition, mParentPosition)
                }
                itemView.findViewById<ImageView>(R.id.programIcon).contentDescription = itemView.resources.getString(R.string.pause_button_desc)
            } else if (epgProgram.isCatchupPlaying == false) {
                itemView.findViewById<ConstraintLayout>(R.id.container).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.card_clicked_bg))
                itemView.findViewById<ImageView>(R.id.programIcon).setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.ic_play_small
                    )
                )

                itemView.findViewById<ImageView>(R.id.programIcon).setOnSafeClickListener {
                    mClickListener?.onCatchupPlay(epgProgram, mCurrentPosition, mParentPosition)
                }
                itemView.findViewById<ImageView>(R.id.programIcon).contentDescription = itemView.resources.getString(R.string.play_button_desc)
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.container).setBackgroundColor(Color.TRANSPARENT)
                itemView.findViewById<ImageView>(R.id.programIcon).setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.ic_catchup
                    )
                )

                itemView.findViewById<ImageView>(R.id.programIcon).setOnSafeClickListener {
                    mClickListener?.onCatchupClicked(epgProgram, mCurrentPosition, mParentPosition)
                }
                itemView.findViewById<ImageView>(R.id.programIcon).contentDescription = itemView.resources.getString(R.string.catchup_button_desc)
            }

        } else {
            // With no catchup, the icon, its click and its description are cleared so a recycled
            // row leaves no stale control.
            itemView.findViewById<ImageView>(R.id.programIcon).setImageDrawable(null)
            itemView.findViewById<ImageView>(R.id.programIcon).setOnClickListener(null)
            itemView.findViewById<ImageView>(R.id.programIcon).contentDescription = null
        }
    }

    /**
     * The live programme takes the selected colour for both texts and the play icon. Its click
     * sends only the parent position, because returning to live does not depend on the row index.
     */
    private fun showNowProgramView(epgProgram: EpgProgramme) {
        itemView.findViewById<FrameLayout>(R.id.programIconHolder).show()

        itemView.findViewById<TextView>(R.id.programTime).setTextColor(configRepository.getSelectedColor())
        itemView.findViewById<TextView>(R.id.programName).setTextColor(configRepository.getSelectedColor())

        val tintDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.ic_live_play)
        tintDrawable?.setTint(configRepository.getSelectedColor())
        itemView.findViewById<ImageView>(R.id.programIcon).setImageDrawable(tintDrawable)

        itemView.findViewById<ImageView>(R.id.programIcon).setOnSafeClickListener {
            mClickListener?.onLivePlayClicked(epgProgram, mParentPosition)
        }
        itemView.findViewById<ImageView>(R.id.programIcon).contentDescription = itemView.resources.getString(R.string.back_to_live_button_desc)
    }
}
