/*
 * Holds user profile settings as optional strings that Moshi maps to snake_case JSON keys; every
 * field defaults to null, and Moshi by default leaves null fields out when writing JSON.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class UserProfileRequest(
    @Json(name = "rating")
    val rating: String? = null,

    @Json(name = "pin_code")
    val pinCode: String? = null,

    @Json(name = "activation_password")
    val activationPassword: String? = null,

    @Json(name = "use_mobile_networks")
    val useMobileNetworks: String? = null,

    @Json(name = "application_language")
    val applicationLanguage: String? = null,

    @Json(name = "push_notifications")
    val pushNotifications: String? = null,

    @Json(name = "caption_language")
    val captionLanguage: String? = null,

    @Json(name = "audio_language")
    val audioLanguage: String? = null
)
