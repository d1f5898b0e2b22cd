/*
 * Moshi-parsed category list, which is required, with an optional timestamp.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class VodCatalogStructure(
    @Json(name = "categories")
    var categories: List<VodCategory>,
    @Json(name = "timestamp")
    val timestamp: Long?
)
