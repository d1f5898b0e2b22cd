package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

/**
 * Data class representing the login request payload.
 *
 * @property email The user's email or username.
 * @property password The user's password.
 */
data class LoginRequest(
    @Json(name = "username") val email: String,
    @Json(name = "password") val password: String
)
