/*
 * Moshi model mapping the optional "resources" key to PurchaseResources, left null if absent.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class PurchaseModule(
    @Json(name = "resources")
    val resources: PurchaseResources? = null,
)
