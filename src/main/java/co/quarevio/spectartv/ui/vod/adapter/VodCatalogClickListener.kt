/*
 * Callbacks for a tapped video, with its lock flag, and for opening a full row.
 */
package co.quarevio.spectartv.ui.vod.adapter

import co.quarevio.spectartv.data.model.VodRowData
import co.quarevio.spectartv.data.model.VodRowItem

interface VodCatalogClickListener {
    fun onVideoClicked(video: VodRowItem, isLocked: Boolean)
    fun onShowAll(vodListing: VodRowData)
}
