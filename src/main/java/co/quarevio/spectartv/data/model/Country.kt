/*
 * Moshi-mapped JSON model holding one optional name field.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class Country(
    @Json(name = "name") val name: String?
)
