/*
 * Wraps a programme's rating, read from the JSON key "value".
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json
import java.io.Serializable

data class EpgRating(
    @Json(name = "value") val value: String?,
) : Serializable
