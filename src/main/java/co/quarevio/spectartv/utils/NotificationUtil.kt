/*
 * Schedules and cancels reminder alarms, and presents a due reminder either as an in-app broadcast
 * or as a notification. Both alarm methods build their PendingIntent through reminderIntent.
 * reminderId keys the alarm, the notification and its tap intent alike. The Context comes from
 * Koin, which must be started before any call.
 */
package co.quarevio.spectartv.utils

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import co.quarevio.spectartv.data.model.Reminder
import co.quarevio.spectartv.extensions.DEFAULT_FORMAT
import co.quarevio.spectartv.extensions.getCalendar
import java.util.Calendar
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Reminders: an alarm fires AlarmReceiver REMINDER_LEAD_MINUTES before the programme starts, which
 * shows the reminder as an in-app dialog (the "rts.notification.action" broadcast MainActivity
 * listens to) or as a system notification.
 */
class NotificationUtil : KoinComponent {

    private val context: Context by inject()

    fun createReminder(reminder: Reminder) {
        // Returns without setting an alarm when the reminder has no start or getCalendar returns
        // null for it.
        val alarmTime = reminder.start?.getCalendar(DEFAULT_FORMAT) ?: return
        // The alarm goes off REMINDER_LEAD_MINUTES early: a start of 20:00 gives an alarm at
        // 19:55.
        alarmTime.add(Calendar.MINUTE, -REMINDER_LEAD_MINUTES)
        alarmManager().set(AlarmManager.RTC_WAKEUP, alarmTime.timeInMillis, reminderIntent(reminder))
    }

    fun cancelReminder(reminder: Reminder?) {
        reminder ?: return
        // AlarmManager matches the PendingIntent while ignoring its extras, so only the reminder's
        // id has to equal the one createReminder used.
        alarmManager().cancel(reminderIntent(reminder))
    }

    fun showDialog(title: String?, message: String?, channelId: String?, reminderId: Int, channelName: String?) {
        val intent = Intent("rts.notification.action")
        intent.setPackage(context.packageName)
        intent.putExtra("notificationTitle", title)
        intent.putExtra("notificationMessage", message)
        intent.putExtra("channelIdForReminder", channelId)
        intent.putExtra("reminderId", reminderId)
        intent.putExtra("channelName", channelName)
        context.sendBroadcast(intent)
    }

    /**
     * A tap opens the app, whose start screen reads channelId and goes to that channel.
     */
    fun showNotification(title: String?, message: String?, channelId: String?, reminderId: Int, channelName: String?) {
        // This is null when the package has no launch activity, and the notification then has no
        // tap action.
        val openIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.putExtra("channelId", channelId)
        val pendingIntent = openIntent?.let {
            // Using the reminder id as the request code keeps one tap intent per reminder, and
            // FLAG_UPDATE_CURRENT puts the new channelId into an existing one.
            PendingIntent.getActivity(context, reminderId, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26, and creating the same channel id again keeps the
        // existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(REMINDER_CHANNEL, REMINDER_CHANNEL, NotificationManager.IMPORTANCE_HIGH)
            )
        }
        // The text falls back to the channel name when message is null, and the priority counts
        // only below API 26.
        val notification = NotificationCompat.Builder(context, REMINDER_CHANNEL)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(title)
            .setContentText(message ?: channelName)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .build()
        // A later notification with the same reminder id replaces the earlier one.
        notificationManager.notify(reminderId, notification)
    }

    private fun alarmManager() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * The same reminder always gives an equal PendingIntent (request code = reminder id), so
     * cancelReminder finds the alarm createReminder set.
     */
    private fun reminderIntent(reminder: Reminder): PendingIntent {
        val intent = Intent(context, AlarmReceiver::class.java)
        intent.putExtra("notificationTitle", reminder.title)
        intent.putExtra("notificationMessage", reminder.description)
        intent.putExtra("channelId", reminder.channelId)
        intent.putExtra("channelName", reminder.channelName)
        intent.putExtra("reminderId", reminderId(reminder))
        return PendingIntent.getBroadcast(
            context, reminderId(reminder), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * A missing or non-numeric id gives 0: "42" gives 42 and "abc" gives 0.
     */
    private fun reminderId(reminder: Reminder) = reminder.id?.toIntOrNull() ?: 0

    companion object {
        // MainActivity's reminder text shows this lead time too.
        const val REMINDER_LEAD_MINUTES = 5
        /**
         * This serves as both the channel id and its visible name.
         */
        const val REMINDER_CHANNEL = "reminders"
    }
}
