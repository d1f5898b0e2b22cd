/*
 * Moshi rating reply; message and grade default to empty strings and rated contents to null when
 * missing.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class Rating(
    @Json(name = "message") val message: String = "",
    @Json(name = "grade") val grade: String = "",
    @Json(name = "rated_contents") val ratedContents: List<RatedContent>? = null
)
