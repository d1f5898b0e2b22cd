/*
 * One package entry from JSON: a numeric id, plus name and code strings.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class UserPackage(
    @Json(name = "id") val id: Int?,
    @Json(name = "name") val name: String?,
    @Json(name = "code") val code: String?
)
