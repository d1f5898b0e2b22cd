/*
 * Moshi model that stores the JSON "name" key as id, next to a list of strings.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class Alternatives(
    @Json(name="name") val id: String?,
    @Json(name="list") val list: List<String>
)
