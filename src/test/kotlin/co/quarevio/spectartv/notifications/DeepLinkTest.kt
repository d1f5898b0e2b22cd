/*
 * Follows push links from message to screen. With the app destroyed and another app in front,
 * RTSFirebaseService posts a system notification for each message. Its content intent carries
 * SplashFragmentArgs in the navigation deep-link extras. The test reads those arguments for vod,
 * catalog, linear and epg links, then launches the app with two of the intents in turn and waits
 * for the screen each one names.
 */
package co.quarevio.spectartv.notifications

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.StartSteps
import co.quarevio.spectartv.ui.splash.SplashFragmentArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class DeepLinkTest : AppTest() {

    @Test
    fun pushLinksOpenTheScreenTheyNameThroughTheSplashScreen() {
        // The logged-in activity goes through pause, stop and destroy, so no app screen is running
        // when the pushes arrive.
        AppHost.loggedIn().pause().stop().destroy()
        val app = RuntimeEnvironment.getApplication()
        // Another app is in front, so a push becomes a system notification that opens the splash screen.
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setTasks(listOf(
            ActivityManager.RunningTaskInfo().apply { topActivity = ComponentName("com.android.launcher", "Home") }))
        val service = Robolectric.buildService(RTSFirebaseService::class.java).create().get()
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The id is passed as the message id and later looked up as the notification id. The
        // notification can appear after the call returns, so the test waits with AppHost.settle.
        fun push(id: Int, uri: String): Intent {
            service.parseNotificationData("$id", "Naslov", "Poruka", null, uri, null, null, null)
            assertTrue(AppHost.settle { shadowOf(notifications).getNotification(id) != null })
            return shadowOf(shadowOf(notifications).getNotification(id).contentIntent).savedIntent
        }
        // SplashFragmentArgs.fromBundle reads the typed arguments from the bundle the navigation
        // deep link stores under this extras key.
        fun args(intent: Intent) = SplashFragmentArgs.fromBundle(intent.getBundleExtra("android-support-nav:controller:deepLinkExtras")!!)

        val vod = push(1, "content://vod?id=5001")
        assertEquals("5001", args(vod).vodId)
        assertEquals("783", args(push(2, "content://catalog?id=783")).catalogId)
        assertEquals("102", args(push(3, "content://linear?id=102")).channelId)
        // An epg link carries both a programme id and a channel id, and both must reach the
        // arguments.
        val epg = push(4, "content://epg?id=1010003&linear_channel_id=101")
        assertEquals("1010003" to "101", args(epg).programId to args(epg).channelId)

        // The epg intent must open liveTvFragment with its programId. Relaunching with the vod
        // intent must then open vodPlayerFragment with its vodId.
        var controller = AppHost.launch(epg)
        assertTrue(AppHost.awaitDestination(controller.get(), "liveTvFragment"))
        assertEquals("1010003", StartSteps.args(controller.get()).getString("programId"))
        controller = StartSteps.relaunch(controller, vod)
        assertTrue(AppHost.awaitDestination(controller.get(), "vodPlayerFragment"))
        assertEquals("5001", StartSteps.args(controller.get()).getString("vodId"))
    }
}
