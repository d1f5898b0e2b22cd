/*
 * Moshi model for a nullable string list under "value", also Java-Serializable.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json
import java.io.Serializable

data class ParentalControlValue(
    @Json(name = "value")
    val value: List<String>? = null,
) : Serializable
