/*
 * Events the search screen observes: a loading flag toggle, or finished VOD results to show.
 */
package co.quarevio.spectartv.ui.search

import co.quarevio.spectartv.data.model.VodListingData

sealed class SearchViewEvent {
    data class Loading(val isLoading: Boolean) : SearchViewEvent()
    data class VodDataLoaded(val vodListingData: VodListingData) : SearchViewEvent()
}
