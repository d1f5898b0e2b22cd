/*
 * Moshi-mapped JSON model of optional width and height integers.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class IconImportSize(
    @Json(name = "width") val width: Int?,
    @Json(name = "height") val height: Int?
)
