/*
 * Moshi model wrapping the application_installations array; the list itself may be null.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class AppInstallation(
    @Json(name = "application_installations") val applicationInstallations: List<DeviceInstallation>?
)
