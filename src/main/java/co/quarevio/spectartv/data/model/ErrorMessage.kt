/*
 * Moshi-mapped JSON model carrying one optional message string.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class ErrorMessage(
    @Json(name = "message") val message: String?
)
