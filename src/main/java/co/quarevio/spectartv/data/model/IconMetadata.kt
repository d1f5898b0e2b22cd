/*
 * Maps the JSON keys name and importSize; neither may be null.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class IconMetadata(
    @Json(name = "name") val name: String,
    @Json(name = "importSize") val importSize: IconImportSize,
)
