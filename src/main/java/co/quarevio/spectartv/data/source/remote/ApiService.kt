/*
 * Retrofit contract for the backend, with every call a suspend function returning Response<T> so
 * callers can check status codes themselves. Only the identify, login and logout calls use
 * relative paths built from the companion constants and resolved against the client's base URL.
 * Each of the other endpoints takes a complete URL through @Url, so the caller builds the query
 * path. Calls typed as ResponseBody hand back the raw body, and the others are converted into the
 * listed model classes by the client's converter.
 */
package co.quarevio.spectartv.data.source.remote

import co.quarevio.spectartv.data.model.AppInstallation
import co.quarevio.spectartv.data.model.ChannelData
import co.quarevio.spectartv.data.model.ConfigRequest
import co.quarevio.spectartv.data.model.EpgDailyItem
import co.quarevio.spectartv.data.model.EpgData
import co.quarevio.spectartv.data.model.EpgInfo
import co.quarevio.spectartv.data.model.LoggerRequest
import co.quarevio.spectartv.data.model.LoginRequest
import co.quarevio.spectartv.data.model.PurchaseContent
import co.quarevio.spectartv.data.model.RateRequest
import co.quarevio.spectartv.data.model.Rating
import co.quarevio.spectartv.data.model.ReminderRequest
import co.quarevio.spectartv.data.model.ReminderResponse
import co.quarevio.spectartv.data.model.UserContent
import co.quarevio.spectartv.data.model.UserContentRequest
import co.quarevio.spectartv.data.model.UserProfile
import co.quarevio.spectartv.data.model.UserProfileRequest
import co.quarevio.spectartv.data.model.UserSideMenu
import co.quarevio.spectartv.data.model.VodCatalogData
import co.quarevio.spectartv.data.model.VodCatalogStructure
import co.quarevio.spectartv.data.model.VodStreamingUrl
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url

interface ApiService {

    /**
     * The whole localization URL comes from the caller, and the body is returned unparsed.
     */
    @GET
    suspend fun fetchAppLocalization(@Url url: String?): Response<ResponseBody>

    /**
     * Posts the ConfigRequest to config/identify/format/json; putIdentify below sends the same
     * body to the same path with PUT.
     */
    @POST("${CONFIG}/${JSON}")
    suspend fun postIdentify(
        @Body identifyRequest: ConfigRequest
    ): Response<ResponseBody>

    @PUT("${CONFIG}/${JSON}")
    suspend fun putIdentify(
        @Body identifyRequest: ConfigRequest
    ): Response<ResponseBody>

    /**
     * The session id fills {session_id}, so an id of abc gives
     * user/login/session_id/abc/format/json.
     */
    @POST("${LOGIN}/${SESSION_ID}/${JSON}")
    suspend fun login(
        @Path("session_id") sessionId: String,
        @Body loginRequest: LoginRequest
    ): Response<UserProfile>

    /**
     * Fills both placeholders, giving
     * user/logout/session_id/{id}/access_token/{token}/format/json.
     */
    @POST("${LOGOUT}/${SESSION_ID}/${ACCESS_TOKEN}/${JSON}")
    suspend fun logout(
        @Path("session_id") sessionId: String,
        @Path("access_token") accessToken: String?
    ): Response<ResponseBody>

    @GET
    suspend fun fetchVodStreamingUrl(
        @Url url: String
    ): Response<VodStreamingUrl>

    @GET
    suspend fun reFetchEpgInfo(@Url url: String): Response<EpgData>

    @GET
    suspend fun epgProgrammeRequest(@Url url: String): Response<EpgData>

    @GET
    suspend fun epgDailyDumpRequest(@Url url: String?): Response<List<EpgDailyItem>>

    @GET
    suspend fun userProfile(@Url url: String?): Response<UserProfile>

    @GET
    suspend fun sideMenu(@Url url: String?): Response<List<UserSideMenu>>

    @PUT
    suspend fun updateUserProfile(
        @Url url: String?,
        @Body request: UserProfileRequest
    ): Response<UserProfile>

    @GET
    suspend fun channelList(@Url url: String?): Response<List<ChannelData>>

    /**
     * Unlike reminderCreate and reminderDelete, the reminder list comes back as a raw body rather
     * than a ReminderResponse.
     */
    @GET
    suspend fun reminderList(@Url url: String?): Response<ResponseBody>

    @GET
    suspend fun listRateRequest(@Url url: String?): Response<Rating>

    @GET
    suspend fun appDeviceList(@Url url: String?): Response<AppInstallation>

    /**
     * Device deletion returns the resulting AppInstallation, the same type appDeviceList reads.
     */
    @DELETE
    suspend fun deleteDevice(@Url url: String): Response<AppInstallation>

    @GET
    suspend fun vodCatalogStructure(@Url url: String?): Response<VodCatalogStructure>

    @GET
    suspend fun vodMyContent(@Url url: String): Response<VodCatalogData>

    @GET
    suspend fun fetchPurchaseList(@Url url: String?): Response<PurchaseContent>

    @GET
    suspend fun fetchEpgInfo(@Url url: String): Response<EpgInfo>

    @POST
    suspend fun logRequest(
        @Url url: String?,
        @Body request: LoggerRequest
    ): Response<ResponseBody>

    @GET
    suspend fun vodCatalogSearch(@Url url: String): Response<VodCatalogData>

    @GET
    suspend fun lastWatchedContent(@Url url: String): Response<List<UserContentRequest>>

    @GET
    suspend fun sendNotificationCallBack(@Url url: String): Response<ResponseBody>

    /**
     * userContentCreate and watchedContentRequest post the same UserContentRequest type and return
     * List<UserContent>; which one runs depends only on the URL given.
     */
    @POST
    suspend fun userContentCreate(
        @Url url: String?,
        @Body request: UserContentRequest
    ): Response<List<UserContent>>

    @DELETE
    suspend fun userContentDelete(@Url url: String): Response<ResponseBody>

    /**
     * Activation sends the same UserProfileRequest body type as updateUserProfile, but with its
     * own URL and an AppInstallation result.
     */
    @PUT
    suspend fun activateDevice(
        @Url url: String?,
        @Body request: UserProfileRequest
    ): Response<AppInstallation>

    @POST
    suspend fun reminderCreate(
        @Url url: String?,
        @Body reminderRequest: ReminderRequest
    ): Response<ReminderResponse>

    @DELETE
    suspend fun reminderDelete(@Url url: String): Response<ReminderResponse>

    @GET
    suspend fun userContentList(@Url url: String?): Response<List<UserContent>>

    @POST
    suspend fun watchedContentRequest(
        @Url url: String?,
        @Body request: UserContentRequest
    ): Response<List<UserContent>>

    @POST
    suspend fun createRateRequest(
        @Url url: String?,
        @Body rateRequest: RateRequest
    ): Response<Rating>

    /**
     * These values must be compile-time constants because they are used inside annotation
     * arguments, where the interpolated segments are joined with "/".
     */
    companion object {
        const val CONFIG = "config/identify"
        const val CHANNEL_LIST = "channel/list/"
        const val LOGIN = "user/login"
        const val LOGOUT = "user/logout"
        // The brace names must match the @Path names session_id and access_token, or Retrofit
        // cannot fill them.
        const val SESSION_ID = "session_id/{session_id}"
        const val ACCESS_TOKEN = "access_token/{access_token}"
        const val LANGUAGE = "language/en"
        const val CATEGORY_ID = "category_id/2"
        const val APP_VERSION = "application_version/1.0.0"
        const val INSTANCE_ID = "instance_id/1"
        const val APP_ID = "application_id/mobile_android_v2"
        const val JSON = "format/json"
        const val VOD_SEARCH = "vod_catalog/search"
    }
}
