/*
 * Holds the search screen's state: the typed keyword plus optional video listing, purchased
 * content and watched videos, each mutable, with empty or null defaults.
 */
package co.quarevio.spectartv.ui.search

import co.quarevio.spectartv.data.model.PurchaseContentData
import co.quarevio.spectartv.data.model.UserContent
import co.quarevio.spectartv.data.model.VodListingData

data class SearchViewState(
    var searchKeyword: String = "",
    var vodData: VodListingData? = null,
    var purchaseContent: List<PurchaseContentData>? = null,
    var watchedVideoList: List<UserContent>? = null
)
