/*
 * Checks the music section: the album catalogue under the side menu, the player screen's controls,
 * song list and mini-player, and the view model's playlist rules on their own. The first two tests
 * go through the UI and judge playback with MusicSteps.plays, which looks for the song id in the
 * ExoPlayer's current media path. The third builds a PGPViewModel directly and collects what its
 * callbacks deliver. Most steps wait with settle because playback starts and switches
 * asynchronously. Taps on the play buttons are spaced more than a second apart because a quicker
 * second tap is ignored.
 */
package co.quarevio.spectartv.ui.pgp

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VideoType
import co.quarevio.spectartv.data.model.VodRowData
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.ui.pgp.MusicSteps.player
import co.quarevio.spectartv.ui.pgp.MusicSteps.plays
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.get
import org.robolectric.Shadows.shadowOf

class MusicTest : AppTest() {

    @Test
    fun musicMenuListsTheAlbumsAndOpensOneInThePlayer() {
        val activity = AppHost.loggedIn().get()
        AppHost.openMenu(activity, "Muzika")
        assertEquals("pgpFragment", AppHost.destination(activity))
        val albums = activity.findViewById<RecyclerView>(R.id.pgpCatalogList)
        // Two rows give four strings, because each row contributes two texts.
        assertTrue(AppHost.settle { albums.childCount == 2 })
        assertEquals(listOf("Ponoćni tramvaj", "Beogradski kvartet", "Južni vetar", "Ansambl Morava"), AppHost.texts(albums))

        albums.getChildAt(1).performClick()
        assertTrue(AppHost.awaitDestination(activity, "pgpPlayerFragment"))
        val songs = activity.findViewById<RecyclerView>(R.id.songListView)
        // Each song row contributes a title, an artist and a duration, so the second album's two
        // songs give six strings.
        assertEquals(listOf("Južni vetar", "Ansambl Morava", "2:58", "Kolo za kraj", "Ansambl Morava", "3:30"), AppHost.texts(songs))
        assertTrue(AppHost.settle { plays("7201") })
    }

    @Test
    fun controlsSongListAndMiniPlayerActOnThePlayerAndTheScreen() {
        val activity = MusicSteps.openAlbum().get()
        val screen = MusicSteps.screen(activity).requireView()
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        fun click(id: Int) = screen.findViewById<View>(id).performClick()
        // single() also fails the test unless exactly one row shows the current-song indicator.
        fun indicatorRow() = screen.findViewById<RecyclerView>(R.id.songListView).let { list ->
            (0 until list.childCount).single { list.getChildAt(it).findViewById<View>(R.id.currentSongIndicator).visibility == View.VISIBLE }
        }
        assertTrue(screen.findViewById<View>(R.id.playButton).isSelected)

        click(R.id.forwardButton)
        assertTrue(AppHost.settle { plays("7102") })
        // After forward, the album title field shows the new song's title, and the mini-player
        // shows the same title.
        assertEquals(listOf("Dorćol", "Dorćol", "Beogradski kvartet"), listOf(text(R.id.albumTitle), text(R.id.minimizedSongTitle), text(R.id.albumDesc)))
        assertEquals(1, indicatorRow())

        click(R.id.backwardButton)
        assertTrue(AppHost.settle { plays("7101") })
        assertEquals("Ponoćni tramvaj", text(R.id.albumTitle))

        screen.findViewById<RecyclerView>(R.id.songListView).getChildAt(2).performClick()
        assertTrue(AppHost.settle { plays("7103") })
        assertEquals(listOf("Kiša na Kalemegdanu", 2), listOf(text(R.id.albumTitle), indicatorRow()))

        // A drag of the seek bar to 1:00 moves the player there on release.
        val bar = screen.findViewById<SeekBar>(R.id.musicPlayerProgress)
        // The bar's max is the song length in seconds, 192 here, so progress 60 means 1:00.
        assertEquals(192, bar.max)
        // The listener is called as a drag would call it: progress with fromUser true, then the
        // release, which is when the player seeks.
        shadowOf(bar).onSeekBarChangeListener.run { onProgressChanged(bar, 60, true); onStopTrackingTouch(bar) }
        // Positions are in milliseconds. The range 60,000 to 63,000 allows up to three seconds of
        // playback after the seek.
        assertTrue(AppHost.settle(3_000) { player()!!.currentPosition in 60_000..63_000 })

        // Scrolled down, the mini-player shows; its button pauses and resumes the same song.
        screen.findViewById<NestedScrollView>(R.id.nestedSongScroll).scrollTo(0, 10_000)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.minimizedPlayerHolder).visibility)
        AppHost.settle(1_100) // a tap within a second of the last one on the play button is ignored
        click(R.id.minimizedPlayButton)
        assertFalse(player()!!.playWhenReady)
        assertFalse(screen.findViewById<View>(R.id.minimizedPlayButton).isSelected)
        AppHost.settle(1_100)
        click(R.id.minimizedPlayButton)
        assertTrue(AppHost.settle { plays("7103") })
        // Resuming keeps the position reached by the seek instead of restarting the song.
        assertTrue(player()!!.currentPosition >= 60_000)

        // With repeat on, the end of a song starts it again.
        click(R.id.repeatButton)
        // Progress 191 of 192 leaves about a second, so the end arrives quickly. With repeat on,
        // the same song restarts, which shows as a position under five seconds.
        shadowOf(bar).onSeekBarChangeListener.run { onProgressChanged(bar, 191, true); onStopTrackingTouch(bar) }
        assertTrue(AppHost.settle { plays("7103") && player()!!.currentPosition < 5_000 })

        // With shuffle on, next follows the shuffled order; the list marks the song's own row.
        click(R.id.shuffleButton)
        val order = MusicSteps.screen(activity).mViewModel.playerViewState.shuffleList!!.map { it.id }
        // The expected song is the successor in the shuffled list, wrapping with modulo 3. If 7103
        // sits at index 2, then (2 + 1) % 3 = 0 picks the first entry.
        val next = order[(order.indexOf("7103") + 1) % 3]!!
        AppHost.settle(1_100)
        click(R.id.forwardButton)
        assertTrue(AppHost.settle { plays(next) })
        // The indicator marks the song's row in album order, not its place in the shuffle.
        assertEquals(listOf("7101", "7102", "7103").indexOf(next), indicatorRow())
    }

    @Test
    fun playlistOrderFollowsTheAlbumOrTheShuffleAndStopsAtTheFirstSong() {
        // This test runs without any UI. Each helper below returns the (id, album index) pairs its
        // callback received, and an empty list when the callback was never called.
        val model = PGPViewModel(get())
        val songs = listOf("1", "2", "3").map { VodRowItem(it, "Song $it - Band", null, null, VideoType.AOD, null, false) }
        model.setPGPData(VodRowData("Album", "Band", songs, null, null, "9"))
        fun next(shuffle: Boolean) = mutableListOf<Pair<String?, Int>>().also { model.getNextSong(shuffle) { s, i -> it += s.id to i } }
        fun before(shuffle: Boolean) = mutableListOf<Pair<String?, Int>>().also { model.getSongBefore(shuffle) { s, i -> it += s.id to i } }
        fun current() = mutableListOf<Pair<String?, Int>>().also { model.getCurrentSong { s, i -> it += s.id to i } }

        assertEquals(listOf("1" to 0), current()) // nothing picked yet: the first song
        assertEquals(emptyList<Any>(), before(false)) // no song before the first
        model.setCurrentSong(songs[2])
        assertEquals(listOf("1" to 0), next(false)) // the album wraps round
        assertEquals(listOf("2" to 1), before(false))

        // Shuffled order 3, 1, 2: the neighbours come from it, the positions from the album.
        model.playerViewState.shuffleList = listOf(songs[2], songs[0], songs[1])
        model.setCurrentSong(songs[0])
        // Song 1 sits at shuffle index 1, so next gives song 2 and before gives song 3, each with
        // its album index.
        assertEquals(listOf("2" to 1), next(true))
        assertEquals(listOf("3" to 2), before(true))
        model.setCurrentSong(songs[1])
        // Song 2 is last in the shuffle, so next wraps to the shuffle's first entry, song 3, at
        // album index 2.
        assertEquals(listOf("3" to 2), next(true))
    }
}
