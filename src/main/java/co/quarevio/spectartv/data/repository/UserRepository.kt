package co.quarevio.spectartv.data.repository

import co.quarevio.spectartv.data.model.AppBranding
import co.quarevio.spectartv.data.model.EpgDailyItem
import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.data.model.LocalizationResponse
import co.quarevio.spectartv.data.model.Reminder
import co.quarevio.spectartv.data.model.UserConfigData
import co.quarevio.spectartv.data.model.UserProfile
import co.quarevio.spectartv.data.model.UserSideMenu
import co.quarevio.spectartv.data.model.getCaptionList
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
import co.quarevio.spectartv.data.source.remote.ApiService
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.TokenHelper

import java.io.UnsupportedEncodingException

class UserRepository (private val apiService: ApiService) : BaseRepository() {

    /**
     * Each of these properties is backed by a preference delegate, so reads and writes go through
     * that storage rather than a field held in this repository.
     */
    var userUUID: String? by UserUUIDPreference()

    var accessToken: String? by AccessTokenPreference()

    var userConfigData: UserConfigData by UserConfigPreference()

    var userProfileData: UserProfile? by UserProfilePreference()

    var appBrandingData: AppBranding? by AppBrandingPreference()

    var isRememberPassword: Boolean by RememberPasswordPreference()

    var userSideMenu: List<UserSideMenu?>? by UserSideMenuPreference()

    var epgDump: List<EpgDailyItem>? by EpgDumpPreference()

    var epgProgramToday: List<EpgProgramme>? by EpgProgramTodayPreference()

    var onBoardingUserData: String? by UserDataOnBoardingPreference()

    var subscriptionUserData: String? by SubscriptionUserDataPreference()

    var appLocalization: LocalizationResponse? by AppLocalizationPreference()

    var appLanguage: String? by AppLanguagePreference()

    var appCaption: String? by AppCaptionPreference()

    var appAudio: String? by AppAudioPreference()

    var userConfigJson: String? by UserConfigJsonPreference()
    var reminderNotificationList: List<Reminder?>? by ReminderNotificationPreference()
    var channelIntentData: String? by ChannelIntentDataPreference()


    var isTempParentLockEnabledToDate: String? by TempParentLockEnabledPreference()

    var tempParentLockRating: String? by TempParentLockRatingPreference()

    var isAdultParentControlEnabled: Boolean by AdultParentControlEnabledPreference()

    var userPushNotificationToken: String? by UserPushNotificationTokenPreference()

    /**
     * Save user token.
     *
     * @param token
     */
    fun saveUserToken(token: String) {
        this.userPushNotificationToken = token
    }

    /**
     * Generate Local Access Token for User Session Token.
     *
     * @param sessionToken
     */
    @Throws(UnsupportedEncodingException::class)
    fun storeAccessToken(sessionToken: String?) {
        // A null session token clears the stored access token instead of deriving one. The derived
        // token depends on both userUUID and the session token, so changing either gives a
        // different token.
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

        // These three language fields are overwritten on every call, before the merge, even when
        // the new profile leaves them null.
        appLanguage = newUserProfile.applicationLanguage
        appCaption = newUserProfile.captionLanguage
        appAudio = newUserProfile.audioLanguage

        // The first profile is stored whole, nulls included. Later calls only merge the non-null
        // fields into the stored copy, so a partial update never clears a known value.
        if (userProfileData == null) {
            userProfileData = newUserProfile
            return
        }

        val currentUserProfile: UserProfile? = userProfileData

        // The id is converted to Int before copying, and an absent id keeps the stored one.
        val id: Int? = newUserProfile.id?.toInt()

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

        if (currentUserProfile != null) {
            // Unlike the merged fields above, the application and caption languages are copied
            // unconditionally, so a null in the new profile clears them in the stored profile too.
            currentUserProfile.applicationLanguage = appLanguage
        }
        if (currentUserProfile != null) {
            currentUserProfile.captionLanguage = newUserProfile.captionLanguage
        }

        // Changes to the profile object are persisted only by assigning it back through the
        // preference delegate.
        userProfileData = currentUserProfile
    }

    /**
     * Map a caption language code to its localized name, falling back to the configured name.
     */
    fun mapCaptionCodeToName(code: String?): String? {
        val captionList = userConfigData.getCaptionList()
        // The return inside this inline forEach exits the function on the first matching code, so
        // a duplicate code later in the list is never reached.
        captionList?.forEach { caption ->
            if (caption.code == code) {
                // The localized label is looked up by the resource name built from the code. The
                // configured caption name is used only when no such resource exists.
                val findRequiredName = Localization.getByResNameNullable(
                    "lbl_language_name_$code"
                )
                return findRequiredName ?: caption.name
            }
        }
        // Null is returned when the caption list is null or empty, or when no entry has this code.
        return null
    }

}
