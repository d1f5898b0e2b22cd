/*
 * Binds one header page for a VOD item: it picks an image URL, sets the title, and fills a tag row
 * through setupMovieUI when Config.isMoviemix, isMKSVOD or isRTSSVOD is set; otherwise it shows a
 * play button. LockVideoUtil then reports the lock state through a callback. That callback picks a
 * blurred or plain image and shows or hides the lock overlay. It also installs the click listener,
 * which passes the lock state on. The holder is recycled, so both lock branches undo views that a
 * previous bind may have changed.
 */
package co.quarevio.spectartv.ui.vod.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.getDurationInMinutes
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.isTablet
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.ui.widgets.TagTextView
import co.quarevio.spectartv.utils.Config
import co.quarevio.spectartv.utils.ImageCompressHelper
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LockVideoUtil
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import jp.wasabeef.glide.transformations.BlurTransformation
import org.koin.core.KoinComponent
import org.koin.core.inject

class HeaderVodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), KoinComponent {

    private val userRepository: UserRepository by inject()
    private val configRepository: ConfigRepository by inject()

    private val imageHeight = itemView.resources.getDimension(R.dimen.header_image_height).toInt()

    fun bindView(vodVideo: VodRowItem, clickListener: ((vodVideo: VodRowItem, shouldLock: Boolean) -> Unit)?) {
        // Stays null when the item has no id.
        var imgUrl: String? = null

        vodVideo.id?.let {
            imgUrl = if (itemView.context.isTablet()) {
                ImageCompressHelper.getHeaderTabletVodImage(userRepository.getBaseRepo(), it)
            } else {
                ImageCompressHelper.getHeaderVodImage(userRepository.getBaseRepo(), it)
            }
        }

        // Runs after the tablet/phone choice and overrides it. For example, id "123-1" loads the
        // EPG image for "123". replace removes every "-1" in the id, not only a trailing one.
        if (vodVideo.id?.contains("-1") == true) { // --MARK: if id has "-1" then we get EPG slika
            imgUrl = ImageCompressHelper.getEpgUrl(userRepository.getBaseRepo(), vodVideo.id?.replace("-1", "") ?: "")
        }

        itemView.findViewById<TextView>(R.id.vodTitle).text = vodVideo.title

        // Set on every bind, although setupMovieUI hides this text for the three flagged builds.
        itemView.findViewById<TextView>(R.id.parentalControlText).text = Localization.getByResName("lbl_parental_control")

        // The same three-flag check is repeated inside the lock callback, so the two must change
        // together.
        if (Config.isMoviemix || Config.isMKSVOD || Config.isRTSSVOD) {
            setupMovieUI(vodVideo)
        } else {
            itemView.findViewById<FlexboxLayout>(R.id.tagHolder).hide()
            itemView.findViewById<ImageView>(R.id.playButton).show()
        }

        // A null isAdult counts as not adult. The image load and the click listener are both set
        // only inside this callback.
        LockVideoUtil().checkIfLocked(vodVideo.isAdult == true, vodVideo.parentalRating, vodVideo.isCatalogAdult, callBack = { isLocked ->
            if (isLocked) {
                itemView.findViewById<ConstraintLayout>(R.id.parentControlHolder).show()

                if (Config.isMoviemix || Config.isMKSVOD || Config.isRTSSVOD) {
                    // For flagged builds, a locked item shows a blurred image with the locked
                    // message in place of the title, subtitle and tags.
                    Glide.with(itemView).load(imgUrl).transform(BlurTransformation()).into(itemView.findViewById(R.id.vodImage))
                    itemView.findViewById<TextView>(R.id.vodTitle).hide()
                    itemView.findViewById<TextView>(R.id.vodSubTitle).hide()
                    itemView.findViewById<FlexboxLayout>(R.id.tagHolder).hide()
                    itemView.findViewById<TextView>(R.id.contentLockedText).show()

                    (itemView.findViewById<TextView>(R.id.contentLockedText)).text = Localization.getByResName("lbl_parental_content_locked")
                } else {
                    // Other builds load the image unblurred and rely on the overlay shown above.
                    Glide.with(itemView).load(imgUrl).into(itemView.findViewById(R.id.vodImage))
                }

                // Adult items get the adult icon, and all other locked items get the generic lock
                // icon.
                if (vodVideo.isAdult == true) {
                    itemView.findViewById<ImageView>(R.id.lockedImage).setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_adult))
                } else {
                    itemView.findViewById<ImageView>(R.id.lockedImage).setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_lock))
                }

            } else {
                itemView.findViewById<ConstraintLayout>(R.id.parentControlHolder).hide()

                Glide.with(itemView).load(imgUrl).into(itemView.findViewById(R.id.vodImage))

                // Restores views that an earlier locked bind may have hidden. vodSubTitle is left
                // alone because setupMovieUI already showed it again for MKSVOD.
                if (Config.isMoviemix || Config.isMKSVOD || Config.isRTSSVOD) {
                    itemView.findViewById<TextView>(R.id.vodTitle).show()
                    itemView.findViewById<FlexboxLayout>(R.id.tagHolder).show()

                    itemView.findViewById<TextView>(R.id.contentLockedText).hide()
                }
            }

            itemView.setOnClickListener {
                // isLocked arrives as shouldLock, so the receiver knows whether the item was
                // locked when it was bound.
                clickListener?.invoke(vodVideo, isLocked)
            }
        })
    }

    private fun setupMovieUI(vodVideo: VodRowItem) {
        // Clears tags from an earlier bind. The tags are added in this order: IMDb (MKSVOD), up to
        // two genres, duration, parental rating, year, then IMDb (Moviemix/RTSSVOD on tablets).
        itemView.findViewById<FlexboxLayout>(R.id.tagHolder).removeAllViews()

        if (Config.isMKSVOD) {
            vodVideo.imdb?.rating?.let {
                addImdbToTagList(it)
            }
        }

        // Genres [A, B, C] produce tags A and B only.
        vodVideo.genreList?.forEachIndexed { index, genre -> // Only show first 2 genres, forEachIndexed needed for that
            if (index < 2) {
                addTagToList(genre.name)
            }
        }

        vodVideo.videoDuration?.let { duration ->
            val durationInMinuteString = duration.getDurationInMinutes()

            // A blank or null duration string adds no tag.
            if (!durationInMinuteString.isNullOrBlank()) {
                addTagToList(durationInMinuteString)
            }
        }

        vodVideo.parentalRating?.let { parentalRating ->
            addTagToList(parentalRating)
        }

        vodVideo.year?.let { year ->
            addTagToList(year)
        }

        if (Config.isMKSVOD) {
            itemView.findViewById<TextView>(R.id.vodSubTitle).show()

            // For MKSVOD, this replaces the title set in bindView: the original title becomes the
            // main line and the title moves to the coloured subtitle.
            itemView.findViewById<TextView>(R.id.vodTitle).text = vodVideo.originalTitle
            itemView.findViewById<TextView>(R.id.vodSubTitle).text = vodVideo.title
            itemView.findViewById<TextView>(R.id.vodSubTitle).setTextColor(configRepository.getSelectedColor())
        }

        if (Config.isMoviemix || Config.isRTSSVOD) {
            vodVideo.imdb?.rating?.let {
                // A rating of 7.0 is shown on a tablet, while 6.9 is not; phones never show it
                // here.
                if (it >= 7.0f && itemView.context.isTablet()) {
                    addImdbToTagList(it)
                }
            }
        }

        itemView.findViewById<ImageView>(R.id.playButton).hide()
        // Removes the overlay background for these builds, which show the locked state by blurring
        // the image instead.
        itemView.findViewById<ConstraintLayout>(R.id.parentControlHolder).background = null
        itemView.findViewById<TextView>(R.id.parentalControlText).hide()
        // A null rating leaves this text empty.
        itemView.findViewById<TextView>(R.id.parentalRatingText).text = vodVideo.parentalRating
        itemView.findViewById<TextView>(R.id.parentalRatingText).show()
    }

    /**
     * A null text adds nothing, so missing genre names and years produce no tag.
     */
    private fun addTagToList(text: String?) {
        if (text == null) {
            return
        }

        val tagTextView = TagTextView(itemView.context)
        tagTextView.text = text

        itemView.findViewById<FlexboxLayout>(R.id.tagHolder).addView(tagTextView)
    }

    private fun addImdbToTagList(imdb: Float) {
        val tagTextView = TagTextView(itemView.context)
        // Float.toString shows 7.5f as "7.5" and 7f as "7.0".
        tagTextView.text =  imdb.toString()
        tagTextView.setImdbView()
        itemView.findViewById<FlexboxLayout>(R.id.tagHolder).addView(tagTextView)
    }
}
