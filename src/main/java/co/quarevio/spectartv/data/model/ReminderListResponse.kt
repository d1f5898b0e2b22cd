package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

/**
 * reminder has no default, so callers must handle both a null list and an empty list.
 */
data class ReminderListResponse(
    @Json(name = "reminder") var reminder: List<Reminder>?
)

/**
 * Rewrites a reminder list body into the shape ReminderListResponse reads. The server can send an
 * empty object for "description", which becomes an empty string, and a single "reminder" object,
 * which is wrapped into a one-element list. The wrap relies on the body ending in two closing
 * braces, so {"reminder":{"id":1}} becomes {"reminder":[{"id":1}]}.
 */
fun String.toReminderListJson(): String {
    val json = replace("\"description\":{}", "\"description\":\"\"")
    if (!json.contains("\"reminder\":{")) return json
    val wrapped = json.replace("\"reminder\":{", "\"reminder\":[{")
    return wrapped.substring(0, wrapped.length - 2) + "}]}"
}
