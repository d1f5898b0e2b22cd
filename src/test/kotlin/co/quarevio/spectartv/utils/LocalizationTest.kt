/*
 * Loads the served XLIFF through XmlConverter into the repository. It then checks that
 * Localization resolves a key to the text of the current app language, and falls back to
 * LocalizationBackupString for a key the file lacks or when no language is set.
 */
package co.quarevio.spectartv.utils

import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.StartSteps
import co.quarevio.spectartv.StartSteps.repo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.get

class LocalizationTest : AppTest() {

    @Test
    fun textsComeFromTheLoadedXliffInTheAppLanguageElseFromTheBackup() {
        AppHost.backend()
        get<XmlConverter>().fetchAppLocalization("https://svod.example/localization/strings.xliff") { repo.setAppLocalization(it) }
        // The lookups below read the stored localization, so the test first waits until the
        // repository holds it.
        assertTrue(AppHost.settle { repo.getAppLocalization() != null })

        val title = "lbl_client_identify_network_error_title"
        repo.setAppLanguage("sr_lat")
        assertEquals("Nema veze", Localization.getByResName(title))
        // "sr" is Cyrillic and doesn't pick the "sr_lat" text; English is the source.
        repo.setAppLanguage("sr")
        assertEquals("Нема везе", Localization.getByResName(title))
        repo.setAppLanguage("en")
        assertEquals("No connection", Localization.getByResName(title))

        assertNull(Localization.getByResNameNullable("lbl_not_in_the_file"))
        assertEquals(LocalizationBackupString.getByName("lbl_not_in_the_file"), Localization.getByResName("lbl_not_in_the_file"))
        // With no app language, even a key the file has resolves to the backup text.
        repo.setAppLanguage(null)
        assertEquals(LocalizationBackupString.getByName(title), Localization.getByResName(title))
    }
}
