/*
 * Maps the genre JSON keys id, name and url; each is nullable.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class GenreEntity(
    @Json(name = "id") val id: String?,
    @Json(name = "name") val name: String?,
    @Json(name = "url") val url: String?,
)
