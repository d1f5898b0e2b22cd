package co.quarevio.spectartv.ui.pgp

import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.R
import co.quarevio.spectartv.player.ExoPlayerUtil
import co.quarevio.spectartv.ui.activities.MainActivity
import com.google.android.exoplayer2.SimpleExoPlayer
import org.junit.Assert.assertTrue
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.android.controller.ActivityController

/** Steps of the music jobs: the album opened as a person does, and the app's ExoPlayer it drives. */
object MusicSteps : KoinComponent {

    /** Logged in, side menu "Muzika", first album ("Ponoćni tramvaj"): returns once its first song plays. */
    fun openAlbum(): ActivityController<MainActivity> {
        val controller = AppHost.loggedIn()
        val activity = controller.get()
        AppHost.openMenu(activity, "Muzika")
        val albums = activity.findViewById<RecyclerView>(R.id.pgpCatalogList)
        check(AppHost.settle { albums.childCount > 0 }) { "no albums" }
        albums.getChildAt(0).performClick()
        assertTrue(AppHost.awaitDestination(activity, "pgpPlayerFragment"))
        assertTrue("first song plays", AppHost.settle { plays("7101") })
        return controller
    }

    /** The ExoPlayer that ExoPlayerUtil (Koin's single) has prepared, if any. */
    fun player(): SimpleExoPlayer? = ExoPlayerUtil::class.java.getDeclaredField("simpleExoPlayer")
        .apply { isAccessible = true }.get(get<ExoPlayerUtil>()) as SimpleExoPlayer?

    /** The app's player is playing the song with this id. */
    fun plays(songId: String): Boolean = get<ExoPlayerUtil>().isPlaying() &&
        player()?.currentMediaItem?.playbackProperties?.uri?.path?.contains("/$songId/") == true

    fun screen(activity: MainActivity): PGPPlayerFragment = AppHost.currentFragment(activity) as PGPPlayerFragment
}
