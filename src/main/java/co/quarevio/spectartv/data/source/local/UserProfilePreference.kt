/*
 * Keeps the current UserProfile as JSON under USER_PROFILE. Setting null clears it in effect,
 * because the stored text "null" reads back as null.
 */
package co.quarevio.spectartv.data.source.local

import co.quarevio.spectartv.data.model.UserProfile
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.reflect.KProperty

class UserProfilePreference : SharedPreferenceReadWrite<Any, UserProfile?>() {
    override fun getValue(thisRef: Any, property: KProperty<*>): UserProfile? {
        val id = prefs.getString(USER_PROFILE, "null")
        val type = object : TypeToken<UserProfile?>() {}.type
        return Gson().fromJson<UserProfile>(id, type)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: UserProfile?) {
        prefs.edit().putString(USER_PROFILE, Gson().toJson(value)).apply()
    }
}
