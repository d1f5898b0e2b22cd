package co.quarevio.spectartv.player

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VideoData
import co.quarevio.spectartv.ui.pgp.MusicSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class BackgroundPlaybackTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val home = ComponentName("com.android.launcher3", "com.android.launcher3.Launcher")

    /** What the system reports as the top task: the home screen while the app is in the background. */
    private fun topTask(component: ComponentName) = shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        .setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = component }))

    /** The player service as the system creates it; the system hands its binder to whoever binds it. */
    private fun playerService() = Robolectric.buildService(VideoPlayerService::class.java).also {
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VideoPlayerService::class.java), it.get().onBind(null))
    }

    /** Each intent the app started the player service with (binding it records the same intent again). */
    private fun startedPlayerServices(): List<Intent> = generateSequence { shadowOf(app).nextStartedService }
        .filter { it.component?.className == VideoPlayerService::class.java.name }.distinct().toList()

    @Test
    fun musicLeftPlayingGoesOnInTheServiceWithItsNotificationAndComesBackInStep() {
        val controller = MusicSteps.openAlbum()
        val activity = controller.get()
        startedPlayerServices()
        val service = playerService()

        topTask(home)
        controller.pause().stop()
        AppHost.settle(1_500) // the app checks after a second that it really went to the background
        val handedOver = startedPlayerServices().single()
        assertNull(handedOver.action)
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("7101", "7102", "7103"), (handedOver.getSerializableExtra("songPlaylist") as List<VideoData>).map { it.id })

        // The system starts the service with that intent; it plays the album and shows its notification.
        service.withIntent(handedOver).create().startCommand(0, 1)
        val player = service.get().exoPlayer!!
        assertTrue(AppHost.settle { player.isPlaying })
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val shown = notifications.allNotifications.single()
        assertEquals("PLAYER_CHANNEL", shown.channelId)
        assertEquals("Ponoćni tramvaj", shown.extras.getString("android.title"))
        assertEquals(555, shadowOf(service.get()).lastForegroundNotificationId)

        // The person taps "next" in the notification.
        shown.actions.single { it.title == "Next" }.actionIntent.send()
        assertTrue(AppHost.settle { player.currentWindowIndex == 1 && player.isPlaying })
        AppHost.settle(1_000)

        // Back in the app, it stops the service, which reports where it was; the screen follows.
        topTask(ComponentName(app, activity.javaClass))
        controller.start().resume()
        val stop = startedPlayerServices().last()
        assertEquals("VIDEO_SERVICE_STOP", stop.action)
        val position = player.currentPosition
        service.withIntent(stop).startCommand(0, 2)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertTrue(notifications.allNotifications.isEmpty())
        assertTrue(AppHost.settle { MusicSteps.plays("7102") })
        assertTrue(MusicSteps.player()!!.currentPosition >= position)
        assertEquals("Dorćol", activity.findViewById<TextView>(R.id.albumTitle).text.toString())
    }

    @Test
    fun radioLeftPlayingGoesOnInTheServiceWithItsNotificationUntilTheStopIntent() {
        val controller = AppHost.loggedIn()
        AppHost.openMenu(controller.get(), "TV uživo")
        val channels = controller.get().findViewById<RecyclerView>(R.id.channelList)
        assertTrue(AppHost.settle { channels.childCount > 0 })
        AppHost.find(channels) { it.contentDescription == "Radio talas" }!!.performClick()
        val util = get<ExoPlayerUtil>()
        assertTrue(AppHost.settle { util.isPlaying() && MusicSteps.player()?.currentMediaItem?.playbackProperties?.uri?.path?.contains("/live/104/") == true })
        startedPlayerServices()
        val service = playerService()

        topTask(home)
        controller.pause().stop()
        AppHost.settle(1_500)
        service.withIntent(startedPlayerServices().single()).create().startCommand(0, 1)
        assertTrue(AppHost.settle { service.get().exoPlayer?.isPlaying == true })
        assertTrue(service.get().exoPlayer!!.currentMediaItem!!.playbackProperties!!.uri.path!!.contains("/live/104/"))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(manager).allNotifications.single()
        assertNotNull("Android 8+ shows a notification only on a channel that exists", manager.getNotificationChannel(shown.channelId))

        // The app closed for good stops the service.
        controller.destroy()
        service.withIntent(startedPlayerServices().single { it.action == "VIDEO_SERVICE_STOP" }).startCommand(0, 2)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }
}
