/*
 * Binds one channel tile. When the item has an id, Glide loads its logo from a URL built from the
 * repository base and that id, resized to 150 by 60 through toPx. The tile's click is then wired
 * to the caller's callback, along with a lock flag taken from LockVideoUtil.
 */
package co.quarevio.spectartv.ui.channels

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.toPx
import co.quarevio.spectartv.utils.ImageCompressHelper
import co.quarevio.spectartv.utils.LockVideoUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import org.koin.core.KoinComponent
import org.koin.core.inject

class ChannelItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), KoinComponent {

    private val userRepository: UserRepository by inject()

    fun bindView(
        videoData: VodRowItem,
        clickCallback: ((data: VodRowItem, isLocked: Boolean) -> Unit)?
    ) {

        videoData.id?.let {
            Glide.with(itemView.context)
                .load(ImageCompressHelper.getChannelUrl(userRepository.getBaseRepo(), it))
                .apply(RequestOptions().override(150.toPx(), 60.toPx()))
                .into(itemView.findViewById<ImageView>(R.id.channelImage))
        }

        // A null isAdult counts as not adult. The click listener is set only inside the lock
        // check's callback, so the tile gets no new listener until that callback runs.
        LockVideoUtil().checkIfLocked(videoData.isAdult ?: false, videoData.parentalRating) { isLocked ->
            itemView.findViewById<FrameLayout>(R.id.channelHolder).setOnClickListener {
                clickCallback?.invoke(videoData, isLocked)
            }
        }
    }
}
