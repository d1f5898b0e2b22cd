/*
 * Moshi model reading a single nullable "rating" string from JSON.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class ParentalControl(
        @Json(name = "rating")
        val rating: String?
)
