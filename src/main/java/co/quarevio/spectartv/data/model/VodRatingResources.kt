/*
 * The create and list ResourceData of a rating, each defaulting to null.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class VodRatingResources(
    @Json(name = "create") val create: ResourceData? = null,
    @Json(name = "list") val list: ResourceData? = null
)
