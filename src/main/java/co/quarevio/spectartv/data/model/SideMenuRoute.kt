/*
 * Lists side-menu destinations as a sealed hierarchy, so a when expression over a route can be
 * exhaustive without an else branch.
 */
package co.quarevio.spectartv.data.model

sealed class SideMenuRoute(val icon: String) {
    /**
     * Vod and PGP alone carry a categoryId; every route forwards iconName to icon, which is empty
     * by default.
     */
    data class Vod(val categoryId: String, val iconName: String = "") : SideMenuRoute(iconName)
    data class PGP(val categoryId: String, val iconName: String = "") : SideMenuRoute(iconName)
    data class LiveTv(val iconName: String = "") : SideMenuRoute(iconName)
    data class ChannelList(val iconName: String = "") : SideMenuRoute(iconName)
    data class Reminders(val iconName: String = "") : SideMenuRoute(iconName)
    data class Packages(val iconName: String = "") : SideMenuRoute(iconName)
    data class Settings(val iconName: String = "") : SideMenuRoute(iconName)
    data class Logout(val iconName: String = "") : SideMenuRoute(iconName)
}
