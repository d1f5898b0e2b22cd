/*
 * Follows two trips from live TV's EPG into programme details at the midday clock. A future
 * programme, found by its reminder icon, gets a reminder from the bell button, and the EPG shows
 * that reminder on the way back. A finished programme, found by its catch-up icon, is added to the
 * watchlist, shared and played. Both the server replacement and the screens are checked. The
 * catch-up play must land on live TV with a stream whose delay matches the time since the
 * programme started.
 */
package co.quarevio.spectartv.ui.program_details

import android.content.Intent
import android.view.View
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.R
import co.quarevio.spectartv.ui.live.LiveSteps
import co.quarevio.spectartv.ui.live.MiddayTest
import co.quarevio.spectartv.ui.live.LiveSteps.delayOf
import co.quarevio.spectartv.ui.live.LiveSteps.playing
import co.quarevio.spectartv.ui.live.LiveSteps.row
import co.quarevio.spectartv.ui.live.LiveSteps.shown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProgramDetailsJobTest : MiddayTest() {

    @Test
    fun programmeDetailsSetAReminderOnAFutureProgrammeAndPlayAFinishedOneFromItsCatchUp() {
        val (activity, tv) = LiveSteps.openLiveTv()
        val future = shown(tv).first { it.icon == tv.getString(R.string.reminder_not_clicked_desc) }
        row(tv, future.position).performClick()
        assertTrue(AppHost.awaitDestination(activity, "programDetailsFragment"))
        val bell = activity.findViewById<View>(R.id.myContentButton)
        // Details of a programme that has not aired yet show no play icon.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.playIcon).visibility)
        bell.performClick()
        assertTrue(AppHost.settle { bell.isSelected })
        assertTrue(LiveSteps.serverReminders().contains(future.title))
        // Back hands the result to live TV, whose EPG shows the reminder.
        activity.findViewById<View>(R.id.backButton).performClick()
        assertTrue(AppHost.awaitDestination(activity, "liveTvFragment"))
        val back = LiveSteps.liveTv(activity)
        // The row is read from the live TV fragment looked up again after back, at the same
        // position as the programme picked earlier.
        assertTrue(AppHost.settle { shown(back).getOrNull(future.position)?.icon == tv.getString(R.string.reminder_clicked_desc) })

        // Takes the last shown row that carries the catch-up icon.
        val past = shown(back).last { it.icon == tv.getString(R.string.catchup_button_desc) }
        row(back, past.position).performClick()
        assertTrue(AppHost.awaitDestination(activity, "programDetailsFragment"))
        val details = AppHost.currentFragment(activity) as ProgramDetailsFragment
        val programme = details.epgProgramme!!.epgAttributes!!
        val heart = activity.findViewById<View>(R.id.myContentButton)
        assertTrue(AppHost.settle { heart.visibility == View.VISIBLE })
        heart.performClick()
        assertTrue(AppHost.settle { heart.isSelected })
        assertEquals(listOf(programme.id), LiveSteps.serverWatchlist())
        activity.findViewById<View>(R.id.shareButton).performClick()
        // Sharing goes through a chooser, so the shared text sits in the intent stored under
        // EXTRA_INTENT of the started one.
        val shared = shadowOf(activity.application).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://svod.example/tv/101?program_id=${programme.id}", shared.getStringExtra(Intent.EXTRA_TEXT))

        activity.findViewById<View>(R.id.playIcon).performClick()
        assertTrue(AppHost.awaitDestination(activity, "liveTvFragment"))
        val replay = LiveSteps.liveTv(activity)
        assertTrue(AppHost.settle { playing(replay)?.contains("/catchup/101/") == true })
        // The delay that delayOf reads from the catch-up URL must equal the seconds since the
        // programme started, within 5 seconds.
        assertEquals(LiveSteps.secondsSince(programme.start!!), delayOf(playing(replay)), 5.0)
        // The played programme is also kept as the live view model's clicked programme.
        assertEquals(programme.id, replay.mViewModel.viewState.currentClickedProgram!!.epgAttributes!!.id)
    }
}
