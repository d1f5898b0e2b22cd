/*
 * Saves a list of EpgDailyItem as one JSON array under EPG_DUMP and parses it back on each read,
 * returning null when nothing is stored.
 */
package co.quarevio.spectartv.data.source.local

import co.quarevio.spectartv.data.model.EpgDailyItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.reflect.KProperty

class EpgDumpPreference : SharedPreferenceReadWrite<Any, List<EpgDailyItem>?>() {
    override fun getValue(thisRef: Any, property: KProperty<*>): List<EpgDailyItem>? {
        val id = prefs.getString(EPG_DUMP, "null")
        // The anonymous TypeToken keeps the element type at runtime, so Gson builds EpgDailyItem
        // objects rather than generic maps.
        val type = object : TypeToken<MutableList<EpgDailyItem>?>() {}.type
        return Gson().fromJson<MutableList<EpgDailyItem>>(id, type)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: List<EpgDailyItem>?) {
        prefs.edit().putString(EPG_DUMP, Gson().toJson(value)).apply()
    }
}
