/*
 * Moshi model whose optional "list" field holds ResourceData, null when absent.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class PurchaseResources(
    @Json(name = "list") val list: ResourceData? = null
)
