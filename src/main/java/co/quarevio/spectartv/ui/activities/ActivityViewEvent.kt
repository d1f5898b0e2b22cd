/*
 * Events an activity's ViewModel posts for its view to handle.
 */
package co.quarevio.spectartv.ui.activities

import co.quarevio.spectartv.data.model.UserSideMenu

sealed class ActivityViewEvent {
    data class SideMenuClick(val sideMenu: UserSideMenu): ActivityViewEvent()
}
