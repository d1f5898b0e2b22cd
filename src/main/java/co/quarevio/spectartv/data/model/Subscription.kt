/*
 * Moshi maps the JSON key "@attributes" into a nullable SubscriptionAttr.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class Subscription(
    @Json(name = "@attributes") val subscriptionAttribute: SubscriptionAttr?
)
