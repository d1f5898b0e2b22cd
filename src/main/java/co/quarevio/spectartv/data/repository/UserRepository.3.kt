package co.quarevio.spectartv.data.repository

import co.quarevio.spectartv.data.model.ChannelData
import co.quarevio.spectartv.data.model.ConfigRequest
import co.quarevio.spectartv.data.model.EpgDailyItem
import co.quarevio.spectartv.data.model.TvShowData
import co.quarevio.spectartv.data.model.UserContent
import co.quarevio.spectartv.data.model.UserSideMenu
import co.quarevio.spectartv.data.model.VodCatalogData
import co.quarevio.spectartv.data.model.VodCatalogStructure
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.model.getUserPackages
import co.quarevio.spectartv.data.source.remote.ApiResult
import co.quarevio.spectartv.data.source.remote.ApiService
import co.quarevio.spectartv.extensions.getToday
import co.quarevio.spectartv.utils.VodUtil
import okhttp3.ResponseBody
import retrofit2.Response

class UserRepository(
    private val apiService: ApiService
) : BaseRepository() {

    companion object {
        private const val CHANNEL_STRUCTURE_URL_PACKAGES = "/package_ids/"
        private const val CHANNEL_STRUCTURE_URL_CATEGORY = "/category_id/"

        private const val REPLACE_VOD_MY_CONTENT_URL_PROFILE_ID = "{profile_id}"
    }

    // region User EPG Methods
    fun getTodayEpgId(): String? {
        val epgDump: List<EpgDailyItem>? = getEpgDump()
        val todayDate = getToday()
        // Returns null when there is no dump or no entry whose id equals today's date string.
        return epgDump?.find { it.id == todayDate }?.url
    }
    // endregion

    // region User Is Watching Methods
    // region TV Show Chapter Methods
    fun mapTvShowData(list: List<TvShowData>, watchedVideoList: List<UserContent>?): List<TvShowData> {
        // Each show is rebuilt with its name and mapped videos. A show with a null video list
        // keeps a null list.
        return list.map { entry ->
            val videoList = entry.videoList?.let { videoList -> mapTvShowVideoList(videoList, watchedVideoList) }
            TvShowData(entry.name, videoList)
        }
    }

    private fun mapTvShowVideoList(list: List<VodRowItem>, watchedVideoList: List<UserContent>?): List<VodRowItem> {
        return list.map { entry -> mapTvShowVideoListItem(entry, watchedVideoList) }
    }

    private fun mapTvShowVideoListItem(item: VodRowItem, watchedVideoList: List<UserContent>?): VodRowItem {
        val userContentItem = watchedVideoList.getUserContentFromId(item.id)
        val initialOffset = userContentItem?.offset
        // The item is changed in place and the same instance is returned, so the caller's list
        // sees the new offsets. With no watched entry, both values are set to null.
        item.maxOffset = userContentItem?.maxOffset
        // Almost fully watched videos restart from the beginning
        item.currentProgress = if (
            VodUtil.getProgressFromOffset(initialOffset, userContentItem?.maxOffset) > 95) "00:00:00" else initialOffset
        return item
    }
    // endregion
    // endregion

    // region User Api Methods
    suspend fun generateUUID(request: ConfigRequest): ApiResult<Response<ResponseBody>> {
        return safeApiCall("Failed to generate UUID") {
            apiService.postIdentify(request)
        }
    }

    suspend fun requestConfig(request: ConfigRequest): ApiResult<Response<ResponseBody>> {
        return safeApiCall("Failed to fetch config") {
            apiService.putIdentify(request)
        }
    }

    suspend fun logout(): ApiResult<Response<ResponseBody>> {
        return safeApiCall {
            apiService.logout(getUserConfigData().sessionId)
        }
    }

    suspend fun channelListRequest(): ApiResult<Response<List<ChannelData>>> {
        return safeApiCall("Failed to fetch channels") {
            val url = getChannelListUrl(getUserConfigData().sessionId, getAccessToken())
            apiService.channelList(url)
        }
    }

    suspend fun vodSearchHomeRequest(categoryId: String): ApiResult<Response<VodCatalogData>> {
        return safeApiCall("Failed to fetch vod video listings for $categoryId") {
            val baseMovieStructureUrl = getHomeVodSearchUrl()
            // The category segment comes before the packages segment, e.g.
            // "/category_id/12/package_ids/3,7" appended to the base search URL.
            val channelCategory =
                "$CHANNEL_STRUCTURE_URL_CATEGORY$categoryId" + getChannelStructurePackagesUrl()
            val homeVodSearchUrl = baseMovieStructureUrl + channelCategory
            apiService.vodCatalogSearch(homeVodSearchUrl)
        }
    }

    suspend fun vodMyContentRequest(url: String): ApiResult<Response<VodCatalogData>> {
        return safeApiCall {
            val profile = getUserProfileData()
            // With no profile, profile?.id.toString() gives the text "null", so the placeholder
            // becomes "null" rather than staying in the URL.
            val updatedUrl = url.replace(REPLACE_VOD_MY_CONTENT_URL_PROFILE_ID, profile?.id.toString())
            apiService.vodMyContent(updatedUrl)
        }
    }

    private fun getChannelStructurePackagesUrl(): String {
        val profile = getUserProfileData()
        val userPackages = profile?.getUserPackages()
        // With no profile or no packages, the packages segment is left out of the URL entirely.
        return if (userPackages != null) {
            // Package ids are joined with commas, so ids 3 and 7 give "/package_ids/3,7". An empty
            // package list still adds "/package_ids/" with nothing after it.
            val packageIds = userPackages.asSequence().map { it.id }.toList().joinToString(separator = ",")
            CHANNEL_STRUCTURE_URL_PACKAGES + packageIds
        } else {
            ""
        }
    }

    suspend fun vodSearchRequest(videoTitle: String): ApiResult<Response<VodCatalogData>> {
        return safeApiCall("Failed to fetch search results") {
            apiService.vodCatalogSearch(getVodSearchUrl(videoTitle))
        }
    }

    suspend fun vodMenuRequest(): ApiResult<Response<VodCatalogStructure>> {
        return safeApiCall("Failed to fetch catalog structure") {
            apiService.vodCatalogStructure(getVodMenuUrl())
        }
    }

    suspend fun sideMenuRequest(): ApiResult<Response<List<UserSideMenu>>> {
        return safeApiCall("Failed to fetch menu items") {
            apiService.sideMenu(getSideMenuUrl())
        }
    }

    suspend fun videoDataRequest(url: String): ApiResult<Response<VodCatalogData>> {
        return safeApiCall("Failed to fetch vod video listings") {
            apiService.vodCatalogSearch(getVideoDataRequestUrl(url))
        }
    }
    // endregion
}
