/*
 * Maps side-menu link strings to SideMenuRoute values and narrows a menu list to the children of
 * the home entry.
 */
@file:JvmName("UserSideMenuKt")

package co.quarevio.spectartv.data.model

import android.net.UrlQuerySanitizer

import co.quarevio.spectartv.utils.Config

fun String.getSideMenuRoute(): SideMenuRoute? {
    // A missing icon parameter becomes an empty string.
    val icon = UrlQuerySanitizer(this).getValue("icon") ?: ""

    return when {
        this.contains("services://tv") -> {
            if (Config.isCgt() || Config.isNeon()) {
                SideMenuRoute.ChannelList(icon)
            } else SideMenuRoute.LiveTv(icon)
        }
        this.contains("services://reminders") -> SideMenuRoute.Reminders(icon)
        this.contains("services://packages") -> SideMenuRoute.Packages(icon)
        this.contains("services://settings") -> SideMenuRoute.Settings(icon)
        this.contains("services://logout") -> SideMenuRoute.Logout(icon)
        this.contains("services://music") -> {
            // A missing category parameter falls back to 782, for both music and vod.
            val categoryId = UrlQuerySanitizer(this).getValue("category") ?: "782"
            SideMenuRoute.PGP(categoryId, icon)
        }
        this.contains("services://vod") -> {
            val categoryId = UrlQuerySanitizer(this).getValue("category") ?: "782"
            SideMenuRoute.Vod(categoryId, icon)
        }
        else -> null
    }
}

fun filterSideMenuList(userSideMenuList: List<UserSideMenu>): List<UserSideMenu> {
    val filteredGroupByUriid = userSideMenuList.filter { it.uriid?.contains("menu://home") == true }
    val pid = if (filteredGroupByUriid.isNotEmpty()) filteredGroupByUriid[0].id.toString() else "56"
    return userSideMenuList.filter { it.pid == pid }
}
