/*
 * Mutable holder for the VOD player's current video, its watch-list entry and the watched-video
 * list, each null until set.
 */
package co.quarevio.spectartv.ui.vod_player

import co.quarevio.spectartv.data.model.UserContent
import co.quarevio.spectartv.data.model.VideoData

data class VodPlayerViewState(
    var videoData: VideoData? = null,
    var watchListData: UserContent? = null,
    var watchedVideoList: List<UserContent>? = null
)
