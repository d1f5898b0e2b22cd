/*
 * Moshi model of IMDb JSON, where the rating arrives as a nullable string.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class ImdbData(
        @Json(name = "url") val url: String?,
        @Json(name = "rating") val rating: String?
)
