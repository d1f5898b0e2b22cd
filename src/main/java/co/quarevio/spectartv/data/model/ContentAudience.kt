/*
 * Wraps a nullable, mutable adult string mapped from JSON by Moshi.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class ContentAudience(
    @Json(name = "adult")
    var adult: String?
)
