/*
 * Moshi wrapper whose optional "resources" field holds ReminderResources, null when missing.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class ReminderModule(
    @Json(name = "resources") val resources: ReminderResources? = null
)
