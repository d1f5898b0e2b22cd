/*
 * Lists VodRowItem songs, each with a title and subtitle split from the item's title, a formatted
 * duration, and an indicator shown only on the row whose position equals clickedItem. A tap passes
 * the song and its adapter position to onPgpClick. The adapter never moves the indicator itself,
 * so the caller must call changeClickedItem for that. Both notifyItemChange and changeClickedItem
 * rebind every row.
 */
package co.quarevio.spectartv.ui.pgp

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.model.getSplitTitle
import co.quarevio.spectartv.extensions.getAudioDurationFormat
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.inflate
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.extensions.size

import org.koin.core.KoinComponent

class MusicSongAdapter(
    private var songList: List<VodRowItem>? = null,
    private val onPgpClick: (VodRowItem, Int) -> Unit
) : RecyclerView.Adapter<MusicSongAdapter.ViewHolder>(), KoinComponent {

    /**
     * This is a position, not an item identity. Its default of 0 marks the first row until it is
     * changed, and a value outside the list marks no row. notifyItemChange does not reset it, so
     * the indicator stays at the same index in a new list.
     */
    var clickedItem = 0

    override fun getItemCount(): Int = songList.size()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder = ViewHolder(parent.inflate(R.layout.music_song_list_item))

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        songList?.get(position)?.let { song ->
            holder.bindView(song, clickedItem == position)
            // The position is captured at bind time. It stays correct because every list or
            // selection change rebinds all rows.
            holder.itemView.setOnSafeClickListener {
                onPgpClick(song, position)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(
            songItem: VodRowItem,
            isClicked: Boolean
        ) {
            // A null title leaves both the title and subtitle views empty through orEmpty.
            val songTitle = songItem.title?.getSplitTitle()
            itemView.findViewById<TextView>(R.id.songTitle).text =
                songTitle?.title.orEmpty()
            itemView.findViewById<TextView>(R.id.songDesc).text =
                songTitle?.subTitle.orEmpty()
            itemView.findViewById<TextView>(R.id.songDuration).text =
                songItem.videoDuration?.getAudioDurationFormat()

            // Both branches are needed because views are recycled, so a holder that showed the
            // indicator for an earlier row must hide it now.
            if (isClicked) {
                itemView.findViewById<View>(R.id.currentSongIndicator).show()
            } else {
                itemView.findViewById<View>(R.id.currentSongIndicator).hide()
            }
        }
    }

    fun notifyItemChange(songList: List<VodRowItem>?) {
        this.songList = songList
        notifyDataSetChanged()
    }

    fun changeClickedItem(clickedItem: Int) {
        this.clickedItem = clickedItem
        notifyDataSetChanged()
    }
}
