/*
 * Covers how RTSFirebaseService handles data messages. With the app in front, a message reaches
 * the activity as a broadcast that shows an in-app dialog. In the background, it becomes a system
 * notification whose intent opens the splash screen with the target as navigation arguments.
 * BackendServer records requests by name. Tests count "notification" requests to see when the
 * opened-callback is sent, and read "identify" bodies for the push token. message and inBackground
 * build the inputs, while each test starts its own activity or backend through AppHost.
 */
package co.quarevio.spectartv.notifications

import android.app.ActivityManager
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.R
import co.quarevio.spectartv.backend.BackendServer
import co.quarevio.spectartv.ui.splash.SplashFragmentArgs
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class PushTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the shadow is looked up again on each use.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    /**
     * Sent as is, with its placeholders unfilled; withCallback expects the same text back in the
     * extras and arguments.
     */
    private val callback = "/client_api.php/notification/opened/session_id/{session_id}/access_token/{access_token}"

    /** The messaging service as the system creates it. */
    private fun service() = Robolectric.buildService(RTSFirebaseService::class.java).create().get()

    /** A data message as the FCM backend sends it (message id 21 unless given). */
    private fun message(vararg data: Pair<String, String>) = RemoteMessage.Builder("app@fcm.googleapis.com")
        .setData(mapOf("message_id" to "21", "title" to "Novo", "body" to "Reka bez povratka", "callback_url" to callback) + data).build()

    /** What the system reports as the top task: the home screen while the app is in the background. */
    private fun inBackground() = shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        .setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = ComponentName("com.android.launcher3", "com.android.launcher3.Launcher") }))

    private fun Dialog.tap(button: Int) = findViewById<View>(button).performClick()

    @Test
    fun foregroundMessageShowsTheDialogCallsBackAndOpensItsScreen() {
        val activity = AppHost.loggedIn().get()
        service().onMessageReceived(message("uri" to "content://vod?id=5001"))
        // The callback is sent once the dialog is shown, before any tap. The dialog's texts are
        // the title, the body and two button labels.
        assertTrue(AppHost.settle { BackendServer.received("notification").isNotEmpty() })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(listOf("Novo", "Reka bez povratka", "Ne sada", "Gledaj Uživo"), AppHost.texts(dialog.window!!.decorView))

        dialog.tap(R.id.positiveButton)
        assertTrue(AppHost.awaitDestination(activity, "vodPlayerFragment"))
        // Tapping the button must not send a second callback.
        assertEquals(1, BackendServer.received("notification").size)
    }

    @Test
    fun backgroundMessagePostsANotificationThatOpensItsScreenThroughTheSplash() {
        // The activity is stopped but not destroyed.
        AppHost.loggedIn().pause().stop()
        inBackground()
        service().onMessageReceived(message("uri" to "content://vod?id=5001"))
        assertTrue(AppHost.settle { notifications.allNotifications.isNotEmpty() })
        // The notification id is the message id. With no custom thumbnail, the picture is fetched
        // from the server, and no callback is sent while the notification is only posted.
        val posted = notifications.getNotification(21)
        assertEquals(listOf("Novo", "Reka bez povratka"), listOf("android.title", "android.text").map { posted.extras.getString(it) })
        assertNotNull("the VOD's picture from the server", posted.extras.get(Notification.EXTRA_PICTURE))
        assertTrue(BackendServer.received("notification").isEmpty())
        // A picture that fails to load still leaves a notification, without the picture.
        service().onMessageReceived(message("message_id" to "22", "uri" to "content://vod?id=5001",
            "custom_thumbnail_url" to "https://svod.example/client_api.php/no-such-picture.png"))
        assertTrue(AppHost.settle { notifications.allNotifications.size == 2 })
        assertNull(notifications.getNotification(22).extras.get(Notification.EXTRA_PICTURE))

        // Opening the notification goes through the splash screen and sends the callback exactly
        // once.
        val opened = AppHost.launch(shadowOf(posted.contentIntent).savedIntent).get()
        assertTrue(AppHost.awaitDestination(opened, "vodPlayerFragment"))
        assertEquals(1, BackendServer.received("notification").size)
    }

    @Test
    fun refreshedTokenIsStoredAndSentWithTheNextIdentify() {
        AppHost.backend()
        val activity = AppHost.launch().get()
        assertTrue(AppHost.awaitDestination(activity, "onBoardingFragment"))
        // Every identify body must carry the key; it holds JSON null until a token is known.
        fun tokens() = BackendServer.received("identify").map { JsonParser.parseString(it).asJsonObject.get("push_notification_token") }
        assertTrue(tokens().all { it.isJsonNull })

        service().onNewToken("fcm-token-2")
        AppHost.bridge(activity).getConfig()
        // After onNewToken, the next configuration request sends an identify whose token is the
        // new one.
        assertTrue(AppHost.settle { tokens().lastOrNull()?.takeIf { !it.isJsonNull }?.asString == "fcm-token-2" })
    }

    @Test
    fun foregroundDialogsRouteByTheMessage() {
        val activity = AppHost.loggedIn().get()
        fun deliver(vararg data: Pair<String, String>): Dialog {
            service().onMessageReceived(message(*data))
            // Waits a fixed second, then takes whichever dialog came last.
            AppHost.settle(1_000)
            return ShadowDialog.getLatestDialog()
        }
        deliver("uri" to "content://catalog?id=783").tap(R.id.positiveButton)
        // A catalog link opens a screen whose categoryId argument is the catalog id.
        assertTrue(AppHost.settle { AppHost.currentFragment(activity)?.arguments?.getString("categoryId") == "783" })

        deliver("uri" to "https://svod.example/promo").tap(R.id.positiveButton)
        // A web link starts an ACTION_VIEW intent for the URL; both intents are compared as URI
        // text.
        assertEquals(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://svod.example/promo")).toUri(0), shadowOf(app).nextStartedActivity.toUri(0))

        deliver("uri" to "content://epg?id=1010020&linear_channel_id=101").tap(R.id.negativeButton)
        // The negative button leaves the current screen.
        assertEquals("vodFragment", AppHost.destination(activity))
        deliver("vid" to "101").tap(R.id.positiveButton) // a reminder: no callback
        assertTrue(AppHost.awaitDestination(activity, "liveTvFragment"))
        // Four messages were delivered and the reminder sends no callback, so 3 callbacks are
        // recorded.
        assertEquals(3, BackendServer.received("notification").size)
    }

    @Test
    fun messageTargetsRouteToTheDialogInTheForegroundAndToTheNotificationInTheBackground() {
        AppHost.backend()
        val service = service()
        val image = "https://vod-service.example/client_api.php/image/transform/video_id/5001"
        // The empty link expects the title and body as arguments in place of a screen id.
        val cases = listOf(
            "content://vod?id=5001" to mapOf("vodId" to "5001"),
            "content://catalog?id=783" to mapOf("catalogId" to "783"),
            "content://linear?id=101" to mapOf("channelId" to "101"),
            "content://epg?id=77&linear_channel_id=101" to mapOf("programId" to "77", "channelId" to "101"),
            "" to mapOf("notificationTitle" to "Novo", "notificationMessage" to "Reka bez povratka"),
        )
        // The argument keys read back from each notification's splash arguments.
        val keys = listOf("vodId", "catalogId", "channelId", "programId", "notificationTitle", "notificationMessage", "callBackUrl")
        fun Map<String, String>.withCallback() = this + ("callBackUrl" to callback)

        // Foreground: the target goes to the in-app dialog (MainActivity's receiver).
        for ((uri, target) in cases) {
            service.onMessageReceived(message("uri" to uri))
            val sent = shadowOf(app).broadcastIntents.last()
            val expected = if (uri.isEmpty()) emptyMap() else target
            // For the empty link nothing but the callback is expected, because the title and body
            // keys are not read from broadcasts.
            assertEquals(uri, expected.withCallback(), listOf("vodId", "catalogId", "channelId", "programId", "callBackUrl")
                .associateWith { sent.getStringExtra(it) }.filterValues { it != null })
        }
        // A linear_channel_id sent as its own data field, not in the link, must become the
        // channelId.
        service.onMessageReceived(message("uri" to "content://epg?id=77", "linear_channel_id" to "102"))
        assertEquals("102", shadowOf(app).broadcastIntents.last().getStringExtra("channelId"))
        service.onMessageReceived(message("vid" to "101"))
        // A reminder carries channelIdForReminder and no callback.
        assertEquals(listOf("101", null), shadowOf(app).broadcastIntents.last().let { listOf(it.getStringExtra("channelIdForReminder"), it.getStringExtra("callBackUrl")) })
        service.onMessageReceived(message("uri" to "https://svod.example/promo"))
        assertEquals("https://svod.example/promo", shadowOf(app).broadcastIntents.last().getStringExtra("actionUrl"))

        // Background: a notification deep-links through the splash screen with the target as its arguments.
        inBackground()
        // Message ids 30 to 34 line up with the cases by index, and each one names a picture URL.
        cases.forEachIndexed { i, (uri, _) -> service.onMessageReceived(message("message_id" to "${30 + i}", "uri" to uri, "custom_thumbnail_url" to image)) }
        service.onMessageReceived(message("message_id" to "40", "vid" to "101"))
        service.onMessageReceived(message("message_id" to "41", "uri" to "https://svod.example/promo"))
        // Five cases, the reminder and the web link make 7 notifications.
        assertTrue(AppHost.settle { notifications.size() == cases.size + 2 })
        // Turns a notification's splash arguments into a map of the non-null keys.
        fun args(id: Int): Map<String, String> = SplashFragmentArgs.fromBundle(shadowOf(notifications.getNotification(id).contentIntent)
            .savedIntent.getBundleExtra("android-support-nav:controller:deepLinkExtras")!!).toBundle()
            .let { b -> keys.associateWith { b.getString(it) } }.filterValues { it != null }.mapValues { it.value!! }
        // In the background every case carries the callback, and the empty link carries the title
        // and body.
        cases.forEachIndexed { i, (uri, target) -> assertEquals(uri, target.withCallback(), args(30 + i)) }
        // The reminder notification opens the channel with no callback.
        assertEquals(mapOf("channelId" to "101"), args(40))
        // The web link notification opens a VIEW intent for the URL itself instead of going
        // through the splash screen.
        assertEquals(Intent.ACTION_VIEW to "https://svod.example/promo",
            shadowOf(notifications.getNotification(41).contentIntent).savedIntent.let { it.action to it.dataString })
    }
}
