package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

/**
 * One endpoint of a config module: its URL template.
 */
data class ResourceData(
    @Json(name = "uri") val uri: String? = null
)
