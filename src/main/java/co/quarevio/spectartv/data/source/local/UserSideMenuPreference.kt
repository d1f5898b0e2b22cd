/*
 * Persists the side menu entries as a JSON array under USER_SIDED_MENU. The read returns null when
 * nothing has been saved.
 */
package co.quarevio.spectartv.data.source.local

import co.quarevio.spectartv.data.model.UserSideMenu
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.reflect.KProperty

class UserSideMenuPreference : SharedPreferenceReadWrite<Any, List<UserSideMenu>?>() {
    override fun getValue(thisRef: Any, property: KProperty<*>): List<UserSideMenu>? {
        val id = prefs.getString(USER_SIDED_MENU, "null")
        // The MutableList TypeToken gives Gson the element type, so items come back as
        // UserSideMenu and not as maps.
        val type = object : TypeToken<MutableList<UserSideMenu>?>() {}.type
        return Gson().fromJson<MutableList<UserSideMenu>>(id, type)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: List<UserSideMenu>?) {
        prefs.edit().putString(USER_SIDED_MENU, Gson().toJson(value)).apply()
    }
}
