/*
 * Delegate that holds the programmes for EPG_PROGRAM_TODAY as a JSON array. Reads and writes go
 * through the shared prefs.
 */
package co.quarevio.spectartv.data.source.local

import co.quarevio.spectartv.data.model.EpgProgramme
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.reflect.KProperty

class EpgProgramTodayPreference : SharedPreferenceReadWrite<Any, List<EpgProgramme>?>() {
    override fun getValue(thisRef: Any, property: KProperty<*>): List<EpgProgramme>? {
        val id = prefs.getString(EPG_PROGRAM_TODAY, "null")
        val type = object : TypeToken<MutableList<EpgProgramme>?>() {}.type
        return Gson().fromJson<MutableList<EpgProgramme>>(id, type)
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read that follows still sees the new list.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: List<EpgProgramme>?) {
        prefs.edit().putString(EPG_PROGRAM_TODAY, Gson().toJson(value)).apply()
    }
}
