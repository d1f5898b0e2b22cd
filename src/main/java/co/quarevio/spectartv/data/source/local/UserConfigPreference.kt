/*
 * Delegate for UserConfigData that is non-null, unlike the other delegates, and saves it as JSON
 * under USER_CONFIG.
 */
package co.quarevio.spectartv.data.source.local

import co.quarevio.spectartv.data.model.UserConfigData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.reflect.KProperty

class UserConfigPreference : SharedPreferenceReadWrite<Any, UserConfigData>() {
    override fun getValue(thisRef: Any, property: KProperty<*>): UserConfigData {
        // With no entry stored, the text "{}" parses into a UserConfigData whose fields are all
        // left unset, rather than into null.
        val id = prefs.getString(USER_CONFIG, "{}")
        val type = object : TypeToken<UserConfigData>() {}.type
        return Gson().fromJson<UserConfigData>(id, type)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: UserConfigData) {
        prefs.edit().putString(USER_CONFIG, Gson().toJson(value)).apply()
    }
}
