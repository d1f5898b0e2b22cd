/*
 * Turns an alarm broadcast into a reminder: it reads the title, message, channel and reminder id
 * from the intent extras, then shows an in-app dialog when the app is in the foreground or a
 * system notification otherwise.
 */
package co.quarevio.spectartv.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import co.quarevio.spectartv.extensions.isAppForeground

class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        intent?.apply {
            val title = getStringExtra("notificationTitle")
            val message = getStringExtra("notificationMessage")
            val channelId = getStringExtra("channelId")
            val channelName = getStringExtra("channelName")
            // A null intent does nothing; a missing reminderId becomes 0, and missing string
            // extras are passed on as null.
            val reminderId: Int = getIntExtra("reminderId", 0)
            if (context.isAppForeground()) {
                NotificationUtil().showDialog(title, message, channelId, reminderId, channelName)
            } else {
                NotificationUtil().showNotification(title, message, channelId, reminderId, channelName)
            }
        }
    }
}
