/*
 * Maps the JSON key package, a Kotlin keyword, onto userPackage, a list of UserPackage entries.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class UserPackages(
    @Json(name = "package") val userPackage: List<UserPackage>?
)
