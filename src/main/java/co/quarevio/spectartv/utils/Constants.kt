/*
 * Shared constants for the video player: service stop action, user agent, notification channel id,
 * cache setting and a navigation key.
 */
package co.quarevio.spectartv.utils

object Constants {

    object ACTION {
        const val VIDEO_SERVICE_STOP = "VIDEO_SERVICE_STOP"
    }
    const val EXO_PLAYER_USER_AGENT = "mobile_android_v2"
    const val PLAYER_CHANNEL_ID = "PLAYER_CHANNEL"
    const val EXO_PLAYER_VIDEO_CACHE_DURATION = 100_000
    const val PROGRAM_DETAILS_TO_BACK = "PROGRAM_DETAILS_TO_BACK"

}
