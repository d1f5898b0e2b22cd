/*
 * Describes the device and app build as a Moshi-mapped request body, with property names mapped to
 * snake_case JSON keys.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

/**
 * Only appPublicationId must be supplied; os defaults to "Android" and every other field is
 * nullable, e.g. deviceUDID maps to the key uuid.
 */
data class ConfigRequest(
    @Json(name = "application_publication_id")
    val appPublicationId: String,
    @Json(name = "uuid")
    val deviceUDID: String? = null,
    @Json(name = "os")
    val os: String = "Android",
    @Json(name = "os_version")
    val osVersion: String? = null,
    @Json(name = "application_version")
    val applicationVersion: String? = null,
    @Json(name = "screen_height")
    val screenHeight: Int? = null,
    @Json(name = "screen_width")
    val screenWidth: Int? = null,
    @Json(name = "device_model_string_id")
    val deviceModelStringId: String? = null,
    @Json(name = "push_notification_token")
    val pushNotificationToken: String? = null
)
