/*
 * Programme summary held in EpgChannel.currentlyPlayingEpg; it must be Serializable for its holder
 * to serialize.
 */
package co.quarevio.spectartv.data.model

import java.io.Serializable

data class EpgDetails(
    val id : String?,
    val title: String?,
    val start: String?,
    val stop: String?
): Serializable
