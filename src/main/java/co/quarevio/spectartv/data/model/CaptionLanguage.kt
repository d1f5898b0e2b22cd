/*
 * Moshi mapping of a caption language's code and name, both nullable.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class CaptionLanguage(
    @Json(name = "code") val code: String?,
    @Json(name = "name") val name: String?
)
