/*
 * Property delegate keeping a nullable string under TEMP_PARENT_LOCK_RATING as Gson JSON in shared
 * preferences.
 */
package co.quarevio.spectartv.data.source.local

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.reflect.KProperty

class TempParentLockRatingPreference : SharedPreferenceReadWrite<Any, String?>() {
    override fun getValue(thisRef: Any, property: KProperty<*>): String? {
        // With no entry the default text null is parsed, giving a null result.
        val id = prefs.getString(TEMP_PARENT_LOCK_RATING, "null")
        val type = object : TypeToken<String?>() {}.type
        return Gson().fromJson<String>(id, type)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
        prefs.edit().putString(TEMP_PARENT_LOCK_RATING, Gson().toJson(value)).apply()
    }
}
