/*
 * Shows a list of VodRowData as rows, each with a title, a description and a thumbnail loaded
 * through Glide. Tapping a row passes that row's item to onPgpClick. The list lives in a mutable
 * field that notifyItemChange replaces, and notifyDataSetChanged then makes RecyclerView rebind
 * every visible row.
 */
package co.quarevio.spectartv.ui.pgp

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VodRowData
import co.quarevio.spectartv.extensions.inflate
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.size

import com.bumptech.glide.Glide

import org.koin.core.KoinComponent

class MusicAlbumAdapter(
    private var pgpList: List<VodRowData>? = null,
    private val onPgpClick: (VodRowData) -> Unit
) : RecyclerView.Adapter<MusicAlbumAdapter.ViewHolder>(), KoinComponent {
    override fun getItemCount(): Int = pgpList.size()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder = ViewHolder(parent.inflate(R.layout.music_album_list_item))

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        // When pgpList is null, nothing is set, so a recycled holder keeps the text, image and
        // click listener from its earlier bind.
        pgpList?.get(position)?.let { pgp ->
            holder.bindView(pgp)
            // The listener is set again on every bind and captures this pgp, so a recycled row
            // reports the item it now shows.
            holder.itemView.setOnSafeClickListener {onPgpClick(pgp)}
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(vodRowItem: VodRowData) {
            itemView.findViewById<TextView>(R.id.pgpTitle).text = vodRowItem.vodTitle
            itemView.findViewById<TextView>(R.id.pgpDescription).text = vodRowItem.vodDescription
            // Loading into the same ImageView replaces any pending earlier request, so a recycled
            // row does not get a late image from its old item.
            Glide.with(itemView)
                .load(vodRowItem.thumbnailUrl)
                .into(itemView.findViewById<ImageView>(R.id.pgpImage))
        }
    }


    /**
     * The whole list is swapped with no diffing, and null is accepted.
     */
    fun notifyItemChange(pgpList: List<VodRowData>?) {
        this.pgpList = pgpList
        notifyDataSetChanged()
    }

}
