/*
 * Holds the PGP player's mutable state: album row, current and last played items, optional shuffle
 * order and playlist videos, defaulting empty.
 */
package co.quarevio.spectartv.ui.pgp

import co.quarevio.spectartv.data.model.VideoData
import co.quarevio.spectartv.data.model.VodRowData
import co.quarevio.spectartv.data.model.VodRowItem

data class PGPPlayerViewState(
    var pgpData: VodRowData? = null,
    var currentSong: VodRowItem? = null,
    var lastPlayedSong: VodRowItem? = null,
    var shuffleList: List<VodRowItem>? = null,
    var albumPlaylistData: List<VideoData> = mutableListOf()
)
