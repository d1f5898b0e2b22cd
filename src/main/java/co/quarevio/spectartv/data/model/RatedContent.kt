/*
 * Moshi model for one rated item's id, empty string when absent.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class RatedContent(
    @Json(name = "id") val id: String = ""
)
