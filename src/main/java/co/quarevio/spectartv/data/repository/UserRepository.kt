/*
 * Keeps the signed-in user's state in preference-delegated properties, turns catalogue, channel
 * and video responses into the app's display models, and sends the app's remote requests. Nearly
 * every request URL comes from a module URI in userConfigData, completed by setUrlPath with the
 * config's session id and the access token held here. That means the config and the token must be
 * stored before any authenticated call. Catalogue data runs through prepareAllVodListingData or
 * prepareTvShowData. There each listing's id list is matched against the response's videos and
 * joined with watch progress from the user-content list. Each remote call is wrapped by
 * safeApiCall from BaseRepository and returns an ApiResult around the Retrofit Response.
 */
package co.quarevio.spectartv.data.repository

import android.util.Log
import co.quarevio.spectartv.data.model.AppBranding
import co.quarevio.spectartv.data.model.Caption
import co.quarevio.spectartv.data.model.ChannelData
import co.quarevio.spectartv.data.model.ConfigRequest
import co.quarevio.spectartv.data.model.DateTime
import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.data.model.EpgDailyItem
import co.quarevio.spectartv.data.model.EpgData
import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.data.model.Genre
import co.quarevio.spectartv.data.model.GenreEntity
import co.quarevio.spectartv.data.model.Imdb
import co.quarevio.spectartv.data.model.LocalizationResponse
import co.quarevio.spectartv.data.model.LoggerRequest
import co.quarevio.spectartv.data.model.MovieData
import co.quarevio.spectartv.data.model.RateRequest
import co.quarevio.spectartv.data.model.Rating
import co.quarevio.spectartv.data.model.Reminder
import co.quarevio.spectartv.data.model.ReminderRequest
import co.quarevio.spectartv.data.model.ReminderResponse
import co.quarevio.spectartv.data.model.TvShowData
import co.quarevio.spectartv.data.model.UserConfigData
import co.quarevio.spectartv.data.model.UserContent
import co.quarevio.spectartv.data.model.UserContentRequest
import co.quarevio.spectartv.data.model.UserProfile
import co.quarevio.spectartv.data.model.UserProfileRequest
import co.quarevio.spectartv.data.model.UserSideMenu
import co.quarevio.spectartv.data.model.VideoData
import co.quarevio.spectartv.data.model.VideoType
import co.quarevio.spectartv.data.model.VodCatalogData
import co.quarevio.spectartv.data.model.VodCatalogStructure
import co.quarevio.spectartv.data.model.VodListingData
import co.quarevio.spectartv.data.model.VodRowData
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.model.VodStreamingUrl
import co.quarevio.spectartv.data.model.VodVideo
import co.quarevio.spectartv.data.model.getCaptionList
import co.quarevio.spectartv.data.model.getLanguageList
import co.quarevio.spectartv.data.model.getUserPackages
import co.quarevio.spectartv.data.model.isAdult
import co.quarevio.spectartv.data.model.isAdultContent
import co.quarevio.spectartv.data.source.local.AccessTokenPreference
import co.quarevio.spectartv.data.source.local.AdultParentControlEnabledPreference
import co.quarevio.spectartv.data.source.local.AppAudioPreference
import co.quarevio.spectartv.data.source.local.AppBrandingPreference
import co.quarevio.spectartv.data.source.local.AppCaptionPreference
import co.quarevio.spectartv.data.source.local.AppLanguagePreference
import co.quarevio.spectartv.data.source.local.AppLocalizationPreference
import co.quarevio.spectartv.data.source.local.ChannelIntentDataPreference
import co.quarevio.spectartv.data.source.local.EpgDumpPreference
import co.quarevio.spectartv.data.source.local.EpgProgramTodayPreference
import co.quarevio.spectartv.data.source.local.RememberPasswordPreference
import co.quarevio.spectartv.data.source.local.ReminderNotificationPreference
import co.quarevio.spectartv.data.source.local.SubscriptionUserDataPreference
import co.quarevio.spectartv.data.source.local.TempParentLockEnabledPreference
import co.quarevio.spectartv.data.source.local.TempParentLockRatingPreference
import co.quarevio.spectartv.data.source.local.UserConfigJsonPreference
import co.quarevio.spectartv.data.source.local.UserConfigPreference
import co.quarevio.spectartv.data.source.local.UserDataOnBoardingPreference
import co.quarevio.spectartv.data.source.local.UserProfilePreference
import co.quarevio.spectartv.data.source.local.UserPushNotificationTokenPreference
import co.quarevio.spectartv.data.source.local.UserSideMenuPreference
import co.quarevio.spectartv.data.source.local.UserUUIDPreference
import co.quarevio.spectartv.data.source.remote.ApiResult
import co.quarevio.spectartv.data.source.remote.ApiService
import co.quarevio.spectartv.extensions.currentTimezone
import co.quarevio.spectartv.extensions.getCurrentTimeForFormat
import co.quarevio.spectartv.extensions.getToday
import co.quarevio.spectartv.extensions.setUrlPath
import co.quarevio.spectartv.extensions.setVscUrl
import co.quarevio.spectartv.utils.ImageCompressHelper
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.TokenHelper
import co.quarevio.spectartv.utils.VodUtil
import okhttp3.ResponseBody
import retrofit2.Response

import java.io.UnsupportedEncodingException

/**
 * The ApiService is the only constructor dependency and serves every remote call. All other state
 * sits in the delegated properties below rather than in plain fields.
 */
class UserRepository (private val apiService: ApiService) : BaseRepository() {

    /**
     * Read by storeAccessToken, which puts it in front of the session token, and by logRequest,
     * which sends an empty string in its place when it is null.
     */
    var userUUID: String? by UserUUIDPreference()

    /**
     * A value derived by storeAccessToken through TokenHelper, not the raw session token. The URL
     * builders pass it to setUrlPath next to the config's session id.
     */
    var accessToken: String? by AccessTokenPreference()

    /**
     * Non-null config whose modules tree supplies most endpoint URIs. It also carries the
     * top-level sessionId, logUrl, applicationId, epgDailyDump and languageSource. storeUserConfig
     * replaces it as a whole.
     */
    var userConfigData: UserConfigData by UserConfigPreference()

    /**
     * Merged field by field in storeUserProfile. Its applicationLanguage sets the language of
     * catalogue, menu and EPG URLs, and its secureStreamingToken goes into playback asset URLs.
     * Its id fills the profile placeholder in my-content URLs, and its packages feed the home
     * search URL.
     */
    var userProfileData: UserProfile? by UserProfilePreference()

    var appBrandingData: AppBranding? by AppBrandingPreference()

    var isRememberPassword: Boolean by RememberPasswordPreference()

    var userSideMenu: List<UserSideMenu>? by UserSideMenuPreference()

    /**
     * Daily EPG manifest. getTodayEpgId returns the url of the entry whose id equals today's date
     * string.
     */
    var epgDump: List<EpgDailyItem>? by EpgDumpPreference()

    var epgProgramToday: List<EpgProgramme>? by EpgProgramTodayPreference()

    var onBoardingUserData: String? by UserDataOnBoardingPreference()

    var subscriptionUserData: String? by SubscriptionUserDataPreference()

    var appLocalization: LocalizationResponse? by AppLocalizationPreference()

    /**
     * Overwritten from every profile passed to storeUserProfile, even with null. The merged
     * profile's applicationLanguage is then read back from this property.
     */
    var appLanguage: String? by AppLanguagePreference()

    /**
     * Like appLanguage, replaced on each storeUserProfile call, null included.
     */
    var appCaption: String? by AppCaptionPreference()

    /**
     * Replaced on each storeUserProfile call, null included. storeUserProfile does not copy it
     * into the merged profile.
     */
    var appAudio: String? by AppAudioPreference()

    var userConfigJson: String? by UserConfigJsonPreference()
    /**
     * Read through getReminderNotificationList, whose returned list writes a copy back here on
     * each add.
     */
    var reminderNotificationList: List<Reminder>? by ReminderNotificationPreference()
    var channelIntentData: String? by ChannelIntentDataPreference()


    var isTempParentLockEnabledToDate: String? by TempParentLockEnabledPreference()

    var tempParentLockRating: String? by TempParentLockRatingPreference()

    var isAdultParentControlEnabled: Boolean by AdultParentControlEnabledPreference()

    var userPushNotificationToken: String? by UserPushNotificationTokenPreference()

    // Accessor forms the callers use; JvmName keeps them apart from the properties' own accessors.
    @JvmName("readUserUUID") fun getUserUUID(): String? = userUUID
    @JvmName("readAccessToken") fun getAccessToken(): String? = accessToken
    @JvmName("readUserConfigData") fun getUserConfigData(): UserConfigData = userConfigData
    @JvmName("readUserProfileData") fun getUserProfileData(): UserProfile? = userProfileData
    @JvmName("readAppBrandingData") fun getAppBrandingData(): AppBranding? = appBrandingData
    @JvmName("readEpgDump") fun getEpgDump(): List<EpgDailyItem>? = epgDump
    @JvmName("readEpgProgramToday") fun getEpgProgramToday(): List<EpgProgramme>? = epgProgramToday
    @JvmName("readOnBoardingUserData") fun getOnBoardingUserData(): String? = onBoardingUserData
    @JvmName("readSubscriptionUserData") fun getSubscriptionUserData(): String? = subscriptionUserData
    @JvmName("readAppLocalization") fun getAppLocalization(): LocalizationResponse? = appLocalization
    @JvmName("readUserConfigJson") fun getUserConfigJson(): String? = userConfigJson
    @JvmName("readChannelIntentData") fun getChannelIntentData(): String? = channelIntentData
    @JvmName("readUserPushNotificationToken") fun getUserPushNotificationToken(): String? = userPushNotificationToken
    /**
     * The property isRememberPassword already has a JVM getter named isRememberPassword, so this
     * function could not share that JVM name without its own JvmName.
     */
    @JvmName("readRememberPassword") fun isRememberPassword(): Boolean = isRememberPassword
    // Callers clear the stored list and then add to what this returns, so additions are stored.
    @JvmName("readReminderNotificationList")
    fun getReminderNotificationList(): MutableList<Reminder>? = object : ArrayList<Reminder>(reminderNotificationList.orEmpty()) {
        // Only the single-argument add is overridden, so only that mutation is written back; each
        // add stores the whole list again. The copy is built through the ArrayList copy
        // constructor, not add, so creating it writes nothing. The result is never null despite
        // the nullable type: a null stored list gives an empty list.
        override fun add(element: Reminder) = super.add(element).also { reminderNotificationList = ArrayList(this) }
    }
    @JvmName("writeUserUUID") fun setUserUUID(value: String?) { userUUID = value }
    @JvmName("writeAccessToken") fun setAccessToken(value: String?) { accessToken = value }
    @JvmName("writeUserProfileData") fun setUserProfileData(value: UserProfile?) { userProfileData = value }
    @JvmName("writeRememberPassword") fun setRememberPassword(value: Boolean) { isRememberPassword = value }
    @JvmName("writeUserSideMenu") fun setUserSideMenu(value: List<UserSideMenu>?) { userSideMenu = value }
    @JvmName("writeEpgDump") fun setEpgDump(value: List<EpgDailyItem>?) { epgDump = value }
    @JvmName("writeEpgProgramToday") fun setEpgProgramToday(value: List<EpgProgramme>?) { epgProgramToday = value }
    @JvmName("writeOnBoardingUserData") fun setOnBoardingUserData(value: String?) { onBoardingUserData = value }
    @JvmName("writeSubscriptionUserData") fun setSubscriptionUserData(value: String?) { subscriptionUserData = value }
    @JvmName("writeAppLocalization") fun setAppLocalization(value: LocalizationResponse?) { appLocalization = value }
    @JvmName("writeAppLanguage") fun setAppLanguage(value: String?) { appLanguage = value }
    @JvmName("writeAppCaption") fun setAppCaption(value: String?) { appCaption = value }
    @JvmName("writeAppAudio") fun setAppAudio(value: String?) { appAudio = value }
    @JvmName("writeUserConfigJson") fun setUserConfigJson(value: String?) { userConfigJson = value }
    @JvmName("writeReminderNotificationList") fun setReminderNotificationList(value: List<Reminder>?) { reminderNotificationList = value }
    @JvmName("writeChannelIntentData") fun setChannelIntentData(value: String?) { channelIntentData = value }

    /**
     * Save user token.
     *
     * @param token
     */
    fun saveUserToken(token: String) {
        // Same effect as assigning userPushNotificationToken, but only with a non-null token.
        this.userPushNotificationToken = token
    }

    /**
     * Generate Local Access Token for User Session Token.
     *
     * @param sessionToken
     */
    @Throws(UnsupportedEncodingException::class)
    fun storeAccessToken(sessionToken: String?) {
        // A null session token clears the stored token. Otherwise TokenHelper receives the UUID
        // and the session token joined with no separator; for example, UUID u1 and session s9 give
        // the input u1s9. So the UUID must be stored before this runs to get the intended value.
        // String concatenation renders a null UUID as the text null.
        accessToken = if (sessionToken == null) null
        else TokenHelper.generateAccessToken(
            (userUUID + sessionToken)
        )
    }

    /**
     * Store user configuration data.
     *
     * @param newConfigData
     */
    fun storeUserConfig(newConfigData: UserConfigData) {
        // Every URL builder reads userConfigData at call time, so requests made after this use the
        // new modules and session id.
        userConfigData = newConfigData
    }

    /**
     * Store application branding data.
     *
     * @param applicationBranding application branding data
     */
    fun storeBrandingData(applicationBranding: AppBranding?) {
        appBrandingData = applicationBranding
    }

    /**
     * Store user profile data.
     *
     * @param newUserProfile user profile data
     */
    fun storeUserProfile(newUserProfile: UserProfile) {

        // The three language fields are copied before any merging and even when null, so a profile
        // without languages clears them.
        appLanguage = newUserProfile.applicationLanguage
        appCaption = newUserProfile.captionLanguage
        appAudio = newUserProfile.audioLanguage

        // The first profile is stored whole, with no merging.
        if (userProfileData == null) {
            userProfileData = newUserProfile
            return
        }

        // The stored profile is edited in place and written back at the end. Fields that are null
        // in the new profile keep their old values.
        val currentUserProfile: UserProfile? = userProfileData

        // The incoming id is converted with toInt before it is assigned to the stored profile.
        val id: Int? = newUserProfile.id?.toInt()

        // The blocks below all follow one rule: a non-null incoming value overwrites the stored
        // field, and a null leaves it unchanged.
        if (id != null && currentUserProfile != null) {
            currentUserProfile.id = id
        }

        if (newUserProfile.firstName != null && currentUserProfile != null) {
            currentUserProfile.firstName = newUserProfile.firstName
        }

        if (newUserProfile.lastName != null && currentUserProfile != null) {
            currentUserProfile.lastName = newUserProfile.lastName
        }

        if (newUserProfile.country != null && currentUserProfile != null) {
            currentUserProfile.country = newUserProfile.country
        }


        if (newUserProfile.email != null && currentUserProfile != null) {
            currentUserProfile.email = newUserProfile.email
        }

        if (newUserProfile.partnerId != null && currentUserProfile != null) {
            currentUserProfile.partnerId = newUserProfile.partnerId
        }

        if (newUserProfile.subscriberId != null && currentUserProfile != null) {
            currentUserProfile.subscriberId = newUserProfile.subscriberId
        }

        if (newUserProfile.sessionToken != null && currentUserProfile != null) {
            currentUserProfile.sessionToken = newUserProfile.sessionToken
        }

        if (newUserProfile.secureStreamingToken != null && currentUserProfile != null) {
            currentUserProfile.secureStreamingToken = newUserProfile.secureStreamingToken
        }

        if (newUserProfile.maxAllowedDevices != null && currentUserProfile != null) {
            currentUserProfile.maxAllowedDevices = newUserProfile.maxAllowedDevices
        }

        if (newUserProfile.activeDevices != null && currentUserProfile != null) {
            currentUserProfile.activeDevices = newUserProfile.activeDevices
        }

        if (newUserProfile.pinCode != null && currentUserProfile != null) {
            currentUserProfile.pinCode = newUserProfile.pinCode
        }

        if (newUserProfile.rating != null && currentUserProfile != null) {
            currentUserProfile.rating = newUserProfile.rating
        }

        if (newUserProfile.useMobileNetwork != null && currentUserProfile != null) {
            currentUserProfile.useMobileNetwork = newUserProfile.useMobileNetwork
        }


        if (newUserProfile.services != null && currentUserProfile != null) {
            currentUserProfile.services = newUserProfile.services
        }

        // applicationLanguage is not null-checked; it takes whatever appLanguage now holds. A
        // profile without a language therefore clears it in the merged record.
        if (currentUserProfile != null) {
            currentUserProfile.applicationLanguage = appLanguage
        }
        // captionLanguage is also copied unconditionally, null included. Unlike these two,
        // audioLanguage goes only to appAudio and not into the merged profile.
        if (currentUserProfile != null) {
            currentUserProfile.captionLanguage = newUserProfile.captionLanguage
        }

        // The assignment hands the edited object back to the delegate, which is how the merged
        // profile gets stored.
        userProfileData = currentUserProfile
    }

    /**
     * Map a caption language code to its localized name, falling back to the configured name.
     */
    fun mapCaptionCodeToName(code: String?): String? {
        // Scans the configured captions, and the first matching code returns early, so the label
        // lookup only runs for a known code. The label key is lbl_language_name_ followed by the
        // code; for example, en gives lbl_language_name_en. Without such a label the configured
        // caption name is returned. With no caption list or no matching code the result is null.
        val captionList = userConfigData.getCaptionList()
        captionList?.forEach { caption ->
            if (caption.code == code) {
                val findRequiredName = Localization.getByResNameNullable(
                    "lbl_language_name_$code"
                )
                return findRequiredName ?: caption.name
            }
        }
        return null
    }


    fun mapAudioCodeToName(code: String?): String?
    {
        // Same lookup as mapCaptionCodeToName, but over the configured language list. Inside run,
        // name is the matched language entry's name, used when Localization has no label for the
        // code.
        return userConfigData.getLanguageList()?.firstOrNull { it.code == code }
            ?.run {
                val languageName = Localization.getByResNameNullable("lbl_language_name_${code}")
                languageName?:name
            }
    }
    
    /**
     * Does not check the config lists: any code gets its localized label if one exists, otherwise
     * the given name, which may be null.
     */
    fun mapLanguageCodeToName(code: String?, name: String?): String? =
        Localization.getByResNameNullable("lbl_language_name_${code}")?: name

    fun storeRememberPassword(value: Boolean) {
        isRememberPassword = value
    }

    private fun getVideoType(vodVideo: VodVideo): VideoType {
        Log.d("SpeedTest","prepareVideoListData - forEach - getVideoType")
        // when(true) takes the first branch whose condition is true, so the order sets precedence.
        // A video flagged both linear channel and PPV becomes CHANNEL. Null flags count as false,
        // and a video with no flag set is VOD.
        return when (true) {
            vodVideo.linearChannel == true -> VideoType.CHANNEL
            vodVideo.epgProgram == true -> VideoType.EPG
            vodVideo.audioOnly == true -> VideoType.AOD
            vodVideo.ppv == true -> VideoType.PPV
            else -> VideoType.VOD
        }
    }

    private fun createVodRowDataList(
        data: VodCatalogData,
        watchedVideoList: List<UserContent>? = null
    ): VodListingData {
        val videoListings = data.videoListings
        // The vsc template is read once per call and passed down, so every item in the result is
        // expanded with the same template.
        val vurlTemplate = userConfigData.variables?.vsc?.uri

        // Produces one VodRowData per listing, in the response's order. Only the first
        // alternative's id list is used, and a listing with null alternatives gets a null
        // videoList.
        return VodListingData(
            videoListings.map { listing ->
                VodRowData(
                    vodTitle = listing.name,
                    vodDescription = listing.description,
                    videoList = mapVideoListing(
                        listing.alternatives?.get(0)?.list,
                        watchedVideoList,
                        data.videos,
                        listing.id,
                        listing.displayTemplate,
                        listing.isAdult,
                        listing.listingType,
                        vurlTemplate
                    ),
                    templateId = listing.displayTemplate,
                    thumbnailUrl = listing.thumbnailUrl,
                    id = listing.id
                )
            }
        )
    }

    /**
     * Ids with no matching video in the response are dropped, and the listing's order is kept. For
     * example, ids a, b, c with videos for a and c give two items, a then c. If several videos
     * share an id, the first is used. Each kept id scans the videos twice, so cost grows with ids
     * times videos.
     */
    private fun mapVideoListing(
        list: List<String>?,
        watchedVideoList: List<UserContent>?,
        videos: List<VodVideo>,
        listingId: String?,
        listingDisplayTemplateId: String?,
        listingIsAdult: Boolean?,
        listingType: String?,
        vcsUrlTemplate: String?
    ): List<VodRowItem>? =
        list?.filter { id -> videos.any { it.id == id } }
            ?.map { id ->
                mapVodRowItem(
                    id,
                    watchedVideoList,
                    videos.filter { it.id == id }[0],
                    listingId,
                    listingDisplayTemplateId,
                    listingIsAdult,
                    listingType,
                    vcsUrlTemplate
                )
            }

    private fun mapVodRowItem(
        id: String,
        watchedVideoList: List<UserContent>?,
        vodVideo: VodVideo,
        listingId: String?,
        listingDisplayTemplateId: String?,
        listingIsAdult: Boolean?,
        listingType: String?,
        vcsUrlTemplate: String?,
    ): VodRowItem {
        Log.d("SpeedTest", "createVodRowDataList - mapVodRowItem")

        // Offset and maxOffset come from the user's watched entry for this id, following
        // getUserContentFromId's -1 rule for EPG programmes. With no entry both are null.
        val userOffset = getUserContentFromId(watchedVideoList, id)?.offset
        val videoPropertyDuration = getUserContentFromId(watchedVideoList, id)?.maxOffset
        // The progress is compared with 95 below. Above 95 the offset restarts at 00:00:00, while
        // exactly 95 keeps the stored offset.
        val progress = VodUtil.getProgressFromOffset(userOffset, videoPropertyDuration)
        // reset the offset when more than 95% was watched
        val offset = if (progress > 95) {
            "00:00:00"
        } else {
            userOffset
        }
        Log.d("SpeedTest", "createVodRowDataList - mapVodRowItem - before map VodRowItem")
        // A null video url stays null. Otherwise setVscUrl fills it with the config's vsc
        // template, which may itself be null.
        val url = vodVideo.url?.let { it.setVscUrl(vcsUrlTemplate) }
        Log.d("SpeedTest", "createVodRowDataList - mapVodRowItem - before map VodRowItem - after url")
        val videoType = getVideoType(vodVideo)
        Log.d("SpeedTest", "createVodRowDataList - mapVodRowItem - before map VodRowItem - after videotype")
        // An IMDb rating that does not parse as a float becomes null rather than raising an error.
        val imdb = Imdb(url = vodVideo.imdbData?.url, rating = vodVideo.imdbData?.rating?.toFloatOrNull())
        Log.d("SpeedTest", "createVodRowDataList - mapVodRowItem - before map VodRowItem - after imdb")
        val genreList = vodVideo.properties?.genres?.let { mapVideoGenreList(it) }
        Log.d("SpeedTest", "createVodRowDataList - mapVodRowItem - before map VodRowItem - after genrelist")
        // The listing's type, adult flag, template id and listing id are copied onto every item,
        // so an item carries its listing context on its own. A null listing adult flag and a null
        // TV-show flag both become false.
        return VodRowItem(
            id = id,
            title = vodVideo.title?.titleLong,
            originalTitle = vodVideo.title?.originalTitle,
            url = url,
            videoType = videoType,
            parentalRating = vodVideo.parentalControl?.rating,
            isAdult = vodVideo.isAdult,
            videoDuration = vodVideo.properties?.displayRunTime,
            listingType = listingType,
            currentProgress = offset,
            channelId = vodVideo.linearChannelId,
            startTime = vodVideo.startTime,
            stopTime = vodVideo.stopTime,
            maxOffset = videoPropertyDuration,
            isCatalogAdult = listingIsAdult ?: false,
            displayId = listingDisplayTemplateId,
            year = vodVideo.properties?.year,
            genreList = genreList,
            imdb = imdb,
            isTvShow = vodVideo.isTvShow?: false,
            tvShowId = vodVideo.tvShowId,
            listingId = listingId,
            seasonNumber = vodVideo.seasonNumber,
            episodeNumber = vodVideo.episodeNumber,
            description = vodVideo.title?.summaryShort
        )
    }

    /**
     * Keeps only each genre's name.
     */
    private fun mapVideoGenreList(list: List<GenreEntity>): List<Genre> =
        list.map { Genre(it.name) }

    /**
     * Walks the listings the same way as createVodRowDataList but passes no watch history. Item
     * progress therefore stays null until mapTvShowData fills it in.
     */
    private fun createTvShowDataList(
        data: VodCatalogData
    ): List<TvShowData> {
        val videoListings = data.videoListings
        val vurlTemplate = userConfigData.variables?.vsc?.uri

        return videoListings.map { listing ->
            TvShowData(
                name = listing.name,
                videoList = mapVideoListing(
                    listing.alternatives?.get(0)?.list,
                    null,
                    data.videos,
                    listing.id,
                    listing.displayTemplate,
                    listing.isAdult,
                    listing.listingType,
                    vurlTemplate
                )
            )
        }
    }

    /**
     * An id containing -1 is treated as an EPG programme id: every -1 is removed and the result is
     * matched against epgProgramId. Any other id is matched against videoId. For example, 123-1
     * looks for epgProgramId 123, while 456 looks for videoId 456. A null id is compared with
     * videoId, so it matches entries whose videoId is null.
     */
    private fun getUserContentFromId(watchedList: List<UserContent>?, programId: String?): UserContent? {
        if (watchedList != null) {
            val id = programId?.replace("-1", "")
            val castContentList = if (programId?.contains("-1") == true) {
                watchedList.filter { it.epgProgramId == id }
            } else {
                watchedList.filter { it.videoId == id }
            }
            // With one match that entry is returned. With several, the first one that has an
            // offset wins, or the first match if none has an offset. With no match, or no list at
            // all, the result is null.
            return if (castContentList.size == 1) {
                castContentList[0]
            } else if (castContentList.size > 1) {
                val contentFiltered = castContentList.filter { it.offset != null }
                if (contentFiltered.isEmpty()) {
                    castContentList[0]
                } else {
                    contentFiltered[0]
                }
            } else {
                null
            }
        }
        return null
    }


    /**
     * Public entry for home and category rows. Passing watch history fills each item's progress
     * and maxOffset.
     */
    fun prepareAllVodListingData(
        data: VodCatalogData,
        watchedVideoList: List<UserContent>? = null
    ): VodListingData {
        return createVodRowDataList(data, watchedVideoList)
    }

    /**
     * Public entry for season or episode lists, built without progress. mapTvShowData adds the
     * progress afterwards.
     */
    fun prepareTvShowData(
        data: VodCatalogData
    ): List<TvShowData> {
        return createTvShowDataList(data)
    }

    fun prepareVideoData(
        videoData: VodVideo
    ): VideoData? {
        // Only the first preview asset is used. A missing asset url becomes an empty string, and
        // present urls pass through setUrlPath with the profile's secure streaming token and
        // formatJson false.
        val previewVideo =
            videoData.videoAssets?.preview?.getOrNull(0)?.let { previewAsset ->
                MovieData(
                    previewAsset.url?.let { it.setUrlPath(
                        token = userProfileData?.secureStreamingToken, formatJson = false) } ?: "",
                    previewAsset.drm?.cencProtection ?: false,
                    previewAsset.drm?.widevineUrl,
                    previewAsset.captionList?.let { filterSrtCaption(it) }
                )
            }
        // Without a first movie asset the whole result is null, even when the video's metadata is
        // present.
        val movieData =
            videoData.videoAssets?.movie?.getOrNull(0)?.let { movieAsset ->
                MovieData(
                    movieAsset.url?.let { it.setUrlPath(
                        token = userProfileData?.secureStreamingToken, formatJson = false) } ?: "",
                    movieAsset.drm?.cencProtection ?: false,
                    movieAsset.drm?.widevineUrl,
                    movieAsset.captionList?.let { filterSrtCaption(it) }
                )
            }?: return null
        val videoId = videoData.id
        // Missing episode and season numbers become empty strings. Missing linear, audio-only and
        // TV-show flags become false.
        return VideoData(
            id = videoId,
            title = videoData.title?.titleLong,
            originalTitle = videoData.title?.originalTitle,
            summary = videoData.title?.summaryLong,
            year = videoData.properties?.year,
            genre = videoData.properties?.genres?.let {
                mapVideoGenreList(it)
            },
            runTimeDuration = videoData.properties?.displayRunTime,
            linearChannel = videoData.linearChannel ?: false,
            movieData = movieData,
            trailerData = previewVideo,
            userRating = videoData.userRating,
            shareUrl = videoData.shareUrl,
            parentalRating = videoData.parentalControl?.rating,
            isAdult = videoData.isAdult,
            audioOnly = videoData.audioOnly ?: false,
            credits = videoData.credits,
            isTvShow = videoData.isTvShow ?: false,
            episodeNumber = videoData.episodeNumber ?: "",
            seasonNumber = videoData.seasonNumber ?: "",
            tvShowId = videoData.tvShowId,
            imdb = Imdb(url = videoData.imdbData?.url, rating = videoData.imdbData?.rating?.toFloatOrNull())
        )
    }

    /**
     * Keeps captions whose format equals srt exactly, case included. An empty result is returned
     * as null, so MovieData gets null both when there were no captions and when none were srt.
     */
    private fun filterSrtCaption(captions:List<Caption>):List<Caption>?
    {
        val retCaptions = captions.filter { it.format == "srt" }
        if(retCaptions.size == 0)
            return null
        return retCaptions
    }

    fun prepareEpgChannelData(
        data: List<ChannelData>
    ): List<EpgChannel> {

        // Adult channels are dropped only when the stored profile reports adult content as false.
        // With no stored profile the comparison null == false is false, so adult channels are
        // kept.
        return data.filter {
            !(it.isAdult() && userProfileData?.isAdultContent() == false)
        }.map {
            EpgChannel(
                id = it.id,
                title = it.name,
                channelGroup = it.channelGroup,
                channelGroupId = it.channelGroupId,
                description = it.description,
                url = it.url,
                isProtected = it.drm?.cencProtection?: false,
                drmUrl = it.drm?.widevineUrl,
                channelCatchup = it.catchup,
                shareUrl = it.shareUrl,
                audioOnly = it.audioOnly?:false,
                rating = it.rating,
                isAdult = it.isAdult()
            )

        }
    }



    companion object {
        /**
         * Path segments that vodSearchHomeRequest appends to the catalogue search URL.
         */
        private const val CHANNEL_STRUCTURE_URL_PACKAGES = "/package_ids/"
        private const val CHANNEL_STRUCTURE_URL_CATEGORY = "/category_id/"

        /**
         * Placeholder that vodMyContentRequest replaces with the stored profile's id.
         */
        private const val REPLACE_VOD_MY_CONTENT_URL_PROFILE_ID = "{profile_id}"
    }

    // region User EPG Methods
    fun getTodayEpgId(): String? {
        // Compares getToday's string with item ids exactly, so both must use the same date form.
        // No stored manifest, or no entry for today, gives null.
        val epgDump: List<EpgDailyItem>? = getEpgDump()
        val todayDate = getToday()
        return epgDump?.find { it.id == todayDate }?.url
    }
    // endregion

    // region User Is Watching Methods
    // region TV Show Chapter Methods
    fun mapTvShowData(list: List<TvShowData>, watchedVideoList: List<UserContent>?): List<TvShowData> {
        // Builds new TvShowData wrappers, but the VodRowItem objects inside are changed in place.
        // Items in the input list therefore also carry the new progress.
        return list.map { entry ->
            val videoList = entry.videoList?.let { videoList -> mapTvShowVideoList(videoList, watchedVideoList) }
            TvShowData(entry.name, videoList)
        }
    }

    private fun mapTvShowVideoList(list: List<VodRowItem>, watchedVideoList: List<UserContent>?): List<VodRowItem> {
        return list.map { entry -> mapTvShowVideoListItem(entry, watchedVideoList) }
    }

    private fun mapTvShowVideoListItem(item: VodRowItem, watchedVideoList: List<UserContent>?): VodRowItem {
        val userContentItem = getUserContentFromId(watchedVideoList, item.id)
        val initialOffset = userContentItem?.offset
        // maxOffset is overwritten even when there is no watched entry, so an earlier value is
        // cleared to null.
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
        // generateUUID and requestConfig send the same ConfigRequest type. The first uses the POST
        // identify method and the second the PUT one.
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
            // The config session id and the stored access token go to ApiService as separate
            // arguments, not inside a built URL.
            apiService.logout(getUserConfigData().sessionId, getAccessToken())
        }
    }

    suspend fun channelListRequest(): ApiResult<Response<List<ChannelData>>> {
        return safeApiCall("Failed to fetch channels") {
            // A config without a channel list URI gives a null url, which is passed on to
            // ApiService unchanged.
            val url = getChannelListUrl(getUserConfigData().sessionId, getAccessToken())
            apiService.channelList(url)
        }
    }

    suspend fun vodSearchHomeRequest(categoryId: String): ApiResult<Response<VodCatalogData>> {
        return safeApiCall("Failed to fetch vod video listings for $categoryId") {
            val baseMovieStructureUrl = getHomeVodSearchUrl()
            // The URL is the search URL, then /category_id/ with the id, then the package segment.
            // For example, category 7 with packages 3 and 5 appends
            // /category_id/7/package_ids/3,5.
            val channelCategory =
                "$CHANNEL_STRUCTURE_URL_CATEGORY$categoryId" + getChannelStructurePackagesUrl()
            val homeVodSearchUrl = baseMovieStructureUrl + channelCategory
            apiService.vodCatalogSearch(homeVodSearchUrl)
        }
    }

    suspend fun vodMyContentRequest(url: String): ApiResult<Response<VodCatalogData>> {
        return safeApiCall {
            val profile = getUserProfileData()
            // When no profile is stored, toString on the null id yields the text null, which then
            // replaces the placeholder.
            val updatedUrl = url.replace(REPLACE_VOD_MY_CONTENT_URL_PROFILE_ID, profile?.id.toString())
            apiService.vodMyContent(updatedUrl)
        }
    }

    private fun getChannelStructurePackagesUrl(): String {
        val profile = getUserProfileData()
        val userPackages = profile?.getUserPackages()
        return if (userPackages != null) {
            // Package ids are comma-joined in profile order with no trailing comma. A non-null but
            // empty package list yields /package_ids/ with nothing after it. No profile or null
            // packages yields an empty string.
            val packageIds = userPackages.asSequence().map { it.id }.toList().joinToString(separator = ",")
            CHANNEL_STRUCTURE_URL_PACKAGES + packageIds
        } else {
            ""
        }
    }

    suspend fun vodSearchRequest(videoTitle: String): ApiResult<Response<VodCatalogData>> {
        return safeApiCall("Failed to fetch search results") {
            // The title is appended after /video_title/ exactly as given.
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

    /**
     * Remote calls for streaming URLs, VOD catalogue lookups, ratings, EPG data, reminders
     * and the user profile.
     */

    suspend fun fetchVodStreamingUrl(videoId: String): ApiResult<Response<VodStreamingUrl>> {
        // The streaming URL names the video and asks for no listings; see getVodVideoStreamingUrl.
        return safeApiCall { apiService.fetchVodStreamingUrl(getVodVideoStreamingUrl(videoId)) }
    }

    suspend fun videoDataByIdRequest(vodId: String): ApiResult<Response<VodCatalogData>> {
        return safeApiCall { apiService.vodCatalogSearch(getVideoDataByIdRequestUrl(vodId)) }
    }

    suspend fun videoDataForTvShow(vodId: String, listingId: String?): ApiResult<Response<VodCatalogData>> {
        return safeApiCall { apiService.vodCatalogSearch(getVideoDataForTvShowUrl(vodId, listingId)) }
    }

    /**
     * RateRequest takes the video id first and the grade second, the reverse of this method's
     * parameter order.
     */
    suspend fun createRateRequest(grade: String, videoId: String): ApiResult<Response<Rating>> {
        return safeApiCall { 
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

    suspend fun epgProgrammeRequest(url: String): ApiResult<Response<EpgData>> {
        return safeApiCall("Failed to fetch epg for day") { apiService.epgProgrammeRequest(url) }
    }

    /**
     * The request type is the fixed string reminder, with the programme id before the channel id.
     */
    suspend fun reminderCreate(programmeId: String, channelId: String): ApiResult<Response<ReminderResponse>> {
        return safeApiCall("Failed to set reminder") {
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

    suspend fun reminderList(): ApiResult<Response<ResponseBody>> {
        return safeApiCall { apiService.reminderList(getReminderListUrl()) }
    }

    /**
     * Only fetches the profile; it does not call storeUserProfile.
     */
    suspend fun fetchUserProfile(): ApiResult<Response<UserProfile>> =
        safeApiCall("Failed to fetch user profile") {
            apiService.userProfile(getUserProfileUrl())
        }


    // -------------------------------------------------------------------------
    // Ψ User Profile & Devices
    // -------------------------------------------------------------------------

    suspend fun fetchDeviceList() = safeApiCall("Failed to fetch active devices") {
        apiService.appDeviceList(getDeviceListUrl())
    }

    suspend fun deleteDevice(deviceId: String) = safeApiCall {
        apiService.deleteDevice(getDeviceDeleteUrl(deviceId))
    }

    suspend fun activateDevice(password: String) = safeApiCall {
        // The password travels in the request body, and the activate URL gets no path suffix.
        apiService.activateDevice(getDeviceActivateUrl(), UserProfileRequest(activationPassword = password))
    }

    suspend fun updateRating(rating: String) = safeApiCall {
        apiService.updateUserProfile(getUpdateUserUrl(), UserProfileRequest(rating = rating))
    }

    /**
     * Each update sends a UserProfileRequest with a single field set. Integer settings are sent as
     * their decimal text, so 1 becomes the string 1.
     */
    suspend fun updateUseMobileData(useMobileNetwork: Int) = safeApiCall {
        apiService.updateUserProfile(getUpdateUserUrl(), UserProfileRequest(useMobileNetworks = useMobileNetwork.toString()))
    }

    suspend fun updateNotificationSetting(isEnabled: Int) = safeApiCall {
        apiService.updateUserProfile(getUpdateUserUrl(), UserProfileRequest(pushNotifications = isEnabled.toString()))
    }

    suspend fun updateLanguage(language: String) = safeApiCall {
        apiService.updateUserProfile(getUpdateUserUrl(), UserProfileRequest(applicationLanguage = language))
    }

    suspend fun updateCaption(language: String) = safeApiCall {
        apiService.updateUserProfile(getUpdateUserUrl(), UserProfileRequest(captionLanguage = language))
    }

    suspend fun updateAudio(language: String) = safeApiCall {
        apiService.updateUserProfile(getUpdateUserUrl(), UserProfileRequest(audioLanguage = language))
    }

    // -------------------------------------------------------------------------
    // Ψ Localization & Notifications
    // -------------------------------------------------------------------------

    suspend fun fetchAppLocalization() = safeApiCall {
        // The URL is the config's languageSource exactly as stored; see getLocalizationUrl.
        apiService.fetchAppLocalization(getLocalizationUrl())
    }

    suspend fun sendNotificationCallBack(url: String) = safeApiCall {
        apiService.sendNotificationCallBack(getSendNotificationCallBackUrl(url))
    }

    // Requests for EPG info, purchases, the watchlist, watch history and client logging.

    suspend fun fetchEpgInfo(epgId: String) =
        safeApiCall {
            // fetchEpgInfo and reFetchEpgInfo build the same URL and differ only in the ApiService
            // method they call.
            apiService.fetchEpgInfo(getFetchEpgInfoUrl(epgId))
        }

    suspend fun reFetchEpgInfo(epgId: String) =
        safeApiCall {
            apiService.reFetchEpgInfo(getFetchEpgInfoUrl(epgId))
        }

    suspend fun fetchPurchaseList() =
        safeApiCall {
            apiService.fetchPurchaseList(getPurchaseListUrl())
        }

    suspend fun addToWatchList(videoId: String, programId: String? = null) =
        safeApiCall(errorMessage = "Failed to set my content watchlist") {
            val url = getUserContentCreateUrl()
            val request = UserContentRequest(
                type = "watchlist",
                videoId = videoId,
                epgProgramId = programId
            )

            apiService.userContentCreate(url = url, request = request)
        }

    suspend fun removeFromWatchList(id: String) =
        safeApiCall(errorMessage = "Failed to delete User content") {
            // The id is the user-content record's id, appended after /id/.
            apiService.userContentDelete(getUserContentDeleteUrl(id))
        }

    suspend fun userContentList() =
        safeApiCall {
            apiService.userContentList(getUserContentListUrl())
        }

    suspend fun fetchLastWatchedEpisode(tvShowId: String) =
        safeApiCall {
            // The show id goes after /serie_id/; see getLastWatchedEpisodeUrl.
            apiService.lastWatchedContent(getLastWatchedEpisodeUrl(tvShowId))
        }

    suspend fun watchedContentRequest(
        videoId: String? = null,
        id: String? = null,
        currentOffset: String,
        maxOffset: String?
    ) = safeApiCall {
        // Uses the same create URL as addToWatchList, but with type watched and a separate
        // ApiService method. Either id may be null, and the offsets are sent as the caller's
        // strings.
        val url = getUserContentCreateUrl()

        val request = UserContentRequest(
            type = "watched",
            videoId = videoId,
            epgProgramId = id,
            offset = currentOffset,
            maxOffset = maxOffset,
        )

        apiService.watchedContentRequest(url, request)
    }

    suspend fun logRequest(level: Int, message: String) =
        safeApiCall {
            // Fixed installation, type, source and index values go with every log entry. The uuid
            // falls back to an empty string, and the user id may be null. The timestamp is the
            // current time in a pattern whose fraction field is six characters wide, paired with
            // the device's time zone.
            val logUrl = userConfigData.logUrl
            val request = LoggerRequest(
                installation = "prd_rtssvod",
                type = "mobile_android_v2",
                applicationInstallationId = userConfigData.applicationId,
                logSource = "android",
                logLevel = level,
                message = message,
                targetIndex = "client_log",
                uuid = userUUID ?: "",
                userId = userProfileData?.id,
                datetime = DateTime(
                    date = "yyyy-MM-dd HH:mm:ss.SSSSSS".getCurrentTimeForFormat(),
                    timezone = currentTimezone
                )
            )
            apiService.logRequest(logUrl, request)
        }

    suspend fun logWatchActivityRequest(loggerRequest: LoggerRequest) =
        safeApiCall {
            // Sends a request the caller has built, to the same logUrl as logRequest.
            val logUrl = userConfigData.logUrl
            apiService.logRequest(logUrl, loggerRequest)
        }


    fun getCompressedImage(videoId: String? , epgProgramId: String?): String? {
        // Takes the same image transform URI that getBaseRepo returns; either id may be null.
        return ImageCompressHelper.getImageByVideoId(baseUrl = userConfigData.modules?.image?.resources?.transform?.uri , videoId = videoId , epgProgramId = epgProgramId)
    }

    private fun getChannelListUrl(
        sessionId: String?,
        accessToken: String?,
    ): String? {
        // Every builder below follows this shape. It takes a module URI from the config, which is
        // null if any step of the chain is missing, and hands setUrlPath the values to fill in.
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

    private fun getVodSearchUrl(videoTitle: String?): String {
        // StringBuilder writes a null URL as the text null, so this result is never null even when
        // the search URI is missing. For example, a title Heat adds /video_title/Heat.
        return StringBuilder().append(userConfigData.modules?.vodCatalog?.resources?.search?.uri?.setUrlPath(
            language = userProfileData?.applicationLanguage,
        )).append("/video_title/").append(videoTitle).toString()
    }

    private fun getVodMenuUrl(): String? {
        // Besides partner and language, the platform is the fixed string mobile_android_v2, the
        // same value logRequest sends as its type.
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

    /**
     * A URL supplied by the caller gets only the profile's language.
     */
    private fun getVideoDataRequestUrl(url: String): String {
        return url.setUrlPath(
            language = userProfileData?.applicationLanguage,
        )
    }

    private fun getVodVideoStreamingUrl(videoId: String?): String {
        // Appends /video_id/ with the id, then /include_listings/none, after the session-filled
        // streaming URI.
        return StringBuilder().append(userConfigData.modules?.video?.resources?.getStreamingUrl?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )).append("/video_id/").append(videoId).append("/include_listings/none").toString()
    }

    private fun getVideoDataByIdRequestUrl(vodId: String?): String {
        // Same search URI as the home and title searches, narrowed to one video id with no
        // listings.
        return StringBuilder().append(userConfigData.modules?.vodCatalog?.resources?.search?.uri?.setUrlPath(
            language = userProfileData?.applicationLanguage,
        )).append("/video_id/").append(vodId).append("/include_listings/none").toString()
    }

    private fun getVideoDataForTvShowUrl(vodId: String?, listingId: String?): String {
        // Appends /include_listings/seasons/listing_id/ and the listing id. A null listing id is
        // written as the text null.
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
        // The daily dump URI sits at the top level of the config, not under modules.
        return userConfigData.epgDailyDump?.setUrlPath(
            language = userProfileData?.applicationLanguage,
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

    private fun getReminderDeleteUrl(reminderId: String?): String {
        // The reminder id goes after /id/ at the end of the session-filled delete URI.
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
        // Returned exactly as stored, without setUrlPath.
        return userConfigData.languageSource
    }

    /**
     * The caller's path is joined to a fixed host, then setUrlPath adds the session values. A
     * caller path that begins with a slash yields exactly one slash at the join.
     */
    private fun getSendNotificationCallBackUrl(url: String?): String {
        // The base URL's trailing slash is dropped before the path is appended.
        return "${"https://vod-service.example/".dropLast(1)}${url}".setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )
    }

    private fun getFetchEpgInfoUrl(epgId: String?): String {
        // A fixed template carrying {session_id} and {access_token} placeholders. setUrlPath is
        // given values for both, and the EPG id goes in before /format/json.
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

    /**
     * Returns the same value as getBaseRepo. The JvmName is needed because this property's default
     * getter would take that function's JVM name.
     */
    val baseRepo: String? @JvmName("baseRepoValue") get() = getBaseRepo()

    fun getBaseRepo(): String? {
        // The image transform URI, also passed to ImageCompressHelper by getCompressedImage.
        return userConfigData.modules?.image?.resources?.transform?.uri
    }

    private fun getUserContentCreateUrl(): String? {
        // Create endpoint shared by watchlist and watched entries; the request's type field
        // separates them.
        return userConfigData.modules?.userContent?.resources?.create?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )
    }

    private fun getUserContentListUrl(): String? {
        // Lists the user's content records. Its entries supply the offset, maxOffset, videoId and
        // epgProgramId fields that getUserContentFromId reads.
        return userConfigData.modules?.userContent?.resources?.list?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )
    }

    private fun getUserContentDeleteUrl(id: String?): String {
        // The record id goes after /id/ at the end of the session-filled delete URI.
        return StringBuilder().append(userConfigData.modules?.userContent?.resources?.delete?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )).append("/id/").append(id).toString()
    }

    private fun getLastWatchedEpisodeUrl(tvShowId: String?): String {
        // Appends /serie_id/ and the show id after the session-filled last-watched URI.
        return StringBuilder().append(userConfigData.modules?.userContent?.resources?.lastWatched?.uri?.setUrlPath(
            sessionId = userConfigData.sessionId,
            accessToken = accessToken,
        )).append("/serie_id/").append(tvShowId).toString()
    }
}
