/*
 * Binds one channel row of the programme guide. It marks the row's holder as selected from the
 * model, loads the channel logo with Glide and sets the channel title as the holder's
 * accessibility label. It also attaches a click handler that reports the channel together with its
 * lock state. That lock state only comes through LockVideoUtil's callback, so the click handler
 * exists only once that callback has run.
 */
package co.quarevio.spectartv.ui.live.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.toPx
import co.quarevio.spectartv.utils.ImageCompressHelper
import co.quarevio.spectartv.utils.LockVideoUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import org.koin.core.KoinComponent
import org.koin.core.inject

class EpgChannelItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), KoinComponent {
    /**
     * Koin resolves this lazily on first access, which happens when the logo URL is built.
     */
    private val userRepository: UserRepository by inject()

    fun bindView(epgChannel: EpgChannel, clickCallback: ((mChannel: EpgChannel, mIsLocked: Boolean) -> Unit)?) {
        // A recycled holder keeps the selected state from its last bind, so it must be reset from
        // the model on every bind.
        itemView.findViewById<FrameLayout>(R.id.channelHolder).isSelected = epgChannel.isSelected

        LockVideoUtil().checkIfLocked(epgChannel.isAdult, epgChannel.rating) { isLocked->
            itemView.findViewById<FrameLayout>(R.id.channelHolder).setOnClickListener {
                // This changes only the view, not epgChannel.isSelected, so a later rebind
                // restores whatever the model says.
                itemView.findViewById<FrameLayout>(R.id.channelHolder).isSelected = true
                clickCallback?.invoke(epgChannel, isLocked)
            }
        }

        // The logo is requested at the size given by 150.toPx() by 60.toPx(), whatever size the
        // source image is.
        Glide.with(itemView.context)
            .load(ImageCompressHelper.getChannelUrl(userRepository.getBaseRepo(), epgChannel.id))
            .apply(
                RequestOptions()
                .override(150.toPx(), 60.toPx())
            ).into(itemView.findViewById<ImageView>(R.id.channelImage))

        itemView.findViewById<FrameLayout>(R.id.channelHolder).contentDescription = epgChannel.title
    }
}
