/*
 * Fills one portrait video cell from a VodRowItem, using repositories injected through Koin. It
 * picks a cover URL and asks LockVideoUtil whether the item is locked. The result shows or hides
 * the rating and lock icon, loads a blurred or plain cover, and wires the tap. It then tints and
 * fills the watched-progress bar. In show-all mode it resizes the image to a portrait ratio once
 * the cell has a width.
 */
package co.quarevio.spectartv.ui.vod.adapter

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.isTablet
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.utils.ImageCompressHelper
import co.quarevio.spectartv.utils.LockVideoUtil
import co.quarevio.spectartv.utils.VodUtil

import com.bumptech.glide.Glide

import jp.wasabeef.glide.transformations.BlurTransformation

import kotlinx.android.synthetic.main.video_portrait_in_vod_item_layout.view.*

import org.koin.core.KoinComponent
import org.koin.core.inject

class MovieMixVodVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    KoinComponent {
    private val userRepository: UserRepository by inject()
    private val configRepository: ConfigRepository by inject()

    fun bindView(
        vodVideo: VodRowItem,
        isShowAll: Boolean = false,
        clickCallback: ((VodRowItem, Boolean) -> Unit)? = null
    ) = with(itemView) {
        val imageUrl = if (isShowAll && context.isTablet())
            // A separate cover is used only for show-all on tablets, and a null id makes either
            // branch throw.
            ImageCompressHelper.getShowAllCoverTabletImage(userRepository.baseRepo, vodVideo.id!!)
        else
            ImageCompressHelper.getVodCoverImage(userRepository.baseRepo, vodVideo.id!!)

        parentalRatingText.text = vodVideo.parentalRating

        // The click listener is set inside this callback, so the locked flag sent on tap is the
        // one this check produced.
        LockVideoUtil().checkIfLocked(
            vodVideo.isAdult ?: false,
            vodVideo.parentalRating,
            vodVideo.isCatalogAdult
        ) { isLocked ->

            if (isLocked) {
                parentalRatingText.show()
                lockedImage.show()
                Glide.with(this)
                    .load(imageUrl)
                    .transform(BlurTransformation())
                    .into(image)
            } else {
                parentalRatingText.hide()
                lockedImage.hide()
                Glide.with(this).load(imageUrl).into(image)
            }

            image.setOnClickListener {
                clickCallback?.invoke(vodVideo, isLocked)
            }
        }

        // Both views get the title so accessibility services can announce the cell.
        image.contentDescription = vodVideo.title
        itemView.contentDescription = vodVideo.title

        // The safe calls skip the progress bar when watchedProgress is null, and the tint follows
        // the colour currently selected in ConfigRepository.
        watchedProgress?.progressTintList = ColorStateList.valueOf(configRepository.getSelectedColor())
        watchedProgress?.progress = VodUtil.getProgressFromOffset(
            vodVideo.currentProgress,
            vodVideo.maxOffset
        )

        if (isShowAll) {
            // Once laid out, size the image to a portrait ratio of the item's width
            val vto = viewTreeObserver
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Global layout fires repeatedly and changing layoutParams triggers another
                    // pass, so removing the listener first makes the resize run once.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val currentWidth = width
                    // The height is derived from the laid-out width, so a 200 px wide cell gives
                    // an image (200 * 1.515).toInt() = 303 px tall.
                    image?.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        (currentWidth * 1.515).toInt()
                    )
                }
            })
        }
    }
}
