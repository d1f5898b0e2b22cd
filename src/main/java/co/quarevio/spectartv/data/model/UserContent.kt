/*
 * Moshi-mapped user content entry; offset and max_offset stay strings, and max_offset may be
 * omitted when built in code.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class UserContent(
    @Json(name = "id") val id: String?,
    @Json(name = "video_id") val videoId: String?,
    @Json(name = "epg_program_id") val epgProgramId: String?,
    @Json(name = "offset") val offset: String?,
    @Json(name = "max_offset") val maxOffset: String? = null
)
