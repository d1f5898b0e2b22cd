/*
 * A view model for the settings screen that reads and writes the user's account settings through
 * UserRepository. Each server action passes a request lambda and a response lambda to
 * safeRepositoryApiCall. Most response lambdas act only when the body is non-null: they update the
 * repository's cached profile or lists, then invoke the caller's callback. The language, caption
 * and audio setters ignore the response and cache the new code whenever their response lambda
 * runs. Read-only properties fetch config, language, caption and device data from the repository
 * on every access.
 */
package co.quarevio.spectartv.ui.settings

import androidx.lifecycle.MutableLiveData

import co.quarevio.spectartv.data.model.CaptionLanguage
import co.quarevio.spectartv.data.model.DeviceInstallation
import co.quarevio.spectartv.data.model.Language
import co.quarevio.spectartv.data.model.ParentalControlValue
import co.quarevio.spectartv.data.model.UserProfile
import co.quarevio.spectartv.data.model.UserSideMenu
import co.quarevio.spectartv.data.model.filterSideMenuList
import co.quarevio.spectartv.data.model.getCaptionList
import co.quarevio.spectartv.data.model.getLanguageList
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.ui.base.BaseViewModel
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LockVideoUtil

import org.koin.core.KoinComponent

class SettingsViewModel(private val userRepository: UserRepository) : BaseViewModel(), KoinComponent {

    /**
     * Created lazily on first access, so observers and fetchUserProfile share one LiveData
     * instance.
     */
    val viewEvent by lazy { MutableLiveData<SettingsEvent>() }

    /**
     * Stays null until fetchUserProfile receives a profile body.
     */
    var userProfile: UserProfile? = null

    fun fetchUserProfile(callBack: (UserProfile) -> Unit) {
        // Loading(false) is posted before the body check, so a response with an empty body still
        // clears loading but skips the callback.
        viewEvent.value = SettingsEvent.Loading(true)
        safeRepositoryApiCall(
            { userRepository.fetchUserProfile() },
            { response ->
                viewEvent.value = SettingsEvent.Loading(false)
                response.body()?.let {
                    // The profile is cached in the repository before the field and the callback,
                    // so code run from the callback sees the same stored profile.
                    userRepository.storeUserProfile(it)
                    userProfile = it
                    callBack.invoke(it)
                }
            }
        )
    }

    fun fetchSideMenu(callBack: (List<UserSideMenu>) -> Unit) {
        safeRepositoryApiCall(
            { userRepository.sideMenuRequest() },
            { response ->
                response.body()?.let {
                    // The filtered list, not the raw response, is both cached and handed to the
                    // caller, so both see identical entries.
                    val newList: MutableList<UserSideMenu> =
                        filterSideMenuList(it).toMutableList()

                    userRepository.setUserSideMenu(newList)
                    callBack.invoke(newList)
                }
            })
    }

    fun fetchDeviceList(callback: (List<DeviceInstallation>) -> Unit) {
        safeRepositoryApiCall(
            { userRepository.fetchDeviceList() },
            { response ->
                response.body()?.let { resp ->
                    resp.applicationInstallations?.let {
                        // Skipped if the body or applicationInstallations is null; an empty list
                        // is still delivered.
                        callback.invoke(it)
                    }
                }
            }
        )
    }

    fun removeDevice(deviceId: String, callBack: () -> Unit) {
        safeRepositoryApiCall(
            { userRepository.deleteDevice(deviceId) },
            { response ->
                response.body()?.let {
                    // The body's content is unused; its presence alone signals success.
                    callBack()
                }
            }
        )
    }

    fun activateDevice(password: String, callBack: () -> Unit) {
        safeRepositoryApiCall(
            { userRepository.activateDevice(password) },
            { response ->
                response.body()?.let {
                    callBack()
                }
            }
        )
    }

    /**
     * Re-read from the config data on each access, never cached here.
     */
    val parentalControlList: ParentalControlValue? get() {
        return userRepository.getUserConfigData().parentalControlValues
    }

    fun resetParentalRating() {
        // Sends rating "0" with a no-op callback, and the locked content is reset right away
        // without waiting for the server reply.
        setNewRating("0") { }
        LockVideoUtil().resetLockedContent()

    }

    fun setNewRating(rating: String, callBack: () -> Unit) {
        safeRepositoryApiCall(
            { userRepository.updateRating(rating) },
            { response ->
                response.body()?.let {
                    val currentUserProfile = userRepository.getUserProfileData()
                    // If no profile is cached, the assignment is skipped and null is passed back
                    // to setUserProfileData.
                    currentUserProfile?.rating = rating
                    userRepository.setUserProfileData(currentUserProfile)
                    callBack()
                }
            }
        )
    }

    fun setUseMobileNetwork(mobileData: Boolean) {
        // Encoded as 1 or 0 for the request and stored in the profile as the string "1" or "0".
        val useMobileInt = if (mobileData) 1 else 0
        safeRepositoryApiCall(
            { userRepository.updateUseMobileData(useMobileInt) },
            { response ->
                response.body()?.let {
                    val currentUserProfile = userRepository.getUserProfileData()
                    currentUserProfile?.useMobileNetwork = useMobileInt.toString()
                    userRepository.setUserProfileData(currentUserProfile)
                }
            }
        )
    }

    fun setNotificationSettings(isEnabled: Boolean) {
        // Same 1/0 encoding as the mobile network flag, stored under services.pushNotifications;
        // if services is null, only the save happens.
        val useMobileInt = if (isEnabled) 1 else 0
        safeRepositoryApiCall(
            { userRepository.updateNotificationSetting(useMobileInt) },
            { response ->
                response.body()?.let {
                    val currentUserProfile = userRepository.getUserProfileData()
                    currentUserProfile?.services?.pushNotifications = useMobileInt.toString()

                    userRepository.setUserProfileData(currentUserProfile)
                }
            }
        )
    }

    fun setNewLanguage(language: Language, callBack: () -> Unit) {
        // A null code sends no request, so the callback never runs.
        language.code?.let {
            safeRepositoryApiCall(
                { userRepository.updateLanguage(it) },
                { _ ->
                    userRepository.setAppLanguage(language.code)
                    callBack()
                }
            )
        }
    }


    val languageList: List<Language>? get() {
        val userConfigData = userRepository.getUserConfigData()
        return userConfigData.getLanguageList()
    }

    val captionList: MutableList<CaptionLanguage>? get() {

        // A copy of the config's caption list with a "disabled" entry, labelled from the
        // lbl_disabled resource, inserted at index 0. Returns null when the config has no caption
        // list.
        return userRepository.getUserConfigData().getCaptionList()?.toMutableList()?.apply {
            add(
                0,
                CaptionLanguage("", Localization.getByResName("lbl_disabled").capitalize())
            )
        }

    }

    /**
     * Mirrors setNewLanguage: the request uses the non-null code and the response body is ignored.
     */
    fun setNewCaption(language: CaptionLanguage, callBack: () -> Unit) {
        language.code?.let {
            safeRepositoryApiCall(
                { userRepository.updateCaption(it) },
                { _ ->
                    userRepository.setAppCaption(language.code)
                    callBack()
                }
            )
        }
    }


    /**
     * Same flow as setNewCaption, caching the code through setAppAudio.
     */
    fun setNewAudio(language: Language, callBack: () -> Unit) {
        language.code?.let {
            safeRepositoryApiCall(
                { userRepository.updateAudio(it) },
                { _ ->
                    userRepository.setAppAudio(language.code)
                    callBack()
                }
            )
        }
    }


    fun fetchEpgDailyDump() {
        safeRepositoryApiCall(
            { userRepository.epgDailyDumpRequest() },
            { response ->
                response.body()?.let { epgList ->
                    userRepository.setEpgDump(epgList.toMutableList())
                    // Chained after setEpgDump, so getTodayEpgId is read only once the new dump is
                    // stored.
                    fetchTodayEpg()
                }
            }
        )
    }

    fun fetchTodayEpg() {
        // Without a today id, no programme request is made and the cached programmes stay
        // unchanged.
        userRepository.getTodayEpgId()?.let {
            safeRepositoryApiCall(
                { userRepository.epgProgrammeRequest(it) },
                { response ->
                    response.body()?.let { epgData ->
                        userRepository.setEpgProgramToday(epgData.programmeList?.toMutableList())
                    }
                }
            )

        }
    }

    val currentDeviceUuid: String? get() {
        return userRepository.getUserUUID()
    }

    /**
     * Delegates to the repository, passing the code and fallback name through unchanged.
     */
    fun mapLanguageToString(language: String?, name: String?): String? {
        return userRepository.mapLanguageCodeToName(language, name)
    }
}
