/*
 * Sealed event types carrying a loading flag, a nullable listing, a single VideoData item or a
 * list of VideoData.
 */
package co.quarevio.spectartv.ui.pgp

import co.quarevio.spectartv.data.model.VideoData
import co.quarevio.spectartv.data.model.VodListingData

/**
 * Events of the music catalogue and player screens.
 */
sealed class PGPViewEvent {
    data class Loading(val isLoading: Boolean) : PGPViewEvent()
    /**
     * pgpData is nullable, so receivers must handle a missing listing.
     */
    data class PGPDataLoaded(val pgpData: VodListingData?) : PGPViewEvent()
    data class SongDataLoaded(val songData: VideoData) : PGPViewEvent()
    data class SongPlaylistReady(val playlist: List<VideoData>) : PGPViewEvent()
}
