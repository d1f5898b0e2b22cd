/*
 * Events from the show-all view model: a loading flag, or a loaded video row.
 */
package co.quarevio.spectartv.ui.showall

import co.quarevio.spectartv.data.model.VodRowData

sealed class ShowAllViewEvent {
    data class Loading(val isLoading: Boolean) : ShowAllViewEvent()

    data class VodDataLoaded(val vodData: VodRowData) : ShowAllViewEvent()
}
