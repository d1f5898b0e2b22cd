/*
 * Moshi maps a video's title and summary text from snake_case JSON keys; every field may be null.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class VideoTitle(
    @Json(name = "title_long")
    val titleLong: String?,
    @Json(name = "summary_short")
    val summaryShort: String?,
    @Json(name = "summary_long")
    val summaryLong: String?,
    @Json(name = "original_title")
    val originalTitle: String?
)
