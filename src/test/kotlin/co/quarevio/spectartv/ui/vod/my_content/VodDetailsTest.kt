/*
 * Covers the details screens of a movie and a series. It runs with RealTimeAudioTrack in place of
 * AudioTrack, so playback only advances as Robolectric's clock moves. The movie test toggles My
 * list, checking the server's list after each toggle, then opens the trailer and the main stream,
 * rates the title twice and shares it. The series test plays an episode and lets clock time pass
 * so an offset is saved on the server. It then checks that Continue resumes near that offset.
 * watchlist reads the server's list through the app's own repository.
 */
package co.quarevio.spectartv.ui.vod.my_content

import android.content.Intent
import android.view.View
import android.widget.TextView
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.data.source.remote.ApiResult
import co.quarevio.spectartv.extensions.getDurationFromDisplayTimeSeconds
import co.quarevio.spectartv.ui.vod.RealTimeAudioTrack
import co.quarevio.spectartv.ui.vod.VodSteps
import co.quarevio.spectartv.ui.vod.VodSteps.dialog
import co.quarevio.spectartv.ui.vod.VodSteps.player
import co.quarevio.spectartv.ui.vod.VodSteps.row
import co.quarevio.spectartv.ui.vod.VodSteps.streamOf
import co.quarevio.spectartv.ui.vod.VodSteps.tap
import co.quarevio.spectartv.ui.vod.VodSteps.tiles
import co.quarevio.spectartv.ui.vod.VodSteps.watch
import co.quarevio.spectartv.ui.widgets.StarRatingBar
import com.google.android.exoplayer2.Player
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.get
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(shadows = [RealTimeAudioTrack::class])
class VodDetailsTest : AppTest() {

    /**
     * Blocks on the repository call and casts to Success, so a failed call ends the test. Entries
     * with an offset are watch progress, so only those without one count as listed.
     */
    private fun watchlist() = runBlocking {
        (get<UserRepository>().userContentList() as ApiResult.Success).data.body()!!.filter { it.offset == null }.map { it.videoId }
    }

    private fun text(view: View) = (view as TextView).text.toString()

    @Test
    fun aMoviesDetailsKeepMyListOnTheServerAndOpenTrailerAndPlayerWhereItIsRatedAndShared() {
        val activity = VodSteps.home()
        val root = activity.window.decorView
        tap(row(root, "Filmovi"), "Reka bez povratka")
        assertTrue(AppHost.settle { text(activity.findViewById(R.id.eventTitle)) == "Reka bez povratka" })
        assertEquals(listOf("Drama", "102 min", "12+", "2019", "7.1"), AppHost.texts(activity.findViewById(R.id.tagHolder)))

        val myList = activity.findViewById<TextView>(R.id.addToMyContentView)
        assertEquals("Dodaj u Moju listu", myList.text)
        // Three clicks add, remove and add again; each is checked against the button label and the
        // server list. The title ends up listed, which the home-row check at the end relies on.
        for ((label, listed) in listOf("Ukloni iz Moje liste" to listOf("5001"), "Dodaj u Moju listu" to listOf(), "Ukloni iz Moje liste" to listOf("5001"))) {
            AppHost.settle(1_000)
            myList.performClick()
            assertTrue(AppHost.settle { myList.text == label })
            assertEquals(listed, watchlist())
        }

        activity.findViewById<View>(R.id.trailerView).performClick()
        // Trailer and main stream for video 5001 are told apart by the path segment after /hls/.
        assertTrue(AppHost.settle { streamOf(activity)?.startsWith("https://vod-service.example/stream/hls/trailer/5001/") == true })
        activity.findViewById<View>(R.id.closePlayerButton).performClick()
        // Closing the player returns to the details screen, where the main video is then started.
        assertTrue(AppHost.awaitDestination(activity, "vodDetailsFragment"))
        AppHost.settle(1_000)
        activity.findViewById<View>(R.id.playView).performClick()
        assertTrue(AppHost.settle { streamOf(activity)?.startsWith("https://vod-service.example/stream/hls/vod/5001/") == true })

        // This build hides the player's info button; the info panel behind it rates and shares.
        activity.findViewById<View>(R.id.showVodInfoButton).performClick()
        val rating = activity.findViewById<StarRatingBar>(R.id.ratingInVideoInfo)
        // The info panel opens with four stars already selected.
        assertEquals(4, rating.currentClickedStar)
        // The same rating is sent twice; only the second attempt leads to the error dialog checked
        // below.
        for (attempt in 1..2) {
            rating.getChildAt(0).performClick()
            activity.findViewById<StarRatingBar>(R.id.ratingBar).getChildAt(4).performClick()
            activity.findViewById<View>(R.id.rateButton).performClick()
            AppHost.settle(2_000)
        }
        assertEquals(listOf("Greška", "Već ste ocenili ovaj naslov", "U redu"), AppHost.texts(dialog()!!.window!!.decorView))
        dialog()!!.dismiss()

        activity.findViewById<View>(R.id.shareButton).performClick()
        // Sharing starts a chooser that wraps an ACTION_SEND intent whose text is the title's web
        // link.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://svod.example/vod/5001", share.getStringExtra(Intent.EXTRA_TEXT))

        // The listed title is on the home's own row.
        activity.findViewById<View>(R.id.closePlayerButton).performClick()
        AppHost.settle(1_000)
        // Back from the details screen returns to the VOD home, where the My list row now appears.
        activity.onBackPressed()
        assertTrue(AppHost.awaitDestination(activity, "vodFragment"))
        assertTrue(AppHost.settle { AppHost.texts(root).contains("Moja lista") })
        assertEquals(listOf("Reka bez povratka"), tiles(row(root, "Moja lista")))
    }

    @Test
    fun aShowsDetailsListItsSeasonsAndContinueTheLastWatchedEpisode() {
        // Installed before the app starts, so the player finds the MP3 decoder when it first reads
        // the codec list.
        VodSteps.installAudioDecoder()
        val activity = VodSteps.home()
        tap(activity.window.decorView, "Gradska hronika")
        val play = activity.findViewById<TextView>(R.id.playView)
        // Seasons arrive after the details, so the tab count is polled.
        assertTrue(AppHost.settle { activity.findViewById<TabLayout>(R.id.seasonTabLayout).tabCount == 2 })
        val tabs = activity.findViewById<TabLayout>(R.id.seasonTabLayout)
        assertEquals(listOf("Sezona 1", "Sezona 2"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        val episodes = AppHost.texts(activity.findViewById(R.id.seasonViewPager))
        assertTrue(episodes.containsAll(listOf("Prvi trag", "Svedok", "Arhiva")))
        assertEquals("Pusti", play.text.trim())
        AppHost.settle(500)

        tap(activity.findViewById(R.id.seasonViewPager), "Svedok")
        // Seeking waits for both the episode's stream and the READY state.
        assertTrue(AppHost.settle { streamOf(activity)?.contains("/6102/") == true && player(activity)?.playbackState == Player.STATE_READY })
        // The seek goes 1,200,000 ms, that is twenty minutes, into the episode.
        player(activity)!!.seekTo(1_200_000)
        // Advances 65 seconds of Robolectric time in 20 ms steps, with the audio track consuming
        // samples at its sample rate, so the playback position moves with the clock.
        watch(65_000)
        AppHost.settle(1_000)
        // The server's offset is read and converted to seconds before the player is closed.
        val offset = VodSteps.savedOffset(get(), "6102")!!.getDurationFromDisplayTimeSeconds()!!
        activity.findViewById<View>(R.id.closePlayerButton).performClick()
        assertTrue(AppHost.awaitDestination(activity, "vodDetailsFragment"))

        // The play button changes to a continue label with season and episode once progress is
        // stored.
        assertTrue(AppHost.settle { play.text == "Nastavi S01E02" })
        play.performClick()
        assertTrue(AppHost.settle { streamOf(activity)?.contains("/6102/") == true })
        // The resumed position must fall within two seconds after the saved offset; a saved 1262 s
        // accepts 1262 to 1264 s.
        assertTrue(player(activity)!!.currentPosition / 1000 in offset..offset + 2)
    }
}
