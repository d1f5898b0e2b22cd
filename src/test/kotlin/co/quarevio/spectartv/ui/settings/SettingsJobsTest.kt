/*
 * Runs each settings job from a logged-in start against the backend replacement and checks both
 * the screen and what the server then holds. openSettingsFrom sets the shared activity field, and
 * every view lookup goes through the current fragment's view, so the helpers only work once
 * navigation has settled. Server state is read through the app's own UserRepository calls under
 * runBlocking. PIN, confirm and result dialogs are taken from Robolectric's latest alert dialog.
 * The waits between taps exist because some buttons accept only one tap a second.
 */
package co.quarevio.spectartv.ui.settings

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.Language
import co.quarevio.spectartv.data.model.UserLanguages
import co.quarevio.spectartv.data.model.UserProfile
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.data.source.remote.ApiResult
import co.quarevio.spectartv.ui.activities.MainActivity
import co.quarevio.spectartv.utils.LockVideoUtil
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.get
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The jobs under the side menu's "Podešavanja", run from a logged-in start against the backend replacement. */
class SettingsJobsTest : AppTest() {

    /**
     * Set by openSettingsFrom, or directly by a test. Being lateinit, any helper used before that
     * throws.
     */
    private lateinit var activity: MainActivity
    /**
     * A getter, so each read fetches the repository from Koin again.
     */
    private val repository get() = get<UserRepository>()

    // ---- steps ----------------------------------------------------------------------------------

    private fun openSettings() = openSettingsFrom(AppHost.loggedIn().get())

    private fun openSettingsFrom(start: MainActivity) {
        activity = start
        AppHost.openMenu(activity, "Podešavanja")
        check(AppHost.awaitDestination(activity, "settingsFragment")) { "no settings: ${AppHost.destination(activity)}" }
        // A non-blank user name shows that the profile has arrived, and only then are the other
        // fields read.
        check(AppHost.settle { text(R.id.userName).isNotBlank() }) { "no profile shown" }
    }

    /**
     * Searches only the current fragment's view, so an id used on several screens resolves to the
     * one on show.
     */
    private fun <T : View> view(id: Int): T = AppHost.currentFragment(activity)!!.requireView().findViewById(id)
    private fun text(id: Int) = view<TextView>(id).text.toString()
    private fun click(id: Int) {
        view<View>(id).performClick()
        // The 300 ms wait lets the click's navigation or dialog appear before the next step.
        AppHost.settle(300)
    }

    private fun systemTab() {
        // Tab 1 holds the system rows: language, captions, mobile data and push.
        view<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        AppHost.settle(500)
    }

    private fun await(name: String) = check(AppHost.awaitDestination(activity, name)) { "not on $name: ${AppHost.destination(activity)}" }

    /** What the server holds now, asked through the app's own profile call. */
    private fun serverProfile(): UserProfile =
        runBlocking { (repository.fetchUserProfile() as ApiResult.Success).data.body()!! }

    private fun serverDevices() =
        runBlocking { (repository.fetchDeviceList() as ApiResult.Success).data.body()!!.applicationInstallations!! }

    private fun awaitServer(what: String, until: (UserProfile) -> Boolean) =
        check(AppHost.settle { until(serverProfile()) }) { "server never got $what: ${serverProfile()}" }

    /**
     * getLatestAlertDialog returns null when no dialog has been shown, which the device test
     * relies on after reset-free checks.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /** Types a PIN into the PIN dialog's hidden field, one digit at a time as a keyboard does. */
    private fun typePin(pin: String) {
        val pinDialog = dialog()
        assertTrue(pinDialog.isShowing)
        val input = pinDialog.findViewById<EditText>(R.id.textInput)
        // Appending one digit at a time means any listener on the text sees the lengths 1 to 4, as
        // it would during typing.
        pin.forEach { input.append(it.toString()) }
        AppHost.settle(300)
        // The dialog closes after the fourth digit whether or not the PIN is right, as the
        // wrong-PIN test shows.
        assertFalse(pinDialog.isShowing)
    }

    /** The rows of a choice screen (SimpleClickableItem), with the marked one. */
    private fun choices(container: Int): List<Pair<String, Boolean>> {
        val list = view<LinearLayout>(container)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            // A row counts as marked when its itemClickedView is visible.
            it.findViewById<TextView>(R.id.itemName).text.toString() to (it.findViewById<View>(R.id.itemClickedView).visibility == View.VISIBLE)
        }
    }

    private fun choose(container: Int, name: String) {
        val list = view<LinearLayout>(container)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.itemName).text == name }.performClick()
        AppHost.settle(300)
    }

    // ---- jobs -----------------------------------------------------------------------------------

    @Test
    fun userPageShowsTheServersProfile() {
        openSettings()
        assertEquals("Ana Demo", text(R.id.userName))
        assertEquals("ana.demo@svod.example", text(R.id.email))
        assertEquals("SUB-1001", text(R.id.subId))
        assertEquals("Osnovni", text(R.id.userPackage))
        assertEquals("Serbia", text(R.id.country))
        assertEquals("3", text(R.id.maxNumOfDevice))
        // The seed's Smart TV and this phone.
        assertTrue(text(R.id.activeDevice), text(R.id.activeDevice).endsWith("(2)"))
    }

    @Test
    fun parentalSwitchAsksForThePinThenTurnsTheRatingOffAndOn() {
        openSettings()
        val switch = view<SwitchCompat>(R.id.parentalControlSwitch)
        assertTrue(switch.isChecked)
        // A temporary lock is set first, so the nulls checked later show that turning the switch
        // off clears it.
        LockVideoUtil().setParentLockTempEnabled(false, "16+")

        click(R.id.parentalControlSwitchHolder)
        typePin(AppHost.PIN)
        assertFalse(switch.isChecked)
        assertEquals(View.GONE, view<View>(R.id.ratingHolder).visibility)
        // Turning the switch off sends rating 0 to the server.
        awaitServer("rating 0") { it.rating == "0" }
        assertNull(repository.isTempParentLockEnabledToDate)
        assertNull(repository.tempParentLockRating)

        click(R.id.parentalControlSwitchHolder)
        typePin(AppHost.PIN)
        assertTrue(switch.isChecked)
        assertEquals(View.VISIBLE, view<View>(R.id.ratingHolder).visibility)
        awaitServer("rating 18+") { it.rating == "18+" }
        // The rating screen then opens on 18+.
        click(R.id.ratingHolder)
        await("ratingFragment")
        assertEquals(listOf("18+"), choices(R.id.ratingContainer).filter { it.second }.map { it.first })
    }

    @Test
    fun ratingScreenListsTheConfigsValuesAndSendsTheChosenOneAfterThePin() {
        openSettings()
        click(R.id.ratingHolder)
        await("ratingFragment")
        // The values come from the config, and the marked one is the profile's current rating, 12+
        // in the seed.
        assertEquals(listOf("0" to false, "7+" to false, "12+" to true, "16+" to false, "18+" to false), choices(R.id.ratingContainer))

        choose(R.id.ratingContainer, "16+")
        typePin(AppHost.PIN)
        await("settingsFragment")
        assertEquals("16+", serverProfile().rating)
        // The settings row shows the rating in brackets at its end.
        assertTrue(AppHost.settle { text(R.id.ratingText).endsWith("(16+)") })
    }

    @Test
    fun languageScreenSendsTheNewLanguageAndTheEpgAndSideMenuReloadInIt() {
        openSettings()
        systemTab()
        click(R.id.languageHolder)
        await("languageFragment")
        assertEquals(listOf("Srpski (latinica)" to true, "Srpski (ćirilica)" to false, "Engleski" to false), choices(R.id.languageContainer))
        repository.epgDump = null
        repository.epgProgramToday = null
        // Clearing the cached guide, today's programmes and side menu lets the wait below prove
        // that the language change reloads them.
        repository.userSideMenu = null

        choose(R.id.languageContainer, "Engleski")
        await("settingsFragment")
        assertEquals("en", serverProfile().applicationLanguage)
        assertTrue(AppHost.settle { repository.epgProgramToday != null && repository.userSideMenu != null })
        // Every guide dump URL carries the new language as a path segment.
        assertTrue(repository.epgDump!!.all { it.url!!.contains("/language/en/") })
        AppHost.openMenu(activity, "Live TV")
        // Live TV still opens after the reload.
        await("liveTvFragment")
    }

    @Test
    fun captionAndAudioScreensListTheConfigsChoicesAndSendTheNewOne() {
        openSettings()
        systemTab()
        click(R.id.captionLanguageHolder)
        await("captionLanguageFragment")
        // "Off" first, then the config's caption languages.
        assertEquals(listOf(false, true, false), choices(R.id.languageContainer).map { it.second })
        assertEquals(listOf("Srpski (latinica)", "Engleski"), choices(R.id.languageContainer).drop(1).map { it.first })
        // Cleared so that the null check after the change shows that no reload happened.
        repository.epgDump = null
        choose(R.id.languageContainer, "Engleski")
        await("settingsFragment")
        assertEquals("en", serverProfile().captionLanguage)
        // Only a language change reloads the EPG.
        check(AppHost.settle(2_000) { text(R.id.captionLanguageLabel).endsWith("(Engleski)") })
        assertNull(repository.epgDump)

        // This flavour hides the audio row; its listener is the way in. A config language with no
        // name the app knows is left out.
        val config = repository.getUserConfigData()
        // copy keeps the rest of the config, and only the language list grows by one entry, code
        // xx with no names.
        repository.storeUserConfig(config.copy(languages = UserLanguages(config.languages!!.language!! + Language("xx", null, null))))
        (AppHost.currentFragment(activity) as SettingsFragment).onAudioLanguageClick(repository.appAudio!!)
        await("audioLanguageFragment")
        // The marked row is the profile's audio language before the change.
        assertEquals(listOf("Srpski (latinica)" to false, "Srpski (ćirilica)" to true, "Engleski" to false), choices(R.id.languageContainer))
        choose(R.id.languageContainer, "Engleski")
        await("settingsFragment")
        assertEquals("en", serverProfile().audioLanguage)
    }

    @Test
    fun mobileDataAndPushSwitchesSendTheirUpdateAndReadItBack() {
        openSettings()
        systemTab()
        click(R.id.useMobileData)
        // Each click flips its switch, and the server stores "0" for off.
        awaitServer("no mobile data") { it.useMobileNetwork == "0" }
        click(R.id.notification)
        awaitServer("no push") { it.services?.pushNotifications == "0" }

        // Read back: away to the home page and into Settings again.
        AppHost.openMenu(activity, "Početna")
        await("vodFragment")
        AppHost.openMenu(activity, "Podešavanja")
        await("settingsFragment")
        check(AppHost.settle { text(R.id.userName).isNotBlank() })
        systemTab()
        assertFalse(view<SwitchCompat>(R.id.useMobileData).isChecked)
        assertFalse(view<SwitchCompat>(R.id.notification).isChecked)

        // Turning mobile data on asks first.
        click(R.id.useMobileData)
        // Turning mobile data on only shows a confirmation, and the server keeps "0" until the
        // positive button is pressed.
        assertEquals("0", serverProfile().useMobileNetwork)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitServer("mobile data") { it.useMobileNetwork == "1" }
    }

    @Test
    fun activeDevicesListsTheServersAndRemovesAnotherOne() {
        openSettings()
        click(R.id.activeDeviceListHolder)
        await("activeDeviceFragment")
        val list = view<RecyclerView>(R.id.activeDeviceList)
        check(AppHost.settle { list.childCount == 2 })
        val rows = (0 until 2).map { list.getChildAt(it) }
        // partition puts the Smart TV row in tv and the other row, this phone, in phone.
        val (tv, phone) = rows.partition { it.findViewById<TextView>(R.id.activeDeviceTitle).text == "Smart TV" }

        // This device can't be removed from itself.
        phone.single().findViewById<View>(R.id.removeIcon).performClick()
        // Tapping remove on this device's own row opens no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        tv.single().findViewById<View>(R.id.removeIcon).performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.settle { list.childCount == 1 })
        // Only this device's UUID remains on the server.
        assertEquals(listOf(repository.userUUID), serverDevices().map { it.uuid })
    }

    @Test
    fun smartTvActivationSendsTheCodeAsTheActivationPassword() {
        openSettings()
        click(R.id.activateDeviceHolder)
        await("activateDeviceFragment")
        activate("000000")
        assertEquals("Wrong activation code", shadowOf(dialog()).message)

        activate("428913")
        assertEquals("Uspešno", shadowOf(dialog()).message)
        // A successful code adds a device whose uuid ends with that code.
        assertTrue(serverDevices().any { it.uuid == "smart-tv-428913" })
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await("settingsFragment")
        // The device count in brackets rises from 2 to 3.
        assertTrue(AppHost.settle { text(R.id.activeDevice).endsWith("(3)") })
    }

    private fun activate(code: String) {
        AppHost.settle(1_000) // the button takes one tap a second
        // reset clears the shadow's latest dialog, so the check below only sees a dialog opened by
        // this attempt.
        ShadowAlertDialog.reset()
        view<EditText>(R.id.activeDeviceNumber).setText(code)
        click(R.id.activeDeviceButton)
        // Fails with the code in the message when no dialog shows.
        check(AppHost.settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }) { "no dialog after code $code" }
    }

    // ---- rules the jobs rest on -----------------------------------------------------------------

    @Test
    fun activationStopsAtAnEmptyCodeOrAFullDeviceCountWithoutAskingTheServer() {
        activity = AppHost.loggedIn().get()
        // Activating one more device directly on the server fills the last free slot before the
        // screen loads its count.
        runBlocking { repository.activateDevice("771205") }
        openSettingsFrom(activity)
        click(R.id.activateDeviceHolder)
        await("activateDeviceFragment")

        activate("")
        // An empty code is rejected on the device with an error title.
        assertEquals("Greška", shadowOf(dialog()).title)
        assertEquals("Unesite kod sa ekrana televizora.", shadowOf(dialog()).message)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Three of three devices: the code is not sent.
        activate("428913")
        assertEquals("Nije dozvoljeno aktivirati više uređaja!", shadowOf(dialog()).message)
        // The server never received the code.
        assertFalse(serverDevices().any { it.uuid == "smart-tv-428913" })
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await("settingsFragment")
    }

    @Test
    fun aWrongPinChangesNeitherTheSwitchNorTheRating() {
        openSettings()
        click(R.id.parentalControlSwitchHolder)
        typePin("4321")
        // A wrong PIN leaves the switch on and the rating row showing.
        assertTrue(view<SwitchCompat>(R.id.parentalControlSwitch).isChecked)
        assertEquals(View.VISIBLE, view<View>(R.id.ratingHolder).visibility)

        click(R.id.ratingHolder)
        await("ratingFragment")
        choose(R.id.ratingContainer, "0")
        // Three digits decide nothing; the fourth does, once.
        val input = dialog().findViewById<EditText>(R.id.textInput)
        input.append("123")
        assertTrue(dialog().isShowing)
        input.append("5")
        AppHost.settle(1_000)
        assertFalse(dialog().isShowing)
        assertEquals("ratingFragment", AppHost.destination(activity))
        // The server keeps the seed's 12+.
        assertEquals("12+", serverProfile().rating)
    }
}
