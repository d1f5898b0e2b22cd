/*
 * Moshi-mapped video metadata; every field is nullable, so missing JSON keys parse as null, and
 * dates stay raw strings.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class VideoProperties(
    @Json(name = "show_type")
    val showType: String?,
    @Json(name = "year")
    val year: String?,
    @Json(name = "broadcast_date")
    val broadcastDate: String?,
    @Json(name = "display_run_time")
    val displayRunTime: String?,
    @Json(name = "genres")
    val genres: List<GenreEntity>?,
)
