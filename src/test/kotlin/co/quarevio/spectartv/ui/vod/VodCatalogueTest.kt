/*
 * Exercises the VOD home and its category screens against the backend's catalogue. The first test
 * checks the carousel, the rows, the age lock, and the path from show-all to a title's details.
 * The second sets the simulated network type to test the mobile-data guard. It then uses the
 * category dropdown, where the adult category opens only after the right parental PIN. VodSteps
 * helpers find a row by its title, list tiles by their image descriptions, and tap views by text.
 */
package co.quarevio.spectartv.ui.vod

import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.R
import co.quarevio.spectartv.ui.vod.VodSteps.dialog
import co.quarevio.spectartv.ui.vod.VodSteps.enterPin
import co.quarevio.spectartv.ui.vod.VodSteps.row
import co.quarevio.spectartv.ui.vod.VodSteps.tap
import co.quarevio.spectartv.ui.vod.VodSteps.tiles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

class VodCatalogueTest : AppTest() {

    @Test
    fun homeShowsTheServersCarouselAndRowsAndShowAllOpensARowsGrid() {
        val activity = VodSteps.home()
        val root = activity.window.decorView

        // The carousel pager shows three items from the server.
        assertEquals(3, activity.findViewById<ViewPager2>(R.id.vodList).adapter?.itemCount)
        assertTrue(AppHost.texts(root).containsAll(listOf("Reka bez povratka", "Propustili ste", "Filmovi", "Serije")))
        // Nothing watched or listed yet: the user's own rows stay out.
        assertFalse(AppHost.texts(root).contains("Nastavi gledanje"))
        // row climbs from the row's title TextView to the nearest ancestor that holds a videoList.
        val movies = row(root, "Filmovi")
        // tiles collects the content descriptions of visible images in view order, so this checks
        // order as well as membership.
        assertEquals(listOf("Reka bez povratka", "Poslednji voz", "Zlatna jesen"), tiles(movies))
        // 16+ is above the profile's 12+.
        assertTrue(AppHost.find(movies) { it.id == R.id.lockedImage && it.isShown } != null)
        // The listing shown goes through Java serialization, as its Serializable type says.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject((AppHost.currentFragment(activity) as VodFragment).mViewModel.viewState.vodListingData)

        movies.findViewById<View>(R.id.showAllButton).performClick()
        assertTrue(AppHost.awaitDestination(activity, "showAllListingFragment"))
        // The pause lets the grid bind its items before the toolbar and tiles are read.
        AppHost.settle(1_500)
        assertEquals("Filmovi", activity.findViewById<TextView>(R.id.toolbarTitle).text)
        val grid = activity.findViewById<RecyclerView>(R.id.videoList)
        assertEquals(listOf("Reka bez povratka", "Poslednji voz", "Zlatna jesen"), tiles(grid))

        // tap clicks the first clickable view inside the matched text or, failing that, its
        // nearest clickable ancestor, then settles.
        tap(grid, "Zlatna jesen")
        assertTrue(AppHost.awaitDestination(activity, "vodDetailsFragment"))
        assertTrue(AppHost.settle { activity.findViewById<TextView>(R.id.eventTitle).text == "Zlatna jesen" })
    }

    @Test
    fun withoutMobileDataOffWifiAClickExplainsWhyAndTheDropdownSwitchesCategoriesAdultBehindThePin() {
        // This profile allows adult content and forbids mobile data.
        val activity = VodSteps.home("marko", "marko1234")
        val root = activity.window.decorView

        // The mobile network is set only after login, so only the tap below meets the guard.
        VodSteps.network(ConnectivityManager.TYPE_MOBILE)
        tap(row(root, "Filmovi"), "Reka bez povratka")
        // Title, message and button texts are compared in on-screen order, and the destination
        // must stay on the VOD home.
        assertEquals(listOf("Koristi mobilne podatke", "Gledanje preko mobilnih podataka je isključeno u Podešavanjima", "U redu"),
            AppHost.texts(dialog()!!.window!!.decorView))
        assertEquals("vodFragment", AppHost.destination(activity))
        dialog()!!.dismiss()

        // Wi-Fi is restored before the category screens, so they are not blocked by the guard.
        VodSteps.network(ConnectivityManager.TYPE_WIFI)
        AppHost.openMenu(activity, "Filmovi")
        AppHost.settle(2_000)
        val menu = activity.findViewById<RecyclerView>(R.id.menuList)
        // Opening the dropdown fills menuList; it is read after a short settle.
        activity.findViewById<View>(R.id.menuButton).performClick()
        AppHost.settle(500)
        // The adult category shows only as locked.
        assertEquals(listOf("Drama", "Roditeljska kontrola"), AppHost.texts(menu))

        tap(menu, "Drama")
        assertEquals("Drama", activity.findViewById<TextView>(R.id.menuText).text)
        // The Drama filter keeps two of the three movies from the home row.
        assertEquals(listOf("Reka bez povratka", "Zlatna jesen"), tiles(activity.findViewById(R.id.searchCatalogList)))

        activity.findViewById<View>(R.id.menuButton).performClick()
        activity.findViewById<View>(R.id.menuParent).performClick()
        AppHost.settle(500)
        tap(menu, "Roditeljska kontrola")
        // A wrong PIN shows an error text and leaves the Drama tiles in place, as the next two
        // checks confirm.
        enterPin("0000")
        assertTrue(AppHost.texts(root).contains("Pogrešan PIN"))
        assertEquals(listOf("Reka bez povratka", "Zlatna jesen"), tiles(activity.findViewById(R.id.searchCatalogList)))

        tap(menu, "Roditeljska kontrola")
        enterPin(AppHost.PIN)
        assertTrue(AppHost.settle { activity.findViewById<TextView>(R.id.menuText).text == "Za odrasle" })
        val adult = activity.findViewById<View>(R.id.searchCatalogList)
        assertEquals(listOf("Noćni program"), tiles(adult))
        // Once the category is unlocked by the PIN, none of its tiles shows the lock image.
        assertTrue(AppHost.find(adult) { it.id == R.id.lockedImage && it.isShown } == null)
        tap(adult, "Noćni program")
        assertTrue(AppHost.awaitDestination(activity, "vodDetailsFragment"))
    }
}
