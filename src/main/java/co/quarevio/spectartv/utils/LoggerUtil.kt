/*
 * Sends remote log entries and watch-activity events through UserRepository, filtered by the
 * user's configured log level. log passes a level and text straight to the repository.
 * logWatchActivity builds a LoggerRequest whose content fields are set from the video, programme,
 * channel and catchup arguments. Both methods read the user config on every call, so a changed
 * level or toggle applies to the next call. Both launch the send in a new coroutine and return
 * without waiting for it.
 */
package co.quarevio.spectartv.utils

import android.util.Log
import co.quarevio.spectartv.data.model.DateTime
import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.data.model.LoggerRequest
import co.quarevio.spectartv.data.model.VideoData
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.getCurrentTimeForFormat
import co.quarevio.spectartv.extensions.getCurrentTimezone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

class LoggerUtil : KoinComponent {
    /**
     * Levels rise with severity and are compared against the configured threshold: an entry is
     * sent only when its level is at least that threshold.
     */
    object LOG {
        val TRACE = 1
        val DEBUG = 2
        val INFO = 3
        val WARNING = 4
        val ERROR = 5
        val FATAL = 6
        val SILENT = 7
    }

    /**
     * Action names suited to logType, which logWatchActivity copies into the request's message.
     */
    object WatchedLogs {
        val WATCHING = "WATCHING"
        val PLAY = "PLAY"
        val PAUSE = "PAUSE"
        val STOP = "STOP"
        val RESUME = "RESUME"
    }

    /**
     * Injected lazily through Koin; it supplies the user config, the identity fields and the
     * sending calls.
     */
    private val userRepository: UserRepository by inject()

    fun log(logLevel: Int, message: String) {
        // A missing configured level counts as 0, so every level passes. Example: with a
        // configured level of 3, log(2, …) is dropped and log(4, …) is sent if logUrl is set.
        if ((userRepository.getUserConfigData().logLevel?.toInt() ?: 0) <= logLevel
            && userRepository.getUserConfigData().logUrl != null
        ) {
            // A fresh scope on the main dispatcher, not tied to any lifecycle, so the caller never
            // waits for the request.
            CoroutineScope(Dispatchers.Main).launch {
                userRepository.logRequest(
                    logLevel,
                    message
                )
            }
        }
    }

    fun logWatchActivity(
        logType: String = "",
        video: VideoData? = null,
        program: EpgProgramme? = null,
        channel: EpgChannel? = null,
        delivery: String? = null,
        catchupDelay: String? = null,
        // Given in seconds, sent as milliseconds
        watchedInterval: Float? = null,
        isCatchup: Boolean? = null
    ) {
        // Written to logcat on every call, before the gating below.
        Log.d("LogWatchActivity", "LogType: $logType, isCatchup: $isCatchup, watchedInterval: $watchedInterval, programId: ${program?.epgAttributes?.id}")
        val isLiveLogEnabled =
            userRepository.getUserConfigData().watchingActivityLogEnable == "1" ?: false
        // Watch events are sent at INFO, so a configured level of 4 or higher suppresses them.
        // Unlike log, there is no logUrl check here.
        if ((userRepository.getUserConfigData().logLevel?.toInt() ?: 0) <= LOG.INFO
            && isLiveLogEnabled
        ) {
            val loggerRequest = LoggerRequest()
            loggerRequest.installation = "prd_rtssvod"
            loggerRequest.appPublicationId = "mobile_android_v2"
            loggerRequest.applicationInstallationId =
                userRepository.getUserConfigData().applicationId
            loggerRequest.logSource = "android"
            loggerRequest.logLevel = LoggerUtil.LOG.INFO
            loggerRequest.message = logType
            loggerRequest.targetIndex = "watching_activity_log"
            loggerRequest.uuid = userRepository.getUserUUID() ?: ""
            loggerRequest.userId = userRepository.getUserProfileData()?.id
            loggerRequest.subscriberId = userRepository.getUserProfileData()?.subscriberId
            loggerRequest.datetime = DateTime(
                "yyyy-MM-dd HH:mm:ss.SSSSSS".getCurrentTimeForFormat(),
                getCurrentTimezone()
            )

            // Converts seconds to whole milliseconds. Example: 1.5 becomes "1500" and 2.0004
            // becomes "2000". A null interval stays null.
            loggerRequest.intervalDuration = watchedInterval?.let { String.format("%.0f", it * 1000) }

            video?.let {
                loggerRequest.valueInt = it.id
                loggerRequest.valueStr = it.title
                loggerRequest.contentId = it.id
                loggerRequest.contentKind = "vod"
            }

            // When both video and program are given, this block overwrites valueInt, contentId and
            // contentKind. valueStr keeps the video title unless a channel is also passed.
            program?.let {
                loggerRequest.valueInt = it.epgAttributes?.id
                loggerRequest.epgId = it.epgAttributes?.id
                loggerRequest.contentId = it.epgAttributes?.id
                loggerRequest.epgTitle = it.title
                loggerRequest.contentKind = "live"
                channel?.let {
                    loggerRequest.valueStr = it.title
                }
            }
            delivery?.let {
                loggerRequest.deliveryMethod = it
            }

            catchupDelay?.let {
                loggerRequest.catchupTime = it
            }

            // Catchup overrides the kind set by either the video or the programme block.
            if (isCatchup == true) {
                loggerRequest.contentKind = "catchup"
            }

            CoroutineScope(Dispatchers.Main).launch {
                userRepository.logWatchActivityRequest(
                    loggerRequest
                )
            }
        }
    }
}
