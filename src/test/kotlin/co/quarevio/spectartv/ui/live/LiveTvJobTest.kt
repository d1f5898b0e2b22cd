package co.quarevio.spectartv.ui.live

import android.view.View
import android.widget.ImageView
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.getToday
import co.quarevio.spectartv.ui.live.LiveSteps.channel
import co.quarevio.spectartv.ui.live.LiveSteps.channels
import co.quarevio.spectartv.ui.live.LiveSteps.delayOf
import co.quarevio.spectartv.ui.live.LiveSteps.live
import co.quarevio.spectartv.ui.live.LiveSteps.openLiveTv
import co.quarevio.spectartv.ui.live.LiveSteps.player
import co.quarevio.spectartv.ui.live.LiveSteps.playerView
import co.quarevio.spectartv.ui.live.LiveSteps.playing
import co.quarevio.spectartv.ui.live.LiveSteps.shown
import co.quarevio.spectartv.ui.live.LiveSteps.tapIcon
import com.google.android.material.tabs.TabLayout
import java.text.SimpleDateFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LiveTvJobTest : AppTest() {

    @Test
    fun liveTvPlaysAChannelThenAPastProgrammeFromItsCatchUpWithPauseAndBackToLive() {
        val (_, tv) = openLiveTv()
        val days = tv.requireView().findViewById<TabLayout>(R.id.dayTab)
        val dump = LiveSteps.repository().getEpgDump()!!
        assertEquals(dump.size, days.tabCount)
        assertEquals(dump.indexOfFirst { it.id == getToday() }, days.selectedTabPosition)
        // The adult channel stays out for a profile without adult content.
        assertEquals(listOf("Prvi program", "Sport plus", "Kino klasik", "Radio talas"), channels(tv))
        assertEquals(live("101"), playing(tv))

        channel(tv, "Sport plus").performClick()
        assertTrue(AppHost.settle { playing(tv) == live("102") })
        // Sport plus keeps no catch-up; Prvi program keeps 72 hours of it.
        val catchUp = tv.getString(R.string.catchup_button_desc)
        assertTrue(shown(tv).none { it.icon == catchUp })
        channel(tv, "Prvi program").performClick()
        assertTrue(AppHost.settle { playing(tv) == live("101") })

        val past = tapIcon(tv, R.string.catchup_button_desc, last = true)
        assertTrue(AppHost.settle { playing(tv)?.contains("/catchup/101/") == true })
        val start = tv.mViewModel.viewState.currentClickedProgram!!.also { assertEquals(past.title, it.title) }.epgAttributes!!.start!!
        val sinceStart = System.currentTimeMillis() / 1000 - SimpleDateFormat("yyyyMMddHHmmss").parse(start)!!.time / 1000
        assertEquals(sinceStart.toDouble(), delayOf(playing(tv)).toDouble(), 5.0)

        tapIcon(tv, R.string.pause_button_desc)
        assertFalse(player(tv)!!.playWhenReady)
        playerView(tv).findViewById<ImageView>(R.id.exo_play).performClick()
        assertTrue(player(tv)!!.playWhenReady)

        playerView(tv).findViewById<View>(R.id.backToLiveButton).performClick()
        assertTrue(AppHost.settle { playing(tv) == live("101") })
        assertTrue(shown(tv).none { it.icon == tv.getString(R.string.pause_button_desc) })
    }
}
