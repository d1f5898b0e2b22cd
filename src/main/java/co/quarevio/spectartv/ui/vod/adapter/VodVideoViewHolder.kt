/*
 * Binds one VOD row item into a recycled RecyclerView cell. It picks an image URL from the item id
 * and view type, then fills the title and parental-rating text according to the Config flags. It
 * then asks LockVideoUtil whether the item is locked, and inside that callback it toggles the lock
 * icon, overlay, blur, title and purchase marker and sets the click listener. The repositories are
 * supplied through Koin injection.
 */
package co.quarevio.spectartv.ui.vod.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.getDateFormat
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.utils.Config.isCgt
import co.quarevio.spectartv.utils.Config.isMKSVOD
import co.quarevio.spectartv.utils.Config.isMoviemix
import co.quarevio.spectartv.utils.Config.isNeon
import co.quarevio.spectartv.utils.Config.isRTS
import co.quarevio.spectartv.utils.Config.isRTSSVOD
import co.quarevio.spectartv.utils.ImageCompressHelper
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LockVideoUtil
import co.quarevio.spectartv.utils.VodUtil

import com.bumptech.glide.Glide
import jp.wasabeef.glide.transformations.BlurTransformation

import org.koin.core.KoinComponent
import org.koin.core.inject

class VodVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), KoinComponent {

    /**
     * Resolved lazily through Koin the first time bindView reads them.
     */
    private val userRepository: UserRepository by inject()
    private val configRepository: ConfigRepository by inject()

    /**
     * viewType picks between cover and landscape images. clickCallback receives the item plus the
     * lock flag worked out in this bind, because the itemView click listener is only set inside
     * the lock callback.
     */
    fun bindView(vodVideo: VodRowItem, viewType: Int, clickCallback: ((VodRowItem, Boolean) -> Unit)? = null) {
        // url stays null when the item has no id.
        var url = vodVideo.id?.let {
            if (viewType == VodType.VOD_PORTRAIT.id) {
                ImageCompressHelper.getVodCoverImage(userRepository.getBaseRepo(), it)
            } else {
                ImageCompressHelper.getVodImage(userRepository.getBaseRepo(), it)
            }
        }

        // Ids containing "-1" refer to EPG items and use the EPG image
        vodVideo.id?.apply {
            // The EPG lookup strips every "-1" from the id, so "123-1" requests the EPG image for
            // "123" and overrides the URL chosen above.
            if (contains("-1")) {
                url = ImageCompressHelper.getEpgUrl(
                    userRepository.getBaseRepo(), replace("-1", "")
                )
            }
        }

        // For Cgt or Neon the start date is appended to the title, producing "Title - <formatted
        // date>".
        val videoTitle =
            if (isCgt || isNeon) "${vodVideo.title} - ${vodVideo.startTime?.getDateFormat()}" else vodVideo.title
        itemView.findViewById<TextView>(R.id.videoTitle)?.apply {
            text = videoTitle
        }

        // These flavors show the item's own rating text and hide the generic parental-control
        // label; the other flavors only set the label text here and leave its visibility to the
        // lock callback.
        if (isMoviemix || isMKSVOD || isRTSSVOD) {
            itemView.findViewById<TextView>(R.id.parentalControlText)?.apply {
                hide()
            }
            itemView.findViewById<TextView>(R.id.parentalRatingText).apply {
                text = vodVideo.parentalRating
                show()
            }
        } else {
            itemView.findViewById<TextView>(R.id.parentalControlText)?.apply {
                text = Localization.getByResName("lbl_parental_control")
            }
        }

        // The adult flag defaults to false when null; the lambda receives the computed lock state.
        LockVideoUtil().checkIfLocked(
            vodVideo.isAdult ?: false,
            vodVideo.parentalRating,
            vodVideo.isCatalogAdult
        ) { isLocked ->
            if (isLocked) {
                itemView.findViewById<TextView>(R.id.parentalRatingText).show()
                itemView.findViewById<ImageView>(R.id.lockedImage).show()
                itemView.findViewById<TextView>(R.id.videoTitle)?.apply {
                    hide()
                }
                // Adult items get the adult icon, and other locked items get the generic lock
                // icon.
                if (vodVideo.isAdult == true) {
                    itemView.findViewById<ImageView>(R.id.lockedImage)
                        .setImageDrawable(
                            ContextCompat.getDrawable(
                                itemView.context, R.drawable.ic_adult
                            )
                        )
                } else {
                    itemView.findViewById<ImageView>(R.id.lockedImage)
                        .setImageDrawable(
                            ContextCompat.getDrawable(
                                itemView.context, R.drawable.ic_lock
                            )
                        )
                }

                // These flavors keep the rating text and blur the image. The other flavors swap
                // the rating for the control label over a black overlay and load the image
                // unblurred.
                if (isMoviemix || isMKSVOD || isRTSSVOD) {
                    Glide.with(itemView).load(url).transform(BlurTransformation())
                        .into(itemView.findViewById<ImageView>(R.id.image))
                } else {
                    itemView.findViewById<TextView>(R.id.parentalControlText)?.apply {
                        show()
                    }
                    itemView.findViewById<TextView>(R.id.parentalRatingText).hide()
                    itemView.findViewById<View>(R.id.blackOverlay)?.apply {
                        show()
                    }
                    Glide.with(itemView).load(url).into(itemView.findViewById<ImageView>(R.id.image))
                }
            } else {
                // Holders are reused, so the unlocked path hides the overlay, labels and lock icon
                // that a previous locked bind may have shown.
                itemView.findViewById<View>(R.id.blackOverlay)?.apply {
                    hide()
                }
                itemView.findViewById<TextView>(R.id.parentalControlText)?.hide()
                itemView.findViewById<TextView>(R.id.parentalRatingText).hide()
                itemView.findViewById<ImageView>(R.id.lockedImage).hide()

                Glide.with(itemView).load(url).into(itemView.findViewById<ImageView>(R.id.image))

                // For these flavors the title hidden by an earlier locked bind is not shown again
                // here.
                if (!(isMoviemix || isMKSVOD || isRTSSVOD)) {
                    itemView.findViewById<TextView>(R.id.videoTitle)?.apply {
                        show()
                    }
                }
                // The purchase marker is only updated for RTS.
                if (isRTS) {
                    checkIfPurchaseContent(vodVideo.isPurchase ?: false)
                }
            }

            itemView.setOnClickListener {
                clickCallback?.invoke(vodVideo, isLocked)
            }
        }

        itemView.findViewById<ImageView>(R.id.image).apply {
            // Image taps are forwarded to itemView so they reach the listener that carries the
            // lock flag.
            setOnClickListener {
                itemView.performClick()
            }
            contentDescription = vodVideo.title
        }
        itemView.apply {
            contentDescription = vodVideo.title
        }
        // The progress bar is tinted with the configured accent color, and its value comes from
        // VodUtil using the current progress and maxOffset.
        itemView.findViewById<ProgressBar>(R.id.watchedProgress)
            ?.progressTintList = ColorStateList.valueOf(configRepository.getSelectedColor())
        itemView.findViewById<ProgressBar>(R.id.watchedProgress)
            ?.progress =
            VodUtil.getProgressFromOffset(vodVideo.currentProgress, vodVideo.maxOffset)
    }

    /**
     * Purchased content hides purchaseHolder, and unpurchased content shows it; the holder is
     * skipped if the layout lacks it.
     */
    private fun checkIfPurchaseContent(isPurchase: Boolean) {
        if (isPurchase) {
            itemView.findViewById<FrameLayout>(R.id.purchaseHolder)?.apply {
                hide()
            }
        } else {
            itemView.findViewById<FrameLayout>(R.id.purchaseHolder)?.apply {
                show()
            }
        }
    }
}
