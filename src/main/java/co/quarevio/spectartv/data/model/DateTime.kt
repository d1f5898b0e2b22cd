/*
 * Keeps a date and its timezone as raw strings, both defaulting to null.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class DateTime(
    @Json(name = "date") val date: String? = null,
    @Json(name = "timezone") val timezone: String? = null
)
