/*
 * Pairs a nullable id with a nullable name for a channel group.
 */
package co.quarevio.spectartv.data.model

data class GroupChannel (
    val id: String?,
    val name: String?
)
