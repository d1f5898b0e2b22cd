/*
 * Moshi model pairing text content with the language from the "xml:lang" key.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class TransSource(
    @Json(name = "content") val content: String?,
    @Json(name = "xml:lang") val lang: String?
)
