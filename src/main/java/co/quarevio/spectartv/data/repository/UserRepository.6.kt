package co.quarevio.spectartv.data.repository

import co.quarevio.spectartv.data.model.DateTime
import co.quarevio.spectartv.data.model.LoggerRequest
import co.quarevio.spectartv.data.model.UserContentRequest
import co.quarevio.spectartv.data.source.remote.ApiService
import co.quarevio.spectartv.extensions.currentTimezone
import co.quarevio.spectartv.extensions.getCurrentTimeForFormat

// Requests for EPG info, purchases, the watchlist, watch history and client logging.
class UserRepository(private val apiService: ApiService) : BaseRepository() {

    suspend fun fetchEpgInfo(epgId: String) =
        safeApiCall {
            apiService.fetchEpgInfo(getFetchEpgInfoUrl(epgId))
        }

    /**
     * Builds the same URL as fetchEpgInfo; only the ApiService method differs.
     */
    suspend fun reFetchEpgInfo(epgId: String) =
        safeApiCall {
            apiService.reFetchEpgInfo(getFetchEpgInfoUrl(epgId))
        }

    suspend fun fetchPurchaseList() =
        safeApiCall {
            apiService.fetchPurchaseList(getPurchaseListUrl())
        }

    /**
     * programId defaults to null, so a plain video entry carries no EPG program.
     */
    suspend fun addToWatchList(videoId: String, programId: String? = null) =
        safeApiCall(message = "Failed to set my content watchlist") {
            val url = getUserContentCreateUrl()
            val request = UserContentRequest(
                contentType = "watchlist",
                videoId = videoId,
                epgProgramId = programId
            )

            apiService.userContentCreate(url = url, request = request)
        }

    suspend fun removeFromWatchList(id: String) =
        safeApiCall(message = "Failed to delete User content") {
            apiService.userContentDelete(getUserContentDeleteUrl(id))
        }

    suspend fun userContentList() =
        safeApiCall {
            apiService.userContentList(getUserContentListUrl())
        }

    suspend fun fetchLastWatchedEpisode(tvShowId: String) =
        safeApiCall {
            apiService.lastWatchedContent(getLastWatchedEpisodeUrl(tvShowId))
        }

    suspend fun watchedContentRequest(
        videoId: String? = null,
        id: String? = null,
        currentOffset: String,
        maxOffset: String
    ) = safeApiCall {
        // Watch progress uses the same create URL as the watchlist; contentType "watched" tells
        // them apart, and id is sent as epgProgramId.
        val url = getUserContentCreateUrl()

        val request = UserContentRequest(
            contentType = "watched",
            videoId = videoId,
            epgProgramId = id,
            currentOffset = currentOffset,
            maxOffset = maxOffset,
        )

        apiService.watchedContentRequest(url, request)
    }

    /**
     * Sends a client log entry. appSessionId falls back to an empty string when userUUID is null,
     * while userId is sent as null when no profile is loaded.
     */
    suspend fun logRequest(level: Int, message: String) =
        safeApiCall {
            val logUrl = userConfigData.logUrl
            val request = LoggerRequest(
                service = "prd_rtssvod",
                type = "mobile_android_v2",
                applicationId = userConfigData.applicationId,
                osType = "android",
                logLevel = level,
                message = message,
                event = "client_log",
                appSessionId = userUUID ?: "",
                userId = userProfileData?.id,
                dateTime = DateTime(
                    date = getCurrentTimeForFormat("yyyy-MM-dd HH:mm:ss.SSSSSS"),
                    timeZone = currentTimezone
                )
            )
            apiService.logRequest(logUrl, request)
        }

    /**
     * Forwards the caller-built request unchanged to the same log URL as logRequest, adding no
     * session, user or time fields.
     */
    suspend fun logWatchActivityRequest(loggerRequest: LoggerRequest) =
        safeApiCall {
            val logUrl = userConfigData.logUrl
            apiService.logRequest(logUrl, loggerRequest)
        }
}
