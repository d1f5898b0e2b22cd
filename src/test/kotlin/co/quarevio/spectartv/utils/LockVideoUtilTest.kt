/*
 * Checks LockVideoUtil.checkIfLocked against the profile rating and config kept in the Koin
 * UserRepository, and against temporary unlocks. setParentLockTempEnabled records an unlock whose
 * expiry the repository then holds as isTempParentLockEnabledToDate, and resetLockedContent undoes
 * it, so later checks in the same test see that state.
 */
package co.quarevio.spectartv.utils

import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.data.model.UserConfigData
import co.quarevio.spectartv.data.model.UserProfile
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.DEFAULT_FORMAT
import co.quarevio.spectartv.extensions.getCalendar
import co.quarevio.spectartv.extensions.getDateFormat
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.get

class LockVideoUtilTest : AppTest() {

    private lateinit var repository: UserRepository
    private val lockVideoUtil = LockVideoUtil()

    @Before
    fun setUp() {
        repository = get()
    }


    private fun profileRating(rating: String) {
        repository.userProfileData = """{"rating":"$rating"}""".fromJson<UserProfile>()
    }

    /**
     * result!! throws unless checkIfLocked calls its callback before returning, so this helper
     * works only for a synchronous answer.
     */
    private fun locked(isAdult: Boolean = false, rating: String? = null, isParentAdult: Boolean = false): Boolean {
        var result: Boolean? = null
        lockVideoUtil.checkIfLocked(isAdult, rating, isParentAdult) { result = it }
        return result!!
    }

    @Test
    fun ratingAboveTheProfileLimitLocksUntilATemporaryUnlockCoversIt() {
        profileRating("12+")
        // With a 12+ profile, 16+ is locked and 12+ is not; a rating text outside the age scale,
        // such as Window for adults, is not locked either.
        assertTrue(locked(rating = "16+"))
        assertFalse(locked(rating = "12+"))
        assertFalse(locked(rating = "Window for adults"))

        // The unlock covers ratings up to the one given: 16+ opens, 18+ stays locked.
        lockVideoUtil.setParentLockTempEnabled(null, "16+")
        assertFalse(locked(rating = "16+"))
        assertTrue(locked(rating = "18+"))

        lockVideoUtil.resetLockedContent()
        assertTrue(locked(rating = "16+"))
    }

    @Test
    fun parentalControlOffLeavesOnlyAdultContentLocked() {
        // With profile rating 0, an 18+ rating alone locks nothing, but the adult flag still does.
        profileRating("0")
        assertFalse(locked(rating = "18+"))
        assertTrue(locked(isAdult = true))
        // Content inside an adult catalogue was unlocked with it.
        assertFalse(locked(isAdult = true, isParentAdult = true))

        // An unlock that did not cover adult content leaves it locked, unless simple mode is on.
        lockVideoUtil.setParentLockTempEnabled(false, "18+")
        // With false as the first argument, the 18+ unlock leaves adult content locked.
        assertTrue(locked(isAdult = true, rating = "18+"))
        repository.storeUserConfig("""{"restrictions_simple_mode":"1"}""".fromJson<UserConfigData>()!!)
        assertFalse(locked(isAdult = true, rating = "18+"))
        // A missing rating counts as above the unlocked one.
        assertTrue(locked(isAdult = true))

        repository.storeUserConfig("""{"restrictions_simple_mode":"0"}""".fromJson<UserConfigData>()!!)
        lockVideoUtil.setParentLockTempEnabled(true, null)
        assertFalse(locked(isAdult = true, rating = "18+"))
    }

    @Test
    fun aTemporaryUnlockLastsTheConfiguredMinutes() {
        profileRating("12+")
        // A missing or non-positive value means an hour.
        for ((configured, minutes) in listOf("\"5\"" to 5, "null" to 60, "\"0\"" to 60)) {
            repository.storeUserConfig("""{"restrictions_reset_timer_value":$configured}""".fromJson<UserConfigData>()!!)
            val now = Calendar.getInstance().timeInMillis
            lockVideoUtil.setParentLockTempEnabled(null, "16+")

            val until = repository.isTempParentLockEnabledToDate!!.getCalendar(DEFAULT_FORMAT)!!.timeInMillis
            // The 2 s tolerance covers time passing around the call and precision lost in the
            // stored date text.
            assertEquals(minutes * 60_000.0, (until - now).toDouble(), 2_000.0)
            assertFalse(locked(rating = "16+"))
        }

        // An expiry one minute in the past brings the 16+ lock back.
        repository.isTempParentLockEnabledToDate = Calendar.getInstance().apply { add(Calendar.MINUTE, -1) }.getDateFormat(DEFAULT_FORMAT)
        assertTrue(locked(rating = "16+"))
    }
}
