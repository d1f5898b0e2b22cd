/*
 * Property delegate for a nullable string under USER_DATA_ON_BOARD, serialized with Gson on write
 * and parsed on read.
 */
package co.quarevio.spectartv.data.source.local

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.reflect.KProperty

class UserDataOnBoardingPreference : SharedPreferenceReadWrite<Any, String?>() {
    override fun getValue(thisRef: Any, property: KProperty<*>): String? {
        // No entry yields the text null, which parses to null.
        val id = prefs.getString(USER_DATA_ON_BOARD, "null")
        val type = object : TypeToken<String?>() {}.type
        return Gson().fromJson<String>(id, type)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
        prefs.edit().putString(USER_DATA_ON_BOARD, Gson().toJson(value)).apply()
    }
}
