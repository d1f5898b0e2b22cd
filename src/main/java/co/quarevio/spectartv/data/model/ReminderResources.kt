/*
 * Maps JSON with up to four reminder-operation entries, each nullable and null unless supplied.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class ReminderResources(
    @Json(name = "create")
    val create: ResourceData? = null,
    @Json(name = "delete")
    val delete: ResourceData? = null,
    @Json(name = "list")
    val list: ResourceData? = null,
    @Json(name = "update_notification_sent")
    val updateNotificationSent: ResourceData? = null
)
