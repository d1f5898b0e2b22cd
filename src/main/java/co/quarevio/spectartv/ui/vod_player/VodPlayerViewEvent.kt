/*
 * Events the VOD player view reacts to: video data that may be null, a list of TV show data, or a
 * rating result with an optional grade.
 */
package co.quarevio.spectartv.ui.vod_player

import co.quarevio.spectartv.data.model.TvShowData
import co.quarevio.spectartv.data.model.VideoData

sealed class VodPlayerViewEvent {

    data class VideoDataLoaded(val videoData: VideoData?) : VodPlayerViewEvent()
    data class TvShowDataLoaded(val list: List<TvShowData>): VodPlayerViewEvent()
    data class VideoRated(val grade: String?): VodPlayerViewEvent()
}
