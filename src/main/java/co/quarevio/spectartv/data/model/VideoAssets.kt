/*
 * Movie and preview lists; either is null when absent from JSON.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class VideoAssets(
    @Json(name = "movie")
    val movie: List<Movie>?,
    @Json(name = "preview")
    val preview: List<Movie>?
)
