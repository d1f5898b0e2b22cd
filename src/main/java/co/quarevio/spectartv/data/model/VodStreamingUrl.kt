/*
 * Moshi maps the JSON key url onto this class; a missing key leaves url null.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class VodStreamingUrl(
    @Json(name = "url") val url: String? = null,
)
