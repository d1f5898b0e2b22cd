/*
 * Moshi wrapper for "resources", left null when that key is absent.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class VodCatalog(
    @Json(name = "resources")
    val resources: VodResources? = null
)
