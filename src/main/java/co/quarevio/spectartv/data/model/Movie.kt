/*
 * Moshi model for one playable item read from JSON; every field is nullable, so a response that
 * omits any key or sends null still parses.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class Movie(
        @Json(name = "id")
        val id: String?,
        @Json(name = "url")
        val url: String?,
        @Json(name = "drm")
        val drm: Drm?,
        @Json(name = "duration")
        val duration: String?,
        @Json(name = "closed_captions")
        val captionList: List<Caption>?
)
