/*
 * Base class for the preference delegates. It gets a SharedPreference from Koin and exposes its
 * SharedPreferences as prefs. The companion holds every storage key that the subclasses use. All
 * subclasses share one preferences file, so each key string must stay distinct.
 */
package co.quarevio.spectartv.data.source.local

import org.koin.core.KoinComponent
import org.koin.core.inject

abstract class RTSSharePreference : KoinComponent {
    private val sharedPreference: SharedPreference by inject()

    /**
     * This is lazy, so the Koin lookup and the file open happen on the first read or write rather
     * than at construction. Koin must hold a SharedPreference binding by then.
     */
    protected val prefs by lazy {
        sharedPreference.provideSharedPreferences()
    }

    /**
     * Some names differ from their stored strings, such as USER_UUID, which maps to first_open.
     * Changing a string strands data already saved under the old one.
     */
    companion object {
        const val ACCESS_TOKEN: String = "access_token"
        const val CHANNEL_INTENT: String = "channel_intent"
        const val USER_UUID: String = "first_open"
        const val USER_CONFIG: String = "user_config"
        const val APP_LANGUAGE: String = "app_language"
        const val APP_CAPTION: String = "app_caption"
        const val APP_AUDIO: String = "app_audio"
        const val REMEMBER_PASS: String = "remember_pass"
        const val TEMP_PARENT_LOCK_ENABLED = "temp_parent_lock_enabled_from_date"
        const val TEMP_PARENT_LOCK_RATING = "temp_parent_lock_rating"
        const val PARENT_CONTROL_ENABLED: String = "parent_control_enabled"
        const val ADULT_PARENT_CONTROL_ENABLED: String = "adult_parent_control_enabled"
        const val USER_DATA_ON_BOARD = "user_data_on_board"
        const val USER_PUSH_NOTIFICATION_TOKEN = "user_push_notification_token"
        const val APP_BRANDING = "app_branding"
        const val APP_LOCALIZATION = "app_localization"
        const val USER_SIDED_MENU: String = "user_side_menu"
        const val EPG_DUMP: String = "epg_dump"
        const val REMINDER_NOTIFICATION: String = "reminder_notification"
        const val EPG_PROGRAM_TODAY: String = "epg_program_today"
        const val USER_CONFIG_JSON: String = "user_config_json"
        const val USER_PROFILE: String = "user_profile"
        const val SUBSCRIPTION_USER_DATA: String = "subscription_user_data"
    }

}
