package co.quarevio.spectartv.data.repository

import co.quarevio.spectartv.data.model.UserProfileRequest
import co.quarevio.spectartv.data.source.remote.ApiService

/**
 * Each method wraps one ApiService call in safeApiCall, with the endpoint URL built by the
 * matching get...Url helper.
 */
class UserRepository(
    private val apiService: ApiService,
) : BaseRepository() {

    // -------------------------------------------------------------------------
    // Ψ User Profile & Devices
    // -------------------------------------------------------------------------

    suspend fun fetchDeviceList() = safeApiCall("Failed to fetch active devices") {
        // Only this call gives safeApiCall its own failure message; the others use the default.
        apiService.appDeviceList(getDeviceListUrl())
    }

    suspend fun deleteDevice(deviceId: String) = safeApiCall {
        apiService.deleteDevice(getDeviceDeleteUrl(deviceId))
    }

    suspend fun activateDevice(password: String) = safeApiCall {
        apiService.activateDevice(getDeviceActivateUrl(), UserProfileRequest(password = password))
    }

    /**
     * Each profile update sets only one named field; the other fields keep their
     * UserProfileRequest defaults.
     */
    suspend fun updateRating(rating: String) = safeApiCall {
        apiService.updateUserProfile(getUpdateUserUrl(), UserProfileRequest(parentalRating = rating))
    }

    /**
     * The flag is sent as a decimal string, so 1 goes out as "1" and 0 as "0"; no range check is
     * made here.
     */
    suspend fun updateUseMobileData(useMobileNetwork: Int) = safeApiCall {
        apiService.updateUserProfile(getUpdateUserUrl(), UserProfileRequest(useMobileNetwork = useMobileNetwork.toString()))
    }

    /**
     * As with mobile data, the Int is sent in string form, so 0 becomes "0".
     */
    suspend fun updateNotificationSetting(isEnabled: Int) = safeApiCall {
        apiService.updateUserProfile(getUpdateUserUrl(), UserProfileRequest(notificationsActive = isEnabled.toString()))
    }

    suspend fun updateLanguage(language: String) = safeApiCall {
        apiService.updateUserProfile(getUpdateUserUrl(), UserProfileRequest(locale = language))
    }

    suspend fun updateCaption(language: String) = safeApiCall {
        apiService.updateUserProfile(getUpdateUserUrl(), UserProfileRequest(subtitleLocale = language))
    }

    suspend fun updateAudio(language: String) = safeApiCall {
        apiService.updateUserProfile(getUpdateUserUrl(), UserProfileRequest(audioLocale = language))
    }

    // -------------------------------------------------------------------------
    // Ψ Localization & Notifications
    // -------------------------------------------------------------------------

    suspend fun fetchAppLocalization() = safeApiCall {
        apiService.fetchAppLocalization(getLocalizationUrl())
    }

    suspend fun sendNotificationCallBack(url: String) = safeApiCall {
        apiService.sendNotificationCallBack(getSendNotificationCallBackUrl(url))
    }
}
