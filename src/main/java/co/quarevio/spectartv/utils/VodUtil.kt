/*
 * Turns a watched position and a total length, both display-time strings, into a whole percentage
 * from 0 to 100.
 */
package co.quarevio.spectartv.utils

import co.quarevio.spectartv.extensions.getDurationFromDisplayTimeSeconds

object VodUtil {

    fun getProgressFromOffset(currentProgress: String?, videoDuration: String?): Int {
        val convertCurrentProgress = currentProgress?.getDurationFromDisplayTimeSeconds()
        val convertVideoDuration = videoDuration?.getDurationFromDisplayTimeSeconds()

        // Missing, unparseable or zero progress yields 0.
        if (convertCurrentProgress == null || convertCurrentProgress == 0) return 0
        return if (convertVideoDuration == null || convertVideoDuration == 0) {
            0
        } else {
            // Progress at or past the duration clamps to 100.
            if (convertCurrentProgress >= convertVideoDuration)
                100
            else ((convertCurrentProgress / (convertVideoDuration / 100f)).toInt())
        }
    }

}
