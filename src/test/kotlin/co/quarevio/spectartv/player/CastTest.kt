/*
 * Drives the logged-in main activity to live TV and checks the Cast path without Play services.
 * The Cast context and cast player stay null and casting is off, yet the route button inside the
 * player view is visible. The test then builds a cast player through the activity and hands it to
 * the shared ExoPlayerUtil. It fires that player's private session-availability listener by
 * reflection to switch casting on and off. The last LiveTv log line shows which stream the session
 * took over.
 */
package co.quarevio.spectartv.player

import android.view.View
import androidx.mediarouter.app.MediaRouteButton
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.R
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.get
import org.robolectric.shadows.ShadowLog

class CastTest : AppTest() {

    @Test
    fun castButtonShowsAndASessionTakesTheCurrentChannel() {
        val activity = AppHost.loggedIn().get()
        // The served Cast framework has no Play services here: setup fails softly, casting stays off.
        assertNull(activity.mCastContext)
        assertNull(activity.mCastPlayer)
        assertFalse(activity.isCasting)

        AppHost.openMenu(activity, "TV uživo")
        val util = get<ExoPlayerUtil>()
        // Waits up to 15 seconds, because the channel must load and play before the player view is
        // read for its route button.
        assertTrue(AppHost.settle(15_000) { util.isPlaying() })
        val routeButton = activity.findViewById<PlayerView>(R.id.playerView).findViewById<MediaRouteButton>(R.id.mediaRouteButton)
        assertEquals("the config enables Cast", View.VISIBLE, routeButton.visibility)

        // The cast player a working setup hands over; a Cast session then becomes available.
        val castPlayer = activity.recreateCastPLayer()!!
        // The cast player is set on the util before any session callback fires, so the session has
        // a player to take the current channel.
        util.setCastPlayer(castPlayer, activity.mCastContext)
        // The listener is a private field of CastPlayer, so reflection reads the one registered on
        // this cast player. Calling it stands in for a real Cast device appearing and going away.
        val sessions = CastPlayer::class.java.getDeclaredField("sessionAvailabilityListener")
            .apply { isAccessible = true }.get(castPlayer) as CastPlayer.SessionAvailabilityListener
        sessions.onCastSessionAvailable()
        assertTrue(activity.isCasting)
        // The logged URL is the mpegdash form of channel 101's stream, not the hls form that
        // LiveSteps.live builds for local playback.
        assertEquals("Url to play: https://vod-service.example/stream/mpegdash/live/101/index.m3u8?detected_delivery_method=mpegdash",
            ShadowLog.getLogsForTag("LiveTv").last().msg)

        sessions.onCastSessionUnavailable()
        assertFalse(activity.isCasting)
    }
}
