/*
 * Moshi model that wraps a required, non-null list of IconSets.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class WebkitIcon(
    @Json(name = "iconSets") val iconSets: List<IconSets>
)
