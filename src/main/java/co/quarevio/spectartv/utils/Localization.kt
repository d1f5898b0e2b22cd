/*
 * Looks up localized text by resource name in the user's loaded localization list for the current
 * app language, falling back to LocalizationBackupString when any piece is missing.
 */
package co.quarevio.spectartv.utils

import co.quarevio.spectartv.data.model.findByName
import co.quarevio.spectartv.data.model.findStringByLanguage
import co.quarevio.spectartv.data.repository.UserRepository
import org.koin.core.KoinComponent
import org.koin.core.inject

object Localization : KoinComponent {

    private val userRepository: UserRepository by inject()

    fun getByResName(name: String): String {
        return getByResNameNullable(name)
            ?: LocalizationBackupString.getByName(name)
    }

    fun getByResNameNullable(name: String): String? {
        // Null when no language is set, no localization list is loaded, or no entry matches the
        // name.
        return userRepository.appLanguage?.let { lang ->
            userRepository.appLocalization?.let { langList ->
                langList.findByName(name)?.let {
                    it.findStringByLanguage(lang)
                }
            }
        }
    }
}
