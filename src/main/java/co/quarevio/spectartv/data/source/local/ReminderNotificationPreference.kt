/*
 * Stores the reminder list as a JSON array under REMINDER_NOTIFICATION. Each write replaces the
 * whole list, so adding one reminder means writing back the full updated list.
 */
package co.quarevio.spectartv.data.source.local

import co.quarevio.spectartv.data.model.Reminder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.reflect.KProperty

class ReminderNotificationPreference : SharedPreferenceReadWrite<Any, List<Reminder>?>() {
    override fun getValue(thisRef: Any, property: KProperty<*>): List<Reminder>? {
        val id = prefs.getString(REMINDER_NOTIFICATION, "null")
        val type = object : TypeToken<MutableList<Reminder>?>() {}.type
        return Gson().fromJson<MutableList<Reminder>>(id, type)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: List<Reminder>?) {
        prefs.edit().putString(REMINDER_NOTIFICATION, Gson().toJson(value)).apply()
    }
}
