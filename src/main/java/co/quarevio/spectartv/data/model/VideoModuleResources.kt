/*
 * Moshi-parsed holder mapping the JSON get_streaming_url key to ResourceData.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class VideoModuleResources(
    @Json(name = "get_streaming_url")
    val getStreamingUrl: ResourceData? = null
)
