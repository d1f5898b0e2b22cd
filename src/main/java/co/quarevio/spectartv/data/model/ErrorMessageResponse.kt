/*
 * Reads an error body whose "error" key holds an ErrorMessage.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class ErrorMessageResponse(
    @Json(name = "error") val error: ErrorMessage?
)
