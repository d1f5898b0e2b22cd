/*
 * Shows a list of episodes, each as a row with title, localized episode number, duration,
 * description, a watched-progress bar tinted with the configured color and a thumbnail loaded by
 * Glide. The host passes in a nullable list and a click callback. onBindViewHolder looks up the
 * entry, has the inner ViewHolder fill its views and wires a click that hands the same entry back.
 * Replacing the list goes through notifyItemChange, which redraws every row.
 */
package co.quarevio.spectartv.ui.vod.adapter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.getDurationInMinutes
import co.quarevio.spectartv.extensions.inflate
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.size
import co.quarevio.spectartv.utils.ImageCompressHelper
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.VodUtil

import com.bumptech.glide.Glide

import org.koin.core.KoinComponent
import org.koin.core.inject

class SeasonAdapter(private var videoList: List<VodRowItem>?, private val onEpisodeClick: (VodRowItem) -> Unit): RecyclerView.Adapter<SeasonAdapter.ViewHolder>(), KoinComponent {
    /**
     * Koin resolves both repositories lazily on first access, which is the first bindView call.
     * The inner ViewHolder reads them through the adapter.
     */
    private val userRepository by inject<UserRepository>()
    private val configRepository by inject<ConfigRepository>()

    override fun getItemCount() = videoList.size()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.season_item_page_layout))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = videoList?.get(position)
        item?.let { video ->
            holder.bindView(video)
            // The listener is set again on every bind, so a recycled row reports the video it now
            // shows rather than one bound earlier.
            holder.itemView.setOnSafeClickListener {
                onEpisodeClick(video)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyItemChange(videoList: List<VodRowItem>?){
        this.videoList = videoList
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindView(episode: VodRowItem) {
            itemView.findViewById<TextView>(R.id.episodeTitle).text = episode.title
            itemView.findViewById<TextView>(R.id.episodeNumber).text = "${Localization.getByResName("lbl_episode")} ${episode.episodeNumber}"
            itemView.findViewById<TextView>(R.id.episodeDuration).text =
                episode.videoDuration?.getDurationInMinutes()
            itemView.findViewById<TextView>(R.id.episodeDescription).text = episode.description
            // The safe call lets a layout without watchedProgress bind without crashing. The bar
            // takes the configured selectedColor as its tint.
            itemView.findViewById<ProgressBar>(R.id.watchedProgress)?.progressTintList =
                ColorStateList.valueOf(configRepository.selectedColor)
            itemView.findViewById<ProgressBar>(R.id.watchedProgress)?.progress = VodUtil.getProgressFromOffset(episode.currentProgress, episode.maxOffset)
            // The thumbnail is requested only when the episode has an id, which
            // ImageCompressHelper combines with the user's baseRepo to build the URL.
            episode.id?.let {
                val vodImageUrl = ImageCompressHelper.getVodImage(userRepository.baseRepo, it)
                Glide
                    .with(itemView.context)
                    .load(vodImageUrl)
                    .into(itemView.findViewById<ImageView>(R.id.episodeImage))
            }
        }
    }
}
