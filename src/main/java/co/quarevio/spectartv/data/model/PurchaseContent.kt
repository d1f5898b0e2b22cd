/*
 * Moshi model wrapping the "purchased_contents" array, null if absent; as a plain class, its
 * equality is by reference.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

class PurchaseContent(
    @Json(name = "purchased_contents")
    val purchasedContentList: List<PurchaseContentData>? = null,
)
