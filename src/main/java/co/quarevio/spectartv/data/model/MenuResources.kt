/*
 * Moshi model that maps the JSON key "list" to a nullable ResourceData, left null when the key is
 * absent.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class MenuResources(
    @Json(name = "list")
    val list: ResourceData? = null,
)
