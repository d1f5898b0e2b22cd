/*
 * Moshi model of a language entry with nullable code, icon and name fields.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class Language(
        @Json(name = "code") val code: String?,
        @Json(name = "icon") val icon: String?,
        @Json(name = "name") val name: String?
)
