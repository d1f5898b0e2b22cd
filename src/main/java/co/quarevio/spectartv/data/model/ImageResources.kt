/*
 * Moshi model holding an image's optional transform resource, null by default.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class ImageResources(
        @Json(name = "transform") val transform: ResourceData? = null
)
