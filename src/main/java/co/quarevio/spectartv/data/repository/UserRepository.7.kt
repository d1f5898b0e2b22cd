package co.quarevio.spectartv.data.repository

import co.quarevio.spectartv.extensions.setUrlPath
import co.quarevio.spectartv.utils.ImageCompressHelper

class UserRepository : BaseRepository() {

    /**
     * The transform uri is the same value getBaseRepo returns. When it is null, that null is
     * passed on to ImageCompressHelper.
     */
    fun getCompressedImage(videoId: String? , epgProgramId: String?): String? {
        return ImageCompressHelper.getImageByVideoId(baseUrl = userConfigData.modules?.image?.resources?.transform?.uri , videoId = videoId , epgProgramId = epgProgramId)
    }

    /**
     * Session id and access token come from the caller here, not from userConfigData, so they can
     * differ from the stored session.
     */
    private fun getChannelListUrl(
        sessionId: String?,
        accessToken: String?,
    ): String? {
        return userConfigData.modules?.channel?.resources?.list?.uri?.setUrlPath(
            sessionId = sessionId,
            accessToken = accessToken,
        )
    }

    private fun getHomeVodSearchUrl(): String? {
        return userConfigData.modules?.vodCatalog?.resources?.search?.uri?.setUrlPath(
            language = userProfileData?.applicationLanguage,
        )
    }

    /**
     * The title is appended after setUrlPath, so it goes into the path exactly as given. A null
     * title becomes the segment "null".
     */
    private fun getVodSearchUrl(videoTitle: String?): String {
        return StringBuilder().append(userConfigData.modules?.vodCatalog?.resources?.search?.uri?.setUrlPath(
            language = userProfileData?.applicationLanguage,
        )).append("/video_title/").append(videoTitle).toString()
    }

    private fun getVodMenuUrl(): String? {
        // The platform value is fixed and does not come from the config or the profile.
        return userConfigData.modules?.vodCatalog?.resources?.structure?.uri?.setUrlPath(
            partnerId = userProfileData?.partnerId,
            language = userProfileData?.applicationLanguage,
            platform = "mobile_android_v2",
        )
    }

    private fun getSideMenuUrl(): String? {
        return userConfigData.modules?.menu?.resources?.list?.uri?.setUrlPath(
            language = userProfileData?.applicationLanguage,
        )
    }

    private fun getVideoDataRequestUrl(url: String): String {
        return url.setUrlPath(
            language = userProfileData?.applicationLanguage,
        )
    }

    private fun getVodVideoStreamingUrl(videoId: String?): String {
        // When the streaming uri is missing, StringBuilder.append writes "null", so the result
        // starts with "null/video_id/" instead of being null. A null videoId likewise becomes the
        // text "null".
        return StringBuilder().append(userConfigData.modules?.video?.resources?.getStreamingUrl?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
            encode = false,
        )).append("/video_id/").append(videoId).append("/include_listings/none").toString()
    }

    private fun getVideoDataByIdRequestUrl(vodId: String?): String {
        return StringBuilder().append(userConfigData.modules?.vodCatalog?.resources?.search?.uri?.setUrlPath(
            language = userProfileData?.applicationLanguage,
        )).append("/video_id/").append(vodId).append("/include_listings/none").toString()
    }

    /**
     * The listing id goes after "/include_listings/seasons/", where the single-video lookup uses
     * "/include_listings/none".
     */
    private fun getVideoDataForTvShowUrl(vodId: String?, listingId: String?): String {
        return StringBuilder().append(userConfigData.modules?.vodCatalog?.resources?.search?.uri?.setUrlPath(
            language = userProfileData?.applicationLanguage,
        )).append("/video_id/").append(vodId).append("/include_listings/seasons/listing_id/").append(listingId).toString()
    }

    private fun getCreateRateRequestUrl(): String? {
        return userConfigData.modules?.vodRating?.resources?.create?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )
    }

    private fun getListRateRequestUrl(): String? {
        return userConfigData.modules?.vodRating?.resources?.list?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )
    }

    private fun getEpgDailyDumpUrl(): String? {
        // The daily dump address sits directly on userConfigData, not under modules, and only the
        // language is filled in.
        return userConfigData.epgDailyDump?.setUrlPath(
            language = userProfileData?.applicationLanguage,
            encode = false,
        )
    }

    private fun getReminderListUrl(): String? {
        return userConfigData.modules?.reminder?.resources?.list?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )
    }

    private fun getReminderCreateUrl(): String? {
        return userConfigData.modules?.reminder?.resources?.create?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )
    }

    /**
     * The "/id/" suffix is appended even when the delete uri is missing, giving "null/id/…".
     * Device and user-content deletes build their URLs the same way.
     */
    private fun getReminderDeleteUrl(reminderId: String?): String {
        return StringBuilder().append(userConfigData.modules?.reminder?.resources?.delete?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )).append("/id/").append(reminderId).toString()
    }

    private fun getUserProfileUrl(): String? {
        return userConfigData.modules?.user?.resources?.profile?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )
    }

    private fun getDeviceListUrl(): String? {
        return userConfigData.modules?.appInstallation?.resources?.list?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )
    }

    private fun getDeviceDeleteUrl(id: String?): String {
        return StringBuilder().append(userConfigData.modules?.appInstallation?.resources?.delete?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )).append("/id/").append(id).toString()
    }

    /**
     * The password is appended as a plain path segment after setUrlPath. The overload without
     * arguments returns the same base, or null when the activate uri is missing.
     */
    private fun getDeviceActivateUrl(password: String?): String {
        return StringBuilder().append(userConfigData.modules?.appInstallation?.resources?.activate?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )).append("/activation_password/").append(password).toString()
    }

    private fun getDeviceActivateUrl(): String? {
        return userConfigData.modules?.appInstallation?.resources?.activate?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )
    }

    private fun getDeviceUpdateUrl(): String? {
        return userConfigData.modules?.appInstallation?.resources?.update?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )
    }

    private fun getUpdateUserUrl(): String? {
        return userConfigData.modules?.user?.resources?.update?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )
    }

    private fun getLocalizationUrl(): String? {
        // The language source is returned as stored, without setUrlPath.
        return userConfigData.languageSource
    }

    private fun getSendNotificationCallBackUrl(url: String?): String {
        // The base URL's trailing slash is dropped before the path is appended.
        return "${"https://vod-service.example/".dropLast(1)}${url}".setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )
    }

    private fun getFetchEpgInfoUrl(epgId: String?): String {
        // Unlike the other builders, epgId is joined before setUrlPath runs, so it passes through
        // setUrlPath along with the {session_id} and {access_token} placeholders in the literal.
        return ("https://vod-service.example/client_api.php/epg/list/session_id/{session_id}/access_token/{access_token}/id/" + epgId + "/format/json").setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )
    }

    private fun getPurchaseListUrl(): String? {
        return userConfigData.modules?.purchase?.resources?.list?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )
    }

    fun getBaseRepo(): String? {
        return userConfigData.modules?.image?.resources?.transform?.uri
    }

    private fun getUserContentCreateUrl(): String? {
        return userConfigData.modules?.userContent?.resources?.create?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )
    }

    private fun getUserContentListUrl(): String? {
        return userConfigData.modules?.userContent?.resources?.list?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )
    }

    private fun getUserContentDeleteUrl(id: String?): String {
        return StringBuilder().append(userConfigData.modules?.userContent?.resources?.delete?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )).append("/id/").append(id).toString()
    }

    private fun getLastWatchedEpisodeUrl(tvShowId: String?): String {
        return StringBuilder().append(userConfigData.modules?.userContent?.resources?.lastWatched?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )).append("/serie_id/").append(tvShowId).toString()
    }
}
