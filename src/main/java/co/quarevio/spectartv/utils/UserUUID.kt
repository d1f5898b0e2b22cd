/*
 * Hands out one random UUID string per user, generated on first request and kept in the
 * UserUUIDPreference delegate.
 */
package co.quarevio.spectartv.utils

import co.quarevio.spectartv.data.source.local.UserUUIDPreference
import java.util.UUID

class UserUUID {
    private var uniqueID: String? by UserUUIDPreference()

    /**
     * Locking this instance stops two first calls from each generating a different ID.
     */
    @Synchronized
    fun id(): String? {
        if (uniqueID == null) {
            uniqueID = UUID.randomUUID().toString()
        }

        return uniqueID
    }
}
