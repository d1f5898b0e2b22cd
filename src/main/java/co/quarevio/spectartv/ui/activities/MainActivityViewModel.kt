/*
 * ViewModel for the main activity that turns side-menu selections into view events and wraps user
 * session and reminder calls on the repository.
 */
package co.quarevio.spectartv.ui.activities

import androidx.lifecycle.MutableLiveData

import co.quarevio.spectartv.data.model.UserSideMenu
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.ui.base.BaseViewModel

class MainActivityViewModel(
    private val userRepository: UserRepository
): BaseViewModel() {

    val viewEvent by lazy { MutableLiveData<ActivityViewEvent>() }

    /**
     * Observers of viewEvent receive a SideMenuClick carrying the selected menu.
     */
    fun onMenuItemSelect(sideMenu: UserSideMenu) {
        viewEvent.value = ActivityViewEvent.SideMenuClick(sideMenu)
    }
    /**
     * Clears remember-password, the access token and the profile data.
     */
    fun logoutUser() {
        userRepository.setRememberPassword(false)
        userRepository.setAccessToken(null)
        userRepository.setUserProfileData(null)
    }

    /**
     * Login state rests only on stored profile data, so after logoutUser this returns false.
     */
    fun isUserLoggedIn(): Boolean {
        return userRepository.getUserProfileData() != null
    }

    /**
     * The id is sent as a string; the success callback ignores the response.
     */
    fun cancelReminder(id: Int) = safeRepositoryApiCall(
        { userRepository.reminderDelete(id.toString()) },
        { response -> })

    fun sendNotificationCallBack(callBackUrl: String) = safeRepositoryApiCall(
        { userRepository.sendNotificationCallBack(callBackUrl) },
        { data -> })

}
