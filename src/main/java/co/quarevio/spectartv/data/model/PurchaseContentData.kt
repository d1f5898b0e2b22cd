/*
 * Moshi model holding one purchased item's id; as a plain class, it is compared by reference.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

class PurchaseContentData(
    @Json(name = "id")
    val id: String? = null,
)
