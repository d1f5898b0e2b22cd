/*
 * Declares the callbacks that SettingsViewPager passes to its settings view holders, for device,
 * smart TV, parental control, rating, language, notification and mobile data actions.
 */
package co.quarevio.spectartv.ui.settings.adapter

interface SettingsListener {
    fun onActiveDeviceClick()
    fun onSmartTvActivation()
    fun parentalControlSwitch(isEnabled: Boolean)

    fun onRatingClick(clickedRating: String)

    fun onLanguageClick(clickedLanguage: String)

    fun onAudioLanguageClick(audioLanguage: String)

    fun onCaptionLanguageClick(captionLanguage: String)

    fun onNotificationSwitch(isEnabled: Boolean)

    fun onUseMobileDataSwitch(isMobileData: Boolean)
}
