/*
 * Holds a device model's id and name, both nullable strings.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class DeviceModel(
    @Json(name = "id") val id: String?,
    @Json(name = "name") val name: String?
)
