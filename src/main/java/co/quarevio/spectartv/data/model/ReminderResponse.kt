/*
 * Extends BaseResponse with one nullable reminder read from the "reminder" key.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class ReminderResponse(
    @Json(name = "reminder")
    val reminder: Reminder?
) : BaseResponse()
