/*
 * Carries an error message and numeric status, either of which may be null.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class RequestError(
    @Json(name = "message")
    val message: String?,
    @Json(name = "status")
    val status: Int?,
)
