/*
 * Maps three nullable strings, each read from the JSON key matching its property name.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class Selection(
    @Json(name = "name")
    val name: String?,
    @Json(name = "tempChar")
    val tempChar: String?,
    @Json(name = "unicode")
    val unicode: String?,
)
