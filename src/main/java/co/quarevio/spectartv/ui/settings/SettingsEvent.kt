/*
 * Settings screen events: a loading-state change, or a loaded user profile.
 */
package co.quarevio.spectartv.ui.settings

import co.quarevio.spectartv.data.model.UserProfile

sealed class SettingsEvent {
    data class Loading(val isLoading: Boolean) : SettingsEvent()
    data class DataFetched(val userProfile: UserProfile) : SettingsEvent()
}
