/*
 * Resolves the player module's Koin graph against the test backend and plays a DASH audio manifest
 * through the shared ExoPlayerUtil. The DASH factory must yield a DashMediaSource, and the data
 * source factory must give a new source on each call. The util must be a single instance, and a
 * playback position exists only between onStart and onStop.
 */
package co.quarevio.spectartv.player

import android.net.Uri
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.get

class PlayerModuleTest : AppTest() {

    @Test
    fun playerModuleBuildsExoPlayerUtilWhosePlayerPlaysAStream() {
        AppHost.backend()
        val song = "https://vod-service.example/stream/mpegdash/audio/7101/manifest.mpd"
        // The cached DASH source chain (data source, cache, database) resolves.
        assertTrue(get<DashMediaSource.Factory>().createMediaSource(Uri.parse(song)) is DashMediaSource)
        // Loaders read at once, so each gets its own cached source.
        val sources = get<DataSource.Factory>()
        assertNotSame(sources.createDataSource(), sources.createDataSource())

        val util = get<ExoPlayerUtil>()
        // Two lookups returning the identical object show the util is bound as a single instance.
        assertSame(util, get<ExoPlayerUtil>())
        util.setUrl(song)
        util.isHLS(false)
        util.onStart()
        // A position above zero proves the media actually advanced, not only that playback was
        // requested; a null position counts as 0.
        assertTrue(AppHost.settle { util.isPlaying() && (util.getPlaybackPosition() ?: 0) > 0 })
        util.onStop()
        assertNull(util.getPlaybackPosition())
    }
}
