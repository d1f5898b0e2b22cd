/*
 * Moshi model for a caption track with type, culture, format and file, all nullable. It is
 * Serializable, so instances can go through Java serialization.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json
import java.io.Serializable

data class Caption(
    @Json(name = "type") val type: String?,
    @Json(name = "culture") val culture: String?,
    @Json(name = "format") val format: String?,
    @Json(name = "file") val file: String?
) : Serializable
