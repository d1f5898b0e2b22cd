/*
 * Moshi model of a unit with id, resname, one source and a list of targets, every field nullable.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class TransUnit(
    @Json(name = "id") val id: String?,
    @Json(name = "resname") val resName: String?,
    @Json(name = "source") val source: TransSource?,
    @Json(name = "target") val target: List<TransSource>?
)
