/*
 * Holds optional ResourceData for the JSON keys profile and update.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class UserResources(
    @Json(name = "profile")
    val profile: ResourceData? = null,

    @Json(name = "update")
    val update: ResourceData? = null,
)
