/*
 * Property delegate storing a nullable string under APP_CAPTION as Gson JSON text in shared
 * preferences.
 */
package co.quarevio.spectartv.data.source.local

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.reflect.KProperty

class AppCaptionPreference : SharedPreferenceReadWrite<Any, String?>() {
    override fun getValue(thisRef: Any, property: KProperty<*>): String? {
        // Without a stored entry the default text null decodes to a null value.
        val id = prefs.getString(APP_CAPTION, "null")
        val type = object : TypeToken<String?>() {}.type
        return Gson().fromJson<String>(id, type)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
        prefs.edit().putString(APP_CAPTION, Gson().toJson(value)).apply()
    }
}
