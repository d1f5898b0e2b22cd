/*
 * Stores an optional AppBranding as a Gson JSON string under APP_BRANDING and serves as a Kotlin
 * property delegate. Writing null saves the text "null", which reads back as null, as does a
 * missing key.
 */
package co.quarevio.spectartv.data.source.local

import co.quarevio.spectartv.data.model.AppBranding
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.reflect.KProperty

class AppBrandingPreference : SharedPreferenceReadWrite<Any, AppBranding?>() {
    override fun getValue(thisRef: Any, property: KProperty<*>): AppBranding? {
        val id = prefs.getString(APP_BRANDING, "null")
        val type = object : TypeToken<AppBranding?>() {}.type
        return Gson().fromJson<AppBranding>(id, type)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: AppBranding?) {
        prefs.edit().putString(APP_BRANDING, Gson().toJson(value)).apply()
    }
}
