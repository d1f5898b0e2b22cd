/*
 * The structure and search ResourceData for VOD, each defaulting to null.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class VodResources(
    @Json(name = "structure") val structure: ResourceData? = null,
    @Json(name = "search") val search: ResourceData? = null
)
