/*
 * Moshi-mapped JSON payload with an optional type and an optional UserProfile.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

/**
 * rememberPassword falls back to false when no value is given.
 */
data class CloseResponse(
    @Json(name = "type")
    val type: String? = null,
    @Json(name = "loginResponse")
    val loginResponse: UserProfile? = null,
    @Json(name = "rememberPassword")
    val rememberPassword: Boolean = false
)
