/*
 * Wraps one optional ResourceData read from the JSON key vsc.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class Variables(
    @Json(name = "vsc")
    val vsc: ResourceData? = null,
)
