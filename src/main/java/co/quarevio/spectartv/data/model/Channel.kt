/*
 * Holds a channel's optional "resources" object, which is null by default.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class Channel(
    @Json(name = "resources")
    val resources: ChannelResources? = null
)
