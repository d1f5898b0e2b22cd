/*
 * Binds one settings row of a RecyclerView from a UserProfile: it localizes the labels, sets the
 * push-notification and mobile-data switches, shows the current GUI, subtitle and audio language
 * names, and shows or hides rows depending on which Config checks return true. Taps and switch
 * changes go to SettingsListener callbacks, and the holder never changes the profile itself. Two
 * repositories come from Koin. They supply switch colors, the language list and the mapping from
 * language codes to names. Because bindView may run again on a recycled view, switch listeners are
 * cleared before their state is written.
 */
package co.quarevio.spectartv.ui.settings.adapter

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.UserProfile
import co.quarevio.spectartv.data.model.getLanguageList
import co.quarevio.spectartv.data.model.isPushNotification
import co.quarevio.spectartv.data.model.useMobileNetwork
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.setSwitchColor
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.utils.Config
import co.quarevio.spectartv.utils.Localization

import org.koin.core.KoinComponent
import org.koin.core.inject

class SystemSettingsViewHolder(view: View) : RecyclerView.ViewHolder(view), KoinComponent {

    /**
     * Resolved lazily through Koin on first access, so a missing definition fails during the first
     * bind rather than when the holder is created.
     */
    private val userRepository: UserRepository by inject()
    private val configRepository: ConfigRepository by inject()

    /**
     * A null item returns without touching any view, so a recycled row keeps whatever the previous
     * binding wrote.
     */
    fun bindView(item: UserProfile?, settingsListener: SettingsListener?) {
        item?.let { userProfile ->
            itemView.findViewById<TextView>(R.id.useMobileDataLabel).text = Localization.getByResName("lbl_use_3g")
            itemView.findViewById<TextView>(R.id.notificationLabel).text = Localization.getByResName("lbl_push_notifications")
            itemView.findViewById<TextView>(R.id.languageLabel).text = Localization.getByResName("lbl_gui_language")

            if(Config.isCgt() || Config.isNeon()){
                itemView.findViewById<ConstraintLayout>(R.id.languageHolder).hide()
            } else{
                itemView.findViewById<ConstraintLayout>(R.id.languageHolder).show()
            }
            itemView.findViewById<SwitchCompat>(R.id.notification).setSwitchColor(
                accentColor = configRepository.selectedColor,
                inActiveColor = configRepository.inActiveColor
            )
            // Clearing the listener before setting isChecked keeps this programmatic change from
            // calling onNotificationSwitch through a listener left by an earlier binding.
            itemView.findViewById<SwitchCompat>(R.id.notification).setOnCheckedChangeListener(null)
            itemView.findViewById<SwitchCompat>(R.id.notification).isChecked = item.isPushNotification()
            itemView.findViewById<SwitchCompat>(R.id.notification).setOnCheckedChangeListener { _, isChecked ->
                settingsListener?.onNotificationSwitch(isChecked)
            }

            itemView.findViewById<SwitchCompat>(R.id.useMobileData).setSwitchColor(
                accentColor = configRepository.selectedColor,
                inActiveColor = configRepository.inActiveColor
            )
            // Same reset as the notification switch, so restoring the stored value does not report
            // a mobile-data change.
            itemView.findViewById<SwitchCompat>(R.id.useMobileData).setOnCheckedChangeListener(null)
            itemView.findViewById<SwitchCompat>(R.id.useMobileData).isChecked = item.useMobileNetwork()
            itemView.findViewById<SwitchCompat>(R.id.useMobileData).setOnCheckedChangeListener { _, isChecked ->
                settingsListener?.onUseMobileDataSwitch(isChecked)
            }

            // The label gets a language name only when the profile code matches an entry in the
            // config language list. Each match rewrites the label, so the last match wins. With no
            // match the plain label stays. For example, code en matching an entry named English
            // gives the label plus the mapped name in parentheses. A null mapped name leaves a
            // trailing space.
            userProfile.applicationLanguage?.let { _ ->
                userRepository.userConfigData.getLanguageList()?.let { langList ->
                    langList.forEach { item ->
                        if (item.code == userProfile.applicationLanguage) {
                            val langName =
                                userRepository.mapLanguageCodeToName(item.code, item.name)
                            itemView.findViewById<TextView>(R.id.languageLabel).text =
                                "${Localization.getByResName("lbl_gui_language")} ${if (langName != null) "($langName)" else ""}"
                        }
                    }
                }
            }
            itemView.findViewById<ConstraintLayout>(R.id.languageHolder).setOnSafeClickListener {
                // With no application language set, sr_lat is passed to the listener as the
                // current selection.
                settingsListener?.onLanguageClick(userProfile.applicationLanguage.let { it ?: "sr_lat" })
            }

            userProfile.captionLanguage?.let { language ->
                val langName =
                    userRepository.mapCaptionCodeToName(language)
                itemView.findViewById<TextView>(R.id.captionLanguageLabel).text =
                    "${Localization.getByResName("lbl_subtitles_language")} ${if (langName != null) "($langName)" else ""}"
            }
            userProfile.audioLanguage?.let { language ->
                val langName =
                    userRepository.mapAudioCodeToName(language)
                itemView.findViewById<TextView>(R.id.audioLanguageLabel).text =
                    "${Localization.getByResName("lbl_audio")} ${if (langName != null) "($langName)" else ""}"
            }

            // These checks only ever show the holders. In other builds the caption and audio
            // holders keep their current visibility. The audio holder is shown only when isMKSVOD
            // is true.
            if (Config.isMoviemix() || Config.isMKSVOD() || Config.isRTSSVOD()) {
                itemView.findViewById<ConstraintLayout>(R.id.captionLanguageHolder).show()
                if (Config.isMKSVOD()){
                    itemView.findViewById<ConstraintLayout>(R.id.audioLanguageHolder).show()
                }
            }

            itemView.findViewById<ConstraintLayout>(R.id.captionLanguageHolder).setOnSafeClickListener {
                // Caption and audio clicks fall back to hr when the profile has no value.
                settingsListener?.onCaptionLanguageClick(userProfile.captionLanguage.let { it ?: "hr" })
            }

            itemView.findViewById<ConstraintLayout>(R.id.audioLanguageHolder).setOnSafeClickListener {
                settingsListener?.onAudioLanguageClick(userProfile.audioLanguage.let { it ?: "hr" })
            }

            itemView.findViewById<TextView>(R.id.appVersion).text = "1.0.0"
            // The notification row is hidden for these builds, after its switch has already been
            // bound above.
            if(Config.isMoviemix() || Config.isMKSVOD()){
                itemView.findViewById<ConstraintLayout>(R.id.notificationHolder).hide()
            }
        }
    }
}
