/*
 * Wraps the user content resources found under the JSON key resources.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class UserContentModule(
    @Json(name = "resources") val resources: UserContentResources? = null
)
