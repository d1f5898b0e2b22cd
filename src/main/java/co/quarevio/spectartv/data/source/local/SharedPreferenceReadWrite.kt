/*
 * Joins prefs access with Kotlin's read/write property delegate contract.
 */
package co.quarevio.spectartv.data.source.local

import kotlin.properties.ReadWriteProperty

abstract class SharedPreferenceReadWrite<R, T> : RTSSharePreference(), ReadWriteProperty<R, T>
