/*
 * Covers reminders from both ends. A reminder is created on the server replacement for a Prvi
 * program show starting over an hour after the test clock. One test then drives the side menu's
 * reminder list, programme details and delete. The other fires the alarm scheduled at a fresh
 * start to show the in-app reminder dialog. Alarms are read from Robolectric's AlarmManager
 * shadow, so the tests see what the app scheduled without anything firing by itself.
 */
package co.quarevio.spectartv.ui.reminders

import android.app.AlarmManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.HomeNavGraphDirections
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.ui.live.LiveSteps
import co.quarevio.spectartv.ui.live.MiddayTest
import co.quarevio.spectartv.ui.program_details.ProgramDetailsFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog

class ReminderJobTest : MiddayTest() {

    /** A programme on Prvi program starting more than an hour from now, with a reminder set on the server. */
    private fun remindOfNextProgramme(): EpgProgramme {
        check(AppHost.settle { LiveSteps.repository().getEpgProgramToday() != null })
        // The programme starts more than 3,600,000 ms after the test clock, so its alarm, set five
        // minutes before the start, still lies ahead. The first such entry in the guide is taken.
        val programme = LiveSteps.repository().getEpgProgramToday()!!.first { it.epgAttributes!!.channel == "101" && it.epgAttributes!!.start!! > LiveSteps.epgTime(3_600_000) }
        // runBlocking is used because reminderCreate suspends. The reminder goes straight to the
        // server, not through the UI.
        runBlocking { LiveSteps.repository().reminderCreate(programme.epgAttributes!!.id!!, "101") }
        return programme
    }

    private fun alarms(): ShadowAlarmManager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java))

    @Test
    fun theRemindersListShowsTheServersRemindersOpensTheirDetailsAndDeletesThem() {
        val activity = AppHost.loggedIn().get()
        val programme = remindOfNextProgramme()
        AppHost.openMenu(activity, "Podsetnici")
        assertTrue(AppHost.awaitDestination(activity, "reminderFragment"))
        val list = activity.findViewById<RecyclerView>(R.id.reminderList)
        assertTrue(AppHost.settle { list.childCount == 1 })
        // A row's first two texts are the programme title and the channel name.
        assertEquals(listOf(programme.title, "Prvi program"), AppHost.texts(list).take(2))
        // The list sets the alarm for it.
        assertEquals(1, alarms().scheduledAlarms.size)

        list.getChildAt(0).performClick()
        assertTrue(AppHost.awaitDestination(activity, "programDetailsFragment"))
        val details = AppHost.currentFragment(activity) as ProgramDetailsFragment
        assertEquals(programme.epgAttributes!!.id, details.epgProgramme!!.epgAttributes!!.id)
        val bell = activity.findViewById<View>(R.id.myContentButton)
        assertTrue(bell.isSelected)
        // Opened with no share URL, the share takes the channel's page.
        val share = activity.findViewById<View>(R.id.shareButton)
        assertTrue(AppHost.settle { details.currentChannelData != null })
        share.performClick()
        // generateSequence drains every recorded activity start and keeps the last, so earlier
        // starts cannot hide the share chooser.
        val shared = generateSequence { shadowOf(activity.application).nextStartedActivity }.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://svod.example/tv/101?program_id=${programme.epgAttributes!!.id}", shared.getStringExtra(Intent.EXTRA_TEXT))
        activity.onBackPressed()
        assertTrue(AppHost.awaitDestination(activity, "reminderFragment"))
        // Opened by its EPG id (as a catalogue row does), the programme shows with its reminder.
        activity.findNavController(R.id.fragment).navigate(HomeNavGraphDirections.toProgramDetails(null, null).setEpgId(programme.epgAttributes!!.id))
        assertTrue(AppHost.settle { activity.findViewById<TextView>(R.id.eventTitle)?.text == programme.title })
        assertTrue(activity.findViewById<View>(R.id.myContentButton).isSelected)
        activity.onBackPressed()
        assertTrue(AppHost.awaitDestination(activity, "reminderFragment"))

        val shown = activity.findViewById<RecyclerView>(R.id.reminderList)
        assertTrue(AppHost.settle { shown.childCount == 1 })
        shown.getChildAt(0).findViewById<View>(R.id.deleteButton).performClick()
        // Deleting removes the row and also cancels the scheduled alarm.
        assertTrue(AppHost.settle { shown.childCount == 0 })
        assertFalse(LiveSteps.serverReminders().contains("programe_id"))
        assertTrue(alarms().scheduledAlarms.isEmpty())
    }

    @Test
    fun aReminderAlarmSetAtStartUpShowsTheReminderInTheAppWhoseWatchOpensTheChannel() {
        val first = AppHost.loggedIn()
        val programme = remindOfNextProgramme()
        // The first activity is torn down, so the alarm checked below is the one scheduled by the
        // next start.
        first.pause().stop().destroy()
        val activity = AppHost.launch().get()
        assertTrue(AppHost.awaitDestination(activity, "vodFragment"))
        val alarm = alarms().scheduledAlarms.single()
        // The trigger should be five minutes before the start. secondsSince is negative for a
        // future start, so multiplying by -1000 gives the milliseconds until it, and 300,000 more
        // are taken off. For example, a start 7,200 s away gives 6,900,000 ms, checked to within
        // one second.
        assertEquals(LiveSteps.secondsSince(programme.epgAttributes!!.start!!) * -1000 - 300_000, alarm.triggerAtTime - System.currentTimeMillis().toDouble(), 1_000.0)

        // Sending the PendingIntent directly fires the alarm at once.
        alarm.operation!!.send()
        AppHost.settle(500)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Podsetnik", dialog.findViewById<TextView>(R.id.notificationTitle).text.toString())
        // The message is padded with line breaks and names the programme, its channel and the
        // five-minute lead.
        assertEquals("\n${programme.title} | Prvi program \n\nPočinje za 5 minuta", dialog.findViewById<TextView>(R.id.notificationMessage).text.toString())
        val watch = dialog.findViewById<TextView>(R.id.positiveButton)
        assertEquals("Gledaj", watch.text.toString())
        watch.performClick()
        assertTrue(AppHost.awaitDestination(activity, "liveTvFragment"))
        assertTrue(AppHost.settle { LiveSteps.playing(LiveSteps.liveTv(activity)) == LiveSteps.live("101") })
        // Watching uses up the reminder, so the server no longer lists that title.
        assertFalse(LiveSteps.serverReminders().contains(programme.title!!))
    }
}
