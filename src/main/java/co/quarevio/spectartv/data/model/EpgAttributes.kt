/*
 * Moshi reads the channel, id, start and stop keys into nullable strings, and any absent key stays
 * null.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json
import java.io.Serializable

data class EpgAttributes(
    @Json(name="channel") val channel: String?,
    @Json(name="id") val id: String?,
    @Json(name="start") val start: String?,
    @Json(name="stop") val stop: String?
) : Serializable
