/*
 * Checks how side-menu uris become routes and which entries filterSideMenuList keeps.
 */
package co.quarevio.spectartv.data.model

import co.quarevio.spectartv.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class UserSideMenuTest : AppTest() {

    @Test
    fun menuUrisRouteByTheirServiceWithCategoryAndIcon() {
        // Category and icon are taken from the uri's query string.
        assertEquals(SideMenuRoute.Vod("783", "movie"), "services://vod?category=783&icon=movie".getSideMenuRoute())
        // Without a category, vod and music both default to category 782, and without an icon the
        // icon is empty.
        assertEquals(SideMenuRoute.Vod("782", "home"), "services://vod?icon=home".getSideMenuRoute())
        assertEquals(SideMenuRoute.PGP("790", "music"), "services://music?category=790&icon=music".getSideMenuRoute())
        assertEquals(SideMenuRoute.PGP("782", ""), "services://music".getSideMenuRoute())
        assertEquals(SideMenuRoute.LiveTv("live"), "services://tv?icon=live".getSideMenuRoute())
        assertEquals(SideMenuRoute.Reminders("bell"), "services://reminders?icon=bell".getSideMenuRoute())
        assertEquals(SideMenuRoute.Packages("package"), "services://packages?icon=package".getSideMenuRoute())
        assertEquals(SideMenuRoute.Settings("settings"), "services://settings?icon=settings".getSideMenuRoute())
        assertEquals(SideMenuRoute.Logout(""), "services://logout".getSideMenuRoute())
        assertNull("menu://home".getSideMenuRoute())
        assertNull("https://svod.example/vod".getSideMenuRoute())
    }

    @Test
    fun onlyTheChildrenOfTheHomeMenuAreListed() {
        // Only the id, parent id and uri vary between these entries.
        fun entry(id: String, pid: String, uri: String) = UserSideMenu(id, pid, "", uri, "t$id", null, "")
        val footer = listOf(entry("70", "0", "menu://footer"), entry("71", "70", "services://settings"))
        val home = listOf(entry("90", "0", "menu://home"), entry("91", "90", "services://vod"), entry("92", "90", "services://tv"))

        // Children of the footer root are left out, even a services uri, and the home's children
        // keep their list order.
        assertEquals(listOf("91", "92"), filterSideMenuList(footer + home).map { it.id })
        // Without a home entry the children of the default home id 56 are listed.
        assertEquals(listOf("57"), filterSideMenuList(footer + entry("57", "56", "services://vod")).map { it.id })
    }
}
