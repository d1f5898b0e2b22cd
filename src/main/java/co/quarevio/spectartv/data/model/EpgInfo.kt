/*
 * Reads the same programme key as EpgData, but as one object, not a list.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class EpgInfo(
    @Json(name="programme") val programme : EpgProgramme?
)
