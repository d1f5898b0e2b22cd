/*
 * Sealed hierarchy of VOD screen events, so a when over VodViewEvent can cover every case without
 * an else branch.
 */
package co.quarevio.spectartv.ui.vod

import co.quarevio.spectartv.data.model.UserSideMenu
import co.quarevio.spectartv.data.model.VodListingData

sealed class VodViewEvent {
    data class Loading(val isLoading: Boolean): VodViewEvent()
    data class VodDataLoaded(val isFirstItemHeader: Boolean, val vodData: VodListingData?): VodViewEvent()
    data class VodMenuDataLoaded(val vodMenuState: VodMenuState): VodViewEvent()
    /**
     * A singleton, since opening the menu carries no payload.
     */
    object VodMenuOpen: VodViewEvent()
    data class VodMenuClose(val newCategoryId: String?): VodViewEvent()
    data class SideMenuLoad(val userSideMenu: List<UserSideMenu>): VodViewEvent()
}
