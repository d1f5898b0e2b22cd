/*
 * Wraps the UserResources read from the JSON key resources, null by default.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class UserModule(
    @Json(name = "resources") val resources: UserResources? = null
)
