/*
 * Moshi model of an icon set JSON, where only selection may be null.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class IconSets(
        @Json(name = "selection") val selection: List<Selection>?,
        @Json(name = "metadata") val metadata: IconMetadata,
        @Json(name = "icons") val icons: List<Icons>
)
