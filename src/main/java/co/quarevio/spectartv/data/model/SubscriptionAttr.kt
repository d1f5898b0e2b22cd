/*
 * Moshi model holding a nullable name read from the JSON "name" key.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class SubscriptionAttr(
    @Json(name = "name") val name: String?
)
