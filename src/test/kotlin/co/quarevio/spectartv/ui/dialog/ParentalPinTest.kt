/*
 * Follows one locked film, "Poslednji voz", through the parental PIN flow on the VOD home. A wrong
 * PIN closes the dialog with an error and stays on the list. The right PIN opens the details, and
 * playback then starts without a second prompt while the list tile drops its lock. Once the
 * repository's temporary unlock end is moved a minute into the past, the player asks again. A
 * wrong PIN then returns to the details and the right one starts the stream.
 */
package co.quarevio.spectartv.ui.dialog

import android.view.View
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.DEFAULT_FORMAT
import co.quarevio.spectartv.extensions.getDateFormat
import co.quarevio.spectartv.ui.vod.VodSteps
import co.quarevio.spectartv.ui.vod.VodSteps.dialog
import co.quarevio.spectartv.ui.vod.VodSteps.enterPin
import co.quarevio.spectartv.ui.vod.VodSteps.row
import co.quarevio.spectartv.ui.vod.VodSteps.streamOf
import co.quarevio.spectartv.ui.vod.VodSteps.tap
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.get

class ParentalPinTest : AppTest() {

    /**
     * Searching from the tile's parent finds a shown lockedImage that sits beside the tile as well
     * as inside it.
     */
    private fun lockShown(tile: View?) = AppHost.find(tile!!.parent as View) { it.id == R.id.lockedImage && it.isShown } != null

    @Test
    fun contentAboveTheProfilesRatingOpensWithTheRightPinForTheConfiguredWindow() {
        val activity = VodSteps.home()
        val root = activity.window.decorView
        // Finds the tile afresh on each call, since the row's views can be rebound after
        // navigation and an old reference would no longer match.
        fun tile() = AppHost.find(row(root, "Filmovi")) { it.contentDescription == "Poslednji voz" }
        assertTrue(lockShown(tile()))

        tap(row(root, "Filmovi"), "Poslednji voz")
        assertEquals(listOf("Unesite PIN", "Sadržaj je zaključan roditeljskom kontrolom"), AppHost.texts(dialog()!!.window!!.decorView))
        enterPin("0000")
        assertNull(dialog())
        // The error text is looked for on the activity root, because the dialog has already gone.
        assertTrue(AppHost.texts(root).contains("Pogrešan PIN"))
        assertEquals("vodFragment", AppHost.destination(activity))

        tap(row(root, "Filmovi"), "Poslednji voz")
        enterPin(AppHost.PIN)
        assertTrue(AppHost.awaitDestination(activity, "vodDetailsFragment"))
        // Unlocked for the window, the player asks no more.
        activity.findViewById<View>(R.id.playView).performClick()
        assertTrue(AppHost.settle { streamOf(activity)?.contains("/5002/") == true })
        assertNull(dialog())
        activity.findViewById<View>(R.id.closePlayerButton).performClick()
        AppHost.settle(1_000)
        activity.onBackPressed()
        assertTrue(AppHost.awaitDestination(activity, "vodFragment"))
        // The tile is read again until it shows without its lock, proving the unlock reaches the
        // list as well as the details screen.
        assertTrue(AppHost.settle { tile()?.isShown == true && !lockShown(tile()) })

        tap(row(root, "Filmovi"), "Poslednji voz")
        assertTrue(AppHost.awaitDestination(activity, "vodDetailsFragment"))
        // The configured minutes run out before play is pressed: the player asks again.
        get<UserRepository>().isTempParentLockEnabledToDate =
            Calendar.getInstance().apply { add(Calendar.MINUTE, -1) }.getDateFormat(DEFAULT_FORMAT)
        AppHost.settle(1_000)
        activity.findViewById<View>(R.id.playView).performClick()
        assertTrue(AppHost.awaitDestination(activity, "vodPlayerFragment"))
        assertTrue(AppHost.settle { dialog() != null })
        // Nothing is prepared for playback while the PIN dialog is up on the player screen.
        assertNull(streamOf(activity))
        enterPin("9999")
        // A wrong PIN on the player screen leads back to the details, not to the list.
        assertTrue(AppHost.awaitDestination(activity, "vodDetailsFragment"))

        AppHost.settle(1_000)
        activity.findViewById<View>(R.id.playView).performClick()
        assertTrue(AppHost.settle { dialog() != null })
        enterPin(AppHost.PIN)
        assertTrue(AppHost.settle { streamOf(activity)?.contains("/5002/") == true })
    }
}
