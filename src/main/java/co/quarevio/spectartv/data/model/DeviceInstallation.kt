/*
 * Describes one app installation on a device, with its nested device model, as decoded from JSON.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

/**
 * Keys are matched exactly, so the payload must spell applicationVersion and DeviceModel in this
 * case.
 */
data class DeviceInstallation(
    @Json(name = "id") val id: String?,
    @Json(name = "uuid") val uuid: String?,
    @Json(name = "installation_date")  val installationDate: String?,
    @Json(name = "os") val os: String?,
    @Json(name = "os_version") val osVersion: String?,
    @Json(name = "applicationVersion") val application_version: String?,
    @Json(name = "DeviceModel") val deviceModel: DeviceModel?
)
