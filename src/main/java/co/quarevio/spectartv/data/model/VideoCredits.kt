/*
 * Credit names as nullable string lists; a missing JSON key leaves that list null.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class VideoCredits(
    @Json(name = "actors")
    val actors: List<String>?,
    @Json(name = "directors")
    val directors: List<String>?,
    @Json(name = "producers")
    val producers: List<String>?,
)
