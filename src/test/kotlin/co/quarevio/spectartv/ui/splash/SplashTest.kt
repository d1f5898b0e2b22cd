/*
 * Drives the splash screen after a login and checks where it routes and what it loads. Each test
 * first logs in with AppHost.loggedIn, then relaunches through StartSteps, sometimes with a splash
 * intent built from SplashFragmentArgs. It then waits for a destination and reads that
 * destination's arguments, the repository or the latest dialog. One test clears cached data to
 * show the splash fetches it again. One feeds combinations of arguments to see which screen wins.
 * One runs offline and retries from the no-connection dialog.
 */
package co.quarevio.spectartv.ui.splash

import android.app.AlertDialog
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.StartSteps
import co.quarevio.spectartv.StartSteps.repo
import co.quarevio.spectartv.backend.BackendServer
import co.quarevio.spectartv.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class SplashTest : AppTest() {

    @Test
    fun aReturningUserIsIdentifiedAgainAndGetsConfigEpgAndStringsBeforeTheVodHome() {
        val first = AppHost.loggedIn()
        val uuid = repo.getUserUUID()
        // Clearing these three stored values before the relaunch means any value found afterwards
        // was fetched by the splash itself.
        repo.setEpgDump(null)
        repo.setEpgProgramToday(null)
        repo.setAppLocalization(null)

        val activity = StartSteps.relaunch(first).get()

        assertTrue(AppHost.awaitDestination(activity, "vodFragment"))
        // A null categoryId shows the VOD home was opened plainly, not filtered by a catalog.
        assertNull(StartSteps.args(activity).getString("categoryId"))
        // Identified with the stored device id (PUT): a new POST would have handed out another one.
        assertEquals(uuid, repo.getUserUUID())
        assertFalse(repo.getEpgDump().isNullOrEmpty())
        assertFalse(repo.getEpgProgramToday().isNullOrEmpty())
        // Localization is polled with settle rather than read once, as it may be stored after the
        // destination is already shown.
        assertTrue(AppHost.settle { repo.getAppLocalization() != null })
    }

    @Test
    fun theSplashArgumentsChooseTheScreenInTheirOrderOfPriority() {
        var controller = AppHost.loggedIn()
        // Each call relaunches from the previous controller, so every case starts a fresh splash
        // with the same stored login. It returns all arguments of the reached screen as strings,
        // with null where a value is null.
        fun open(args: SplashFragmentArgs.Builder, screen: String): Map<String, String?> {
            controller = StartSteps.relaunch(controller, StartSteps.splashIntent(args.build().toBundle()))
            val activity = controller.get()
            assertTrue(AppHost.awaitDestination(activity, screen))
            val bundle = StartSteps.args(activity)
            return bundle.keySet().associateWith { bundle.get(it)?.toString() }
        }

        // With program, channel and catalog all set, live TV wins and receives the program and
        // channel.
        val live = open(SplashFragmentArgs.Builder().setProgramId("P1").setChannelId("C1").setCatalogId("783"), "liveTvFragment")
        assertEquals("P1" to "C1", live["programId"] to live["channelId"])
        // A catalog together with a VOD id still opens the VOD home, filtered by categoryId,
        // rather than the details of V1.
        assertEquals("783", open(SplashFragmentArgs.Builder().setCatalogId("783").setVodId("V1"), "vodFragment")["categoryId"])
        // A channel alone opens live TV even when a notification title is present, and no
        // programId is passed.
        val channel = open(SplashFragmentArgs.Builder().setChannelId("C1").setNotificationTitle("T"), "liveTvFragment")
        assertEquals("C1" to null, channel["channelId"] to channel["programId"])
        // A callback URL is called back first; a notification text opens the VOD home with it in a dialog.
        val home = open(SplashFragmentArgs.Builder().setNotificationTitle("Nova epizoda").setNotificationMessage("Danas u 20h")
            .setCallBackUrl("/client_api.php/notification/opened/message_id/7"), "vodFragment")
        assertEquals("Nova epizoda", home["notificationTitle"])
        // single() also requires that exactly one notification request reached the backend.
        assertTrue(BackendServer.received("notification").single().contains("notification/opened/message_id/7"))
        // The dialog is polled for up to two seconds because it can show after the destination is
        // reached.
        assertTrue(AppHost.settle(2_000) { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
    }

    @Test
    fun offlineTheSplashShowsTheNoConnectionDialogWhoseRetryLoadsAgain() {
        val first = AppHost.loggedIn()
        lateinit var dialog: AlertDialog
        lateinit var activity: MainActivity
        // The dialog and activity are captured inside the offline block so the retry can be
        // pressed after the network is back.
        StartSteps.offline {
            activity = StartSteps.relaunch(first).get()
            assertTrue(AppHost.settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
            dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            // Its texts are the loaded strings (stored since the login).
            assertEquals("Nema veze", shadowOf(dialog).title)
            assertEquals("Pokušaj ponovo", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
            // Without a connection the splash does not move on.
            assertEquals("splashFragment", AppHost.destination(activity))
        }
        // Waits up to 15 seconds for the connection to return, so the retry runs against a
        // reachable backend.
        assertTrue(AppHost.settle(15_000) { StartSteps.online() })
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.awaitDestination(activity, "vodFragment"))
    }
}
