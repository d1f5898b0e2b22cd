/*
 * Catchup settings for a channel. Only enabled is nullable; duration, its unit and url are
 * non-null strings.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class ChannelCatchup(
    @Json(name = "enabled") val enabled: Int?,
    @Json(name = "duration") val duration: String,
    @Json(name = "duration_unit") val durationUnit: String,
    @Json(name = "url") val url: String
)
