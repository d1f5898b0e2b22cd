/*
 * Reads app branding from AppBrandingPreference and turns its colour fields into Android colour
 * ints. Each colour getter reads the stored branding again on every access, so a newly saved
 * branding applies at once. A field that is missing or blank falls back to a built-in hex value.
 */
package co.quarevio.spectartv.data.repository

import android.graphics.Color
import co.quarevio.spectartv.data.model.AppBranding
import co.quarevio.spectartv.data.source.local.AppBrandingPreference

class ConfigRepository : BaseRepository() {
    /**
     * Reads and writes are delegated to AppBrandingPreference; the value is null until branding
     * has been stored.
     */
    var appBrandingData: AppBranding? by AppBrandingPreference()
    fun getAppBranding() = appBrandingData

    /**
     * Stored values are hex digits without '#'; the getter adds it. A blank or null value gives
     * "#e62825". A value that Color.parseColor cannot read, such as "zz", makes it throw
     * IllegalArgumentException.
     */
    val accentColor: Int
        get() = Color.parseColor("#${getAppBranding()?.appForegroundColor?.takeIf { it.isNotBlank() } ?: "e62825"}")

    val inActiveColor: Int
        get() = Color.parseColor("#${getAppBranding()?.appInactiveColor?.takeIf { it.isNotBlank() } ?: "7c7c7c"}")

    val menuBackground: Int
        get() = Color.parseColor("#${getAppBranding()?.appMenuBackground?.takeIf { it.isNotBlank() } ?: "13131a"}")

    val loaderColor: Int
        get() = Color.parseColor("#${getAppBranding()?.appLoaderColor?.takeIf { it.isNotBlank() } ?: "e62825"}")

    val catchupTimelineColor: Int
        get() = Color.parseColor("#${getAppBranding()?.appCatchupTimeline?.takeIf { it.isNotBlank() } ?: "e62825"}")

    val nonCatchupTimelineColor: Int
        get() = Color.parseColor("#${getAppBranding()?.appNonCatchupTimeline?.takeIf { it.isNotBlank() } ?: "e62825"}")

    val remainingTimelineColor: Int
        get() = Color.parseColor("#${getAppBranding()?.appRemainingTimeline?.takeIf { it.isNotBlank() } ?: "7c7c7c"}")

    val selectedColor: Int
        get() = Color.parseColor("#${getAppBranding()?.appSelectedColor?.takeIf { it.isNotBlank() } ?: "e62825"}")

    // Getter forms that most callers use.
    @JvmName("readAccentColor") fun getAccentColor(): Int = accentColor
    @JvmName("readInActiveColor") fun getInActiveColor(): Int = inActiveColor
    @JvmName("readMenuBackground") fun getMenuBackground(): Int = menuBackground
    @JvmName("readLoaderColor") fun getLoaderColor(): Int = loaderColor
    @JvmName("readCatchupTimelineColor") fun getCatchupTimelineColor(): Int = catchupTimelineColor
    @JvmName("readNonCatchupTimelineColor") fun getNonCatchupTimelineColor(): Int = nonCatchupTimelineColor
    @JvmName("readRemainingTimelineColor") fun getRemainingTimelineColor(): Int = remainingTimelineColor
    @JvmName("readSelectedColor") fun getSelectedColor(): Int = selectedColor
}
