package co.quarevio.spectartv.ui.pgp

import co.quarevio.spectartv.data.model.VodListingData

/**
 * State of the music catalogue screen.
 */
data class PGPViewState(
    var pgpListingData: VodListingData? = null
)
