/*
 * Exercises the main activity's side menu drawer: its nine entries and their icon glyph texts, the
 * destinations three entries open with their arguments, and the logout confirmation. The
 * scrollMenu helper opens the drawer, scrolls the list and reads the rows laid out, because a
 * RecyclerView only holds children for rows that fit. Scrolls to 0 and 8 together cover the whole
 * menu. Logout is tried twice: cancelling keeps the screen and the remembered password, while
 * confirming clears the stored token and profile and lands on onboarding.
 */
package co.quarevio.spectartv.ui.activities

import android.app.AlertDialog
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.R
import co.quarevio.spectartv.StartSteps
import co.quarevio.spectartv.StartSteps.repo
import co.quarevio.spectartv.ui.menu.RTSMenuDrawer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class SideMenuTest : AppTest() {

    @Test
    fun theSideMenuListsTheHomesEntriesWithIconsAndEachOpensItsScreen() {
        val activity = AppHost.loggedIn().get()
        // Map plus keeps the key order of the first map and adds new keys after it. A row visible
        // in both scrolls therefore appears once, in its top-scroll place.
        val rows = scrollMenu(activity, 0) + scrollMenu(activity, 8)
        assertEquals(listOf("Početna", "Filmovi", "Serije", "Muzika", "TV uživo", "Podsetnici", "Paketi", "Podešavanja", "Odjava"),
            rows.keys.toList())
        // Each entry's icon= names a glyph of assets/webkit-icons.json, all of them different.
        assertEquals(9, rows.values.filter { it.isNotBlank() }.toSet().size)
        // Scrolls back to the top so the Filmovi row is laid out again before the menu is opened
        // on it.
        scrollMenu(activity, 0)

        AppHost.openMenu(activity, "Filmovi")
        assertEquals("vodFragment" to "783", AppHost.destination(activity) to StartSteps.args(activity).getString("categoryId"))
        AppHost.openMenu(activity, "Muzika")
        assertEquals("pgpFragment" to "790", AppHost.destination(activity) to StartSteps.args(activity).getString("categoryId"))
        AppHost.openMenu(activity, "Podsetnici")
        assertEquals("reminderFragment" to "Podsetnici", AppHost.destination(activity) to StartSteps.args(activity).getString("title"))
    }

    @Test
    fun logoutAsksFirstThenClearsTheSessionAndShowsOnboarding() {
        val activity = AppHost.loggedIn().get()

        scrollMenu(activity, 8)
        AppHost.openMenu(activity, "Odjava")
        var dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Da li želite da se odjavite?", shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // After the cancel, the screen stays the one that was shown before logout was chosen.
        AppHost.settle(500)
        assertEquals("vodFragment", AppHost.destination(activity))
        assertTrue(repo.isRememberPassword())

        scrollMenu(activity, 8)
        AppHost.openMenu(activity, "Odjava")
        dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.awaitDestination(activity, "onBoardingFragment"))
        assertFalse(repo.isRememberPassword())
        assertNull(repo.getAccessToken())
        assertNull(repo.getUserProfileData())
    }

    /** Opens the side menu scrolled to this row, as a person does on a small screen: the rows shown, title to icon. */
    private fun scrollMenu(activity: MainActivity, position: Int): Map<String, String> {
        activity.findViewById<RTSMenuDrawer>(R.id.drawerLayout).openDrawer(GravityCompat.START)
        val list = activity.findViewById<RecyclerView>(R.id.sideMenuList)
        // Waits until the adapter holds more rows than the target position, since scrolling past
        // the current end would stop short of it.
        AppHost.settle { list.adapter!!.itemCount > position }
        list.scrollToPosition(position)
        AppHost.settle(500)
        // Reads only the children laid out after the scroll, keyed by itemName text with the
        // itemIcon text as value.
        return (0 until list.childCount).map { list.getChildAt(it) }.associate {
            it.findViewById<TextView>(R.id.itemName).text.toString() to it.findViewById<TextView>(R.id.itemIcon).text.toString()
        }
    }
}
