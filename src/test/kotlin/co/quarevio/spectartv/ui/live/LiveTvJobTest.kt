/*
 * Plays live TV as a user does, with MiddayTest setting the clock to midday so today's EPG holds
 * both past and future programmes. The first test covers the day tabs, the channel strip and
 * catch-up. That includes replaying a past programme with a delay equal to its age, pause and
 * resume, and the WATCHING report sent when going back to live. The second covers reminders with
 * their alarms, the watchlist heart, sharing, the fullscreen channel panel and the switch to the
 * next programme. The third covers the adult channel, shown only behind a profile flag and a PIN.
 * A private helper sends synthetic touches to the player view.
 */
package co.quarevio.spectartv.ui.live

import android.app.AlarmManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.R
import co.quarevio.spectartv.backend.BackendServer
import co.quarevio.spectartv.extensions.getToday
import co.quarevio.spectartv.ui.live.LiveSteps.channel
import co.quarevio.spectartv.ui.live.LiveSteps.channels
import co.quarevio.spectartv.ui.live.LiveSteps.delayOf
import co.quarevio.spectartv.ui.live.LiveSteps.live
import co.quarevio.spectartv.ui.live.LiveSteps.openLiveTv
import co.quarevio.spectartv.ui.live.LiveSteps.player
import co.quarevio.spectartv.ui.live.LiveSteps.playerView
import co.quarevio.spectartv.ui.live.LiveSteps.playing
import co.quarevio.spectartv.ui.live.LiveSteps.secondsSince
import co.quarevio.spectartv.ui.live.LiveSteps.serverReminders
import co.quarevio.spectartv.ui.live.LiveSteps.serverWatchlist
import co.quarevio.spectartv.ui.live.LiveSteps.shown
import co.quarevio.spectartv.ui.live.LiveSteps.tapIcon
import co.quarevio.spectartv.ui.vod.VodSteps
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class LiveTvJobTest : MiddayTest() {

    @Test
    fun liveTvPlaysAChannelThenAPastProgrammeFromItsCatchUpWithPauseAndBackToLive() {
        val (_, tv) = openLiveTv()
        val days = tv.requireView().findViewById<TabLayout>(R.id.dayTab)
        // The repository's EPG dump sets the tabs: one tab per day, and the selected tab is the
        // one whose id is today's.
        val dump = LiveSteps.repository().getEpgDump()!!
        assertEquals(dump.size, days.tabCount)
        assertEquals(dump.indexOfFirst { it.id == getToday() }, days.selectedTabPosition)
        val serbianDays = listOf("PON", "UTO", "SRE", "ČET", "PET", "SUB", "NED")
        // Only the part before the comma must be a weekday abbreviation; whatever follows the
        // comma is not checked.
        assertTrue((0 until days.tabCount).all { days.getTabAt(it)!!.text.toString().substringBefore(",") in serbianDays })
        // The adult channel stays out for a profile without adult content.
        assertEquals(listOf("Prvi program", "Sport plus", "Kino klasik", "Radio talas"), channels(tv))
        assertEquals(live("101"), playing(tv))

        channel(tv, "Sport plus").performClick()
        assertTrue(AppHost.settle { playing(tv) == live("102") })
        // Sport plus keeps no catch-up; Prvi program keeps 72 hours of it.
        val catchUp = tv.getString(R.string.catchup_button_desc)
        // With Sport plus selected, no row of the shown page offers the catch-up icon.
        assertTrue(shown(tv).none { it.icon == catchUp })
        channel(tv, "Prvi program").performClick()
        assertTrue(AppHost.settle { playing(tv) == live("101") })

        // last = true takes the last matching row of the page; the tap should switch the player to
        // a catchup URL for channel 101.
        val past = tapIcon(tv, R.string.catchup_button_desc, last = true)
        assertTrue(AppHost.settle { playing(tv)?.contains("/catchup/101/") == true })
        val start = tv.mViewModel.viewState.currentClickedProgram!!.also { assertEquals(past.title, it.title) }.epgAttributes!!.start!!
        // delay is read from the catch-up URL's query in seconds and must equal the seconds since
        // the programme began, within 5. For example, a programme that began 2400 s ago plays with
        // a delay near 2400.
        assertEquals(secondsSince(start), delayOf(playing(tv)), 5.0)

        // The row being replayed now offers pause; tapping it clears playWhenReady, and the player
        // view's play control sets it again.
        tapIcon(tv, R.string.pause_button_desc)
        assertFalse(player(tv)!!.playWhenReady)
        playerView(tv).findViewById<ImageView>(R.id.exo_play).performClick()
        assertTrue(player(tv)!!.playWhenReady)

        // Plays three seconds after the resume. The count of watch requests is taken afterwards,
        // so only requests sent from the back-to-live tap on are examined.
        AppHost.settle(3_000)
        val logged = BackendServer.received("watch").size
        playerView(tv).findViewById<View>(R.id.backToLiveButton).performClick()
        assertTrue(AppHost.settle { playing(tv) == live("101") })
        // The WATCHING entry that closes the catch-up counts the seconds it played since the resume.
        fun closing() = BackendServer.received("watch").drop(logged).map { JsonParser.parseString(it).asJsonObject.getAsJsonObject("body") }
            .firstOrNull { it.get("message").asString == "WATCHING" }
        assertTrue(AppHost.settle { closing() != null })
        // Of about 3000 played since the resume, at least 2000 must be reported, which puts
        // interval_duration in milliseconds.
        assertTrue(closing()!!.get("interval_duration").asString.toInt() >= 2_000)
        // Back on live, no row offers pause any more.
        assertTrue(shown(tv).none { it.icon == tv.getString(R.string.pause_button_desc) })
    }

    @Test
    fun aProgrammeOffersReminderWatchlistShareFullscreenPanelsAndTheNextOneFollows() {
        val (activity, tv) = openLiveTv()
        // Robolectric's shadow AlarmManager lists the alarms scheduled, so the reminder's alarm
        // can be counted.
        val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java))

        // Reminder on a future programme: created on the server, the bell turns on, an alarm is set.
        val future = tapIcon(tv, R.string.reminder_not_clicked_desc)
        // Rows are re-read on each try, because the bell changes only once the reminder request
        // has returned.
        assertTrue(AppHost.settle { shown(tv)[future.position].icon == tv.getString(R.string.reminder_clicked_desc) })
        assertTrue(AppHost.settle { AppHost.find(activity.window.decorView) { it is TextView && it.text.toString() == "Podsetnici su ažurirani" } != null })
        assertTrue(serverReminders().contains(future.title))
        assertTrue(AppHost.settle { alarms.scheduledAlarms.size == 1 })
        // The live TV's reminder list has it too, as a programme opened from a notification reads it.
        val programme = tv.mViewModel.viewState.viewPagerData!!.flatMap { it.programData.orEmpty() }.first { it.title == future.title && it.isReminder }
        var marked = false
        tv.mViewModel.checkForReminder(programme.copy(isReminder = false)) { marked = true }
        assertTrue(marked)
        tapIcon(tv, R.string.reminder_clicked_desc)
        assertTrue(AppHost.settle { shown(tv)[future.position].icon == tv.getString(R.string.reminder_not_clicked_desc) })
        assertTrue(AppHost.settle { alarms.scheduledAlarms.isEmpty() })
        assertFalse(serverReminders().contains(future.title))

        // The heart puts the programme on air on the watchlist and takes it off again.
        val now = tv.mViewModel.viewState.currentClickedProgram!!.epgAttributes!!.id
        val heart = playerView(tv).findViewById<View>(R.id.imageLayout)
        heart.performClick()
        assertTrue(AppHost.settle { heart.findViewById<View>(R.id.watchlistFrameLayout).visibility == View.VISIBLE })
        // serverWatchlist keeps only entries whose offset is null, so exactly one id means only
        // this programme was added.
        assertEquals(listOf(now), serverWatchlist())
        heart.performClick()
        assertTrue(AppHost.settle { heart.findViewById<View>(R.id.watchlistFrameLayout).visibility != View.VISIBLE })
        assertEquals(emptyList<String>(), serverWatchlist())

        // Share hands the channel's page with the programme to the system's share sheet.
        tv.requireView().findViewById<View>(R.id.shareButton).performClick()
        // The started activity is the share chooser; the actual share intent travels inside it as
        // EXTRA_INTENT.
        val shared = shadowOf(activity.application).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://svod.example/tv/101?program_id=$now", shared.getStringExtra(Intent.EXTRA_TEXT))

        // Fullscreen: a swipe opens the channel panel, whose channel plays; back closes it; a tap shows the controls.
        playerView(tv).findViewById<View>(R.id.fullscreenButton).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        // Robolectric does not rotate on its own, so the landscape qualifier and
        // onConfigurationChanged are applied by hand.
        RuntimeEnvironment.setQualifiers("+land")
        activity.onConfigurationChanged(activity.resources.configuration)
        // Controls are hidden first, so the later tap can be seen by their becoming visible again.
        playerView(tv).hideController()
        // The swipe's move event lands 200 px left of centre and its up event 400 px left, as the
        // gesture helper spaces them.
        gesture(playerView(tv), -400f)
        assertEquals(VideoPlayerViewState.ChannelList, tv.controllerViewState)
        assertEquals(View.VISIBLE, tv.requireView().findViewById<View>(R.id.leftSlideView).visibility)
        var kino: View? = null
        // The panel's list is filled after it opens, so the Kino klasik tile is searched until it
        // appears.
        assertTrue(AppHost.settle { kino = AppHost.find(tv.requireView().findViewById(R.id.fullscreenChannelList)) { it.contentDescription == "Kino klasik" }; kino != null })
        kino!!.performClick()
        assertTrue(AppHost.settle { playing(tv) == live("103") })
        // Back closes only the panel here: the controller state returns to Default while the
        // screen stays.
        activity.onBackPressed()
        assertEquals(VideoPlayerViewState.Default, tv.controllerViewState)
        gesture(playerView(tv), 0f)
        assertTrue(AppHost.settle { playerView(tv).isControllerVisible })

        // When the programme on air ends, the next one takes its place.
        val onAir = tv.mViewModel.viewState.currentClickedProgram!!
        // Setting the progress step to its range end marks the programme on air as finished. The
        // test then waits for its successor to become the current programme.
        tv.currentProgressStep = tv.progressStepRange
        val next = tv.mViewModel.viewState.viewPagerData!!.flatMap { it.programData.orEmpty() }
            .first { it.epgAttributes!!.channel == "103" && it.epgAttributes!!.start == onAir.epgAttributes!!.stop }
        assertTrue(AppHost.settle(3_000) { tv.mViewModel.viewState.currentClickedProgram == next })
        assertEquals(next.title, playerView(tv).findViewById<TextView>(R.id.videoTitle).text)
    }

    @Test
    fun anAdultChannelIsListedOnlyWhenEnabledAndPlaysAfterTheRightPin() {
        val activity = AppHost.loggedIn().get()
        val repository = LiveSteps.repository()
        // adultEnable is set to "1" in the stored profile before live TV opens, so the channel
        // list is built with it.
        repository.setUserProfileData(repository.getUserProfileData()!!.copy(adultEnable = "1"))
        AppHost.openMenu(activity, "TV uživo")
        val tv = LiveSteps.liveTv(activity)
        assertTrue(AppHost.settle { playing(tv) == live("101") })
        assertEquals("Noćni kanal", channels(tv).last())

        channel(tv, "Noćni kanal").performClick()
        // After a wrong PIN, channel 101 still plays; this is read at once, without waiting.
        VodSteps.enterPin("4321")
        assertEquals(live("101"), playing(tv))
        // Switches away and back so the adult channel is selected afresh before the right PIN is
        // entered.
        channel(tv, "Prvi program").performClick()
        channel(tv, "Noćni kanal").performClick()
        VodSteps.enterPin(AppHost.PIN)
        assertTrue(AppHost.settle { playing(tv) == live("105") })
    }

    /** A finger on the middle of [view], moved [dx] sideways and lifted: a tap when 0, a swipe otherwise. */
    private fun gesture(view: View, dx: Float) {
        // All three events share one down time, and each event follows the last by 20 ms.
        val t = SystemClock.uptimeMillis()
        // DOWN lands at the centre, MOVE at half of dx and UP at dx; with dx 0 all three land on
        // one point and read as a tap.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, action ->
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, action, view.width / 2f + dx * i / 2, view.height / 2f, 0))
        }
    }
}
