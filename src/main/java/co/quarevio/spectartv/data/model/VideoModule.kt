/*
 * Moshi-parsed wrapper whose only field maps the JSON resources key.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class VideoModule(
    @Json(name = "resources")
    val resources: VideoModuleResources? = null
)
