/*
 * Mutable holder for the VOD screen's data; every field has a default, so VodViewState() needs no
 * arguments.
 */
package co.quarevio.spectartv.ui.vod

import co.quarevio.spectartv.data.model.PurchaseContentData
import co.quarevio.spectartv.data.model.UserContent
import co.quarevio.spectartv.data.model.VodCategory
import co.quarevio.spectartv.data.model.VodListingData

/**
 * copy() is shallow, so copies share the same VodMenuState instance.
 */
data class VodViewState(
    var vodListingData: VodListingData? = null,
    var vodMenuData: List<VodCategory>? = null,
    var vodMenuCurrentState: VodMenuState = VodMenuState(),
    var isVodMenuOpen: Boolean = false,
    var currentCategoryId: String = "",
    var purchaseContent: List<PurchaseContentData>? = null,
    var watchedVideoList: List<UserContent>? = null
)
