/*
 * Checks reminder alarms through Robolectric's AlarmManager, PendingIntent and NotificationManager
 * shadows. The first test has LiveTvViewModel refresh reminders after reminderCreate for the next
 * programme on channel 102. It expects the stored list and the scheduled alarm to hold only that
 * reminder. The second test fires a reminder's alarm intent into AlarmReceiver twice. With the app
 * in front this gives a broadcast, and behind a launcher it gives a notification. The test then
 * cancels the alarm.
 */
package co.quarevio.spectartv.utils

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ComponentName
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.data.model.Reminder
import co.quarevio.spectartv.extensions.isReminderInFuture
import co.quarevio.spectartv.ui.live.LiveSteps
import co.quarevio.spectartv.ui.live.LiveTvViewModel
import co.quarevio.spectartv.ui.live.MiddayTest
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ReminderAlarmRulesTest : MiddayTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

    /**
     * Formats now plus the offset as yyyy-MM-dd HH:mm:ss in the default time zone, the form
     * reminder starts take in these tests.
     */
    private fun at(millisFromNow: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis() + millisFromNow))

    @Test
    fun onlyRemindersStillAheadGetAlarmsWhichReplaceTheOnesSetBefore() {
        assertTrue(at(60_000).isReminderInFuture())
        assertFalse(at(-60_000).isReminderInFuture())
        assertFalse(null.isReminderInFuture())

        AppHost.loggedIn()
        val repository = LiveSteps.repository()
        // A reminder two hours ahead on channel 101 gets an alarm and a place in the stored list
        // before the refresh, so the refresh must drop both.
        val stale = Reminder(id = "999", title = "Gone", start = at(7_200_000), channelId = "101")
        NotificationUtil().createReminder(stale)
        repository.setReminderNotificationList(listOf(stale))
        // check() fails with IllegalStateException rather than an assertion if the EPG never
        // arrives; the programme picked starts after LiveSteps.epgTime().
        check(AppHost.settle { repository.getEpgProgramToday() != null })
        val next = repository.getEpgProgramToday()!!.first { it.epgAttributes!!.channel == "102" && it.epgAttributes!!.start!! > LiveSteps.epgTime() }
        runBlocking { repository.reminderCreate(next.epgAttributes!!.id!!, "102") }

        LiveTvViewModel(repository).fetchAndUpdateReminderNotification()
        assertTrue(AppHost.settle { repository.getReminderNotificationList()!!.map { it.programeId } == listOf(next.epgAttributes!!.id) })
        // single() fails on zero or several alarms, so the stale reminder's alarm must have been
        // replaced.
        val alarm = alarms.scheduledAlarms.single()
        assertEquals("102", shadowOf(alarm.operation).savedIntent.getStringExtra("channelId"))
    }

    @Test
    fun anAlarmCarriesItsReminderToTheInAppDialogOrTheNotification() {
        val reminder = Reminder(id = "42", title = "Kviz znanja", start = at(3_600_000), channelId = "101",
            channelName = "Prvi program", description = "Takmičari odgovaraju na pitanja.")
        NotificationUtil().createReminder(reminder)
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        // The trigger is 300_000 ms, five minutes, before the start: a start 3_600_000 ms ahead
        // gives an alarm 55 minutes from now.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(reminder.start!!)!!.time - 300_000, alarm.triggerAtTime)
        val fired = shadowOf(alarm.operation).savedIntent

        // In the foreground: the broadcast MainActivity turns into the reminder dialog.
        AlarmReceiver().onReceive(app, fired)
        // Exactly one broadcast with this action must have gone out.
        val shown = shadowOf(app).broadcastIntents.single { it.action == "rts.notification.action" }
        assertEquals(listOf("Kviz znanja", "Takmičari odgovaraju na pitanja.", "101", "Prvi program"),
            listOf("notificationTitle", "notificationMessage", "channelIdForReminder", "channelName").map { shown.getStringExtra(it) })
        // The string id "42" arrives as an int extra; a missing extra would read the default 0.
        assertEquals(42, shown.getIntExtra("reminderId", 0))

        // In the background: a notification whose tap opens the app on the channel.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setTasks(listOf(
            ActivityManager.RunningTaskInfo().apply { topActivity = ComponentName("com.android.launcher", "Home") }))
        AlarmReceiver().onReceive(app, fired)
        // The notification is looked up under the reminder's id, 42.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(42)
        assertEquals("Kviz znanja", shadowOf(notification).contentTitle)
        assertEquals("101", shadowOf(notification.contentIntent).savedIntent.getStringExtra("channelId"))

        NotificationUtil().cancelReminder(reminder)
        // After cancelling, no alarm is left scheduled.
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
