/*
 * Wraps one nullable string that Moshi reads from the JSON key value.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json
import java.io.Serializable

data class EpgCatchup(
    @Json(name = "value") val value : String?
): Serializable
