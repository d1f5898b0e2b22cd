/*
 * Checks the live TV view model's rules directly. Day pages fetch their programmes only when
 * reached, once each, and positions outside the days are ignored. The default tab is today's, or
 * the first day when today is missing from the dump. Catch-up follows the channel's duration and
 * unit, and a navigation with an offset replays a past programme from that point. The seek bar
 * either plays catch-up from the chosen second or returns to live.
 */
package co.quarevio.spectartv.ui.live

import android.widget.SeekBar
import androidx.navigation.findNavController
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.HomeNavGraphDirections
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.ChannelCatchup
import co.quarevio.spectartv.extensions.getToday
import co.quarevio.spectartv.ui.live.LiveSteps.delayOf
import co.quarevio.spectartv.ui.live.LiveSteps.live
import co.quarevio.spectartv.ui.live.LiveSteps.playerView
import co.quarevio.spectartv.ui.live.LiveSteps.playing
import co.quarevio.spectartv.ui.live.LiveSteps.secondsSince
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LiveTvRulesTest : MiddayTest() {

    @Test
    fun dayPagesLoadWhenReachedOnceAndTodayIsTheDefaultTab() {
        val (_, tv) = LiveSteps.openLiveTv()
        val vm = tv.mViewModel
        val today = vm.tabDefaultClickItem
        val pages = vm.viewState.viewPagerData!!
        assertEquals(getToday(), pages[today].epgItem.id)
        // Opening loads only today's page; the next day's programmeData stays null until its tab
        // is chosen.
        assertNull(pages[today + 1].programData)

        tv.requireView().findViewById<TabLayout>(R.id.dayTab).getTabAt(today + 1)!!.select()
        assertTrue(AppHost.settle { LiveSteps.rows(tv).isNotEmpty() })
        // Each page id's dash-separated parts are reversed and joined, so a day-month-year id
        // yields the year-month-day prefix of the EPG start stamps.
        assertTrue(pages[today + 1].programData!!.all { it.epgAttributes!!.start!!.startsWith(pages[today + 1].epgItem.id!!.split("-").reversed().joinToString("")) })
        assertNull(pages[today + 2].programData)

        // A loaded page, even an empty one, is not fetched again; positions outside the days are ignored.
        pages[today + 2].programData = emptyList()
        vm.fetchProgramIfNeeded(today + 2)
        // -1 and pages.size lie just outside the valid positions 0 until size.
        vm.preFetchProgram(-1)
        vm.preFetchProgram(pages.size)
        AppHost.settle(1_000)
        assertEquals(emptyList<Any>(), pages[today + 2].programData)

        // Without today in the dump the first day is the default.
        LiveSteps.repository().setEpgDump(LiveSteps.repository().getEpgDump()!!.filter { it.id != getToday() })
        // Read after the dump changes, the default tab is now 0.
        assertEquals(0, vm.tabDefaultClickItem)
    }

    @Test
    fun catchUpKeepsToTheChannelsWindowStartsAtTheOffsetAndTheSliderSeeksBackOrReturnsToLive() {
        val (activity, tv) = LiveSteps.openLiveTv()
        val vm = tv.mViewModel
        val today = vm.tabDefaultClickItem
        val channel = vm.viewState.currentClickedChannel!!
        // Swaps in a copy of the channel with the given catch-up window, clears today's page and
        // fetches it again. It returns the start stamps of the programmes kept.
        fun loadToday(duration: String, unit: String) = vm.viewState.viewPagerData!![today].run {
            vm.viewState.currentClickedChannel = channel.copy(channelCatchup = ChannelCatchup(1, duration, unit, ""))
            programData = null
            vm.fetchProgramIfNeeded(today)
            check(AppHost.settle { programData != null })
            programData!!.map { it.epgAttributes!!.start!! }
        }
        val threeHours = loadToday("3", "hours")
        // Under a 3-hour window, every programme kept started at most 10800 s ago, and at least
        // one is kept.
        assertTrue(threeHours.all { secondsSince(it) <= 3 * 3600 } && threeHours.isNotEmpty())
        val day = loadToday("1", "days")
        assertTrue(day.size > threeHours.size)
        // "1 days" and "24 hours" must keep the same programmes, so the unit counts and not only
        // the number.
        assertEquals(loadToday("24", "hours"), day)
        // Restores the original channel, so the later steps use its own catch-up window.
        vm.viewState.currentClickedChannel = channel

        // Opened on a past programme with the offset reached before (as "continue watching" does).
        val past = LiveSteps.repository().getEpgProgramToday()!!.last { it.epgAttributes!!.channel == "101" && it.catchup?.value == "1" }
        activity.findNavController(R.id.fragment).navigate(HomeNavGraphDirections.toLiveTvFragment()
            .setChannelId("101").setProgramId(past.epgAttributes!!.id).setEpgProgramOffset("00:10:00"))
        // Navigating builds a new LiveTvFragment, and comparing identity with tv tells the new one
        // from the old.
        assertTrue(AppHost.settle { LiveSteps.liveTv(activity).view != null && LiveSteps.liveTv(activity) !== tv })
        val replay = LiveSteps.liveTv(activity)
        assertTrue(AppHost.settle { playing(replay)?.contains("/catchup/101/") == true })
        // The offset "00:10:00" is 600 s, so the delay is the programme's age less 600. A
        // programme that began 3000 s ago plays with a delay near 2400.
        assertEquals(secondsSince(past.epgAttributes!!.start!!) - 600, delayOf(playing(replay)), 5.0)

        // On the programme on air, the slider left 10 minutes back plays catch-up from there; near the live point, live.
        replay.requireView().findViewById<android.view.View>(R.id.backToLiveButton).performClick()
        assertTrue(AppHost.settle { playing(replay) == live("101") })
        val slider = playerView(replay).findViewById<SeekBar>(R.id.exoProgress)
        // Sets the seek bar and fires onStopTrackingTouch through the shadow, as a finger lifted
        // at that step would.
        fun leaveAt(step: Int) {
            slider.progress = step
            shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
        }
        // Slider steps are seconds from the start of the programme on air, so onAir is the live
        // point. Leaving the slider 600 below it asks for ten minutes back, a delay near 600.
        val onAir = secondsSince(replay.mViewModel.liveProgramme!!.epgAttributes!!.start!!).toInt()
        leaveAt(onAir - 600)
        assertTrue(AppHost.settle { playing(replay)?.contains("/catchup/101/") == true })
        assertEquals(600.0, delayOf(playing(replay)), 5.0)
        // One second short of the live point is near enough that playback returns to the live
        // stream.
        leaveAt(secondsSince(replay.mViewModel.liveProgramme!!.epgAttributes!!.start!!).toInt() - 1)
        assertTrue(AppHost.settle { playing(replay) == live("101") })
    }
}
