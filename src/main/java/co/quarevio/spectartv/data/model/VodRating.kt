/*
 * Moshi model for a rating payload whose optional resources hold the create and list entries.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class VodRating(
    @Json(name = "resources") val resources: VodRatingResources? = null
)
