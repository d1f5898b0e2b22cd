/*
 * Holds a stream's DRM flags and its Widevine license URL as decoded from JSON.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

/**
 * Every flag is a nullable Boolean, so an absent key reads as null rather than false.
 */
data class Drm(
    @Json(name = "protected") val `protected`: Boolean?,
    @Json(name = "cenc_protection") val cencProtection: Boolean?,
    @Json(name = "widevine_protection") val widevineProtection: Boolean?,
    @Json(name = "widevine_la_url") val widevineUrl: String?
)
