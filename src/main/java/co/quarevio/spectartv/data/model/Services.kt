/*
 * Maps two nullable strings from snake_case keys; only pushNotifications is reassignable.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class Services(
    @Json(name = "parental_control")
    val parentalControl: String?,
    @Json(name = "push_notifications")
    var pushNotifications: String?
)
