/*
 * Pairs a nullable id with a URL, both read from JSON keys of the same name.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class EpgDailyItem(
    @Json(name = "id") val id : String?,
    @Json(name = "url") val url: String?
)
