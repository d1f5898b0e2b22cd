/*
 * Holds one channel's title, group, URLs, catch-up settings and currently playing programme.
 */
package co.quarevio.spectartv.data.model

import java.io.Serializable

/**
 * Only id has neither a null type nor a default; the var fields count in equals and hashCode, so
 * toggling isSelected changes equality.
 */
data class EpgChannel(
    val id: String,
    val title: String?,
    val channelGroup: String?,
    val channelGroupId: String?,
    val description: String?,
    val url: String?,
    val isProtected: Boolean = false,
    val drmUrl: String?,
    val channelCatchup: ChannelCatchup?,
    val shareUrl: String?,
    var isSelected: Boolean = false,
    var audioOnly: Boolean = false,
    var rating : String? = null,
    var isAdult : Boolean = false,
    var currentlyPlayingEpg : EpgDetails? = null
): Serializable
