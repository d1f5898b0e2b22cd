/*
 * Runs the splash screen's startup sequence and reports progress to observers through viewEvent.
 * getConfig makes sure a user UUID is stored, generating one with a first request if needed, then
 * hands it to requestConfig. requestConfig reshapes the config JSON, parses it into
 * UserConfigData, and stores it along with the branding. The other methods load EPG data,
 * reminders, localization and notification callbacks. Each of them reads or writes state in the
 * shared UserRepository, such as the config data and branding that requestConfig stores.
 */
package co.quarevio.spectartv.ui.splash

import android.os.Build
import androidx.lifecycle.MutableLiveData
import co.quarevio.spectartv.data.model.AppBranding
import co.quarevio.spectartv.data.model.ConfigRequest
import co.quarevio.spectartv.data.model.ReminderListResponse
import co.quarevio.spectartv.data.model.toReminderListJson
import co.quarevio.spectartv.data.model.UserConfigData
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.isReminderInFuture
import co.quarevio.spectartv.ui.base.BaseViewModel
import co.quarevio.spectartv.utils.JsonUtil
import co.quarevio.spectartv.utils.LockVideoUtil
import co.quarevio.spectartv.utils.NotificationUtil
import co.quarevio.spectartv.utils.XmlConverter
import org.koin.core.KoinComponent
import org.koin.core.inject

class SplashViewModel(private val userRepository: UserRepository) : BaseViewModel(), KoinComponent {

    /**
     * Observers receive Loading, ConfigLoaded, EpgManifestLoaded and EpgTodayProgramLoaded events
     * here; the LiveData is created on first access.
     */
    val viewEvent: MutableLiveData<SplashViewEvent> by lazy { MutableLiveData<SplashViewEvent>() }

    private val xmlConverter: XmlConverter by inject()

    /**
     * Holds the reshaped config text from the latest response. It is set whether or not parsing
     * succeeded.
     */
    var configJson = ""

    /**
     * Loading(true) is always sent first. A successful run ends with ConfigLoaded, and a response
     * that fails to parse ends with Loading(false).
     */
    fun getConfig(screenHeight: Int, screenWidth: Int) {
        viewEvent.value = SplashViewEvent.Loading(true)
        // A null or blank stored UUID both lead to generation. The non-null assertion on the
        // stored UUID in the else branch relies on this check.
        if (userRepository.getUserUUID().isNullOrBlank()) {
            generateUUID() { uuid ->
                requestConfig(uuid, screenHeight, screenWidth)
            }
        } else {
            requestConfig(userRepository.getUserUUID()!!, screenHeight, screenWidth)
        }
    }

    /**
     * The UUID is saved before callBack runs, so later getConfig calls skip generation. If the
     * response fails to parse, Loading(false) is sent and callBack is never called, so no config
     * request follows.
     */
    private fun generateUUID(callBack: (String) -> Unit) {
        val request = ConfigRequest("mobile_android_v2")
        safeRepositoryApiCall(
            { userRepository.generateUUID(request) },
            { response ->
                val json = response?.body()?.string().toString()
                // Any exception thrown by the Moshi adapter, such as one from malformed JSON,
                // becomes null here.
                val data: UserConfigData? = try {
                    JsonUtil.moshi.adapter(UserConfigData::class.java).fromJson(json)
                } catch (e: Exception) {
                    null
                }
                data?.let {
                    userRepository.setUserUUID(it.uuid)
                    callBack(it.uuid)
                } ?: run { viewEvent.value = SplashViewEvent.Loading(false) }
            }
        )
    }

    private fun requestConfig(userUUID: String, screenHeight: Int, screenWidth: Int) {
        val androidVersion: String = Build.VERSION.SDK_INT.toString()
        val manufacturer = Build.MANUFACTURER
        // capitalize upper-cases only the first character. For example, manufacturer "samsung" and
        // model "SM-T500" give "Samsung SM-T500".
        val deviceModel = manufacturer.capitalize() + " " + Build.MODEL
        val firebaseToken = userRepository.getUserPushNotificationToken()
        val request = ConfigRequest(
            "mobile_android_v2",
            userUUID,
            os = "Android",
            androidVersion,
            "1.0.0",
            screenHeight,
            screenWidth,
            deviceModel,
            firebaseToken
        )
        safeRepositoryApiCall({ userRepository.requestConfig(request) }
            , { response ->
                val json = response?.body()?.string().toString()
                var modifiedJson = json

                // The server may send a single object where a list is expected; wrap it in an array
                if (modifiedJson.contains("\"language\":{")) {
                    modifiedJson = modifiedJson.replace("\"language\":{", "\"language\":[{")
                    val closingIndex = modifiedJson.indexOf("}", modifiedJson.indexOf("\"language\":[{"))
                    // Relies on the object holding no nested braces. A "]" is put after its
                    // closing brace, so {"language":{"id":1}} becomes {"language":[{"id":1}]}.
                    // replace() rewrites every match, but only the first one gets a closing
                    // bracket.
                    modifiedJson = modifiedJson.substring(0, closingIndex + 1) + "]" + modifiedJson.substring(closingIndex + 1)
                }

                // Applies the same wrapping as for language, after it. Its indexes are found in
                // the string that the language step has already changed.
                if (modifiedJson.contains("\"caption_language\":{")) {
                    modifiedJson = modifiedJson.replace("\"caption_language\":{", "\"caption_language\":[{")
                    val closingIndex = modifiedJson.indexOf("}", modifiedJson.indexOf("\"caption_language\":[{"))
                    modifiedJson = modifiedJson.substring(0, closingIndex + 1) + "]" + modifiedJson.substring(closingIndex + 1)
                }

                val data: UserConfigData? = try {
                    JsonUtil.moshi.adapter(UserConfigData::class.java).fromJson(modifiedJson)
                } catch (e: Exception) {
                    null
                }
                // Stored before the parse result is checked, so it is also set when data is null.
                configJson = modifiedJson
                // ConfigLoaded is emitted only on a successful parse. Otherwise Loading(false) is
                // sent.
                data?.let {
                    userRepository.storeUserConfig(it)
                    userRepository.storeBrandingData(it.applicationBranding)
                    viewEvent.value = SplashViewEvent.ConfigLoaded
                } ?: run { viewEvent.value = SplashViewEvent.Loading(false) }
            }
        )
    }
    /**
     * EpgManifestLoaded is sent even when the body is null, so the splash flow moves on without a
     * stored dump.
     */
    fun fetchEpgDailyDump() {
        unsafeRepositoryApiCall(
            { userRepository.epgDailyDumpRequest() },
            { response ->
                response?.body()?.let {
                    userRepository.setEpgDump(it.toMutableList())
                }
                viewEvent.value = SplashViewEvent.EpgManifestLoaded
        })
    }

    fun fetchTodayEpg() {
        // With no today EPG id, no request is made and EpgTodayProgramLoaded is sent at once.
        // Observers get the same event on both paths.
        userRepository.getTodayEpgId()?.let {

            safeRepositoryApiCall(
                { userRepository.epgProgrammeRequest(it) },
                { response ->
                    response?.body()?.let { data ->
                        userRepository.setEpgProgramToday(data.programmeList?.toMutableList())
                    }
                    viewEvent.value = SplashViewEvent.EpgTodayProgramLoaded
                }
            )
        } ?: run { viewEvent.value = SplashViewEvent.EpgTodayProgramLoaded }
    }

    fun authenticateUser() {
    }

    /**
     * Reports true only when the password is remembered and profile data is stored; in every other
     * case it reports false.
     */
    fun allRequestDone(callBack: (Boolean) -> Unit) {
        if (userRepository.isRememberPassword() && userRepository.getUserProfileData() != null) {
            callBack(true)
        } else {
            callBack(false)
        }
    }
    /**
     * Uses the same condition as allRequestDone. When it holds, the config flow starts and
     * callBack is not called; otherwise callBack runs at once. The lock reset below runs in both
     * branches.
     */
    fun fetchData(screenHeight: Int, screenWidth: Int, callBack: () -> Unit ) {
        if (userRepository.isRememberPassword() && userRepository.getUserProfileData() != null) {
            getConfig(screenHeight, screenWidth)
        } else {
            callBack()
        }
        // reset Video content lock
        LockVideoUtil().resetLockedContent()
    }

    /**
     * Scheduled reminders are cancelled and the stored list is cleared only when the response
     * parses and has a reminder list. On failure, the existing reminders are left as they are.
     */
    fun fetchAndUpdateReminderNotification() {
        safeRepositoryApiCall(
            { userRepository.reminderList() },
            { response ->
                val json = response?.body()?.string().toString().toReminderListJson()
                val reminderList: ReminderListResponse? = try {
                    JsonUtil.moshi.adapter(ReminderListResponse::class.java).fromJson(json)
                } catch (e: Exception) {
                    null
                }
                reminderList?.reminder?.let { reminders ->
                    userRepository.getReminderNotificationList()?.let {
                        for (reminder in it) {
                            // Notifications from the old list are cancelled before it is cleared,
                            // so none of them stay scheduled.
                            NotificationUtil().cancelReminder(reminder)
                        }
                    }
                    userRepository.setReminderNotificationList(null)
                    for (reminder in reminders) {
                        // Only reminders still in the future are scheduled and added.
                        if (reminder.start.isReminderInFuture()) {
                            NotificationUtil().createReminder(reminder)
                            // The reminder is added through the list the repository returns after
                            // the clear above. If that returns null, the notification is still
                            // created but the reminder is not recorded.
                            userRepository.getReminderNotificationList()?.add(reminder)
                        }
                    }
                }
            }
        )
    }

    fun fetchAppString() {
        // The language source comes from the stored config data, and the result is saved to the
        // repository in the callback.
        xmlConverter.fetchAppLocalization(
            userRepository.getUserConfigData().languageSource,
            {
                userRepository.setAppLocalization(it)
           }
        )
    }



    /**
     * callBack runs in the response handler without looking at the returned data.
     */
    fun sendNotificationCallBack(callBackUrl: String, callBack: () -> Unit) {
        safeRepositoryApiCall({ userRepository.sendNotificationCallBack(callBackUrl) }
            , { data ->
                    callBack()
        })

    }

    /**
     * Reads the repository on each access, so it reflects the branding that requestConfig last
     * stored.
     */
    val appBranding: AppBranding? get() {
        return userRepository.getAppBrandingData()
    }
}
