/*
 * Property delegate for a Boolean kept under ADULT_PARENT_CONTROL_ENABLED, stored as a plain
 * boolean rather than JSON.
 */
package co.quarevio.spectartv.data.source.local

import kotlin.reflect.KProperty

class AdultParentControlEnabledPreference : SharedPreferenceReadWrite<Any, Boolean>() {
    // A missing entry reads as false.
    override fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
        return prefs.getBoolean(ADULT_PARENT_CONTROL_ENABLED, false)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
        // apply returns before the disk write ends.
        prefs.edit().putBoolean(ADULT_PARENT_CONTROL_ENABLED, value).apply()
    }
}
