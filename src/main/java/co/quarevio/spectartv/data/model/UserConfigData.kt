/*
 * Describes the user configuration payload that Moshi maps from JSON, where each @Json name binds
 * a snake_case key to a property. Several switches arrive as strings rather than booleans, and the
 * UserConfigDataKt helpers treat restrictionsSimpleMode and fetchVodStreamingUrl as true only when
 * they equal "1".
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

/**
 * The first eight properties have defaults, so they can be left out. From languages onward, every
 * property is nullable but has no default, so building this class in code means passing each one,
 * even if only as null.
 */
data class UserConfigData(
    @Json(name = "uuid")
    val uuid: String = "",

    @Json(name = "session_id")
    val sessionId: String = "",

    @Json(name = "application_id")
    val applicationId: Int = 0,

    @Json(name = "login_required")
    val loginRequired: Int = 0,

    @Json(name = "modules")
    val modules: Modules? = null,

    @Json(name = "variables")
    val variables: Variables? = null,

    @Json(name = "epg_daily_dump_segmented_manifest_url_localized")
    val epgDailyDump: String? = null,

    @Json(name = "parental_control_values")
    val parentalControlValues: ParentalControlValue? = null,

    @Json(name = "languages")
    val languages: UserLanguages?,

    @Json(name = "language_source")
    val languageSource: String?,

    @Json(name = "application_branding")
    val applicationBranding: AppBranding?,

    @Json(name = "chromecast_app_id")
    val chromeCastAppId: String?,

    @Json(name = "fetch_vod_streaming_url")
    val fetchVodStreamingUrl: String?,

    @Json(name = "refresh_interval_unit")
    val refreshIntervalUnit: String?,

    @Json(name = "sync_watched_list_interval")
    val syncWatchedListInterval: String?,

    @Json(name = "restrictions_reset_timer_value")
    val restrictionsResetTimerValue: String?,

    @Json(name = "restrictions_simple_mode")
    val restrictionsSimpleMode: String?,

    @Json(name = "log_url")
    val logUrl: String?,

    @Json(name = "log_level")
    val logLevel: String?,

    @Json(name = "watching_activity_log_enable")
    val watchingActivityLogEnable: String?,

    @Json(name = "watching_activity_log_interval")
    val watchingActivityLogInterval: String?,

    @Json(name = "caption_languages")
    val captionLanguages: CaptionLanguagesObject?,

    @Json(name = "chromecast_enabled")
    val chromecastEnabled: String?
)
