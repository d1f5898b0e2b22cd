/*
 * Drives MainActivity through the VOD screens and checks playback against what the test backend
 * recorded. Before each test an audio decoder is installed, and the RealTimeAudioTrack shadow
 * applies to the whole class. playing() is the shared wait: it passes once the player streams the
 * given item and reports READY with a positive duration. watchedLogs() reads the message of each
 * recorded "watch" request. The movie test covers the stream URL, captions, watch logs, offset
 * saving, the continue row and resuming; the series test covers next-episode offers across seasons
 * and closing after the last episode.
 */
package co.quarevio.spectartv.ui.vod_player

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.R
import co.quarevio.spectartv.backend.BackendServer
import co.quarevio.spectartv.extensions.getDurationFromDisplayTimeSeconds
import co.quarevio.spectartv.ui.activities.MainActivity
import co.quarevio.spectartv.ui.vod.RealTimeAudioTrack
import co.quarevio.spectartv.ui.vod.VodSteps
import co.quarevio.spectartv.ui.vod.VodSteps.player
import co.quarevio.spectartv.ui.vod.VodSteps.row
import co.quarevio.spectartv.ui.vod.VodSteps.streamOf
import co.quarevio.spectartv.ui.vod.VodSteps.tap
import co.quarevio.spectartv.ui.vod.VodSteps.tiles
import co.quarevio.spectartv.ui.vod.VodSteps.watch
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.util.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.get
import org.robolectric.annotation.Config

@Config(shadows = [RealTimeAudioTrack::class])
class VodPlayerTest : AppTest() {

    @Before
    fun audio() = VodSteps.installAudioDecoder()

    /**
     * Matching the id in the stream URL stops a READY state left from the previous item from
     * passing: after 6103 ends, only a URL containing /6201/ counts.
     */
    private fun playing(activity: MainActivity, videoId: String) = AppHost.settle {
        // The new item's duration is known only once its own playlist loaded, not while the last one's state lingers.
        streamOf(activity)?.contains("/$videoId/") == true && player(activity)?.playbackState == Player.STATE_READY &&
            player(activity)!!.duration > 0
    }

    /**
     * Takes the text after "message":" up to the next quote in each recorded watch request, so a
     * body with "message":"PLAY" gives PLAY; it slices text rather than parsing JSON, so it
     * depends on that spelling with no spaces.
     */
    private fun watchedLogs() = BackendServer.received("watch").map { it.substringAfter("\"message\":\"").substringBefore('"') }

    /**
     * Plays movie 5001 from the Filmovi row, then follows its offset from the seek to the saved
     * value, the progress in the continue row and the resumed position.
     */
    @Test
    fun aMoviePlaysWithTheProfilesCaptionsSyncsItsOffsetOnTheIntervalAndResumesFromIt() {
        val activity = VodSteps.home()
        val root = activity.window.decorView
        tap(row(root, "Filmovi"), "Reka bez povratka")
        activity.findViewById<View>(R.id.playView).performClick()
        assertTrue(playing(activity, "5001"))

        // The config asks for the streaming-URL call, whose URL carries the stream token.
        assertTrue(streamOf(activity)!!.matches(Regex("https://vod-service.example/stream/hls/vod/5001/index.m3u8\\?.*&token=\\w+")))
        // The profile's caption language (sr_lat, the first of sr_lat and en) is the chosen text track.
        val selector = player(activity)!!.trackSelector as DefaultTrackSelector
        // The same renderer index 2 is used for the mapped track groups and for the override
        // lookup, so groupIndex points into captions.
        val captions = selector.currentMappedTrackInfo!!.getTrackGroups(2)
        val chosen = selector.parameters.getSelectionOverride(2, captions)!!.groupIndex
        assertEquals(Util.normalizeLanguageCode("sr_lat"), captions.get(chosen).getFormat(0).language)
        // Within 3 s, the only watch message so far must be a single PLAY.
        assertTrue(AppHost.settle(3_000) { watchedLogs() == listOf("PLAY") })

        // Half an hour in, as dragged on the time bar.
        player(activity)!!.seekTo(1_800_000)
        val repository = get<co.quarevio.spectartv.data.repository.UserRepository>()
        watch(50_000)
        // No offset is stored after watch(50_000), but one is stored after 15 s more, so the save
        // falls between those two points.
        assertNull(VodSteps.savedOffset(repository, "5001"))
        watch(15_000)
        AppHost.settle(1_000)
        val offset = VodSteps.savedOffset(repository, "5001")!!.getDurationFromDisplayTimeSeconds()!!
        // The saved offset, in seconds, must lie between the 1800 s seek point and the current
        // position, so it was taken after the seek.
        assertTrue(offset in 1_800..player(activity)!!.currentPosition / 1000)

        activity.findViewById<View>(R.id.closePlayerButton).performClick()
        assertTrue(AppHost.awaitDestination(activity, "vodDetailsFragment"))
        // Leaving reports the seconds watched and the stop.
        assertTrue(AppHost.settle(3_000) { watchedLogs().containsAll(listOf("WATCHING", "STOP")) })
        // Compared as a set: duplicates pass, but no message other than these three may have been
        // sent.
        assertEquals(setOf("PLAY", "WATCHING", "STOP"), watchedLogs().toSet())
        AppHost.settle(1_000)
        activity.onBackPressed()
        assertTrue(AppHost.awaitDestination(activity, "vodFragment"))
        AppHost.settle(2_000)
        val watched = row(root, "Nastavi gledanje")
        assertEquals(listOf("Reka bez povratka"), tiles(watched))
        // Integer division: an offset of 1860 gives 186000 / 6120 = 30, so 29 or 30 passes, and
        // the lower bound allows one less.
        assertTrue(watched.findViewById<ProgressBar>(R.id.watchedProgress).progress in offset * 100 / 6120 - 1..offset * 100 / 6120)

        tap(watched, "Reka bez povratka")
        activity.findViewById<View>(R.id.playView).performClick()
        // Reopening is awaited on the stream URL alone, and the position is read straight after.
        assertTrue(AppHost.settle { streamOf(activity)?.contains("/5001/") == true })
        // Resuming from the saved offset gives a position from offset to offset + 2 s; a start
        // from zero fails here.
        assertTrue(player(activity)!!.currentPosition / 1000 in offset..offset + 2)
    }

    /**
     * Plays the last archive episode and both episodes of season 2, seeking near each end to check
     * the next-episode offer, its label and the move to the next stream.
     */
    @Test
    fun anEpisodesEndOffersTheNextOneAcrossSeasonsAndTheLastClosesThePlayer() {
        val activity = VodSteps.home()
        tap(activity.window.decorView, "Gradska hronika")
        // As a person would, the episode is picked once the seasons have shown a moment.
        assertTrue(AppHost.settle { AppHost.texts(activity.findViewById(R.id.seasonViewPager)).contains("Arhiva") })
        AppHost.settle(500)
        tap(activity.findViewById(R.id.seasonViewPager), "Arhiva")

        // Each pair holds the episode now playing and the label its end must offer; 6103 offering
        // Sezona 2, Epizoda 1 is the step across seasons.
        for ((episode, next) in listOf("6103" to "Sezona 2, Epizoda 1", "6201" to "Sezona 2, Epizoda 2")) {
            assertTrue(playing(activity, episode))
            // From 12 s before the end, the offer must show within 30 s of watching, and then the
            // stream must leave this episode.
            player(activity)!!.seekTo(player(activity)!!.duration - 12_000)
            assertTrue(watch(30_000) { activity.findViewById<View>(R.id.nextEpisodeProgressHolder).isShown })
            assertEquals(next, activity.findViewById<TextView>(R.id.nextEpisodeInfo).text)
            // A null stream gives null here, which is not false, so a player without a stream does
            // not count as having moved on.
            assertTrue(watch(30_000) { streamOf(activity)?.contains("/$episode/") == false })
        }
        assertTrue(playing(activity, "6202"))
        // The last episode, 5 s from its end, must close the player back to the details screen.
        player(activity)!!.seekTo(player(activity)!!.duration - 5_000)
        assertTrue(watch(30_000) { AppHost.destination(activity) == "vodDetailsFragment" })
    }
}
