/*
 * Holds a channel's optional "list" resource data, which is null when not set.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class ChannelResources(
    @Json(name = "list")
    val list: ResourceData? = null
)
