/*
 * Holds the list of Language items read from the JSON key language.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class UserLanguages(
    @Json(name = "language") val language: List<Language>?
)
