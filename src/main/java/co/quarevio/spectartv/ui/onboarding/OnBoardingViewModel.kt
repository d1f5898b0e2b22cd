package co.quarevio.spectartv.ui.onboarding

import android.os.Build

import co.quarevio.spectartv.data.model.AppBranding
import co.quarevio.spectartv.data.model.CloseResponse
import co.quarevio.spectartv.data.model.ConfigRequest
import co.quarevio.spectartv.data.model.UserConfigData
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.ui.base.BaseViewModel
import co.quarevio.spectartv.utils.JsonUtil
import co.quarevio.spectartv.utils.LockVideoUtil
import co.quarevio.spectartv.utils.XmlConverter

import java.io.UnsupportedEncodingException

import org.koin.core.KoinComponent
import org.koin.core.inject

class OnBoardingViewModel(private val userRepository: UserRepository) : BaseViewModel(), KoinComponent {

    private val xmlConverter: XmlConverter by inject()

    fun getUUID(): String? = userRepository.getUserUUID()

    /**
     * This method is called when user successfully login.
     *
     * @param closeData Login result data.
     * @param callBack Call back function.
     */
    @Throws(UnsupportedEncodingException::class)
    fun onUserLogin(closeData: CloseResponse?, callBack: () -> Unit) {
        // Locked content is reset on every call, even when no login data is present.
        LockVideoUtil().resetLockedContent()
        // If closeData or its loginResponse is null, nothing is stored and the callback never
        // runs.
        closeData?.loginResponse?.let {
            userRepository.storeUserProfile(it)
            userRepository.storeAccessToken(it.sessionToken)
            userRepository.storeRememberPassword(closeData.rememberPassword)
            fetchEpgDailyDump()
            callBack()
        }
    }

    /**
     * This method is used to fetch localized app strings
     */
    fun fetchAppString() {
        xmlConverter.fetchAppLocalization(userRepository.getUserConfigData().languageSource) {
            userRepository.setAppLocalization(it)
        }
    }

    /**
     * Method to fetch config API data
     */
    fun fetchData(screenHeight: Int, screenWidth: Int, callBack: (String?, String?) -> Unit) {
        getConfig(screenHeight, screenWidth, callBack)
    }

    /**
     * This method requests the config data, generating a user UUID first if none is stored.
     */
    fun getConfig(screenHeight: Int, screenWidth: Int, callBack: (String?, String?) -> Unit) {
        val userUuid = userRepository.getUserUUID()
        // A blank stored UUID is treated the same as a missing one.
        if (userUuid.isNullOrBlank()) {
            generateUUID(screenHeight, screenWidth, callBack)
        } else {
            requestConfig(screenHeight, screenWidth, userUuid, callBack)
        }
    }

    /**
     * This method is used to generate the user UUID needed to fetch the config API data.
     *
     * @param screenHeight Height of current application screen in pixels.
     * @param screenWidth Width of current application screen in pixels.
     * @param callBack Call back with the config JSON and the user UUID.
     */
    private fun generateUUID(screenHeight: Int, screenWidth: Int, callBack: (String?, String?) -> Unit) {
        val request = ConfigRequest("mobile_android_v2")
        safeRepositoryApiCall(
            repoCall = { userRepository.generateUUID(request) },
            onCallDone = {
                val responseInStr = it.body()?.string().toString()
                val configData = try {
                    JsonUtil.moshi.adapter(UserConfigData::class.java).fromJson(responseInStr)
                } catch (e: Exception) {
                    null
                }
                configData?.let {
                    // The UUID is stored before the config request, so a later getConfig skips
                    // generation.
                    userRepository.setUserUUID(it.uuid)
                    requestConfig(screenHeight, screenWidth, it.uuid, callBack)
                }
            }
        )
    }

    /**
     * This method is used to request config API data.
     *
     * @param screenHeight Height of current application screen in pixels.
     * @param screenWidth Width of current application screen in pixels.
     * @param uuid User UUID.
     * @param callBack Call back with the config JSON and the user UUID.
     */
    private fun requestConfig(screenHeight: Int, screenWidth: Int, uuid: String, callBack: (String?, String?) -> Unit) {
        val request = ConfigRequest(
            "mobile_android_v2",
            deviceUDID = uuid,
            osVersion = Build.VERSION.SDK_INT.toString(),
            applicationVersion = "1.0.0",
            screenHeight = screenHeight,
            screenWidth = screenWidth,
            deviceModelStringId = "${Build.MANUFACTURER.capitalize()} ${Build.MODEL}",
            pushNotificationToken = userRepository.getUserPushNotificationToken()
        )
        safeRepositoryApiCall(
            repoCall = { userRepository.requestConfig(request) },
            onCallDone = { response ->

                val responseInStr = response.body()?.string().toString()
                var serializableResponseInStr = responseInStr

                /*  The language and caption_language fields may come as a single JSON object.
                 They are wrapped in an array here so that they can be parsed as lists.
                */
                if (serializableResponseInStr.contains("\"language\":{")) {
                    // The wrapper is closed right after the "}" that matches the object's opening
                    // brace. For example, "language":{"id":1}} becomes "language":[{"id":1}]}.
                    serializableResponseInStr = wrapObjectInArray(serializableResponseInStr, "\"language\":{")
                }
                if (serializableResponseInStr.contains("\"caption_language\":{")) {
                    serializableResponseInStr = wrapObjectInArray(serializableResponseInStr, "\"caption_language\":{")
                }

                val configData = try {
                    JsonUtil.moshi.adapter(UserConfigData::class.java).fromJson(serializableResponseInStr)
                } catch (e: Exception) {
                    null
                }
                configData?.let {
                    userRepository.setUserConfigJson(serializableResponseInStr)
                    userRepository.storeUserConfig(it)
                    // The callback gets the stored copies, so it sees the rewritten JSON, not the
                    // raw body.
                    callBack(userRepository.getUserConfigJson(), userRepository.getUserUUID())
                }
            }
        )
    }

    /**
     * This method is used to fetch epg daily dump list.
     */
    fun fetchEpgDailyDump() {
        safeRepositoryApiCall(
            repoCall = { userRepository.epgDailyDumpRequest() },
            onCallDone = { epgDaily ->
                epgDaily.body()?.let {
                    userRepository.setEpgDump(it.toMutableList())
                    // Today's programme is fetched only after a dump body has been stored.
                    fetchTodayEpg()
                }
            }
        )
    }

    /**
     * This method is used to fetch today epg program list with epg id from epg daily dump
     */
    fun fetchTodayEpg() {
        // Without a today EPG id, no programme request is made.
        userRepository.getTodayEpgId()?.let {
            safeRepositoryApiCall(
                repoCall = { userRepository.epgProgrammeRequest(it) },
                onCallDone = { epgProgramResponse ->
                    epgProgramResponse.body()?.let { epgData ->
                        userRepository.setEpgProgramToday(epgData.programmeList?.toMutableList())
                    }
                }
            )
        }
    }

    fun getAppBranding(): AppBranding? = userRepository.getAppBrandingData()

    fun saveUserData(userData: String) {
        userRepository.setOnBoardingUserData(userData)
    }

    fun getOnBoardingUserData(): String? = userRepository.getOnBoardingUserData()

    val userConfigJson: String? get() = userRepository.getUserConfigJson()

    fun saveUserDataForSubscription(userData: String) {
        userRepository.setSubscriptionUserData(userData)
    }

    val userDataForSubscription: String? get() = userRepository.getSubscriptionUserData()

    fun storeBrandingData(applicationBranding: AppBranding) {
        userRepository.storeBrandingData(applicationBranding)
    }

    val url: String
        get() = "https://tv-service.example/onboarding/login"

    private fun wrapObjectInArray(json: String, key: String): String {
        val start = json.indexOf(key)
        if (start < 0) return json
        val open = start + key.length - 1
        var depth = 0
        var inString = false
        var i = open
        while (i < json.length) {
            val c = json[i]
            if (inString) {
                if (c == '\\') i++ else if (c == '"') inString = false
            } else when (c) {
                '"' -> inString = true
                '{' -> depth++
                '}' -> {
                    depth--
                    if (depth == 0) {
                        return json.substring(0, open) + "[" + json.substring(open, i + 1) + "]" + json.substring(i + 1)
                    }
                }
            }
            i++
        }
        return json
    }
}
