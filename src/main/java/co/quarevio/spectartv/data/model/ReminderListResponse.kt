package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

/**
 * reminder has no default, so callers must handle both a null list and an empty list.
 */
data class ReminderListResponse(
    @Json(name = "reminder") var reminder: List<Reminder>?
)
