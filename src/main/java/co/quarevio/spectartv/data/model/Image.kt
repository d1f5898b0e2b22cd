/*
 * Moshi model for an image whose resources are null by default.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class Image(
        @Json(name = "resources") val resources: ImageResources? = null)
