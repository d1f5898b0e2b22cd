/*
 * Moshi model for one icon entry, read from its numeric id.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class Icons(
        @Json(name = "id") val id: Int
)
