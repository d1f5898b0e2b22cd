/*
 * Property delegate that keeps the latest LocalizationResponse as JSON under APP_LOCALIZATION.
 */
package co.quarevio.spectartv.data.source.local

import co.quarevio.spectartv.data.model.LocalizationResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.reflect.KProperty

class AppLocalizationPreference : SharedPreferenceReadWrite<Any, LocalizationResponse?>() {
    override fun getValue(thisRef: Any, property: KProperty<*>): LocalizationResponse? {
        // A missing key falls back to the text "null", which Gson parses to null. Stored text that
        // is not valid JSON makes fromJson throw instead.
        val id = prefs.getString(APP_LOCALIZATION, "null")
        val type = object : TypeToken<LocalizationResponse?>() {}.type
        return Gson().fromJson<LocalizationResponse>(id, type)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: LocalizationResponse?) {
        prefs.edit().putString(APP_LOCALIZATION, Gson().toJson(value)).apply()
    }
}
