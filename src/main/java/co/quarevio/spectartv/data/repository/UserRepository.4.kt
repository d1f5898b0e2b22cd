package co.quarevio.spectartv.data.repository

import co.quarevio.spectartv.data.model.EpgDailyItem
import co.quarevio.spectartv.data.model.EpgData
import co.quarevio.spectartv.data.model.RateRequest
import co.quarevio.spectartv.data.model.Rating
import co.quarevio.spectartv.data.model.ReminderRequest
import co.quarevio.spectartv.data.model.ReminderResponse
import co.quarevio.spectartv.data.model.UserProfile
import co.quarevio.spectartv.data.model.VodCatalogData
import co.quarevio.spectartv.data.model.VodStreamingUrl
import co.quarevio.spectartv.data.source.remote.ApiResult
import co.quarevio.spectartv.data.source.remote.ApiService
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Remote calls for streaming URLs, VOD catalogue lookups, ratings, EPG data, reminders
 * and the user profile.
 */
class UserRepository(
    private val apiService: ApiService
) : BaseRepository() {

    /**
     * Calls without a message string fall back to safeApiCall's default.
     */
    suspend fun fetchVodStreamingUrl(videoId: String): ApiResult<Response<VodStreamingUrl>> {
        return safeApiCall { apiService.fetchVodStreamingUrl(getVodVideoStreamingUrl(videoId)) }
    }

    suspend fun videoDataByIdRequest(vodId: String): ApiResult<Response<VodCatalogData>> {
        return safeApiCall { apiService.vodCatalogSearch(getVideoDataByIdRequestUrl(vodId)) }
    }

    /**
     * This uses the same catalogue search as videoDataByIdRequest, with listingId added to the
     * URL.
     */
    suspend fun videoDataForTvShow(vodId: String, listingId: String): ApiResult<Response<VodCatalogData>> {
        return safeApiCall { apiService.vodCatalogSearch(getVideoDataForTvShowUrl(vodId, listingId)) }
    }

    suspend fun createRateRequest(grade: String, videoId: String): ApiResult<Response<Rating>> {
        return safeApiCall { 
            // RateRequest takes videoId before grade, the reverse of this method's parameter
            // order, so keep the arguments named by position with care when editing either
            // signature.
            val request = RateRequest(videoId, grade)
            apiService.createRateRequest(getCreateRateRequestUrl(), request) 
        }
    }

    suspend fun listRateRequest(): ApiResult<Response<Rating>> {
        return safeApiCall("Failed to fetch my ratings") { apiService.listRateRequest(getListRateRequestUrl()) }
    }

    suspend fun epgDailyDumpRequest(): ApiResult<Response<List<EpgDailyItem>>> {
        return safeApiCall("Failed to fetch EPG manifest") { apiService.epgDailyDumpRequest(getEpgDailyDumpUrl()) }
    }

    /**
     * The url is passed through unchanged, unlike the other calls, which build their URL here.
     */
    suspend fun epgProgrammeRequest(url: String): ApiResult<Response<EpgData>> {
        return safeApiCall("Failed to fetch epg for day") { apiService.epgProgrammeRequest(url) }
    }

    suspend fun reminderCreate(programmeId: String, channelId: String): ApiResult<Response<ReminderResponse>> {
        return safeApiCall("Failed to set reminder") {
            // Every reminder created here carries the fixed "reminder" literal as its third field.
            apiService.reminderCreate(getReminderCreateUrl(), ReminderRequest(
                programmeId,
                channelId,
                "reminder"
            ))
        }
    }

    suspend fun reminderDelete(reminderId: String): ApiResult<Response<ReminderResponse>> {
        return safeApiCall("Failed to remove reminder") { apiService.reminderDelete(getReminderDeleteUrl(reminderId)) }
    }

    /**
     * The raw ResponseBody is returned unparsed, so callers decode the reminder list themselves.
     */
    suspend fun reminderList(): ApiResult<Response<ResponseBody>> {
        return safeApiCall { apiService.reminderList(getReminderListUrl()) }
    }

    suspend fun fetchUserProfile(): ApiResult<Response<UserProfile>> =
        safeApiCall("Failed to fetch user profile") {
            apiService.userProfile(getUserProfileUrl())
        }
}
