/*
 * Moshi request body for creating a reminder from a programme, channel and reminder type, each
 * nullable.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class ReminderRequest(
    @Json(name = "programe_id") val programeId: String?,
    @Json(name = "channel_id") val channelId: String?,
    @Json(name = "reminder_type") val reminderType: String?
)
