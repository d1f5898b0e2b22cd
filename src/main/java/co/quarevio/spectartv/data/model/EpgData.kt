/*
 * Moshi maps the JSON programme array here, and it is null when the key is absent.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class EpgData(
    @Json(name="programme") val programmeList : List<EpgProgramme>?
)
