/*
 * String constants for playback states, each carrying a shared prefix so values stay distinct.
 */
package co.quarevio.spectartv.player

object PlaybackStatus {
    const val ERROR = "PlaybackStatus_ERROR"
    const val LOADING = "PlaybackStatus_LOADING"
    const val STOPPED = "PlaybackStatus_STOPPED"
    const val PAUSED = "PlaybackStatus_PAUSED"
    const val IDLE = "PlaybackStatus_IDLE"
    const val PLAYING = "PlaybackStatus_PLAYING"
}
